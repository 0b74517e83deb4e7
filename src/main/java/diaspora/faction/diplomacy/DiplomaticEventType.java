package diaspora.faction.diplomacy;

/** The kinds of diplomatic event. */
public enum DiplomaticEventType { Hostilities }
