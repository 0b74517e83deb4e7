/*
 * Nova weapon effect checked on the Barrage skill. It fires and estimates through the shared
 * Effect helpers, with the NovaEmission type and the origin's nova yield multiplier.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.EmplacementType;
import diaspora.solar.object.fleet.member.Skill;

/**
 * A nova emission shot at an enemy participant.
 */
public class EffectNova extends Effect {
    public EffectNova () {
        super(Skill.Barrage);
    }

    @Override
    public void effect (Participant origin, Effector effector, Participant target, double ammo) {
        // Power scales with success level. Base impact 10, ammo 2 and yield 1.5 give 30 on a
        // marginal success and 60 on a critical one.
        fire(origin, effector, target, ammo,
            EmplacementType.NovaEmission, origin.getNovaYieldMultiplier());
    }

    @Override
    public double getExpectedEffect (Participant origin, Effector effector, Participant target, double ammo) {
        // Returns damage as a fraction of the target's remaining capacity, capped at 1.0.
        return expectedDamage(origin, effector, target, ammo,
            EmplacementType.NovaEmission, origin.getNovaYieldMultiplier());
    }

    @Override
    public String toString () {
        return "Nova";
    }
}
