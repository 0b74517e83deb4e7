package diaspora.solar.object.fleet.engagement;

import diaspora.solar.object.fleet.member.Skill;

/**
 * An EM strike on one effector of an enemy participant, to drain its EPM and disable it.
 */
public class EffectDisableEffector extends Effect {
    private final Effector targetEffector;

    public EffectDisableEffector (Effector targetEffector) {
        super(Skill.EM);
        this.targetEffector = targetEffector;
    }

    public Effector getTargetEffector () {
        return targetEffector;
    }

    @Override
    public void effect (Participant origin, Effector effector, Participant target, double ammo) {
        final int level = roll(origin, effector, target, ammo);
        if (level > 0) {
            final long power = power(effector, ammo, origin.getEMYieldMultiplier(), level);
            targetEffector.receiveEMHit(power, 1.0);
            effector.setLastResult(EffectorResult.Hit, Long.toString(power));
        }
    }

    /**
     * The expected EPM damage, as receiveEMHit deals it, over the target effector's remaining EPM
     * capacity; at most 1.0, and 0 when none remains.
     */
    @Override
    public double getExpectedEffect (Participant origin, Effector effector, Participant target, double ammo) {
        final long capacity = targetEffector.getRemainingEPMCapacity();
        if (capacity <= 0) {
            return 0.0;
        }
        final double[] results = getExpectedEffect(origin, effector, target, 0);
        final double resistance = targetEffector.getParticipant().getMember().getEPMResistanceMultiplier();
        double damage = 0.0;
        for (int i = 0; i < results.length; i++) {
            damage += results[i] * power(effector, ammo, origin.getEMYieldMultiplier(), i) / resistance;
        }
        return Math.min(1.0, damage / capacity);
    }

    @Override
    public String toString () {
        return "Disable " + targetEffector;
    }
}
