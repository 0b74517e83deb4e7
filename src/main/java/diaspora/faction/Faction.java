/*
 * Holds one faction's state as the decoder fills it. Name, group and player flag are fixed at
 * construction; knowledge levels, freight limits, ship and static designs, an optional controller
 * and fleets are added afterwards. Designs and route constraints sit in keyed maps so that later
 * lookups by name find them, and adding a fleet also points that fleet back at this faction.
 * Hostility is one-way: each faction keeps its own set of factions it is hostile towards.
 */
package diaspora.faction;

import diaspora.freight.FreightStoreLimits;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A faction: its knowledge, designs, fleets, AI settings and hostilities. */
public class Faction {
    private final String name;
    private final Group group;
    private final boolean player;
    /**
     * Proficiency levels read from the save; an EnumMap keeps them in enum order.
     */
    private final Map<Proficiency, Integer> knowledge = new EnumMap<>(Proficiency.class);
    private final Map<String, FreightStoreLimits> limits = new HashMap<>();
    private final Map<String, MobileHullDesign> shipDesigns = new HashMap<>();
    private final Map<String, StaticHullDesign> staticDesigns = new HashMap<>();
    /**
     * Filled lazily by getRouteConstraint, one instance per key.
     */
    private final Map<String, PlayerRouteConstraint> routeConstraints = new HashMap<>();
    private final List<Fleet> fleets = new ArrayList<>();
    /**
     * AI values keyed by int, with the caller's default returned for absent keys.
     */
    private final Map<Integer, Long> aiIntegers = new HashMap<>();
    /**
     * Only the factions this one is hostile towards; the reverse direction is held in the other
     * faction's own set.
     */
    private final Set<Faction> hostileTowards = new HashSet<>();
    /**
     * Null when the save stores no controller; createSkillModel then falls back to an empty skill
     * map.
     */
    private FactionController controller;

    public Faction(String name, Group group, boolean player) {
        this.name = name;
        this.group = group;
        this.player = player;
    }

    public String getName() { return name; }
    public Group getGroup() { return group; }
    public boolean isPlayerFaction() { return player; }
    public Map<Proficiency, Integer> getFactionKnowledge() { return knowledge; }
    public void putFreightStoreLimits(String key, FreightStoreLimits l) { limits.put(key, l); }
    public FreightStoreLimits getFreightStoreLimits(String key) { return limits.get(key); }
    /**
     * Keyed by the design's own name, so a second design with the same name replaces the first.
     */
    public void addShipDesign(MobileHullDesign d) { shipDesigns.put(d.getName(), d); }
    public MobileHullDesign getShipDesign(String name) { return shipDesigns.get(name); }
    public void addStaticDesign(StaticHullDesign d) { staticDesigns.put(d.getName(), d); }
    public StaticHullDesign getStaticDesign(String name) { return staticDesigns.get(name); }
    public void setFactionController(FactionController controller) { this.controller = controller; }
    public FactionController getFactionController() { return controller; }

    public SkillModel createSkillModel() {
        return controller != null ? controller.createSkillModel() : new SkillModel(Collections.emptyMap());
    }

    /** One constraint per key, made on first request. */
    public PlayerRouteConstraint getRouteConstraint(String key) {
        // The key is passed to the PlayerRouteConstraint constructor on first request; later calls
        // with the same key return that same instance.
        return routeConstraints.computeIfAbsent(key, PlayerRouteConstraint::new);
    }

    public void addFleet(Fleet fleet) {
        fleets.add(fleet);
        // The back-reference lets code holding a fleet member reach this faction through its
        // fleet, as Emplacement does for its player check.
        fleet.setFaction(this);
    }

    public List<Fleet> getFleets() { return fleets; }
    public long getAIIntegerValue(int key, long def) { return aiIntegers.getOrDefault(key, def); }
    public void putAIIntegerValue(int key, long value) { aiIntegers.put(key, value); }
    public void setHostileTowards(Faction f) { hostileTowards.add(f); }
    public boolean isHostileTowards(Faction f) { return hostileTowards.contains(f); }

    /**
     * Linear scan of the hostile set; true as soon as any member is the player faction, false for
     * an empty set.
     */
    public boolean isHostileTowardsPlayer() {
        for (Faction f : hostileTowards)
            if (f.isPlayerFaction())
                return true;
        return false;
    }
}
