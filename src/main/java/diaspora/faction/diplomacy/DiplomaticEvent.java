/*
 * Immutable record of one diplomatic act: its type, the faction acting and the faction acted on.
 * When FactionManager dispatches a Hostilities event, it is the target that becomes hostile
 * towards the actor.
 */
package diaspora.faction.diplomacy;

import diaspora.faction.Faction;

/** Something one faction does to another. */
public class DiplomaticEvent {
    private final DiplomaticEventType type;
    private final Faction actor;
    private final Faction target;

    public DiplomaticEvent(DiplomaticEventType type, Faction actor, Faction target) {
        this.type = type;
        this.actor = actor;
        this.target = target;
    }

    public DiplomaticEventType getType() { return type; }
    public Faction getActor() { return actor; }
    public Faction getTarget() { return target; }
}
