/*
 * Decides, once per combat turn, how one force's ships deploy and what each of their effectors
 * aims at. act runs the deployment steps in the order retreat, advance, interdiction when fullAuto
 * or autoDeploy is set, then target selection when fullAuto or autoTarget is set.
 * checkDisengagement is a separate call, and its verdict is read through desiresDisengage. Target
 * selection wraps ships in per-call Friend and Threat records whose expected damage or restore
 * grows with each assignment, so later effectors see what earlier ones already committed. Ships
 * are ranked by the comparators at the end, which break ties by member UID.
 */
package diaspora.solar.object.fleet.engagement;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Plans the AI actions in combat (deployment, interdiction and targetting)
 * for one {@link Force} against an opposing {@link Force}.
 */
public class CombatAgent {

	/**
	 * One instance of each of these effects is shared by every agent and passed to chooseTarget or
	 * chooseDeflectorTarget; the EM and EPM effects are instead built per effector inside
	 * ThreatEffector and FriendEffector.
	 */
	private static final EffectNova EFFECT_NOVA = new EffectNova();
	private static final EffectAM EFFECT_AM = new EffectAM();
	private static final EffectPD EFFECT_PD = new EffectPD();
	private static final EffectStabilizeDeflector EFFECT_STABILIZE_DEFLECTOR = new EffectStabilizeDeflector();

	private final Force force, opposingForce;
	private final boolean playerAgent;

	/**
	 * Recomputed from scratch by each checkDisengagement call, which resets it to false first so
	 * an earlier verdict never carries over.
	 */
	private boolean desireDisengage = false;
	private int lastTurnHullDamageCaused = 0;

	// Configuration options
	private boolean autoDeploy = true;
	private boolean autoTarget = true;
	private boolean fullAuto = false;
	private boolean shootToKill = false;
	private boolean allIn = false;
	/**
	 * Compared with strict less-than against each ship's integrity percent, so a ship exactly at
	 * the threshold is not sent back.
	 */
	private int hullIntegrityRetreatThreshold = 0; // Range of 0-100

	public CombatAgent(Force f, Force o) {

		force = f;
		opposingForce = o;
		playerAgent = f.getFleet().getFaction().isPlayerFaction();
	}

	public void setShootToKill(boolean m) {
		shootToKill = m;
	}

	public boolean isShootToKill() {
		return shootToKill;
	}

	public void setAllIn(boolean a) {
		allIn = a;
	}

	public boolean isAllIn() {
		return allIn;
	}

	/**
	 * Applies the new threshold at once rather than waiting for chooseRetreat: every participant,
	 * forward or rear, below v has its desired deployment overridden to Rear. Raising the
	 * threshold from 0 to 40, for example, immediately marks a ship at 35% integrity for the rear.
	 */
	public void setHullIntegrityRetreatThreshold(int v) {

		hullIntegrityRetreatThreshold = v;

		for (Participant p : force.getParticipants()) {
			if (p.getIntegrity().getAsPercent() < v)
				p.overrideDesiredDeployment(DeploymentArea.Rear);
		}
	}

	public int getHullIntegrityRetreatThreshold() {
		return hullIntegrityRetreatThreshold;
	}

	public void setAutoDeploy(boolean a) {
		autoDeploy = a;
	}

	public boolean isAutoDeploy() {
		return autoDeploy;
	}

	public void setAutoTarget(boolean a) {
		autoTarget = a;
	}

	public boolean isAutoTarget() {
		return autoTarget;
	}

	public void setFullAuto(boolean f) {
		fullAuto = f;
	}

	public boolean isFullAuto() {
		return fullAuto;
	}

	/**
	 * Targeting runs after the deployment steps; the turn argument is not read.
	 */
	public void act(int turn) {

		if (fullAuto || autoDeploy) {
			chooseRetreat();
			chooseAdvance();
			chooseInterdiction();
		}
		if (fullAuto || autoTarget)
			chooseTargetting();
	}

