package diaspora.faction;

/** The kind of faction, with the chance that a defeated fleet of it yields each capture. */
public enum Group {
    Player(0.5), Interior(0.5), Outcast(0.75), Privateer(0.75), Abandoned(1.0);

    private final double captureChance;

    Group(double captureChance) { this.captureChance = captureChance; }

    public double getCaptureChance() { return captureChance; }
}
