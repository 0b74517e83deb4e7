/*
 * Resolves and forecasts a friendly action that repairs a target ship's deflector damage, using
 * the DeflectorModulation skill check inherited from EffectFriendlySkilled. effect rolls once and
 * applies the outcome; getExpectedEffect weighs outcome probabilities into an expected restore
 * fraction that CombatAgent uses to rank deflector targets.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillCheckResult;

public class EffectStabilizeDeflector extends EffectFriendlySkilled {

	public EffectStabilizeDeflector() {
		super(Skill.DeflectorModulation);
	}

	@Override
	public void effect(Participant attackingParticipant, Effector effector, Participant target,
	        double playerAmmoMod) {

		Emplacement e = effector.getEmplacement();

		SkillCheckResult result = checkEffect(attackingParticipant, effector, target, 0);
		// The ammunition multiplier scales the base impact, truncated to a whole number before any
		// outcome adds to it.
		long baseImpact = (long) (e.getBaseImpact() * playerAmmoMod);

		switch (result) {
		case CriticalFailure: {
			long impact = 1 + baseImpact + ((long) (RANDOM.nextDouble() * baseImpact));
			effector.incEPMDamage(impact);
			effector.setLastResult(EffectorResult.Backfire, Long.toString(impact));
			return;
		}
		case MarginalFailure:
			// Miss!
			effector.setLastResult(EffectorResult.Miss, null);
			return;
		case MarginalSuccess: {
			long impact = 1 + baseImpact + ((long) (RANDOM.nextDouble() * baseImpact));
			target.decDeflectorDamage(impact);
			effector.setLastResult(EffectorResult.Hit, Long.toString(impact));
			return;
		}
		case CriticalSuccess: {
			// A critical success adds a second base: with base 10 it starts at 21 where a marginal
			// success starts at 11.
			long impact = 1 + (baseImpact * 2) + ((long) (RANDOM.nextDouble() * baseImpact));
			target.decDeflectorDamage(impact);
			effector.setLastResult(EffectorResult.Hit, Long.toString(impact));
			return;
		}
		default:
			return;
		}
	}

	@Override
	public double getExpectedEffect(Participant origin, Effector effector, Participant target,
	        double playerAmmoMod) {

		Emplacement e = effector.getEmplacement();

		// Calculate basic outcome
		double[] results = getExpectedEffect(origin, effector, target, 0);
		long baseImpact = (long) (e.getBaseImpact() * playerAmmoMod);

		// No depleted capacity returns 0, which CombatAgent drops as a candidate; it also keeps
		// the division below off zero.
		long depletedCapacity = target.getDepletedDeflectorCapacity();
		if (depletedCapacity > 0) {

			// Sum the expected restore over all outcomes
			double totalRestore = 0;
			// Outcome index i is credited with 1 + i bases plus half a base: with base 10 that is
			// 6, 16, 26, 36. Probabilities 0.1, 0.2, 0.4, 0.3 give 25, which over a depleted
			// capacity of 50 yields 0.5.
			for (int i = 0; i < results.length; i++) {
				// Get expected impact of (assumed) each outcome
				double impact = 1 + (i * baseImpact) + (0.50 * baseImpact);

				// Accumulate its expected restore
				totalRestore += results[i] * impact;
			}

			return Math.min(1.0, totalRestore / depletedCapacity);
		}

		// Nothing to fix
		return 0.0;
	}

	@SuppressWarnings("unused")
	private EffectorImpact getEffectorImpact(long baseImpact) {

		// Deflector stab doesn't go against Emplacements
		return new EffectorImpact(EmplacementType.NovaEmission, baseImpact, 1.0, 1.0, 1.0);
	}

	@Override
	public String toString() {

		return "Stabilize";
	}

	@Override
	protected int getSkillModifier(Effector effector, Participant target) {
		// Friendly, use only bonuses
		return effector.getParticipant().getTargettingBonus();
	}
}
