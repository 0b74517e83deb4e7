/*
 * Antimatter weapon effect checked on the Barrage skill. Firing and the expected-damage estimate
 * both use the shared Effect helpers, with the AntiMatter type and the origin's antimatter yield
 * multiplier.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.EmplacementType;
import diaspora.solar.object.fleet.member.Skill;

/**
 * An antimatter shot at an enemy participant.
 */
public class EffectAM extends Effect {
    public EffectAM () {
        super(Skill.Barrage);
    }

    @Override
    public void effect (Participant origin, Effector effector, Participant target, double ammo) {
        // fire rolls the check and, only on a success, hits the target for base impact times ammo,
        // yield and success level.
        fire(origin, effector, target, ammo,
            EmplacementType.AntiMatter, origin.getAntiMatterYieldMultiplier());
    }

    @Override
    public double getExpectedEffect (Participant origin, Effector effector, Participant target, double ammo) {
        return expectedDamage(origin, effector, target, ammo,
            EmplacementType.AntiMatter, origin.getAntiMatterYieldMultiplier());
    }

    @Override
    public String toString () {
        return "AntiMatter";
    }
}
