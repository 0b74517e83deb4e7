package diaspora.solar.object.fleet.engagement;

/**
 * The ways the player can end an engagement.
 */
public enum DisengagementOption { PlayerWin, PlayerLoss, Stalemate, Disengage, Retreat, Capitulate }
