/*
 * Dispatches Hostilities events between a player faction and a privateer through FactionManager
 * and checks the hostility flags after each one.
 */
package diaspora.faction;

import static org.junit.jupiter.api.Assertions.*;

import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.DiplomaticEventType;
import java.util.List;
import org.junit.jupiter.api.Test;

class FactionManagerTest {
    /** Hostilities make the target hostile towards the actor, so towards the player only when the player acts. */
    @Test
    void hostilities() {
        Faction player = new Faction("P", Group.Player, true), vex = new Faction("V", Group.Privateer, false);
        FactionManager fm = new FactionManager(List.of(player, vex));
        fm.dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.Hostilities, vex, player));
        assertFalse(vex.isHostileTowardsPlayer());
        assertFalse(player.isHostileTowardsPlayer());
        // Actor and target swap places: now the player acts against vex, so vex must turn hostile
        // towards the player.
        fm.dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.Hostilities, player, vex));
        assertTrue(vex.isHostileTowardsPlayer());
    }
}
