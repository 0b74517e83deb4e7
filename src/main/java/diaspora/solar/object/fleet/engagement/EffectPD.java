/*
 * Physical dissociator weapon effect checked on the PD skill. It fires and estimates through the
 * shared Effect helpers, with the PhysicalDissociator type and the origin's dissociator yield
 * multiplier.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.EmplacementType;
import diaspora.solar.object.fleet.member.Skill;

/**
 * A physical dissociator shot at an enemy participant.
 */
public class EffectPD extends Effect {
    public EffectPD () {
        super(Skill.PD);
    }

    @Override
    public void effect (Participant origin, Effector effector, Participant target, double ammo) {
        // On a critical failure the shot backfires base impact times ammo as EPM damage on the
        // firing effector. A marginal failure only records a Miss.
        fire(origin, effector, target, ammo,
            EmplacementType.PhysicalDissociator, origin.getDissociatorYieldMultiplier());
    }

    @Override
    public double getExpectedEffect (Participant origin, Effector effector, Participant target, double ammo) {
        // Weights the power at success levels 0, 1 and 2 by their chances over rolls 1 to 100.
        return expectedDamage(origin, effector, target, ammo,
            EmplacementType.PhysicalDissociator, origin.getDissociatorYieldMultiplier());
    }

    @Override
    public String toString () {
        return "Dissociate";
    }
}
