package diaspora.solar.object.fleet.member;

import java.util.Map;
import java.util.Random;

/** A crew's skill levels, and the one rule by which a skill check is rolled. */
public class SkillModel {
    private static final Random RANDOM = new Random();
    private final Map<Skill, Integer> levels;

    public SkillModel(Map<Skill, Integer> levels) { this.levels = levels; }

    /** The crew's level plus the hull's attribute of the skill's name, within 0..100. */
    public int getMasteryLevel(Skill s, AttributeModel am) {
        return clamp(levels.getOrDefault(s, 0) + (int) am.getValue(s.name(), 0));
    }

    public SkillCheckResult skillCheck(Skill s, AttributeModel am, int modifier) {
        return getResult(getMasteryLevel(s, am) + modifier, 1 + RANDOM.nextInt(100));
    }

    /** The result of a roll of 1..100 against a level (clamped to 0..100): a tenth of it or less is critical. */
    public static SkillCheckResult getResult(int level, int roll) {
        final int l = clamp(level);
        if (roll <= l / 10)
            return SkillCheckResult.CriticalSuccess;
        else if (roll <= l)
            return SkillCheckResult.MarginalSuccess;
        else if (roll > 95)
            return SkillCheckResult.CriticalFailure;
        else
            return SkillCheckResult.MarginalFailure;
    }

    private static int clamp(int level) { return Math.max(0, Math.min(100, level)); }
}