	/**
	 * Wants disengagement when over half of the force's initial threat is no longer active and the
	 * opponent has either lost nothing or lost less than half as large a share. Example: own
	 * threat 100 down to 40 gives losses 0.6; opponent 200 down to 160 gives 0.2, ratio 3 > 2, so
	 * disengage; had the opponent fallen to 100 (0.5), the ratio is 1.2 and the force stays.
	 */
	public final void checkDisengagement(int turn) {

		desireDisengage = false;

		double myInitThreat = force.getInitialThreat();
		double oppInitThreat = opposingForce.getInitialThreat();

		// No ships? Disengage.
		if (myInitThreat <= 0) {
			desireDisengage = true;
			return;
		}

		// Oh Crap. No targets...
		if (oppInitThreat <= 0) {
			desireDisengage = false;
			return;
		}

		double myActiveThreat = force.getActiveThreat();
		double oppActiveThreat = opposingForce.getActiveThreat();

		// Both initial threats are positive past the two guards above, so these divisions never
		// divide by zero.
		double losses = 1.0 - (myActiveThreat / myInitThreat);
		double oppLosses = 1.0 - (oppActiveThreat / oppInitThreat);

		// I have lost more than half of my threat
		if (losses > 0.50) {

			// Opposing force has taken no losses... Disengage
			if (oppLosses <= 0) {
				desireDisengage = true;
				return;
			}

			// oppLosses is positive here because the zero-or-less case returned above, so the
			// ratio is finite.
			if ((losses / oppLosses) > 2) {
				desireDisengage = true;
				return;
			}
		}
	}

	/**
	 * Precedence groups this as Forward preference OR allIn OR (the force has no surviving
	 * offensive ship AND this ship carries offensive effectors), so in that last case any armed
	 * ship is sent forward whatever its own preference.
	 */
	public boolean desireForwardPosition(Participant p) {
		return (p.getDesiredDeployment() == DeploymentArea.Forward || allIn || force
		        .hasSurvivingOffensive() == false && p.hasOffensiveEffectors());
	}

	/*
	 * Advance the rear ships that want a forward position, highest adjusted
	 * threat per volume first.
	 */
	public final void chooseAdvance() {

		// Works on a copy, so sorting never reorders the list that getRear returned.
		final List<Participant> rear = new LinkedList<Participant>(force.getRear());
		rear.sort(adjustedThreatComparator);

		for (Participant p : rear) {

			if (desireForwardPosition(p)) {
				if (force.checkDeploy(p))
					force.setPendingForward(p);
			}
		}
	}

	/*
	 * Only when ahead in both active and forward threat: pull back forward
	 * ships that are not needed to keep the forward threat advantage.
	 */
	public final void chooseRetreat() {

		// Any deficit in either active or forward threat leaves every forward ship where it is.
		double myActive = force.getActiveThreat();
		double oppActive = opposingForce.getActiveThreat();
		if (myActive < oppActive)
			return;

		double myForward = force.getForwardThreat();
		double oppForward = opposingForce.getForwardThreat();

		if (myForward < oppForward)
			return;

		final List<Participant> frontList = new LinkedList<Participant>(force.getForward());
		frontList.sort(adjustedThreatComparator);

		// Example of the test below: own forward threat 100, this ship 30, opponent 60 leaves 70 >
		// 60, so it may retreat; a ship worth 45 leaves 55 and stays. A ship just marked Rear
		// fails desireForwardPosition's first clause, so it qualifies unless allIn or the
		// no-surviving-offensive rule keeps it. getForwardThreat is read afresh on each pass.
		for (Participant p : frontList) {
			// Retreat white flaggers
			if (p.getIntegrity().getAsPercent() < hullIntegrityRetreatThreshold)
				p.overrideDesiredDeployment(DeploymentArea.Rear);

			// If the forward threat without this ship still exceeds the
			// opponent's forward threat, then attempt to retreat
			if (force.getForwardThreat() - p.getActiveThreatValue() > opposingForce
			        .getForwardThreat() && desireForwardPosition(p) == false) {
				if (force.checkRetreat(p))
					force.setPendingRear(p);
			}
		}
	}

