/*
 * Hull of one built mobile ship. It records its id, build time and construction alongside the
 * shared hull data, and it always reports itself as mobile.
 */
package diaspora.solar.object.fleet.member;

import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationConstruction;

/** The hull of one built mobile ship. */
public class MobileHullConstruction extends HullModel {
    private final long id;
    private final String procid;
    private final long buildTime;
    private final InstallationConstruction construction;

    public MobileHullConstruction(long id, String procid, String name, String desc, long buildTime,
                                  InstallationConstruction ic, MountingList ml, AttributeModel am) {
        // The desc argument becomes the hull's type class.
        super(name, desc, ml, am);
        this.id = id;
        this.procid = procid;
        this.buildTime = buildTime;
        this.construction = ic;
    }

    @Override
    public boolean isMobile() { return true; }
}
