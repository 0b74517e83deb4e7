/*
 * Immutable record of one hit: its emplacement type, its raw impact, and multipliers for how far
 * it penetrates deflector, armour and hull. Effect passes it to the target Participant's
 * receiveHit and getExpectedDamage.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.EmplacementType;

/**
 * One hit of a given emplacement type, with how far it penetrates deflector, armour and hull.
 */
public class EffectorImpact {
    private final EmplacementType type;
    private final long impact;
    private final double deflectorPen;
    private final double armourPen;
    private final double hullPen;

    /**
     * Effect.fire and Effect.expectedDamage pass 1.0 for all three multipliers.
     */
    public EffectorImpact (EmplacementType type, long impact, double deflectorPen, double armourPen, double hullPen) {
        this.type = type;
        this.impact = impact;
        this.deflectorPen = deflectorPen;
        this.armourPen = armourPen;
        this.hullPen = hullPen;
    }

    public EmplacementType getType () { return type; }

    /**
     * Returns the impact exactly as given. No multiplier is applied here.
     */
    public long getEffectiveImpact () { return impact; }

    public double getDeflectorPenetrationMultiplier () { return deflectorPen; }

    public double getArmourPenetrationMultiplier () { return armourPen; }

    public double getHullPenetrationMultiplier () { return hullPen; }
}
