/*
 * Immutable state of one hardpoint as read from a save; the disabled state and the integrity are
 * worked out from volume and damage on each call.
 */
package diaspora.hardpoint;

import diaspora.renderer.LongProgress;

/** One hardpoint of a hull: its size, state and damage, and the emplacement it holds (or null). */
public class HardpointModel {
    private final long volume;
    private final HardpointStatus status;
    private final long damage;
    private final Emplacement emplacement;

    public HardpointModel(long volume, HardpointStatus status, long damage, Emplacement emplacement) {
        this.volume = volume;
        this.status = status;
        this.damage = damage;
        this.emplacement = emplacement;
    }

    public long getVolume() { return volume; }
    public HardpointStatus getStatus() { return status; }
    /**
     * Disabled once damage reaches the volume, whatever the status; e.g. volume 10 with damage 10
     * is disabled even while Active.
     */
    public boolean isDisabled() { return damage >= volume; }
    public boolean isActive() { return status == HardpointStatus.Active; }
    public Emplacement getEmplacement() { return emplacement; }
    /**
     * Remaining over total, clamped at zero; e.g. volume 10 with damage 14 gives 0 of 10, and
     * damage 3 gives 7 of 10.
     */
    public LongProgress getIntegrity() { return new LongProgress(Math.max(0, volume - damage), volume); }
}
