/*
 * Carries the galaxy-wide sets and maps that a save decoder reads through its subclass reader,
 * passed unchanged into DiasporaContext. The getters return the held collections themselves, so
 * changes through them change this data.
 */
package diaspora.galactic;

import diaspora.util.Pair;

import java.util.Map;
import java.util.Set;

/** The galaxy-wide data a save holds: home and owned UIDs, claims and conquest claims. */
public class GalacticModelSaveData {
    private final Set<String> homeUIDs;
    private final Set<String> ownUIDs;
    private final Map<String, String> claims;
    /**
     * Each conquest claim maps a key to a pair of a string and a long, as the concrete decoder
     * reads them.
     */
    private final Map<String, Pair<String, Long>> conquestClaims;

    public GalacticModelSaveData(Set<String> homeUIDs, Set<String> ownUIDs, Map<String, String> claims,
                                 Map<String, Pair<String, Long>> conquestClaims) {
        this.homeUIDs = homeUIDs;
        this.ownUIDs = ownUIDs;
        this.claims = claims;
        this.conquestClaims = conquestClaims;
    }

    public Set<String> getHomeUIDs() { return homeUIDs; }
    public Set<String> getOwnUIDs() { return ownUIDs; }
    public Map<String, String> getClaims() { return claims; }
    public Map<String, Pair<String, Long>> getConquestClaims() { return conquestClaims; }
}
