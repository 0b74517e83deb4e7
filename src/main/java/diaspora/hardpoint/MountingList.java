/*
 * Wraps the decoder's list of hardpoints and exposes only iteration over it, in the order the save
 * stored them.
 */
package diaspora.hardpoint;

import java.util.Iterator;
import java.util.List;

/** The hardpoints a hull carries. */
public class MountingList implements Iterable<HardpointModel> {
    private final List<HardpointModel> hardpoints;

    public MountingList(List<HardpointModel> hardpoints) { this.hardpoints = hardpoints; }

    @Override
    public Iterator<HardpointModel> iterator() { return hardpoints.iterator(); }
}