	/*
	 * When the enemy has no active forward ships, pull the first enemy rear
	 * ship (lowest threat first) that can be interdicted to the front.
	 */
	public final void chooseInterdiction() {

		// An opponent with any active forward ship is not interdicted this turn.
		if (opposingForce.hasActiveForward())
			return;

		// rawThreatComparator puts the highest targetting threat first, so reversed() walks from
		// the weakest ship up; the first one force.checkInterdict accepts is pulled forward and
		// the method returns, so at most one ship is interdicted per call.
		final List<Participant> enemyRear = new LinkedList<Participant>(opposingForce.getRear());
		enemyRear.sort(rawThreatComparator.reversed());

		for (Participant e : enemyRear) {
			if (force.checkInterdict(opposingForce, e)) {
				opposingForce.setPendingForward(e);
				return;
			}
		}
	}

	public final void chooseTargetting() {

		selectTargets();
	}

	/**
	 * Three passes: build Friend records for every active own ship and Threat records for the
	 * enemy forward list, then aim support effectors from every active own ship, then offensive
	 * effectors from own forward ships. Records are rebuilt each call, so expected totals start at
	 * zero each turn.
	 */
	private final void selectTargets() {

		final List<Friend> friends = new LinkedList<Friend>();
		for (Participant p : force.getParticipants())
			if (p.isActive())
				friends.add(new Friend(p));

		final List<Threat> threats = new LinkedList<Threat>();
		// Only the opposing forward list supplies targets; a Disabled ship found there is kept
		// only under shootToKill, and any other deployment found there is skipped.
		for (Participant p : opposingForce.getForward()) {
			switch (p.getDeployment()) {
			case Disabled:
				if (shootToKill)
					threats.add(new Threat(p));
				break;
			case Forward:
				threats.add(new Threat(p));
				break;
			default:
				break;
			}
		}

		for (Participant participant : force.getParticipants()) {
			if (participant.isActive() == false)
				continue;
			// Depleted, destroyed and disabled effectors are skipped without calling setTarget, so
			// whatever target they held stays as it was.
			for (Effector effector : participant.getEffectors()) {
				switch (effector.getState()) {
				case Depleted:
				case Destroyed:
				case Disabled:
					continue;
				default:
					break;
				}
				// Only deflector stabilisers and electromagnetic protection aim at friends; every
				// other type waits for the forward pass below.
				switch (effector.getEmplacement().getType()) {
				case DeflectorStabiliser:
					chooseDeflectorTarget(participant, effector, friends);
					break;
				case ElectroMagneticProtection:
					chooseEPMTarget(participant, effector, friends);
					break;
				default:
					continue;
				}
			}
		}

		// Unlike the support pass, no isActive check is made here; membership of getForward is the
		// only filter.
		for (Participant participant : force.getForward()) {

			for (Effector effector : participant.getEffectors()) {
				switch (effector.getState()) {
				case Depleted:
				case Destroyed:
				case Disabled:
					continue;
				default:
					break;
				}
				switch (effector.getEmplacement().getType()) {
				case NovaEmission:
					chooseNovaTarget(participant, effector, threats);
					break;
				case AntiMatter:
					chooseAMTarget(participant, effector, threats);
					break;
				case ElectroMagnetic:
					chooseEMTarget(participant, effector, threats);
					break;
				case PhysicalDissociator:
					choosePDTarget(participant, effector, threats);
					break;
				default:
					break;
				}
			}
		}
	}

	private final void chooseNovaTarget(Participant origin, Effector effector, List<Threat> threats) {

		chooseTarget(origin, effector, EFFECT_NOVA, threats);
	}

	private final void chooseAMTarget(Participant origin, Effector effector, List<Threat> threats) {

		chooseTarget(origin, effector, EFFECT_AM, threats);
	}

	private final void choosePDTarget(Participant origin, Effector effector, List<Threat> threats) {

		chooseTarget(origin, effector, EFFECT_PD, threats);
	}

