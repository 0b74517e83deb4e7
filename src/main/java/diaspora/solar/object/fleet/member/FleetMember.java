/*
 * Declares everything an engagement reads from or does to a ship or base. This covers identity and
 * fleet membership, designation and deployment, hardpoints and attributes, the crew's skill model,
 * damage and destruction, docking, the use of fleet munitions, and the strengths, yield and
 * resistance multipliers and bonuses that combat uses. DefaultFleetMember implements it on a hull
 * model.
 */
package diaspora.solar.object.fleet.member;

import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.MountingList;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.engagement.DeploymentArea;

/** A ship or base in a fleet, as an engagement sees it. */
public interface FleetMember {
    long getUID();
    String getName();
    String getType();
    String getTypeClass();
    Fleet getFleet();
    void setFleet(Fleet fleet);
    Designation getDesignation();
    DeploymentArea getDeploymentArea();
    MountingList getHardpoints();
    AttributeModel getAttributeModel();
    SkillModel getSkillModel();
    boolean isMobile();
    long getVolume();
    int getHullClass();
    long getDamage();
    /**
     * In DefaultFleetMember the amount is added to the damage already taken.
     */
    void receiveDamage(long damage);
    boolean isDestroyed();
    void destroy();
    boolean checkSoulIntegrity();
    long getThreatValue();
    /**
     * In DefaultFleetMember this returns null when the member is undocked or its host is not in
     * the same fleet.
     */
    FleetMember getDockedWith();
    void undock();
    /**
     * In DefaultFleetMember both munition calls return false when the fleet has no charges left.
     */
    boolean generateMirrorField();
    boolean installAblativeArmour();
    double getDeflectorFieldStrength();
    double getDesiredDeflectorFieldStrength();
    double getArmourStrength();
    double getDesiredArmourStrength();
    double getEPMStrength();
    double getDesiredEPMStrength();
    double getNovaYieldMultiplier();
    double getAntiMatterYieldMultiplier();
    double getDissociatorYieldMultiplier();
    double getEMYieldMultiplier();
    int getTargettingBonus();
    int getEvasionBonus();
    double getDeflectorResistanceMultiplier(EmplacementType type);
    double getArmourResistanceMultiplier(EmplacementType type);
    double getHullResistanceMultiplier(EmplacementType type);
    double getEPMResistanceMultiplier();
    double getDeflectorStabiliserBoost();
    double getEPMAgencyBoost();
}
