/*
 * Decodes saves through AbstractDecoder11 and checks the resulting context. The static helpers
 * load, fleets and uids are also used by other tests to read saves/skirmish.sav. The test writes a
 * hand-made stream with SaveWriter that mixes valid records with ones the decoder must skip: a
 * record type it does not know, a member of an unknown design, a dock to a missing ship, duplicate
 * claims and a faction without a controller.
 */
package diaspora.game;

import static org.junit.jupiter.api.Assertions.*;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.freight.FreightType;
import diaspora.galactic.GalacticModelSaveData;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.engagement.DeploymentArea;
import diaspora.solar.object.fleet.member.DefaultFleetMember;
import diaspora.solar.object.fleet.member.FleetMember;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

public class DecoderTest {
    /**
     * An empty emplacement table, so designs and members are written with no hardpoints.
     */
    private static final Object[][] NONE = {};

    public static DiasporaContext load(InputStream in) throws IOException {
        return new AbstractDecoder11(in, new GameProgressDialog()).decode();
    }

    /** The first fleet of each faction of a save file. */
    public static List<Fleet> fleets(String save) throws IOException {
        List<Fleet> l = new ArrayList<>();
        // get(0) throws if a faction has no fleets, so every faction in the save needs at least
        // one.
        for (Faction f : load(new FileInputStream(save)).getFactionManager().getFactions()) l.add(f.getFleets().get(0));
        return l;
    }

    public static List<Long> uids(Fleet f) {
        return f.getConstituents().stream().map(FleetMember::getUID).collect(Collectors.toList());
    }

    /** Odd records are consumed and dropped, the rest loads as the decoders' comments state. */
    @Test
    void oddRecordsAreConsumedAndDropped() throws IOException {
        SaveWriter w = new SaveWriter().settings().put(3);
        // The player faction's design D is deployed Forward, which the test checks against the
        // Rear given to its members.
        w.factionHead("P", "Player", true, 4, 100L).put(1).design("D", "desc").mountings(NONE, "volume", 100);
        w.designTail("Nowhere").put(0).controller(new Object[] {"Command", 40});
        // This fleet has no members; the test expects the player faction to end up with one fleet,
        // so it is not kept.
        w.put(2).fleetHead("e", "Empty", new long[0], 0).fleetContexts().playerBlock(0L, 0L, 0L, 0L, 0L, 0L, "Spice");
        w.fleetHead("p", "Main", new long[] {30L}, 5).fullMember(1L, "Full", "Cruiser").mountings(NONE, "volume", 200);
        // Member 2 is docked with member 1 and has damage 7; the byte 0x7f that follows is not a
        // member record the decoder knows, and member 3 names a design that does not exist.
        w.memberTail(null, "Rear").lightMember(2L, "D", 1L, 7L).put((byte) 0x7f).lightMember(3L, "Missing", null, 0L);
        // Member 4 docks with UID 99, which no member has, so it is expected to load undocked.
        w.lightMember(4L, "D", 99L, 0L).fleetContexts();
        // The player block gives Spice and Caviar as luxuries; only Spice, at 5, is expected to
        // load.
        w.playerBlock(1L, 2L, 3L, 4L, 5L, 6L, "Spice", "Caviar");
        w.factionHead("V", "Privateer", false, 3, 200L).put(0, 1).design("Base", null).mountings(NONE, "volume", 300);
        // The controller maps template t1 to the static design Base, and the fleet carries 80 Ore
        // and 20 Spice.
        w.designTail("Rear").controller(new Object[0], "t1", "Base").put(1).fleetHead("v", "Wing", new long[] {80L, 20L}, 2);
        // The record tagged 2 names template t1, so UID 14 gets the static hull Base, damage 9,
        // and makes the whole fleet immobile.
        w.put((byte) 2, 14L, "t1", 5L, 9L, 3L, 0L).fullMember(10L, "M", "Carrier").mountings(NONE).memberTail(null, "Forward");
        w.fleetContexts().put(0L);
        // a faction without controller: its base record is read in full and dropped, its lightweight ship kept
        w.factionHead("A", "Abandoned", false, 1, 50L).put(1).design("L", "desc").mountings(NONE, "volume", 100);
        w.designTail("Rear").put(0, false, 1).fleetHead("a", "Wreck", new long[0], 3);
        w.put((byte) 2, 15L, "t1", 5L, 0L, 0L, 0L).lightMember(21L, "L", null, 0L).fullMember(20L, "W", "Hulk").mountings(NONE).memberTail(null, "Rear");
        w.fleetContexts().put(0L);
        // Claim x is written first for P and then for V; the test expects only x to V.
        w.put(2, "b", "a", 1, "c", 2, "x", "P", "x", "V");
        // Conquest claim zz is written twice, and the later pair g3 and 3 is expected to win.
        w.put(3, "zz", "g1", 1L, "y", "g2", 2L, "zz", "g3", 3L);
        DiasporaContext ctx = load(w.stream());

        List<Faction> fs = ctx.getFactionManager().getFactions();
        Faction p = ctx.getFactionManager().getPlayerFaction(), v = fs.get(1);
        assertSame(fs.get(0), p);
        assertEquals(DeploymentArea.Forward, p.getShipDesign("D").getDeployment());
        assertEquals(1, p.getFleets().size());
        Fleet pf = p.getFleets().get(0);
        // UID 3 is dropped for its unknown design; the order 1, 2, 4 follows the order in which
        // they were written.
        assertEquals(List.of(1L, 2L, 4L), uids(pf));
        List<FleetMember> pm = pf.getConstituents();
        assertEquals(DeploymentArea.Rear, pm.get(0).getDeploymentArea());
        assertSame(pm.get(0), pm.get(1).getDockedWith());
        assertNull(pm.get(2).getDockedWith());
        assertEquals(7, pm.get(1).getDamage());
        assertEquals(30, pf.getFreightStore().getAmount(FreightType.Ore));
        assertEquals(Map.of(FreightType.Spice, 5L), pf.getLuxuries());
        assertEquals(6, pf.getMunitionsAblativeArmourRemainder());
        assertEquals(2, pf.getMunitionsComplexNovaRemainder());

        Fleet vf = v.getFleets().get(0);
        assertEquals(List.of(14L, 10L), uids(vf));
        DefaultFleetMember base = (DefaultFleetMember) vf.getConstituents().get(0);
        assertSame(v.getStaticDesign("Base"), base.getHull());
        assertEquals(9, base.getDamage());
        assertEquals(DeploymentArea.Rear, base.getDeploymentArea());
        assertFalse(vf.isMobile());
        assertEquals(20, vf.getFreightStore().getAmount(FreightType.Spice));
        assertEquals(List.of(21L, 20L), uids(fs.get(2).getFleets().get(0)));

        GalacticModelSaveData g = ctx.getGalacticModelSaveData();
        assertEquals(Set.of("a", "b"), g.getHomeUIDs());
        assertEquals(Set.of("c"), g.getOwnUIDs());
        assertEquals(Map.of("x", "V"), g.getClaims());
        // Keys come back as y and zz, sorted and not in written order, with zz listed once.
        assertEquals(List.of("y", "zz"), new ArrayList<>(g.getConquestClaims().keySet()));
        assertEquals("g3", g.getConquestClaims().get("zz").getFirst());
        assertEquals(3L, g.getConquestClaims().get("zz").getSecond());
    }
}
