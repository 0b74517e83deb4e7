package diaspora.solar.object.fleet.engagement;

/**
 * A force's summed damage and mitigation, for resolving an engagement without the dialog.
 */
public class AutoEngagementEffectors {
    private double damage = 0.0;
    private double mitigation = 0.0;

    public void addDamage (double damage) {
        this.damage += damage;
    }

    public void addMitigation (double mitigation) {
        this.mitigation += mitigation;
    }

    public double getDamage () { return damage; }

    public double getMitigation () { return mitigation; }
}