	/**
	 * Scores every effector of every active friend: expected restore times that effector's threat
	 * value, doubled when this emplacement is already restoring that same effector, divided by 100
	 * once earlier picks this call already expect a full restore. Only positive scores compete, so
	 * with nothing to restore the effector is cleared.
	 */
	private final void chooseEPMTarget(Participant origin, Effector effector, List<Friend> friends) {

		final LinkedList<EPMTarget> utility = new LinkedList<EPMTarget>();
		for (Friend p : friends) {
			for (FriendEffector e : p.effectors) {
				double expected = e.restoreEffect.getExpectedEffect(origin, effector, p.participant,
				        effector.getAmmunitionImpactMultipler());
				double best = expected * e.effector.getThreatValue();
				// Give bonus for sticking with the same target
				if (effector.getTarget() == p.participant) {
					Effect oldEffect = effector.getEffect();
					if (oldEffect != null && oldEffect instanceof EffectRestoreEffector
					        && ((EffectRestoreEffector) oldEffect)
					                .getTargetEffector() == e.effector)
						best *= 2.0;
				}

				// Penalize overkill (over 100% expected effect)
				if (e.expectedRestore >= 1.0)
					best /= 100.0;

				if (best > 0.0)
					utility.add(new EPMTarget(p, e, expected, best));
			}
		}

		// Order by utility
		Collections.sort(utility);
		// Collections.sort is stable and compareTo puts higher utility first, so getFirst is the
		// best score and, among equal scores, the earliest in list order.
		if (utility.size() > 0) {
			EPMTarget eff = utility.getFirst();
			effector.setTarget(eff.friend.participant, eff.effector.restoreEffect);
			eff.effector.expectedRestore += eff.restore;
		} else
			effector.setTarget(null, null);
	}

	/**
	 * Same scoring as chooseEPMTarget but against enemy effectors with a disable effect. Zero
	 * scores are kept here, so whenever any enemy carries an effector a target is set even if
	 * every expected effect is 0. Example: expected 0.4 on an effector worth 50 scores 20; 40 if
	 * already aimed at it; 0.2 if earlier picks already expect it fully disabled.
	 */
	private final void chooseEMTarget(Participant origin, Effector effector, List<Threat> threats) {

		final LinkedList<EMTarget> utility = new LinkedList<EMTarget>();
		for (Threat p : threats) {
			for (ThreatEffector e : p.effectors) {
				double expected = e.disableEffect.getExpectedEffect(origin, effector, p.participant,
				        effector.getAmmunitionImpactMultipler());
				double best = expected * e.effector.getThreatValue();

				// Give bonus for sticking with the same target
				if (effector.getTarget() == p.participant) {
					Effect oldEffect = effector.getEffect();
					if (oldEffect != null && oldEffect instanceof EffectDisableEffector
					        && ((EffectDisableEffector) oldEffect)
					                .getTargetEffector() == e.effector)
						best *= 2.0;
				}

				// Penalize overkill (over 100% expected effect)
				if (e.expectedDamage >= 1.0)
					best /= 100.0;

				utility.add(new EMTarget(p, e, expected, best));
			}
		}

		// Order by utility
		Collections.sort(utility);
		if (utility.size() > 0) {
			EMTarget eff = utility.getFirst();
			effector.setTarget(eff.threat.participant, eff.effector.disableEffect);
			eff.effector.expectedDamage += eff.damage;
		} else
			effector.setTarget(null, null);
	}

