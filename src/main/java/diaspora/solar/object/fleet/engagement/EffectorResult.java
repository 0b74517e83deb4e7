package diaspora.solar.object.fleet.engagement;

/**
 * The outcome of an effector's last action.
 */
public enum EffectorResult { None, Hit, Miss, Backfire }
