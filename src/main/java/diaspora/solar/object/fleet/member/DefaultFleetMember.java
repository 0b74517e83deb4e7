/*
 * Implements a fleet member on top of a hull model. Nearly every number is a hull attribute with a
 * fixed default. Designation and deployment can be overridden per member and otherwise come from
 * the hull. Accumulated damage scales the live deflector, armour and EPM strengths against the
 * hull's volume, and it also decides destruction and soul integrity. Mirror fields and ablative
 * armour draw on counters kept on the member's fleet, so the members of one fleet share them.
 * Methods that reach the fleet need setFleet to have been called first.
 */
package diaspora.solar.object.fleet.member;

import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.MountingList;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.engagement.DeploymentArea;

/** A fleet member on a hull model; its numbers are the hull's attributes, its strengths fall with damage. */
public class DefaultFleetMember implements FleetMember {
    private final long id;
    private final String name;
    private final HullModel hull;
    Long bayID; // package access: LightweightMobileFleetMember.inflate copies it
    private Fleet fleet;
    /**
     * A null designation or deployment area means the hull's value is used.
     */
    private Designation designation;
    private DeploymentArea deploymentArea;
    private SkillModel skillModel;
    /**
     * Damage only grows through receiveDamage, and setDamage replaces it outright.
     */
    private long damage;
    private boolean destroyed;

    public DefaultFleetMember(long id, String name, HullModel hull, Long bayID) {
        this.id = id;
        this.name = name;
        this.hull = hull;
        this.bayID = bayID;
    }

    /**
     * Falls back to def when the hull's attributes lack the name.
     */
    private double attr(String name, double def) { return hull.getAttributes().getValue(name, def); }

    // Full strength while undamaged, falling in step with the hull's remaining volume.
    private double actual(double desired) {
        final long volume = getVolume();
        // For example, with volume 100, damage 25 and desired 8, the result is 8 * 75 / 100 = 6.0.
        // A volume of zero or less gives 0 instead of dividing by zero.
        return volume <= 0 ? 0.0 : desired * (volume - damage) / volume;
    }

    public HullModel getHull() { return hull; }
    public void setDesignation(Designation designation) { this.designation = designation; }
    public void setDeploymentArea(DeploymentArea deploymentArea) { this.deploymentArea = deploymentArea; }
    public void setDamage(long damage) { this.damage = damage; }
    protected void setSkillModel(SkillModel skillModel) { this.skillModel = skillModel; }

    @Override public long getUID() { return id; }
    @Override public String getName() { return name; }
    @Override public String getType() { return hull.getName(); }
    @Override public String getTypeClass() { return hull.getTypeClass(); }
    @Override public Fleet getFleet() { return fleet; }
    @Override public void setFleet(Fleet fleet) { this.fleet = fleet; }
    @Override public Designation getDesignation() { return designation != null ? designation : hull.getDesignation(); }

    @Override
    public DeploymentArea getDeploymentArea() {
        if (deploymentArea != null)
            return deploymentArea;
        // A hull without a deployment leaves the member in the Forward area.
        return hull.getDeployment() != null ? hull.getDeployment() : DeploymentArea.Forward;
    }

    @Override public MountingList getHardpoints() { return hull.getMountings(); }
    @Override public AttributeModel getAttributeModel() { return hull.getAttributes(); }

    @Override
    public SkillModel getSkillModel() {
        // With no model of its own, the member gets a new one from its fleet's faction on every
        // call.
        return skillModel != null ? skillModel : fleet.getFaction().createSkillModel();
    }

    @Override public boolean isMobile() { return hull.isMobile(); }
    /**
     * A hull without a volume attribute counts as 100.
     */
    @Override public long getVolume() { return (long) attr("volume", 100); }
    @Override public int getHullClass() { return (int) attr("hullClass", 1); }
    @Override public long getDamage() { return damage; }
    @Override public void receiveDamage(long damage) { this.damage += damage; }
    /**
     * The member counts as destroyed once destroy was called, or once damage reaches the volume,
     * e.g. 100 damage on volume 100.
     */
    @Override public boolean isDestroyed() { return destroyed || damage >= getVolume(); }
    @Override public void destroy() { destroyed = true; }
    /**
     * The member stays sound while at least a quarter of its volume is undamaged: on volume 100,
     * damage 75 gives 25 * 4 = 100 and passes, while 76 fails.
     */
    @Override public boolean checkSoulIntegrity() { return (getVolume() - damage) * 4 >= getVolume(); }

