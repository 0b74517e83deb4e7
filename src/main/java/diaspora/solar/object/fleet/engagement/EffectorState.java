package diaspora.solar.object.fleet.engagement;

/**
 * What an effector is doing this turn.
 */
public enum EffectorState { Idle, Locked, Depleted, Disabled, Destroyed }
