package diaspora.solar.object.fleet.engagement;

import diaspora.solar.object.fleet.member.Skill;

/**
 * An effect on a friendly participant: only the origin's targetting bonus modifies the check.
 */
public abstract class EffectFriendlySkilled extends Effect {
    public EffectFriendlySkilled (Skill skill) {
        super(skill);
    }

    @Override
    protected int getSkillModifier (Effector effector, Participant target) {
        return effector.getParticipant().getTargettingBonus();
    }
}
