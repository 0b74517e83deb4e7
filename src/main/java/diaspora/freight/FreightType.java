package diaspora.freight;

/** The commodities a fleet can carry. */
public enum FreightType { Food, Ore, Alloys, Machinery, Medicine, Spice, Art }
