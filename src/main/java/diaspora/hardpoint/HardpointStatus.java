package diaspora.hardpoint;

/** The working state of a hardpoint. */
public enum HardpointStatus { Active, Repairing, Offline }
