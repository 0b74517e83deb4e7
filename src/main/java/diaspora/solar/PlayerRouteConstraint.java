package diaspora.solar;

/** A named constraint on the routes a fleet may take. */
public class PlayerRouteConstraint {
    private final String key;

    public PlayerRouteConstraint(String key) { this.key = key; }

    public String getKey() { return key; }
}
