package diaspora.solar.object.fleet;

/** A saved orbit: the orbited body's UID, the radius and the angle. */
public class RecoverableOrbitingConfiguration {
    private final String orbitedUID;
    private final double radius;
    private final double angle;

    public RecoverableOrbitingConfiguration(String orbitedUID, double radius, double angle) {
        this.orbitedUID = orbitedUID;
        this.radius = radius;
        this.angle = angle;
    }
}
