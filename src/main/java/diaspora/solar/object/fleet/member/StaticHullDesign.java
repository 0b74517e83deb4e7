/*
 * A faction's design for a static hull, such as the one a base template builds to. It keeps its
 * race and installation design, and it always reports itself as not mobile.
 */
package diaspora.solar.object.fleet.member;

import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationDesign;

/** A faction's design for a static hull, such as a base. */
public class StaticHullDesign extends HullModel {
    private final String raceID;
    private final InstallationDesign design;
    private int nextClassID;

    public StaticHullDesign(String name, String raceID, String hullName, InstallationDesign design, MountingList ml,
                            AttributeModel am) {
        // hullName is stored as the type class, and name as the hull name.
        super(name, hullName, ml, am);
        this.raceID = raceID;
        this.design = design;
    }

    public void setNextClassID(int nextClassID) { this.nextClassID = nextClassID; }

    @Override
    public boolean isMobile() { return false; }
}
