package diaspora.solar.object.fleet.member;

/** The role tag a fleet, design or member carries. */
public enum Designation { None, Combat, Support, Freighter, Station }
