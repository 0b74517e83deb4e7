package diaspora.faction;

import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.DiplomaticEventType;

import java.util.List;

/** All factions of a game, and the diplomatic events between them. */
public class FactionManager {
    private final List<Faction> factions;

    public FactionManager(List<Faction> factions) { this.factions = factions; }

    public List<Faction> getFactions() { return factions; }

    public Faction getPlayerFaction() {
        for (Faction f : factions)
            if (f.isPlayerFaction())
                return f;
        return null;
    }

    /** Hostilities make the target hostile towards the actor. */
    public void dispatchDiplomaticEvent(DiplomaticEvent e) {
        if (e.getType() == DiplomaticEventType.Hostilities)
            e.getTarget().setHostileTowards(e.getActor());
    }
}
