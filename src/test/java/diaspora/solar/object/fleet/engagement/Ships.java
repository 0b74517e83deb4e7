/*
 * Static builders for the engagement tests. faction sets a FleetCoordination level and gives every
 * Skill the same level. member assembles a hull from an attribute map and one hardpoint per
 * emplacement type. fleet registers a fleet with its faction, and ship wraps a one-member fleet as
 * a Participant. A single counter supplies faction names, member UIDs and member names.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.faction.*;
import diaspora.hardpoint.*;
import diaspora.solar.object.fleet.*;
import diaspora.solar.object.fleet.member.*;
import java.util.*;

/** Hand-built factions, fleets and members for the engagement tests. */
final class Ships {
    /**
     * Every faction and member call increments this counter, so names and UIDs differ across calls
     * within one run.
     */
    private static long id;

    /** A faction whose controller has every skill at level. */
    static Faction faction(int level, boolean player, Group group, int coordination) {
        Faction f = new Faction("F" + id++, group, player);
        f.getFactionKnowledge().put(Proficiency.FleetCoordination, coordination);
        Map<Skill, Integer> skills = new EnumMap<>(Skill.class);
        for (Skill s : Skill.values()) skills.put(s, level);
        f.setFactionController(new FactionController(skills, Map.of()));
        return f;
    }

    /** Volume 100, deflector, armour and EPM 1, extra attributes as "name=value,..."; a hardpoint of volume 10 a type. */
    static DefaultFleetMember member(long impact, String attrs, EmplacementType... types) {
        List<HardpointModel> hps = new ArrayList<>();
        // Each type in the list adds its own hardpoint, so a repeated type gives several
        // hardpoints.
        for (EmplacementType t : types) hps.add(new HardpointModel(10, HardpointStatus.Active, 0, new Emplacement(t, t.name(), impact, 1, 1)));
        Map<String, Double> a = new HashMap<>(Map.of("volume", 100.0, "deflector", 1.0, "armour", 1.0, "epm", 1.0));
        // An empty attrs string splits into one empty entry, which is skipped, and each
        // "name=value" pair overrides or adds to the defaults; for example, "hullClass=2" adds
        // hullClass 2.0.
        for (String kv : attrs.split(",")) if (!kv.isEmpty()) a.put(kv.split("=")[0], Double.valueOf(kv.split("=")[1]));
        // The UID is read before the increment, so it equals the number in the member's name.
        return new DefaultFleetMember(id, "S" + id++, new MobileHullDesign("D", "r", "H", "h", null, new MountingList(hps), new AttributeModel(a)), null);
    }

    static Fleet fleet(Faction f, FleetMember... ms) {
        Fleet fl = new Fleet(new FleetDescriptor("u", "n"), null, null, new LinkedList<>(), List.of(ms), "r", null, null);
        f.addFleet(fl);
        return fl;
    }

    static Participant ship(Faction f, long impact, String attrs, EmplacementType... types) {
        return new Participant(fleet(f, member(impact, attrs, types)).getConstituents().get(0));
    }
}