	/**
	 * Whole-ship targeting for nova, antimatter and dissociator effectors: expected effect times
	 * the ship's targetting threat value, doubled for the current target whatever effect it used,
	 * and divided by 100 only once accumulated expected damage exceeds 1.0, so exactly 1.0 is not
	 * yet penalised. An empty threat list clears the target.
	 */
	private final void chooseTarget(Participant origin, Effector effector, Effect effect,
	        List<Threat> threats) {

		final LinkedList<Target> utility = new LinkedList<Target>();
		for (Threat t : threats) {
			double expected = effect.getExpectedEffect(origin, effector, t.participant, effector
			        .getAmmunitionImpactMultipler());
			double best = expected * t.participant.getTargettingThreatValue();
			// Give bonus for sticking with the same target
			if (effector.getTarget() == t.participant)
				best *= 2.0;

			// Penalize overkill (over 100% expected effect)
			if (t.expectedDamage > 1.0)
				best /= 100.0;

			utility.add(new Target(t, effect, expected, best));
		}

		// Order by utility
		Collections.sort(utility);
		if (utility.size() > 0) {
			Target eff = utility.getFirst();
			effector.setTarget(eff.threat.participant, eff.effect);
			// Recording the pick is what makes the overkill penalty work: two effectors each
			// expecting 0.6 on one ship push its total to 1.2, so a third sees that ship at a
			// hundredth of its score.
			eff.threat.expectedDamage += eff.damage;
		} else
			effector.setTarget(null, null);
	}

	/**
	 * Expected stabilisation is already a fraction of the friend's depleted deflector capacity,
	 * capped at 1.0. A ship with nothing depleted scores 0 and is dropped, so with no depleted
	 * deflectors in the force the effector's target is cleared.
	 */
	private final void chooseDeflectorTarget(Participant origin, Effector effector,
	        List<Friend> friends) {

		final LinkedList<FriendTarget> utility = new LinkedList<FriendTarget>();
		for (Friend t : friends) {
			double expected = EFFECT_STABILIZE_DEFLECTOR.getExpectedEffect(origin, effector, t.participant,
			        effector.getAmmunitionImpactMultipler());
			double best = expected * t.participant.getTargettingThreatValue();

			// Give bonus for sticking with the same target
			if (effector.getTarget() == t.participant)
				best *= 2.0;

			// Penalize overkill (over 100% expected effect)
			if (t.expectedRestore > 1.0)
				best /= 100.0;

			if (best > 0.0)
				utility.add(new FriendTarget(t, EFFECT_STABILIZE_DEFLECTOR, expected, best));
		}

		// Order by utility
		Collections.sort(utility);
		if (utility.size() > 0) {
			FriendTarget eff = utility.getFirst();
			effector.setTarget(eff.friend.participant, eff.effect);
			eff.friend.expectedRestore += eff.restore;
		} else
			effector.setTarget(null, null);
	}

	public boolean desiresDisengage() {
		return desireDisengage;
	}

	/**
	 * Prioritized target utility
	 */
	private static final class FriendTarget implements Comparable<FriendTarget> {

		private final Friend friend;
		private final Effect effect;
		/**
		 * restore is the raw expected effect added to the friend's running total when chosen;
		 * utility only ranks.
		 */
		private final double restore, utility;

		public FriendTarget(Friend ft, Effect ef, double rs, double ut) {
			friend = ft;
			effect = ef;
			restore = rs;
			utility = ut;
		}

		/**
		 * Returns 1 when this utility is lower, so an ascending sort puts the highest utility
		 * first; equals agrees with it by testing utility alone. The other target classes below
		 * order the same way.
		 */
		@Override
		public int compareTo(FriendTarget o) {

			if (utility < o.utility)
				return 1;

			if (utility > o.utility)
				return -1;

			return 0;
		}

		@Override
		public boolean equals(Object arg) {

			if (arg instanceof FriendTarget)
				return (((FriendTarget) arg).utility == utility);
			return false;
		}
	}

	/**
	 * Prioritized target utility
	 */
	private static final class EMTarget implements Comparable<EMTarget> {

		private final Threat threat;
		private final ThreatEffector effector;
		/**
		 * damage is added to the chosen enemy effector's expectedDamage; utility only ranks.
		 */
		private final double damage, utility;

		public EMTarget(Threat th, ThreatEffector ef, double dm, double ut) {
			threat = th;
			effector = ef;
			damage = dm;
			utility = ut;
		}

		@Override
		public int compareTo(EMTarget o) {

			if (utility < o.utility)
				return 1;

			if (utility > o.utility)
				return -1;

			return 0;
		}

