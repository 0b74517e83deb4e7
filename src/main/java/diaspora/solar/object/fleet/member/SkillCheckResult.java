package diaspora.solar.object.fleet.member;

/** The outcome of a skill check, worst first. */
public enum SkillCheckResult { CriticalFailure, MarginalFailure, MarginalSuccess, CriticalSuccess }
