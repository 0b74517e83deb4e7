/*
 * Immutable pair of a fleet's UID and display name, which Fleet reads through getUID and getName.
 */
package diaspora.solar.object.fleet;

/** A fleet's UID and name. */
public class FleetDescriptor {
    private final String uid;
    private final String name;

    public FleetDescriptor(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUID() { return uid; }
    public String getName() { return name; }
}
