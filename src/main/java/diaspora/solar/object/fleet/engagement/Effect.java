package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.EmplacementType;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillCheckResult;
import diaspora.solar.object.fleet.member.SkillModel;

import java.util.Random;

/**
 * What an effector does to its target, decided by a check of one skill of the origin's crew.
 */
public abstract class Effect {
    protected static final Random RANDOM = new Random();
    private final Skill skill;

    protected Effect (Skill skill) {
        this.skill = skill;
    }

    public abstract void effect (Participant origin, Effector effector, Participant target, double ammo);

    public abstract double getExpectedEffect (Participant origin, Effector effector, Participant target, double ammo);

    protected SkillCheckResult checkEffect (Participant origin, Effector effector, Participant target, int modifier) {
        final FleetMember member = origin.getMember();
        return member.getSkillModel().skillCheck(skill, member.getAttributeModel(),
                                                 modifier + getSkillModifier(effector, target));
    }

    /**
     * The chances of MarginalFailure, MarginalSuccess and CriticalSuccess, in that order, counted
     * over the rolls 1..100 by the rule the check itself uses. Index i is also the success level.
     */
    protected double[] getExpectedEffect (Participant origin, Effector effector, Participant target, int modifier) {
        final FleetMember member = origin.getMember();
        final int level = member.getSkillModel().getMasteryLevel(skill, member.getAttributeModel()) +
            modifier + getSkillModifier(effector, target);
        final int[] counts = new int[SkillCheckResult.values().length];
        for (int roll = 1; roll <= 100; roll++) {
            counts[SkillModel.getResult(level, roll).ordinal()]++;
        }
        return new double[] {counts[1] / 100d, counts[2] / 100d, counts[3] / 100d};
    }

    protected int getSkillModifier (Effector effector, Participant target) {
        return effector.getParticipant().getTargettingBonus() - target.getEvasionBonus();
    }

    /**
     * Rolls the check with no extra modifier and returns the success level: 0 for a failure, 1 for
     * a marginal and 2 for a critical success. A marginal failure is a Miss; a critical failure
     * backfires base impact times ammo as EPM damage on the effector.
     */
    protected int roll (Participant origin, Effector effector, Participant target, double ammo) {
        switch (checkEffect(origin, effector, target, 0)) {
            case CriticalFailure:
                final long backfire = (long) (effector.getEmplacement().getBaseImpact() * ammo);
                effector.incEPMDamage(backfire);
                effector.setLastResult(EffectorResult.Backfire, Long.toString(backfire));
                return 0;
            case MarginalFailure:
                effector.setLastResult(EffectorResult.Miss, null);
                return 0;
            case MarginalSuccess:
                return 1;
            default:
                return 2;
        }
    }

    protected static long power (Effector effector, double ammo, double yield, int level) {
        return (long) (effector.getEmplacement().getBaseImpact() * ammo * yield * level);
    }

    protected void fire (Participant origin, Effector effector, Participant target, double ammo,
                         EmplacementType type, double yield) {
        final int level = roll(origin, effector, target, ammo);
        if (level > 0) {
            final long impact = power(effector, ammo, yield, level);
            target.receiveHit(new EffectorImpact(type, impact, 1.0, 1.0, 1.0));
            effector.setLastResult(EffectorResult.Hit, Long.toString(impact));
        }
    }

    /**
     * The expected damage of a weapon effect as a fraction of the target's damage capacity, at
     * most 1.0; 0 when the target has no capacity left.
     */
    protected double expectedDamage (Participant origin, Effector effector, Participant target, double ammo,
                                     EmplacementType type, double yield) {
        final long capacity = target.getDamageCapacity();
        if (capacity <= 0) {
            return 0.0;
        }
        final double[] results = getExpectedEffect(origin, effector, target, 0);
        double damage = 0.0;
        for (int i = 0; i < results.length; i++) {
            damage += results[i] *
                target.getExpectedDamage(new EffectorImpact(type, power(effector, ammo, yield, i), 1.0, 1.0, 1.0));
        }
        return Math.min(1.0, damage / capacity);
    }
}
