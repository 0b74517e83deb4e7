package diaspora.solar.object.fleet.member;

/** The crew skills tested in an engagement. */
public enum Skill { Command, DeflectorModulation, Barrage, EM, PD }