    // The base impact of the offensive emplacements.
    @Override
    public long getThreatValue() {
        long threat = 0;
        // Mountings without an emplacement are skipped, and emplacement types outside the four
        // offensive cases add nothing.
        for (HardpointModel h : hull.getMountings()) {
            final Emplacement e = h.getEmplacement();
            if (e != null)
                switch (e.getType()) {
                    case NovaEmission:
                    case AntiMatter:
                    case ElectroMagnetic:
                    case PhysicalDissociator:
                        threat += e.getBaseImpact();
                }
        }
        return threat;
    }

    @Override
    public FleetMember getDockedWith() {
        if (bayID == null)
            return null;
        // Finds the bay host by scanning the fleet's members, and returns null if that member is
        // no longer in the fleet.
        for (FleetMember m : fleet.getConstituents())
            if (m.getUID() == bayID)
                return m;
        return null;
    }

    @Override public void undock() { bayID = null; }

    @Override
    public boolean generateMirrorField() {
        // Each success uses up one charge of the fleet-wide mirror field count, and nothing is
        // taken once it is at zero.
        if (fleet.getMunitionsMirrorFieldRemainder() <= 0)
            return false;
        fleet.setMunitionsMirrorFieldRemainder(fleet.getMunitionsMirrorFieldRemainder() - 1);
        return true;
    }

    @Override
    public boolean installAblativeArmour() {
        // Uses up one of the fleet's shared ablative armour charges in the same way, failing at
        // zero.
        if (fleet.getMunitionsAblativeArmourRemainder() <= 0)
            return false;
        fleet.setMunitionsAblativeArmourRemainder(fleet.getMunitionsAblativeArmourRemainder() - 1);
        return true;
    }

    /**
     * The live strengths scale the desired ones through actual, while the desired values are the
     * raw hull attributes.
     */
    @Override public double getDeflectorFieldStrength() { return actual(getDesiredDeflectorFieldStrength()); }
    @Override public double getDesiredDeflectorFieldStrength() { return attr("deflector", 0); }
    @Override public double getArmourStrength() { return actual(getDesiredArmourStrength()); }
    @Override public double getDesiredArmourStrength() { return attr("armour", 0); }
    @Override public double getEPMStrength() { return actual(getDesiredEPMStrength()); }
    @Override public double getDesiredEPMStrength() { return attr("epm", 0); }
    @Override public double getNovaYieldMultiplier() { return attr("novaYield", 1); }
    @Override public double getAntiMatterYieldMultiplier() { return attr("antiMatterYield", 1); }
    @Override public double getDissociatorYieldMultiplier() { return attr("dissociatorYield", 1); }
    @Override public double getEMYieldMultiplier() { return attr("emYield", 1); }
    @Override public int getTargettingBonus() { return (int) attr("targetting", 0); }
    @Override public int getEvasionBonus() { return (int) attr("evasion", 0); }

    @Override
    public double getDeflectorResistanceMultiplier(EmplacementType type) {
        // The key is the prefix joined to the enum constant's name, e.g.
        // deflectorResistance.AntiMatter, with 1 meaning no change.
        return attr("deflectorResistance." + type.name(), 1);
    }

    @Override
    public double getArmourResistanceMultiplier(EmplacementType type) {
        return attr("armourResistance." + type.name(), 1);
    }

    @Override
    public double getHullResistanceMultiplier(EmplacementType type) {
        return attr("hullResistance." + type.name(), 1);
    }

    @Override public double getEPMResistanceMultiplier() { return attr("epmResistance", 1); }
    @Override public double getDeflectorStabiliserBoost() { return attr("deflectorBoost", 0); }
    @Override public double getEPMAgencyBoost() { return attr("epmBoost", 0); }

    @Override public String toString() { return name; }
}
