/*
 * Describes what sits on a hardpoint and works out the impact multiplier of its shots from the
 * owning fleet's munitions. checkAmmunition and acquireAmmunition share one routine: the first
 * only looks, the second also spends a unit, so callers can test before firing. Sorting orders by
 * type in enum order, then by name.
 */
package diaspora.hardpoint;

import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;

/** A weapon or support system mounted on a hardpoint. */
public class Emplacement implements Comparable<Emplacement> {
    private final EmplacementType type;
    private final String name;
    private final long baseImpact;
    private final int units;
    private final int unitSize;

    public Emplacement(EmplacementType type, String name, long baseImpact, int units, int unitSize) {
        this.type = type;
        this.name = name;
        this.baseImpact = baseImpact;
        this.units = units;
        this.unitSize = unitSize;
    }

    public EmplacementType getType() { return type; }
    public String getName() { return name; }
    public long getBaseImpact() { return baseImpact; }
    public int getUnits() { return units; }
    public int getUnitSize() { return unitSize; }

    /** The impact multiplier the next shot would get, without using any munitions. */
    public double checkAmmunition(FleetMember m) { return ammunition(m, false); }

    /** The impact multiplier of this shot, using one unit of the fleet's munitions where it takes any. */
    public double acquireAmmunition(FleetMember m) { return ammunition(m, true); }

    // Only player fleets carry munitions; the enhanced kind is used first.
    private double ammunition(FleetMember m, boolean take) {
        final Fleet f = m.getFleet();
        // Fleets of non-player factions fire at full strength without any munitions.
        if (!f.getFaction().isPlayerFaction())
            return 1.0;
        switch (type) {
            case NovaEmission:
                // Complex nova charges give 1.5 and are spent first; plain charges give 1.0 only
                // once those reach zero. E.g. remainders 1 and 3: the first acquire returns 1.5
                // and leaves 0 and 3, the next returns 1.0 and leaves 0 and 2.
                if (f.getMunitionsComplexNovaRemainder() > 0) {
                    if (take)
                        f.setMunitionsComplexNovaRemainder(f.getMunitionsComplexNovaRemainder() - 1);
                    return 1.5;
                } else if (f.getMunitionsNovaRemainder() > 0) {
                    if (take)
                        f.setMunitionsNovaRemainder(f.getMunitionsNovaRemainder() - 1);
                    return 1.0;
                }
                // With neither kind left the shot has zero impact, and checkAmmunition reports 0.0
                // before firing.
                return 0.0;
            case AntiMatter:
                // Collapsed antimatter plays the part complex nova plays above: spent first, at
                // 1.5.
                if (f.getMunitionsCollapsedAntimatterRemainder() > 0) {
                    if (take)
                        f.setMunitionsCollapsedAntimatterRemainder(f.getMunitionsCollapsedAntimatterRemainder() - 1);
                    return 1.5;
                } else if (f.getMunitionsAntimatterRemainder() > 0) {
                    if (take)
                        f.setMunitionsAntimatterRemainder(f.getMunitionsAntimatterRemainder() - 1);
                    return 1.0;
                }
                return 0.0;
            default:
                // All other emplacement types use no munitions.
                return 1.0;
        }
    }

    @Override
    public int compareTo(Emplacement o) {
        // Compares by the enum's declaration order, not by the type's name.
        final int result = Integer.compare(type.ordinal(), o.type.ordinal());
        return result != 0 ? result : name.compareTo(o.name);
    }

    @Override
    public String toString() { return name; }
}