		@Override
		public boolean equals(Object arg) {

			if (arg instanceof EMTarget)
				return (((EMTarget) arg).utility == utility);
			return false;
		}
	}

	/**
	 * Prioritized target utility
	 */
	private static final class EPMTarget implements Comparable<EPMTarget> {

		private final Friend friend;
		private final FriendEffector effector;
		/**
		 * restore goes to the chosen FriendEffector's running total, not to the Friend's.
		 */
		private final double restore, utility;

		public EPMTarget(Friend fr, FriendEffector ef, double rs, double ut) {
			friend = fr;
			effector = ef;
			restore = rs;
			utility = ut;
		}

		@Override
		public int compareTo(EPMTarget o) {

			if (utility < o.utility)
				return 1;

			if (utility > o.utility)
				return -1;

			return 0;
		}

		@Override
		public boolean equals(Object arg) {

			if (arg instanceof EPMTarget)
				return (((EPMTarget) arg).utility == utility);
			return false;
		}
	}

	/**
	 * Prioritized target utility
	 */
	private static final class Target implements Comparable<Target> {

		private final Threat threat;
		private final Effect effect;
		/**
		 * damage accumulates on the Threat as a whole rather than on any single effector.
		 */
		private final double damage, utility;

		public Target(Threat th, Effect ef, double dm, double ut) {
			threat = th;
			effect = ef;
			damage = dm;
			utility = ut;
		}

		@Override
		public int compareTo(Target o) {

			if (utility < o.utility)
				return 1;

			if (utility > o.utility)
				return -1;

			return 0;
		}

		@Override
		public boolean equals(Object arg) {

			if (arg instanceof Target)
				return (((Target) arg).utility == utility);
			return false;
		}
	}

	private final static class FriendEffector {

		private final Effector effector;
		/**
		 * Summed over EPM picks within one selectTargets call; at 1.0 or more, further scores for
		 * this effector are divided by 100.
		 */
		private double expectedRestore = 0.0;
		/**
		 * Built per friendly effector so the restore effect is bound to that one effector.
		 */
		private final EffectRestoreEffector restoreEffect;

		public FriendEffector(Effector ef) {
			effector = ef;
			restoreEffect = new EffectRestoreEffector(ef);
		}
	}

	/**
	 * A ship that can be repaired or buffed
	 */
	private final static class Friend {

		private final Participant participant;
		private final long threat;
		private final List<FriendEffector> effectors = new LinkedList<>();

		/**
		 * Only deflector picks add to this; the penalty starts once it exceeds 1.0.
		 */
		private double expectedRestore = 0.0;

		public Friend(Participant pt) {

			participant = pt;
			threat = pt.getTargettingThreatValue();

			// Every effector is wrapped regardless of its state, so any of them can be scored for
			// restoring.
			for (Effector e : pt.getEffectors())
				effectors.add(new FriendEffector(e));
		}
	}

	private final static class ThreatEffector {

		private final Effector effector;
		/**
		 * Sum of expected disable fractions from EM picks this call; 1.0 or more triggers the
		 * divisor.
		 */
		private double expectedDamage = 0.0;
		private final EffectDisableEffector disableEffect;

		public ThreatEffector(Effector ef) {
			effector = ef;
			disableEffect = new EffectDisableEffector(ef);
		}
	}

	/**
	 * A ship that can be damaged
	 */
	private final static class Threat {

		private final Participant participant;
		private final long threat;
		private final List<ThreatEffector> effectors = new LinkedList<>();

		/**
		 * Whole-ship expected damage from nova, antimatter and dissociator picks; penalised once
		 * above 1.0.
		 */
		private double expectedDamage = 0.0;

		public Threat(Participant pt) {

			participant = pt;
			threat = pt.getTargettingThreatValue();

			// Every enemy effector is wrapped whatever its state, so even one already disabled can
			// be scored.
			for (Effector e : pt.getEffectors())
				effectors.add(new ThreatEffector(e));
		}
	}

