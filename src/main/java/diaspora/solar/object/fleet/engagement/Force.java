/*
 * Holds one side of an engagement: participants built from the fleet's undocked members, their
 * split into forward and rear lists, and a per-turn deployment point budget. initTurn resets
 * counters each turn and sets the budget, including a command skill modifier. The check methods
 * charge points for planned moves and the refund methods return them. setPendingForward,
 * setPendingRear and undoPending move participants between the lists, and
 * commitDeploymentManoeuvres makes pending moves final. The commit methods fire effectors by
 * emplacement type in whatever order the caller uses. An Abandoned-group fleet starts with every
 * member Disabled in the forward list and adds no cost or auto-engagement effectors.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.faction.Group;
import diaspora.faction.Proficiency;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillCheckResult;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class Force {
    private final Fleet fleet;
    /**
     * The roster is fixed at construction; its order sets the order in which effectors fire and
     * are counted.
     */
    private final List<Participant> participants = new LinkedList<Participant>();
    private final ParticipantView participantView;
    private final EffectorView effectorView;
    private final Random randomizer;

    /**
     * The forward list also holds participants pending forward, and the rear list holds those
     * pending rear.
     */
    private List<Participant> forward = new LinkedList<Participant>();
    private List<Participant> rear = new LinkedList<Participant>();
    /**
     * Filled once, at construction, with non-Abandoned participants that have offensive effectors.
     */
    private List<Participant> secondLine = new LinkedList<Participant>();
    /**
     * The maximum is standard plus rollover, adjusted by the command result; the check methods add
     * to the spent points.
     */
    private int maxDeploymentPoints = 0;
    private int spentDeploymentPoints = 0;
    private int standardDeploymentPoints = 0;
    private int rolloverDeploymentPoints = 0;

    /**
     * Threat snapshot taken when the force is built.
     */
    private final long initialThreat;
    /**
     * Caps the active plus pending forward count in checkDeploy and, for the opponent, in
     * checkInterdict.
     */
    private final int fleetCoordination;
    /**
     * A value of -1 means no turn has run yet, so the first initTurn has no rollover.
     */
    private int previousTurn = -1;
    private int activeForward = 0;
    private int survivingOffence = 0;
    private int pendingForward = 0;
    private int pendingRear = 0;
    private int forwardThreat = 0;

    public Force (Fleet fleet, Random randomizer) {
        this.fleet = fleet;
        this.randomizer = randomizer;

        for (FleetMember constituent: fleet.getConstituents()) {
            if (constituent.getDockedWith() == null) {
                participants.add(new Participant(constituent));
            }
        }

        for (Participant participant: participants) {
            if (fleet.getFaction().getGroup() == Group.Abandoned) {
                forward.add(participant);
                participant.setDeployment(DeploymentArea.Disabled);
            } else {
                rear.add(participant);
                if (participant.hasOffensiveEffectors()) {
                    secondLine.add(participant);
                }
            }
        }

        this.participantView = new ParticipantView(participants);
        this.effectorView = new EffectorView();

        this.initialThreat = this.getActiveThreat();
        this.fleetCoordination = fleet.getFaction()
                                      .getFactionKnowledge()
                                      .get(Proficiency.FleetCoordination)
                                      .intValue();
    }

    public long getInitialThreat () {
        return this.initialThreat;
    }

    /**
     * Only a Rear participant qualifies. Points are charged when it passes, but nothing moves; the
     * caller follows with setPendingForward. Example: max 3, spent 2 and cost 2 is refused, as is
     * coordination 3 with 2 active and 1 pending.
     */
    public boolean checkDeploy (final Participant participant) {
        if (participant.getDeployment() != DeploymentArea.Rear) {
            return false;
        }

        int cost = participant.getDeploymentCost();

        if (this.spentDeploymentPoints + cost > this.maxDeploymentPoints ||
            this.activeForward + this.pendingForward >= this.fleetCoordination) {
            return false;
        }

        this.spentDeploymentPoints += cost;

        return true;
    }

    /**
     * The cost comes from this force's budget, but the forward cap checked is the opponent's.
     */
    public boolean checkInterdict (final Force opponent, final Participant participant) {
        if (participant.getDeployment() != DeploymentArea.Rear) {
            return false;
        }

        int cost = participant.getDeploymentCost();

        if (this.spentDeploymentPoints + cost > this.maxDeploymentPoints ||
            opponent.activeForward + opponent.pendingForward >= opponent.fleetCoordination) {
            return false;
        }

        this.spentDeploymentPoints += cost;

        return true;
    }

    public void refundDeploy (final Participant participant) {
        // Only a PendingForward participant is refunded, so this must run before undoPending
        // resets its deployment.
        if (participant.getDeployment() == DeploymentArea.PendingForward) {
            this.spentDeploymentPoints -= participant.getDeploymentCost();
        }
    }

    private int getRetreatCost (final Participant participant) {
        return participant.getDeploymentCost();
    }

    public boolean checkRetreat (final Participant participant) {
        if (participant.getDeployment() != DeploymentArea.Forward) {
            return false;
        }

        final int cost = getRetreatCost(participant);

        /* At least one ship must remain forward after the retreat */
        if (spentDeploymentPoints + cost > this.maxDeploymentPoints ||
            this.activeForward - this.pendingRear <= 1) {
            return false;
        }

        this.spentDeploymentPoints += cost;

        return true;
    }

    public void refundRetreat (final Participant participant) {
        if (participant.getDeployment() == DeploymentArea.PendingRear) {
            this.spentDeploymentPoints -= getRetreatCost(participant);
        }
    }

    /**
     * Refunds either kind of pending move according to the current deployment; any other
     * deployment is a no-op.
     */
    public void refund (final Participant participant) {
        switch (participant.getDeployment()) {
            case PendingRear:
                this.spentDeploymentPoints -= getRetreatCost(participant);
                break;
            case PendingForward:
                this.spentDeploymentPoints -= participant.getDeploymentCost();
                break;
        }
    }

    /**
     * Reverses setPendingRear or setPendingForward and its counter, but returns no points; call
     * refund first, while the participant is still pending.
     */
    public void undoPending (final Participant participant) {
        switch (participant.getDeployment()) {
            case PendingRear:
                this.rear.remove(participant);
                this.pendingRear--;
                participant.setDeployment(DeploymentArea.Forward);
                this.forward.add(participant);
                break;
            case PendingForward:
                this.forward.remove(participant);
                this.pendingForward--;
                participant.setDeployment(DeploymentArea.Rear);
                this.rear.add(participant);
                break;
        }
    }

    public void setPendingRear (final Participant participant) {
        // Acts only when the participant is in the forward list; otherwise nothing changes and no
        // counter moves.
        if (!this.forward.remove(participant)) {
            return;
        }

        participant.setDeployment(DeploymentArea.PendingRear);
        this.pendingRear++;
        this.rear.add(participant);
    }

    public void setPendingForward (final Participant participant) {
        if (!this.rear.remove(participant)) {
            return;
        }

        participant.setDeployment(DeploymentArea.PendingForward);
        this.pendingForward++;
        this.forward.add(participant);
    }

    /**
     * Pending-forward participants become Forward and count as active. Pending-rear participants
     * become Rear, but activeForward is not lowered until initTurn recounts. The lists already
     * reflect the moves, so only the flags and counters change here.
     */
    public void commitDeploymentManoeuvres () {
        for (Participant participant: participants) {
            if (participant.getDeployment() == DeploymentArea.PendingForward) {
                this.activeForward++;
                participant.setDeployment(DeploymentArea.Forward);
            }

            if (participant.getDeployment() == DeploymentArea.PendingRear) {
                participant.setDeployment(DeploymentArea.Rear);
            }
        }
        this.pendingForward = 0;
        this.pendingRear = 0;
    }

    /**
     * The EPM and deflector passes ignore effect's result; the weapon passes below report whether
     * any effector was Locked.
     */
    public void commitEPM () {
        for (Participant participant: participants) {
            for (Effector effector: participant.getEffectors()) {
                switch (effector.getEmplacement().getType()) {
                    case ElectroMagneticProtection:
                        effector.effect();
                        break;
                }
            }
        }
    }

    public void commitDeflectorStabilizer () {
        for (Participant participant: participants) {
            for (Effector effector: participant.getEffectors()) {
                switch (effector.getEmplacement().getType()) {
                    case DeflectorStabiliser:
                        effector.effect();
                        break;
                }
            }
        }
    }


    public boolean commitEM () {
        boolean willEffect = false;
        for (Participant participant: participants) {
            for (Effector effector: participant.getEffectors()) {
                switch (effector.getEmplacement().getType()) {
                    case ElectroMagnetic:
                        willEffect |= effector.effect();
                        break;
                }
            }
        }

        return willEffect;
    }

    public boolean commitNova () {
        boolean willEffect = false;
        for (Participant participant: participants) {
            for (Effector effector: participant.getEffectors()) {
                switch (effector.getEmplacement().getType()) {
                    case NovaEmission:
                        willEffect |= effector.effect();
                        break;
                }
            }
        }

        return willEffect;
    }
    public boolean commitAM () {
        boolean willEffect = false;
        for (Participant participant: participants) {
            for (Effector effector: participant.getEffectors()) {
                switch (effector.getEmplacement().getType()) {
                    case AntiMatter:
                        willEffect |= effector.effect();
                        break;
                }
            }
        }

        return willEffect;
    }

    public boolean commitPD () {
        boolean willEffect = false;
        for (Participant participant: participants) {
            for (Effector effector: participant.getEffectors()) {
                switch (effector.getEmplacement().getType()) {
                    case PhysicalDissociator:
                        willEffect |= effector.effect();
                        break;
                }
            }
        }

        return willEffect;
    }

    public void commitTargetting () {
        for (Participant participant: participants) {
            for (Effector effector: participant.getEffectors()) {
                effector.commitTargetting();
            }
        }
    }

    /**
     * Standard points are 1 + turn/4 in integer division: turns 0–3 give 1 and turns 4–7 give 2.
     * Example: after turn 5 ended with max 3 and spent 1, turn 6 gets rollover min(cap, 2) and
     * standard 2. A turn number not after the previous one gets no rollover.
     */
    public void initTurn (int turn) {
        /* Reset offensive capability counters for this round */
        this.activeForward = 0;
        this.pendingForward = 0;
        this.pendingRear = 0;
        this.survivingOffence = 0;
        this.forwardThreat = 0;

        this.standardDeploymentPoints = 1 + turn / 4;

        /* From the second turn on, some deployment points roll over,
         * never more than four.
         */
        this.rolloverDeploymentPoints = 0;
        if (this.previousTurn >= 0) {
            if (turn == previousTurn + 1) {
                /* Consecutive turn: unspent points from the previous turn carry over */
                this.rolloverDeploymentPoints = Math.min(EngagementPanel.MAX_DEPLOYMENT_ROLLOVER,
                    this.maxDeploymentPoints - this.spentDeploymentPoints);
            } else if (turn > previousTurn + 1) {
                /* Turns were skipped: the rollover grows with the turn number */
                this.rolloverDeploymentPoints = Math.min(EngagementPanel.MAX_DEPLOYMENT_ROLLOVER, 1 + (turn - 1) / 4);
            }
        }

        this.maxDeploymentPoints = standardDeploymentPoints + rolloverDeploymentPoints;
        this.spentDeploymentPoints = 0;

        int commandLevel = 0;
        SkillCheckResult commander = SkillCheckResult.CriticalFailure;
        // The participant with the highest Command mastery above zero supplies the check, and ties
        // keep the earlier one. If there is none, the starting CriticalFailure applies.
        for (Participant participant: this.participants) {
            if (participant.getDeployment().isActive()) {
                SkillCheckResult cmdCheck = participant.getMember().getSkillModel().skillCheck(
                    Skill.Command, participant.getMember().getAttributeModel(), 0);
                int cmdM = participant.getMember().getSkillModel().getMasteryLevel(
                    Skill.Command, participant.getMember().getAttributeModel());
                if (commander == null || cmdM > commandLevel) {
                    commander = cmdCheck;
                    commandLevel = cmdM;
                }
            }

            // Called before the Forward test below, so that test reads the deployment as it stands
            // after this call.
            participant.checkIntegrity();

            if (participant.getDeployment() == DeploymentArea.Forward) {
                this.activeForward++;
                this.forwardThreat += participant.getActiveThreatValue();
            }

            /* Count active participants that want to be forward,
             * even if they are currently in the rear.
             */
            if (participant.getDesiredDeployment() == DeploymentArea.Forward &&
                participant.isActive()) {
                this.survivingOffence++;
            }
        }

        // Any other check result leaves the budget as computed; failures can lower it but never
        // below zero.
        switch (commander) {
            case MarginalFailure:
                this.maxDeploymentPoints = Math.max(0, this.maxDeploymentPoints - 1);
                break;
            case CriticalFailure:
                this.maxDeploymentPoints = Math.max(0, this.maxDeploymentPoints - 2);
                break;
            case CriticalSuccess:
                this.maxDeploymentPoints += 2;
                break;
        }

        this.previousTurn = turn;
    }

    public Fleet getFleet () {
        return this.fleet;
    }

    public List<Participant> getParticipants () {
        return this.participants;
    }

    public List<Participant> getForward () {
        return this.forward;
    }

    public List<Participant> getSecondLine () {
        return this.secondLine;
    }

    public List<Participant> getRear () {
        return this.rear;
    }

    public ParticipantView getParticipantView () {
        return this.participantView;
    }

    public EffectorView getEffectorView () {
        return this.effectorView;
    }

    public int getMaxDeploymentPoints () {
        return this.maxDeploymentPoints;
    }

    public int getStandardDeploymentPoints () {
        return this.standardDeploymentPoints;
    }

    public int getRolloverDeploymentPoints () {
        return this.rolloverDeploymentPoints;
    }

    public int getRemainingDeploymentPoints () {
        return this.maxDeploymentPoints - this.spentDeploymentPoints;
    }

    public int getSpentDeploymentPoints () {
        return this.spentDeploymentPoints;
    }

    /**
     * Adds every participant's value whatever its deployment; each participant decides what it
     * reports.
     */
    public long getActiveThreat () {
        long threatTot = 0L;
        for (Participant p : this.participants) {
            threatTot += p.getActiveThreatValue();
        }


        return threatTot;
    }

    public int getActiveForward () {
        return this.activeForward;
    }

    public int getForwardThreat () {
        return this.forwardThreat;
    }

    public int getPendingForward () {
        return this.pendingForward;
    }

    public int getPendingRear () { return this.pendingRear; }

    public boolean hasActiveForward () {
        return this.getActiveForward() > 0;
    }

    public int getSurvivingOffence () {
        return this.survivingOffence;
    }

    public boolean hasSurvivingOffensive () {
        return this.getSurvivingOffence() > 0;
    }

    public int getFleetCoordination () {
        return this.fleetCoordination;
    }

    public int getTotalDeploymentCost () {
        /* Don't bother calculating deployment cost for the
         * abandoned group.
         */
        if (fleet.getFaction().getGroup() == Group.Abandoned) {
            return 0;
        }

        int totCost = 0;
        for (Participant p: this.participants) {
            totCost += p.getDeploymentCost();
        }
        return totCost;
    }

    public AutoEngagementEffectors getAutoEngagementEffectors () {
        AutoEngagementEffectors aee = new AutoEngagementEffectors();

        /* Abandoned ships get no effectors */
        if (fleet.getFaction().getGroup() == Group.Abandoned) {
            return aee;
        }

        for (Participant p: this.participants) {
            p.addAutoEngagementEffectors(aee);
        }

        return aee;
    }

    /**
     * Adds every participant's damage capacity, including disabled ones.
     */
    public double getDamageCapacity () {
        double capacity = 0d;
        for (Participant p: this.participants) {
            capacity += p.getDamageCapacity();
        }
        return capacity;
    }
}
