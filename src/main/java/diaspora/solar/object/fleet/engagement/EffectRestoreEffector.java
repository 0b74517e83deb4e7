package diaspora.solar.object.fleet.engagement;

import diaspora.solar.object.fleet.member.Skill;

/**
 * Restores the EPM of one effector of a friendly participant.
 */
public class EffectRestoreEffector extends EffectFriendlySkilled {
    private final Effector targetEffector;

    public EffectRestoreEffector (Effector targetEffector) {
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
            final long power = power(effector, ammo, 1.0, level);
            targetEffector.receiveEPMRestore(power);
            effector.setLastResult(EffectorResult.Hit, Long.toString(power));
        }
    }

    /**
     * The expected restore over the target effector's restorable EPM capacity, at most 1.0, and 0
     * when nothing is restorable. Restores weigh ten times, as in Effector.decEPMDamage.
     */
    @Override
    public double getExpectedEffect (Participant origin, Effector effector, Participant target, double ammo) {
        final long capacity = targetEffector.getRestorableEPMCapacity();
        if (capacity <= 0) {
            return 0.0;
        }
        final double[] results = getExpectedEffect(origin, effector, target, 0);
        double restore = 0.0;
        for (int i = 0; i < results.length; i++) {
            restore += results[i] * power(effector, ammo, 1.0, i) * 10d;
        }
        return Math.min(1.0, restore / capacity);
    }

    @Override
    public String toString () {
        return "Restore " + targetEffector;
    }
}
