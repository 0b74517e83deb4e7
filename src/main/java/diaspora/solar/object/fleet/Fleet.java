/*
 * Models one fleet. Its identity comes from a FleetDescriptor and its speed from a
 * NavigationalConfiguration. Its route is a list of motion segments whose travel times replanTask
 * derives from that speed. Members sit in the fleet's own list, and the constructor and addMember
 * point each one back at this fleet, so the link runs both ways. Most other fields are plain
 * restored state, such as supply counts, per-weapon munition remainders and AI context maps, set
 * one by one through setters. Only some of these fields have getters.
 */
package diaspora.solar.object.fleet;

import diaspora.faction.Faction;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.motion.MotionSegment;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.task.RecoverableTask;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A fleet: its members, freight, motion and the supply state a save restores. */
public class Fleet {
    /**
     * getUID and getName delegate here, so a fleet built with a null descriptor fails on those
     * calls.
     */
    private final FleetDescriptor descriptor;
    private final FreightStore freight;
    /**
     * Holds the speed that getSpeed, setSpeed and replanTask use.
     */
    private final NavigationalConfiguration navigation;
    /**
     * Kept as the caller's own list, so anyone holding it sees the travel times that replanTask
     * writes.
     */
    private final LinkedList<MotionSegment> motion;
    /**
     * A separate copy of the constructor's list, so later changes to the caller's list do not
     * reach the fleet.
     */
    private final List<FleetMember> constituents;
    private final String raceID;
    private final RecoverableOrbitingConfiguration orbit;
    private final RecoverableTask task;
    private Faction faction;
    private Designation designation;
    private String linkedPlanetUID;
    /**
     * The three AI context maps are stored by reference as given. Nothing in this class reads
     * them.
     */
    private Map<String, String> aiStringContext;
    private Map<String, Integer> aiIntegerContext;
    private Map<String, Set<String>> aiStringSetContext;
    private PlayerRouteConstraint routeConstraint;
    private int flags;
    private Collection<String> inhabitantData;
    /**
     * Supply counts and remainders. Of these, only the munitions remainders can be read back.
     */
    private long replenishments;
    private long spares;
    private long munitionsNovaRemainder;
    private long munitionsComplexNovaRemainder;
    private long munitionsAntimatterRemainder;
    private long munitionsCollapsedAntimatterRemainder;
    private long munitionsMirrorFieldRemainder;
    private long munitionsAblativeArmourRemainder;
    private long hullRepairRemainder;
    private int culturalFactor;
    private long lastSparesTime;
    /**
     * Starts as an empty EnumMap keyed by FreightType. setLuxuries replaces it with whatever map
     * it is given, including null.
     */
    private Map<FreightType, Long> luxuries = new EnumMap<>(FreightType.class);
    private long tracked;

    public Fleet(FleetDescriptor descriptor, FreightStore freight, NavigationalConfiguration navigation,
                 LinkedList<MotionSegment> motion, List<FleetMember> members, String raceID,
                 RecoverableOrbitingConfiguration orbit, RecoverableTask task) {
        this.descriptor = descriptor;
        this.freight = freight;
        this.navigation = navigation;
        this.motion = motion;
        this.constituents = new LinkedList<>(members);
        this.raceID = raceID;
        this.orbit = orbit;
        this.task = task;
        // Links every initial member back to this fleet. Members added later are linked by
        // addMember.
        for (FleetMember m : constituents) m.setFleet(this);
    }