	/**
	 * A set of deployments with its total emplacement utility and deployment
	 * cost. Not used yet.
	 */
	private final static class DeploymentSet implements Comparable<DeploymentSet> {

		private final List<Participant> deployments = new LinkedList<>();
		private int utility = 0;
		private int cost = 0;

		public DeploymentSet() {
			// Nothing to do here
		}

		/**
		 * Copies the list contents, so adding to the copy leaves the original set unchanged.
		 */
		public DeploymentSet(DeploymentSet o) {
			deployments.addAll(o.deployments);
			utility = o.utility;
			cost = o.cost;
		}

		/**
		 * utility grows by units times unit size of each emplacement and cost by the ship's
		 * deployment cost; adding the same ship twice counts it twice.
		 */
		public void add(Participant p) {
			deployments.add(p);
			for (Effector e : p.getEffectors())
				utility += (e.getEmplacement().getUnits() * e.getEmplacement().getUnitSize());
			cost += p.getDeploymentCost();
		}

		@Override
		public boolean equals(Object arg) {

			if (arg instanceof DeploymentSet) {
				DeploymentSet o = (DeploymentSet) arg;
				return deployments.equals(o.deployments);
			}
			return false;
		}

		@Override
		public int compareTo(DeploymentSet o) {

			// Arguments are swapped so higher utility sorts first; equals compares the ship lists
			// instead, so two sets can compare as 0 without being equal.
			return Integer.compare(o.utility, utility);
		}
	}

	/**
	 * Adjusted threat per unit of volume, highest first; equal ratios fall back to ascending
	 * member UID so the order is total and repeatable. Example: threat 300 in volume 3 (100) ranks
	 * ahead of 500 in volume 10 (50).
	 */
	private static final Comparator<Participant> adjustedThreatComparator = new Comparator<Participant>() {
		@Override
		public int compare(Participant arg0, Participant arg1) {
			double a0Threat = ((double) arg0.getAdjustedThreatValue()) / arg0.getVolume();
			double a1Threat = ((double) arg1.getAdjustedThreatValue()) / arg1.getVolume();
			if (a0Threat > a1Threat)
				return -1;
			if (a0Threat < a1Threat)
				return 1;
			else
				return Long.compare(arg0.getMember().getUID(), arg1.getMember().getUID());
		}
	};

	private static final Comparator<Participant> threatComparator = new Comparator<Participant>() {
		@Override
		public int compare(Participant arg0, Participant arg1) {
			double a0Threat = ((double) arg0.getTargettingThreatValue()) / arg0.getVolume();
			double a1Threat = ((double) arg1.getTargettingThreatValue()) / arg1.getVolume();
			if (a0Threat > a1Threat)
				return -1;
			if (a0Threat < a1Threat)
				return 1;
			else
				return Long.compare(arg0.getMember().getUID(), arg1.getMember().getUID());
		}
	};

	/**
	 * Raw targetting threat with no volume scaling, highest first; chooseInterdiction uses it
	 * reversed.
	 */
	private static final Comparator<Participant> rawThreatComparator = new Comparator<Participant>() {
		@Override
		public int compare(Participant arg0, Participant arg1) {
			double a0Threat = arg0.getTargettingThreatValue();
			double a1Threat = arg1.getTargettingThreatValue();
			if (a0Threat > a1Threat)
				return -1;
			if (a0Threat < a1Threat)
				return 1;
			else
				return Long.compare(arg0.getMember().getUID(), arg1.getMember().getUID());
		}
	};
	private static final Comparator<Participant> deploymentCostComparator = new Comparator<Participant>() {
		@Override
		public int compare(Participant arg0, Participant arg1) {
			int a0Cost = arg0.getDeploymentCost();
			int a1Cost = arg1.getDeploymentCost();
			if (a0Cost > a1Cost)
				return -1;
			if (a0Cost < a1Cost)
				return 1;
			else
				return Long.compare(arg0.getMember().getUID(), arg1.getMember().getUID());
		}
	};

}
