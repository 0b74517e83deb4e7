package diaspora.faction;

/** A field of a faction's knowledge, with a level kept in the faction. */
public enum Proficiency { FleetCoordination }
