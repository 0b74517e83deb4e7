/*
 * Holds a fleet's speed, set when built and changeable later through setSpeed.
 */
package diaspora.solar.object.fleet.motion;

/** A fleet's navigation settings: its speed. */
public class NavigationalConfiguration {
    private double speed;

    public NavigationalConfiguration(double speed) { this.speed = speed; }

    public double getSpeed() { return speed; }
    public void setSpeed(double speed) { this.speed = speed; }
}