    public void setDesignation(Designation designation) { this.designation = designation; }
    public void setLinkedPlanetUID(String linkedPlanetUID) { this.linkedPlanetUID = linkedPlanetUID; }
    public void setAIStringContext(Map<String, String> context) { this.aiStringContext = context; }
    public void setAIIntegerContext(Map<String, Integer> context) { this.aiIntegerContext = context; }
    public void setAIStringSetContext(Map<String, Set<String>> context) { this.aiStringSetContext = context; }
    public void setRouteConstraint(PlayerRouteConstraint routeConstraint) { this.routeConstraint = routeConstraint; }
    public void setFlags(int flags) { this.flags = flags; }
    public void setInhabitantData(Collection<String> inhabitantData) { this.inhabitantData = inhabitantData; }
    public void setReplenishments(long replenishments) { this.replenishments = replenishments; }
    public void setSpares(long spares) { this.spares = spares; }
    public void setMunitionsNovaRemainder(long v) { munitionsNovaRemainder = v; }
    public void setMunitionsComplexNovaRemainder(long v) { munitionsComplexNovaRemainder = v; }
    public void setMunitionsAntimatterRemainder(long v) { munitionsAntimatterRemainder = v; }
    public void setMunitionsCollapsedAntimatterRemainder(long v) { munitionsCollapsedAntimatterRemainder = v; }
    public void setMunitionsMirrorFieldRemainder(long v) { munitionsMirrorFieldRemainder = v; }
    public void setMunitionsAblativeArmourRemainder(long v) { munitionsAblativeArmourRemainder = v; }
    public void setHullRepairRemainder(long hullRepairRemainder) { this.hullRepairRemainder = hullRepairRemainder; }
    public void setCulturalFactor(int culturalFactor) { this.culturalFactor = culturalFactor; }
    public void setLastSparesTime(long lastSparesTime) { this.lastSparesTime = lastSparesTime; }
    public void setLuxuries(Map<FreightType, Long> luxuries) { this.luxuries = luxuries; }
    public void setTracked(long tracked) { this.tracked = tracked; }

    public long getMunitionsNovaRemainder() { return munitionsNovaRemainder; }
    public long getMunitionsComplexNovaRemainder() { return munitionsComplexNovaRemainder; }
    public long getMunitionsAntimatterRemainder() { return munitionsAntimatterRemainder; }
    public long getMunitionsCollapsedAntimatterRemainder() { return munitionsCollapsedAntimatterRemainder; }
    public long getMunitionsMirrorFieldRemainder() { return munitionsMirrorFieldRemainder; }
    public long getMunitionsAblativeArmourRemainder() { return munitionsAblativeArmourRemainder; }
    public Map<FreightType, Long> getLuxuries() { return luxuries; }
    /**
     * Returns the live list, so caller edits change the route that replanTask walks.
     */
    public LinkedList<MotionSegment> getMotionSegments() { return motion; }
    public String getUID() { return descriptor.getUID(); }
    public String getName() { return descriptor.getName(); }
    /**
     * Returns the internal list itself, so adding through it skips the fleet link that addMember
     * sets.
     */
    public List<FleetMember> getConstituents() { return constituents; }
    public Faction getFaction() { return faction; }
    public void setFaction(Faction faction) { this.faction = faction; }
    public FreightStore getFreightStore() { return freight; }
    public double getSpeed() { return navigation.getSpeed(); }
    /**
     * Changing the speed leaves the existing travel times as they are until replanTask is called.
     */
    public void setSpeed(double speed) { navigation.setSpeed(speed); }

    /** Recomputes every motion segment's travel time for the current speed. */
    public void replanTask() {
        double speed = getSpeed();
        // Travel time is distance over speed, truncated, so distance 1000 at speed 3 gives 333. A
        // zero or negative speed gives Long.MAX_VALUE instead of dividing by zero.
        for (MotionSegment s : motion) s.setTravelTime(speed <= 0 ? Long.MAX_VALUE : (long) (s.getDistance() / speed));
    }

    public boolean isMobile() {
        // A single immobile member makes the whole fleet immobile. An empty fleet counts as
        // mobile.
        for (FleetMember m : constituents) if (!m.isMobile()) return false;
        return true;
    }

    public void addMember(FleetMember member) {
        // Appends with no duplicate check.
        constituents.add(member);
        member.setFleet(this);
    }

    /**
     * Removes each constituent whose getUID result compares == to the given member's. Unlike
     * addMember, it leaves the member's fleet link unchanged.
     */
    public void removeMember(FleetMember member) { constituents.removeIf(c -> c.getUID() == member.getUID()); }
}
