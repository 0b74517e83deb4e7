/*
 * Wraps a fleet member for one engagement, tracking its deployment area, the fractions of its
 * deflector and armour still standing, and the effectors built from its emplacements. receiveHit
 * passes an impact through the deflector, then the armour, then the hull, and getExpectedDamage
 * runs the same layering without changing any state. Hull strikes set a per-turn flag that
 * checkIntegrity reads and clears; checkIntegrity then moves the participant to Destroyed or
 * Disabled, or regenerates its deflector and effectors if it is still active. Ordering uses
 * deployment cost, targeting threat, type class, type and name.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.renderer.LongFieldProgress;
import diaspora.renderer.LongProgress;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillModel;

import java.util.LinkedList;
import java.util.List;

/**
 * Fleet member taking part in an engagement
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Participant implements Comparable<Participant> {
    private final FleetMember member;

    private DeploymentArea deployment;
    private List<Effector> effectors = new LinkedList<>();
    // Fraction of deflector capacity still standing, kept within 0.0 to 1.0. Capacity is the
    // member's deflector field strength times 100, so the absolute amount follows any change in
    // that strength.
    private double deflectorRemaining = 1.0;
    // Same fraction for armour, scaled by armour strength times 100. Within this class only
    // incArmourDamage writes it, and it only lowers it.
    private double armourRemaining = 1.0;
    private boolean hasMirrorField = false;
    private boolean hasAblativeArmour = false;
    // Set by every hull strike and cleared by checkIntegrity, so the soul integrity check runs at
    // most once per call and only after the hull was hit.
    private boolean hullDamageTakenThisTurn = false;
    private final boolean playerParticipant;
    // When non-null, this replaces the member's own preference in getDesiredDeployment.
    private DeploymentArea overrideDesiredDeployment = null;
    private final boolean hasOffensiveEffectors;

    public Participant(final FleetMember member) {
        this.member = member;
        // Every participant starts in the rear.
        this.deployment = DeploymentArea.Rear;
        this.playerParticipant = member.getFleet().getFaction().isPlayerFaction();
        boolean hasOffensive = false;

        // Only active hardpoints whose emplacement is one of the six listed types become
        // effectors; any other type matches no case and is skipped.
        for (final HardpointModel model : member.getHardpoints())
            if (model.isActive()) {
                final Emplacement emplacement = model.getEmplacement();
                if (emplacement != null)
                    switch (emplacement.getType()) {
                        case AntiMatter:
                        case ElectroMagnetic:
                        case NovaEmission:
                        case PhysicalDissociator:
                        case ElectroMagneticProtection:
                        case DeflectorStabiliser:
                            final Effector effector = new Effector(this, model, emplacement);
                            // Worked out once here; the flag does not change if the effector list
                            // is altered later.
                            hasOffensive |= effector.isOffensive();
                            effectors.add(effector);
                            break;
                    }
            }

        this.hasOffensiveEffectors = hasOffensive;
        // Both results are fixed for the engagement and decide whether nova or antimatter
        // resistance is doubled.
        this.hasMirrorField = member.generateMirrorField();
        this.hasAblativeArmour = member.installAblativeArmour();
    }

    public FleetMember getMember() {
        return member;
    }

    public List<Effector> getEffectors() {
        return effectors;
    }

    public DeploymentArea getDeployment() {
        return deployment;
    }

    public void setDeployment(DeploymentArea deployment) {
        this.deployment = deployment;
    }

    public Designation getDesignation() {
        return member.getDesignation();
    }

    public String getName() {
        return member.getName();
    }

    public String getType() {
        return member.getType();
    }

    public String getTypeClass() {
        return member.getTypeClass();
    }

    public long getVolume() {
        return member.getVolume();
    }

    // The hull class serves as the deployment cost.
    public int getDeploymentCost() {
        return member.getHullClass();
    }

    // Soaks damage into the deflector and returns the amount absorbed. Example: strength 2.0 gives
    // d = 200; at 0.5 remaining dif is 100; a 150 hit lowers the fraction to max(0, 0.5 - 0.75) =
    // 0 and returns min(100, 150) = 100.
    public long incDeflectorDamage(final long damage) {
        if (deflectorRemaining > 0.0) {
            final double d = member.getDeflectorFieldStrength() * 100.0;
            if (d <= 0.0) {
                deflectorRemaining = 0.0;
                return 0L;
            }
            final long dif = (long) (d * deflectorRemaining);
            // d is a double, so the division keeps fractional depletion.
            deflectorRemaining = Math.max(0.0, deflectorRemaining - (damage / d));
            return Math.min(dif, damage);
        } else
            return 0L;
    }

    // Restores the deflector and returns the amount restored, capped by the current depletion.
    // Example: d = 200 at 0.75 remaining gives a depletion of 50; a repair of 80 raises the
    // fraction to min(1.0, 0.75 + 0.4) = 1.0 and returns 50.
    public long decDeflectorDamage(final long repair) {
        if (deflectorRemaining < 1.0) {
            final double d = member.getDeflectorFieldStrength() * 100.0;
            if (d <= 0.0) {
                deflectorRemaining = 0.0;
                return 0L;
            }
            final long depletion = (long) (d * (1.0 - deflectorRemaining));
            deflectorRemaining = Math.min(1.0, deflectorRemaining + (repair / d));
            return Math.min(repair, depletion);
        } else
            return 0L;
    }

    // A non-positive armour strength zeroes the fraction outright; otherwise it works like the
    // deflector loss but returns nothing.
    public void incArmourDamage(final long damage) {
        final double d = member.getArmourStrength() * 100.0;
        if (d <= 0.0)
            armourRemaining = 0.0;
        else
            armourRemaining = Math.max(0.0, armourRemaining - (damage / d));
    }

    // Reports the field at 10000 per unit of strength, with the maximum taken from the larger of
    // actual and desired strength. Example: strength 1.5, desired 2.0 and fraction 0.5 give
    // current 7500 and max 20000, and the third argument is 0 by integer division.
    public LongFieldProgress getDeflector() {
        final long max = (long) (Math.max(member.getDeflectorFieldStrength(), member.getDesiredDeflectorFieldStrength()) * 10000.0);
        final long current = (long) (((long) (member.getDeflectorFieldStrength() * 10000.0)) * deflectorRemaining);
        return new LongFieldProgress(current, max, current / 10000);
    }

    // Uses the same 100-per-strength units as incDeflectorDamage, unlike the 10000 scale of
    // getDeflector.
    public long getRemainingDeflectorCapacity() {
        return (long) (member.getDeflectorFieldStrength() * 100.0 * deflectorRemaining);
    }

    public long getDepletedDeflectorCapacity() {
        return (long) (member.getDeflectorFieldStrength() * 100.0 * (1.0 - deflectorRemaining));
    }

    public long getRemainingArmourCapacity() {
        return (long) (member.getArmourStrength() * 100.0 * armourRemaining);
    }

    // Remaining hull is the volume minus accumulated damage, out of the volume.
    public LongProgress getIntegrity() {
        return new LongProgress(member.getVolume() - member.getDamage(), member.getVolume());
    }

    public LongFieldProgress getArmour() {
        final long max = (long) (Math.max(member.getArmourStrength(), member.getDesiredArmourStrength()) * 10000.0);
        final long current = (long) (((long) (member.getArmourStrength() * 10000.0)) * armourRemaining);
        return new LongFieldProgress(current, max, current / 10000);
    }

    public double getNovaYieldMultiplier() {
        return member.getNovaYieldMultiplier();
    }

    public double getAntiMatterYieldMultiplier() {
        return member.getAntiMatterYieldMultiplier();
    }

    public double getDissociatorYieldMultiplier() {
        return member.getDissociatorYieldMultiplier();
    }

    public double getEMYieldMultiplier() {
        return member.getEMYieldMultiplier();
    }

    public int getTargettingBonus() {
        return member.getTargettingBonus();
    }

    public int getEvasionBonus() {
        return member.getEvasionBonus();
    }

    private double getDeflectorResistanceMultiplier(final EmplacementType type) {
        double multiplier = member.getDeflectorResistanceMultiplier(type);

        // The NovaEmission case falls through into default, so every type returns the member's
        // multiplier; a mirror field doubles it for nova emission only.
        switch (type) {
            case NovaEmission:
                if (hasMirrorField)
                    multiplier *= 2.0;
            default:
                return multiplier;
        }
    }

    private double getArmourResistanceMultiplier(final EmplacementType type) {
        double multiplier = member.getArmourResistanceMultiplier(type);

        // Same fall-through: ablative armour doubles the multiplier for antimatter only.
        switch (type) {
            case AntiMatter:
                if (hasAblativeArmour)
                    multiplier *= 2.0;
            default:
                return multiplier;
        }
    }

    // Mirrors receiveHit without changing state. Each layer reached adds bulk divided by its
    // multiplier to the result, then the layer's strength times that multiplier is subtracted from
    // bulk. Example: impact 1000, deflector resistance 2 and penetration 1 (multiplier 2), field
    // strength 300: the result gains 500 and 400 passes on to the armour.
    public long getExpectedDamage(final EffectorImpact impact) {
        // Physical dissociators skip the armour layer and size the deflector by getValue rather
        // than getFieldStrength.
        if (impact.getType() == EmplacementType.PhysicalDissociator) {
            long bulkImpact = impact.getEffectiveImpact();
            long result = 0;
            if (bulkImpact > 0) {
                final double multiplier = getDeflectorResistanceMultiplier(impact.getType()) / impact.getDeflectorPenetrationMultiplier();
                final long deflector = (long) (getDeflector().getValue() * multiplier);
                result += (long) (bulkImpact / multiplier);
                bulkImpact -= deflector;
            }

            if (bulkImpact > 0)
                result += (long) (bulkImpact / (member.getHullResistanceMultiplier(impact.getType()) / impact.getHullPenetrationMultiplier()));
            return result;
        } else {
            long bulkImpact = impact.getEffectiveImpact();
            long result = 0;
            if (bulkImpact > 0) {
                final double multiplier = getDeflectorResistanceMultiplier(impact.getType()) / impact.getDeflectorPenetrationMultiplier();
                final long deflector = (long) (getDeflector().getFieldStrength() * multiplier);
                result += (long) (bulkImpact / multiplier);
                bulkImpact -= deflector;
            }

            if (bulkImpact > 0) {
                final double multiplier = getArmourResistanceMultiplier(impact.getType()) / impact.getArmourPenetrationMultiplier();
                final long armour = (long) (getArmour().getFieldStrength() * multiplier);
                result += (long) (bulkImpact / multiplier);
                bulkImpact -= armour;
            }

            if (bulkImpact > 0)
                result += (long) (bulkImpact / (member.getHullResistanceMultiplier(impact.getType()) / impact.getHullPenetrationMultiplier()));
            return result;
        }
    }

    // The total of what the deflector, armour and remaining hull can still take, in their capacity
    // units.
    public long getDamageCapacity() {
        return getRemainingDeflectorCapacity() + getRemainingArmourCapacity() + member.getVolume() - member.getDamage();
    }

    public void receiveHit(final EffectorImpact impact) {
        // Hits on an already destroyed member are ignored.
        if (member.isDestroyed())
            return;

        if (impact.getType() == EmplacementType.PhysicalDissociator) {
            long bulkImpact = impact.getEffectiveImpact();
            if (bulkImpact > 0) {
                final double multiplier = getDeflectorResistanceMultiplier(impact.getType()) / impact.getDeflectorPenetrationMultiplier();
                final long deflector = (long) (getDeflector().getValue() * multiplier);
                // The deflector is charged bulk divided by the multiplier, which is the same
                // quantity getExpectedDamage adds for this layer.
                incDeflectorDamage((long) (bulkImpact / multiplier));
                bulkImpact -= deflector;
            }

            if (bulkImpact > 0)
                receiveHullStrike((long) (bulkImpact / (member.getHullResistanceMultiplier(impact.getType()) / impact.getHullPenetrationMultiplier())));
        } else {
            long bulkImpact = impact.getEffectiveImpact();
            if (bulkImpact > 0) {
                final double multiplier = getDeflectorResistanceMultiplier(impact.getType()) / impact.getDeflectorPenetrationMultiplier();
                final long deflector = (long) (getDeflector().getFieldStrength() * multiplier);
                incDeflectorDamage((long) (bulkImpact / multiplier));
                bulkImpact -= deflector;
            }

            if (bulkImpact > 0) {
                final double multiplier = getArmourResistanceMultiplier(impact.getType()) / impact.getArmourPenetrationMultiplier();
                final long armour = (long) (getArmour().getFieldStrength() * multiplier);
                incArmourDamage((long) (bulkImpact / multiplier));
                bulkImpact -= armour;
            }

            if (bulkImpact > 0)
                receiveHullStrike((long) (bulkImpact / (member.getHullResistanceMultiplier(impact.getType()) / impact.getHullPenetrationMultiplier())));
        }
    }

    private void receiveHullStrike(final long damage) {
        member.receiveDamage(damage);
        // This flag is what makes the next checkIntegrity run the soul check.
        hullDamageTakenThisTurn = true;
    }

    // Destruction takes precedence over disabling. isActive is checked after the soul check, so a
    // participant disabled in this call gets no regeneration.
    public void checkIntegrity() {
        if (member.isDestroyed())
            setDeployment(DeploymentArea.Destroyed);
        else {
            if (hullDamageTakenThisTurn) {
                if (!member.checkSoulIntegrity())
                    setDeployment(DeploymentArea.Disabled);
                hullDamageTakenThisTurn = false;
            }

            if (isActive()) {
                // The boost is in strength units, so multiplying by 100 matches the deflector
                // capacity scale.
                decDeflectorDamage((long) (100.0 * member.getDeflectorStabiliserBoost()));
                for (final Effector effector : effectors)
                    effector.decEPMDamage(member.getEPMAgencyBoost());
            }
        }
    }

    // Destroyed or disabled participants score 0. Zero volume also returns 0, which avoids
    // dividing by zero. Example: threat 50 with 25 damage on volume 100 gives (long)(1 + 0.75 ×
    // 50) = 38.
    public long getAdjustedThreatValue() {
        switch (deployment) {
            case Destroyed:
            case Disabled:
                return 0L;
        }
        if (member.getVolume() == 0)
            return 0;
        else
            return (long) (1.0 + (1.0 - (((double) member.getDamage()) / member.getVolume())) * member.getThreatValue());
    }

    // Disabled ships keep their raw threat as targets, which ranks them just below active ships of
    // equal threat, since those get +1.
    public long getTargettingThreatValue() {
        switch (deployment) {
            case Destroyed:
                return 0L;
            case Disabled:
                return member.getThreatValue();
            default:
                return 1L + member.getThreatValue();
        }
    }

    public long getActiveThreatValue() {
        switch (deployment) {
            case Destroyed:
            case Disabled:
                return 0L;
            default:
                return 1L + member.getThreatValue();
        }
    }

    // The targeting threat depends on deployment, so the order of two participants can change as
    // they are disabled or destroyed.
    @Override
    public int compareTo(final Participant rhs) {
        int result;

        result = Integer.compare(getDeploymentCost(), rhs.getDeploymentCost());
        if (result != 0)
            return result;

        result = Long.compare(getTargettingThreatValue(), rhs.getTargettingThreatValue());
        if (result != 0)
            return result;

        result = getTypeClass().compareTo(rhs.getTypeClass());
        if (result != 0)
            return result;

        result = getType().compareTo(rhs.getType());
        if (result != 0)
            return result;

        return getName().compareTo(rhs.getName());
    }

    @Override
    public boolean equals(final Object rhs) {
        if (rhs instanceof Participant) {
            final Participant p = (Participant) rhs;
            return (getDeploymentCost() == p.getDeploymentCost()) &&
                    getTypeClass().equals(p.getTypeClass()) &&
                    getType().equals(p.getType()) &&
                    getName().equals(p.getName());
        }

        return false;
    }

    public boolean isPlayerParticipant() {
        return playerParticipant;
    }

    // The parameter shadows the field, so this.effectors is the source list. Weapon types add
    // damage as their yield-adjusted base impact, truncated to long, times the matching mastery
    // over 100. The three protective types add mitigation from base impact times EM mastery over
    // 100. Example: base 200, antimatter yield 1.5 and Barrage mastery 80 give 300 × 80 / 100 =
    // 240.
    public void addAutoEngagementEffectors(final AutoEngagementEffectors effectors) {
        final SkillModel skillModel = getMember().getSkillModel();
        final AttributeModel attributeModel = getMember().getAttributeModel();

        for (final Effector effector : this.effectors) {
            final Emplacement emplacement = effector.getEmplacement();
            if (emplacement != null)
                switch (emplacement.getType()) {
                    case AntiMatter:
                        effectors.addDamage((long) (emplacement.getBaseImpact() * getAntiMatterYieldMultiplier()) *
                                skillModel.getMasteryLevel(Skill.Barrage, attributeModel) / 100.0);
                        break;
                    case ElectroMagnetic:
                        effectors.addMitigation(emplacement.getBaseImpact() *
                                skillModel.getMasteryLevel(Skill.EM, attributeModel) / 100.0);
                        break;
                    case NovaEmission:
                        effectors.addDamage((long) (emplacement.getBaseImpact() * getNovaYieldMultiplier()) *
                                skillModel.getMasteryLevel(Skill.Barrage, attributeModel) / 100.0);
                        break;
                    case PhysicalDissociator:
                        effectors.addDamage((long) (emplacement.getBaseImpact() * getDissociatorYieldMultiplier()) *
                                skillModel.getMasteryLevel(Skill.PD, attributeModel) / 100.0);
                        break;
                    case ElectroMagneticProtection:
                        effectors.addMitigation(emplacement.getBaseImpact() *
                                skillModel.getMasteryLevel(Skill.EM, attributeModel) / 100.0);
                        break;
                    case DeflectorStabiliser:
                        effectors.addMitigation(emplacement.getBaseImpact() *
                                skillModel.getMasteryLevel(Skill.EM, attributeModel) / 100.0);
                        break;
                }
        }
    }

    public void overrideDesiredDeployment(final DeploymentArea overrideDesiredDeployment) {
        this.overrideDesiredDeployment = overrideDesiredDeployment;
    }

    // An override set through overrideDesiredDeployment wins over the member's own area.
    public DeploymentArea getDesiredDeployment() {
        if (overrideDesiredDeployment != null)
            return overrideDesiredDeployment;
        else
            return member.getDeploymentArea();
    }

    @Override
    public String toString() {
        return member.toString();
    }

    public boolean hasOffensiveEffectors() {
        return hasOffensiveEffectors;
    }

    // Every area other than Destroyed and Disabled counts as active.
    public boolean isActive() {
        switch (deployment) {
            case Destroyed:
            case Disabled:
                return false;
            default:
                return true;
        }
    }
}
