/*
 * Models one weapon or support emplacement on an engagement participant. It tracks the
 * emplacement's targeting state, its last reported result and a fractional
 * electromagnetic-protection (EPM) reserve. Force drives it each turn: commitTargetting reconciles
 * the target and state, then effect fires a Locked effector through its Effect callback after
 * acquiring ammunition. EM hits drain the reserve against a strength built from the member's EPM
 * strength plus a term from the hardpoint volume; restores refill it. getState overlays the
 * participant's deployment and ammunition on the stored state, so callers read state through it
 * rather than the field.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.HardpointModel;
import diaspora.renderer.EffectorResultString;
import diaspora.renderer.LongFieldProgress;
import diaspora.renderer.LongProgress;

public class Effector implements Comparable<Effector> {
    private final Participant participant;
    private final HardpointModel hardpoint;
    private final Emplacement emplacement;
    private EffectorState state = EffectorState.Idle;
    private EffectorResult lastResult = EffectorResult.None;
    private String resultDescription = null;
    private Participant target;
    private Effect effect;
    /**
     * Fraction of EPM capacity left, kept between 0 and 1 by incEPMDamage and decEPMDamage; 1
     * means undamaged.
     */
    private double epmRemaining = 1d;
    /**
     * Set by the first qualifying restore and cleared by the second, or by a disabling EM hit.
     */
    private boolean recoveringDisabled = false;
    /**
     * Zero or below makes getState report Depleted while the participant is forward.
     */
    private double ammoImpactMultiplier = 0.0d;

    public Effector (Participant participant, HardpointModel hardpoint, Emplacement emplacement) {
        this.participant = participant;
        this.hardpoint = hardpoint;
        this.emplacement = emplacement;
        // Reading ammunition here means a newly built effector with none already reports Depleted
        // when forward.
        this.ammoImpactMultiplier = emplacement.checkAmmunition(participant.getMember());
    }

    /**
     * These four types are the ones Force fires through commitEM, commitNova, commitAM and
     * commitPD.
     */
    public boolean isOffensive () {
        switch (emplacement.getType()) {
            case NovaEmission:
            case AntiMatter:
            case ElectroMagnetic:
            case PhysicalDissociator:
                return true;
            default:
                return false;
        }
    }

    public boolean isSupport () {
        switch (emplacement.getType()) {
            case ElectroMagneticProtection:
            case DeflectorStabiliser:
                return true;
            default:
                return false;
        }
    }

    /**
     * The strength scales both damage and recovery. For example, a member EPM strength of 3 with a
     * hardpoint volume of 20 gives 3 + (20/10)^2 = 7.
     */
    private double getEffectorEPMStrength () {
        return participant.getMember().getEPMStrength() +
            Math.pow(hardpoint.getVolume() / 10d, 2d);
    }

    /**
     * Uses the same formula with the desired EPM strength; getEPM takes the larger of the two as
     * the bar maximum.
     */
    private double getDesiredEffectorEPMStrength () {
        return participant.getMember().getDesiredEPMStrength() +
            Math.pow(hardpoint.getVolume() / 10d, 2d);
    }

    /**
     * Damage is taken as a fraction of strength times 100. With strength 7 (700), a 350 hit
     * removes 0.5 of the reserve. A non-positive strength empties the reserve instead of dividing
     * by it.
     */
    public void incEPMDamage (long damage) {
        double strength = getEffectorEPMStrength() * 100d;
        if (strength <= 0d) {
            this.epmRemaining = 0d;
        } else {
            this.epmRemaining = Math.max(0d, this.epmRemaining - (damage / strength));
        }
    }

    /**
     * Each restore point counts ten times a damage point: with strength 7, recovering 35 adds
     * 350/700 = 0.5. Nothing happens when the reserve is full, so a full effector never advances
     * the two-step recovery.
     */
    public void decEPMDamage (double recover) {
        if (this.epmRemaining < 1d) {
            double strength = getEffectorEPMStrength() * 100d;
            if (strength <= 0d) {
                this.epmRemaining = 0d;
            } else {
                this.epmRemaining = Math.min(1d, this.epmRemaining + (recover * 10d / strength));
            }

            // Any non-zero EPM counts toward the two-step recovery. The second step returns a
            // Disabled effector to Idle; any other state is kept.
            if (this.epmRemaining > 0d) {
                if (this.recoveringDisabled) {
                    if (this.state == EffectorState.Disabled) { this.state = EffectorState.Idle; }
                    this.recoveringDisabled = false;
                } else {
                    this.recoveringDisabled = true;
                }
            }
        }
    }

    public LongFieldProgress getEPM () {
        // The scale of 10000 keeps four decimals in long arithmetic, and cur is truncated twice.
        // Strength 7 at half reserve gives max 70000 and cur 35000, and the third argument is 3.
        long max = (long) (Math.max(getEffectorEPMStrength(), getDesiredEffectorEPMStrength()) * 10000d);
        long cur = (long) ((long) (getEffectorEPMStrength() * 10000d) * this.epmRemaining);
        return new LongFieldProgress(cur, max, cur / 10000L);
    }

    public long getRemainingEPMCapacity () {
        // Uses the same strength-times-100 units that incEPMDamage consumes; this value and the
        // restorable one add up to that total, less truncation.
        return (long) (getEffectorEPMStrength() * 100d * this.epmRemaining);
    }

    public long getRestorableEPMCapacity () {
        return (long) (getEffectorEPMStrength() * 100d * (1d - this.epmRemaining));
    }

    public Participant getParticipant () { return participant; }

    public HardpointModel getHardpoint () {
        return hardpoint;
    }

    public Emplacement getEmplacement () {
        return emplacement;
    }

    public void setState (EffectorState state) {
        this.state = state;
    }

    /**
     * An inoperative hardpoint always ends Disabled with no target, whatever the arguments. Naming
     * the current target again only swaps the effect and keeps the state. A new target locks on
     * and makes this member's faction hostile to the target's faction.
     */
    public void setTarget (Participant target, Effect effect) {
        if (!isHardpointOperative()) {
            this.target = null;
            this.effect = null;
            this.state = EffectorState.Disabled;
            return;
        } else if (target == null) {
            this.target = null;
            this.effect = null;
            this.state = EffectorState.Idle;
            return;
        } else {
            if (target == this.target) {
                this.effect = effect;
                return;
            } else {
                this.target = target;
                this.effect = effect;
                this.state = EffectorState.Locked;
                this.participant.getMember()
                                .getFleet()
                                .getFaction()
                                .setHostileTowards(target.getMember()
                                                         .getFleet()
                                                         .getFaction());
            }
        }
    }

    public double getAmmunitionImpactMultipler () {
        return emplacement.checkAmmunition(participant.getMember());
    }

    /**
     * A hardpoint is operative only while Active or Repairing and not flagged disabled.
     */
    private boolean isHardpointOperative () {
        switch (hardpoint.getStatus()) {
            case Active:
            case Repairing:
                return !hardpoint.isDisabled();
            default:
                return false;
        }
    }

    /**
     * Returns true for any Locked state read through getState, even when no shot is made for lack
     * of a target, effect or ammunition. Force ORs these results together.
     */
    public boolean effect () {
        if (isHardpointOperative()) {
            switch (getState()) {
                case Locked:
                    if (this.target != null && this.effect != null) {
                        // The stored result feeds getState. A zero here makes later calls report
                        // Depleted while forward, until the default branch finds ammunition again.
                        this.ammoImpactMultiplier = this.emplacement.acquireAmmunition(this.participant.getMember());
                        if (this.ammoImpactMultiplier > 0.0d) {
                            this.effect.effect(this.participant, this, this.target, this.ammoImpactMultiplier);
                        }
                    }
                    return true;
                default:
                    // Clears any earlier result so stale text is not shown for an effector that
                    // did not act, and looks again at the ammunition, which may have been resupplied.
                    setLastResult(EffectorResult.None, null);
                    this.ammoImpactMultiplier = getAmmunitionImpactMultipler();
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The steps run in order: an inoperative hardpoint goes Disabled, a destroyed target is
     * dropped, then a Disabled reading clears the target. Because the last step uses getState, a
     * participant in Disabled deployment also loses its target while the stored state stays as it
     * was.
     */
    public void commitTargetting () {
        if (!isHardpointOperative()) {
            this.state = EffectorState.Disabled;
            this.target = null;
        }

        if (this.target != null && this.target.getDeployment() == DeploymentArea.Destroyed) {
            // The target, not this effector, was destroyed: drop it and go back to Idle.
            this.state = EffectorState.Idle;
            this.target = null;
        }

        switch (getState()) {
            case Disabled:
                this.target = null;
                break;
            default:
                break;
        }
    }

    /**
     * Forward yields Depleted without ammunition, otherwise the stored state. Disabled and
     * Destroyed deployments map directly. In any other deployment only the two support types keep
     * their stored state; a Locked weapon in the rear reads Idle, so effect does not fire it.
     */
    public EffectorState getState () {
        switch (this.participant.getDeployment()) {
            case Forward:
                if (this.ammoImpactMultiplier <= 0.0d) {
                    return EffectorState.Depleted;
                }
                return this.state;
            case Disabled:
                return EffectorState.Disabled;
            case Destroyed:
                return EffectorState.Destroyed;
        }

        switch (this.emplacement.getType()) {
            case ElectroMagneticProtection:
            case DeflectorStabiliser:
                return this.state;
            default:
                return EffectorState.Idle;
        }
    }

    public Participant getTarget () {
        return this.target;
    }

    public Effect getEffect () {
        return this.effect;
    }

    /**
     * The description is wrapped in brackets when set; otherwise the second part is empty.
     */
    public EffectorResultString getResultString () {
        if (this.resultDescription == null) {
            return new EffectorResultString(this.lastResult.toString(), "", lastResult);
        } else {
            return new EffectorResultString(this.lastResult.toString(),
                                            String.format("[%s]", this.resultDescription),
                                            lastResult);
        }
    }

    /**
     * Ordering and equality below depend on the emplacement alone; the participant and state are
     * ignored.
     */
    public int compareTo (Effector that) {
        return this.emplacement.compareTo(that.emplacement);
    }

    public boolean equals (Object obj) {
        if (obj instanceof Effector) {
            return ((Effector) obj).emplacement.equals(this.emplacement);
        } else {
            return false;
        }
    }

    public void setLastResult (EffectorResult lastResult, String result) {
        this.lastResult = lastResult;
        this.resultDescription = result;
    }

    public String toString() {
        return this.emplacement.toString();
    }

    /**
     * The ratio is the member's resistance multiplier over the hit's resistance. Damage is power /
     * ratio, and the field strength read before that damage, times the ratio, is subtracted from
     * the power. Example: power 1000, ratio 2, field 3 gives 500 damage and 994 left over.
     * Leftover power with the reserve under 0.25 disables the effector and resets the recovery
     * step.
     */
    public void receiveEMHit (final long EMPower, final double resistance) {
        if (this.participant.getMember().isDestroyed()) { return; }

        long cumulativeEMPower = EMPower;
        if (cumulativeEMPower > 0L) {
            final double correctedResistance = this.participant.getMember().getEPMResistanceMultiplier() / resistance;
            final long mitigatedByResistance =
                (long) (getEPM().getFieldStrength() * correctedResistance);
            incEPMDamage((long) (cumulativeEMPower / correctedResistance));
            cumulativeEMPower -= mitigatedByResistance;
        }

        if (cumulativeEMPower > 0L && this.epmRemaining < 0.25d) {
            this.state = EffectorState.Disabled;
            this.recoveringDisabled = false;
        }
    }

    public void receiveEPMRestore (final long EPMRepair) {
        if (this.participant.getMember().isDestroyed()) { return; }

        // A non-positive repair is ignored, so it does not count toward the two-step recovery.
        if (EPMRepair > 0) {
            decEPMDamage(EPMRepair);
        }
    }

    /**
     * Deployment is checked first. Then the stored field, not getState, is checked, so a Depleted
     * or Idle effector still scores one more than its base impact; a zero-impact emplacement
     * counts 1.
     */
    public long getThreatValue () {
        switch (this.participant.getDeployment()) {
            case Disabled:
            case Destroyed:
                return 0L;
        }

        switch (this.state) {
            case Destroyed:
                return 0L;
            default:
                return 1L + this.emplacement.getBaseImpact();
        }
    }

    public LongProgress getIntegrity () {
        return this.hardpoint.getIntegrity();
    }
}
