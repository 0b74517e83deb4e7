/*
 * Loads saves/skirmish.sav and checks how emplacements draw on a player fleet's munitions, and
 * that the mirror field and ablative armour each work once.
 */
package diaspora.hardpoint;

import static org.junit.jupiter.api.Assertions.*;

import diaspora.game.DecoderTest;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;
import java.util.List;
import org.junit.jupiter.api.Test;

class EmplacementTest {
    /** Player munitions: enhanced kind first, then plain, then none; others 1.0; mirror field and ablative armour. */
    @Test
    void munitions() throws Exception {
        List<Fleet> fleets = DecoderTest.fleets("saves/skirmish.sav");
        Fleet home = fleets.get(0);
        // m is the first ship of the first faction's fleet, and v the first ship of the next
        // faction's fleet.
        FleetMember m = home.getConstituents().get(0), v = fleets.get(1).getConstituents().get(0);
        // Each munition kind gets exactly one unit, so each weapon type has one enhanced shot and
        // one plain shot.
        home.setMunitionsComplexNovaRemainder(1);
        home.setMunitionsNovaRemainder(1);
        home.setMunitionsCollapsedAntimatterRemainder(1);
        home.setMunitionsAntimatterRemainder(1);
        for (EmplacementType t : List.of(EmplacementType.NovaEmission, EmplacementType.AntiMatter)) {
            Emplacement e = new Emplacement(t, "e", 10, 1, 1);
            // check reports the multiplier without spending anything, so it gives 1.5 twice while
            // the enhanced unit remains.
            assertEquals(1.5, e.checkAmmunition(m));
            assertEquals(1.5, e.checkAmmunition(m));
            assertEquals(1.5, e.acquireAmmunition(m));
            // Once acquire has taken the enhanced unit, the plain one gives 1.0; after that, with
            // nothing left, the result is 0.0.
            assertEquals(1.0, e.checkAmmunition(m));
            assertEquals(1.0, e.acquireAmmunition(m));
            assertEquals(0.0, e.checkAmmunition(m));
            assertEquals(0.0, e.acquireAmmunition(m));
            // v's fleet is expected to get 1.0 even after the player's munitions have run out.
            assertEquals(1.0, e.acquireAmmunition(v));
        }
        assertEquals(1.0, new Emplacement(EmplacementType.PhysicalDissociator, "p", 10, 1, 1).acquireAmmunition(m));
        // Each succeeds once and then reports false.
        assertTrue(m.generateMirrorField());
        assertFalse(m.generateMirrorField());
        assertTrue(m.installAblativeArmour());
        assertFalse(m.installAblativeArmour());
    }
}
