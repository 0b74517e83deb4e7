/*
 * Loads saves/skirmish.sav and checks travel replanning, mobility, and a captured member moved
 * between fleets by UID.
 */
package diaspora.solar.object.fleet;

import static org.junit.jupiter.api.Assertions.*;

import diaspora.game.DecoderTest;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.LightweightMobileFleetMember;
import diaspora.solar.object.fleet.motion.MotionSegment;
import java.util.List;
import org.junit.jupiter.api.Test;

class FleetTest {
    /** replanTask for a new speed and speed 0, isMobile, and a capture moved by UID as the capture panel does. */
    @Test
    void fleet() throws Exception {
        List<Fleet> fleets = DecoderTest.fleets("saves/skirmish.sav");
        Fleet home = fleets.get(0), vex = fleets.get(1);
        MotionSegment s = home.getMotionSegments().getFirst(); // distance 10
        // At speed 4 the 10-unit segment takes 2.5, which is expected to be stored as 2.
        home.setSpeed(4);
        home.replanTask();
        assertEquals(2, s.getTravelTime());
        home.setSpeed(0);
        // With speed 0 the segment's travel time becomes Long.MAX_VALUE.
        home.replanTask();
        assertEquals(Long.MAX_VALUE, s.getTravelTime());
        assertTrue(home.isMobile());
        // The third vex member is lightweight, and inflate turns it into a full member before the
        // move.
        FleetMember capture = ((LightweightMobileFleetMember) vex.getConstituents().get(2)).inflate(null);
        vex.removeMember(capture);
        home.addMember(capture);
        // Vex loses UID 12, home appends it last, and the member's fleet now points at home.
        assertEquals(List.of(10L, 11L, 13L), DecoderTest.uids(vex));
        assertEquals(List.of(1L, 2L, 3L, 4L, 12L), DecoderTest.uids(home));
        assertSame(home, capture.getFleet());
    }
}
