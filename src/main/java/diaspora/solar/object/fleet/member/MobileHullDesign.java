/*
 * A faction's mobile ship design, used as the hull behind lightweight mobile members. It keeps its
 * race, hull description and installation design, and it always reports itself as mobile.
 */
package diaspora.solar.object.fleet.member;

import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationDesign;

/** A faction's design for a mobile ship. */
public class MobileHullDesign extends HullModel {
    private final String raceID;
    private final String hullDesc;
    private final InstallationDesign design;
    private int nextClassID;

    public MobileHullDesign(String name, String raceID, String hullName, String hullDesc, InstallationDesign design,
                            MountingList ml, AttributeModel am) {
        // The design's own name becomes the hull name, and hullName becomes the type class.
        super(name, hullName, ml, am);
        this.raceID = raceID;
        this.hullDesc = hullDesc;
        this.design = design;
    }

    public void setNextClassID(int nextClassID) { this.nextClassID = nextClassID; }

    @Override
    public boolean isMobile() { return true; }
}
