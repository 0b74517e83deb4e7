/*
 * Tests engagement effects directly on participants built by the Ships helpers: where a weapon's
 * impact lands, electromagnetic drain, restore and stabilise, failures at low skill,
 * expected-effect estimates, and munitions spent by a player fleet. The ace and rookie factions
 * differ only in faction's first argument, which the tests' comments call mastery. Ships are built
 * anew for each test, and in loops for each pass, so damage never carries over.
 */
package diaspora.solar.object.fleet.engagement;

import static diaspora.hardpoint.EmplacementType.*;
import static diaspora.solar.object.fleet.engagement.Ships.*;
import static org.junit.jupiter.api.Assertions.*;

import diaspora.faction.Faction;
import diaspora.faction.Group;
import diaspora.solar.object.fleet.Fleet;
import java.util.EnumSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

class EffectTest {
    private final Faction ace = faction(100, false, Group.Privateer, 4), rookie = faction(0, false, Group.Privateer, 4);

    /**
     * The outcome is read from the effector's result string after the effect runs.
     */
    private static EffectorResult result(Effector e) {
        return e.getResultString().getType();
    }

    @Test // at mastery 100 each weapon hits for base 10 times success level 1 or 2
    void weaponsHitThroughReceiveHit() {
        for (Effect e : new Effect[] {new EffectNova(), new EffectAM(), new EffectPD()}) {
            Participant o = ship(ace, 10, "", NovaEmission), t = ship(rookie, 10, "");
            Effector w = o.getEffectors().get(0);
            e.effect(o, w, t, 1.0);
            assertEquals(EffectorResult.Hit, result(w));
            // The impact is taken by stripping every non-digit from the description, so a
            // description whose only digits are 20 gives 20.
            long impact = Long.parseLong(w.getResultString().getDescription().replaceAll("\\D", ""));
            assertTrue(impact == 10 || impact == 20);
            if (e instanceof EffectPD) { // deflector then hull; armour untouched
                // PD takes its whole impact off the deflector: with impact 20, capacity falls from
                // 100 to 80.
                assertEquals(100 - impact, t.getRemainingDeflectorCapacity());
                assertEquals(100, t.getRemainingArmourCapacity());
            } else { // deflector and armour each stop 1 of it
                // Deflector and armour take 2 between them, so an impact of 10 leaves 8 hull
                // damage.
                assertEquals(impact - 2, t.getMember().getDamage());
                assertTrue(t.getRemainingDeflectorCapacity() < 100 && t.getRemainingArmourCapacity() < 100);
            }
        }
    }

    @Test // EM drains and disables an enemy effector; restore and stabilise mend a friend
    void emRestoreAndStabilise() {
        Participant o = ship(ace, 100, "", ElectroMagnetic, ElectroMagneticProtection, DeflectorStabiliser);
        Participant enemy = ship(rookie, 10, "", NovaEmission), friend = ship(ace, 10, "", NovaEmission);
        enemy.setDeployment(DeploymentArea.Forward);
        Effector victim = enemy.getEffectors().get(0), fe = friend.getEffectors().get(0);
        Effect disable = new EffectDisableEffector(victim);
        disable.effect(o, o.getEffectors().get(0), enemy, 1.0); // 100 or 200 of EPM capacity 200
        assertTrue(victim.getRemainingEPMCapacity() <= 100);
        disable.effect(o, o.getEffectors().get(0), enemy, 1.0);
        // The second drain empties what is left, and an effector at 0 EPM capacity is Disabled.
        assertEquals(0, victim.getRemainingEPMCapacity());
        assertEquals(EffectorState.Disabled, victim.getState());
        // 150 of the friend's 200 EPM capacity is lost; a single restore brings back the full 200.
        fe.incEPMDamage(150);
        new EffectRestoreEffector(fe).effect(o, o.getEffectors().get(1), friend, 1.0);
        assertEquals(200, fe.getRemainingEPMCapacity());
        assertEquals(EffectorResult.Hit, result(o.getEffectors().get(1)));
        // 60 deflector damage is repaired in full, back to 100.
        friend.incDeflectorDamage(60);
        new EffectStabilizeDeflector().effect(o, o.getEffectors().get(2), friend, 1.0);
        assertEquals(100, friend.getRemainingDeflectorCapacity());
        assertEquals(EffectorResult.Hit, result(o.getEffectors().get(2)));
    }

    @Test // at mastery 0 a skilled effect misses or backfires on its own effector's EPM
    void failuresMissOrBackfire() {
        for (Effect e : new Effect[] {new EffectNova(), new EffectStabilizeDeflector()}) {
            Participant o = ship(rookie, 10, "", NovaEmission), t = ship(rookie, 10, "");
            // The target starts 50 down on its deflector so that stabilise has something to mend.
            t.incDeflectorDamage(50);
            Effector w = o.getEffectors().get(0);
            Set<EffectorResult> seen = EnumSet.noneOf(EffectorResult.class);
            // Up to 2000 attempts, stopping once both outcomes have been seen.
            for (int i = 0; i < 2000 && seen.size() < 2; i++) {
                long epm = w.getRemainingEPMCapacity();
                e.effect(o, w, t, 1.0);
                seen.add(result(w));
                // A miss leaves the effector's EPM untouched, and the other outcome, a backfire,
                // must lower it.
                assertEquals(result(w) == EffectorResult.Miss, w.getRemainingEPMCapacity() == epm);
            }
            assertEquals(EnumSet.of(EffectorResult.Miss, EffectorResult.Backfire), seen);
            // Damage capacity stays at 250, that is 300 less the 50 deflector damage, so no
            // attempt reached the target.
            assertEquals(250, t.getDamageCapacity());
        }
    }

    @Test // getExpectedEffect counts rolls by the check's rule; a weapon's is capped at 1.0, and 0 against no capacity
    void expectedEffect() {
        Participant o = ship(ace, 10, "", NovaEmission), t = ship(rookie, 10, ""), evasive = ship(rookie, 10, "evasion=5");
        Effector w = o.getEffectors().get(0);
        Effect nova = new EffectNova();
        // With a last argument of 0 the result is three fractions: against t they sum to 1.0,
        // against the evasion=5 ship to .95, and with the evasive ship as originator only the
        // first entry, .95, is non-zero.
        assertArrayEquals(new double[] {0, .9, .1}, nova.getExpectedEffect(o, w, t, 0), 1e-9);
        assertArrayEquals(new double[] {0, .86, .09}, nova.getExpectedEffect(o, w, evasive, 0), 1e-9);
        assertArrayEquals(new double[] {.95, 0, 0}, nova.getExpectedEffect(evasive, w, t, 0), 1e-9);
        // .9 * (10 + 9 + 8) + .1 * (20 + 19 + 18) = 30 of capacity 300
        assertEquals(.1, nova.getExpectedEffect(o, w, t, 1.0), 1e-9);
        // A magnitude of 1000 is far above the target's capacity, so the result is capped at 1.0.
        assertEquals(1.0, nova.getExpectedEffect(o, w, t, 1000.0));
        t.getMember().receiveDamage(100);
        // After 100 damage the target has no capacity left, so even 1000 is worth 0.
        assertEquals(0.0, nova.getExpectedEffect(o, w, t, 1000.0));
    }

    @Test // a player fleet's Nova and AntiMatter effectors show Depleted once its munitions are spent, until resupplied
    void munitionsRunOut() {
        Fleet fl = fleet(faction(100, true, Group.Player, 4), member(10, "", NovaEmission, AntiMatter));
        // Complex nova, nova and antimatter each start with one unit.
        fl.setMunitionsComplexNovaRemainder(1);
        fl.setMunitionsNovaRemainder(1);
        fl.setMunitionsAntimatterRemainder(1);
        Participant o = new Participant(fl.getConstituents().get(0)), t = ship(ace, 10, "");
        o.setDeployment(DeploymentArea.Forward);
        Effector nova = o.getEffectors().get(0), am = o.getEffectors().get(1);
        nova.setTarget(t, new EffectNova());
        am.setTarget(t, new EffectAM());
        // The first round spends complex nova ahead of plain nova, and the only antimatter.
        assertTrue(nova.effect() && am.effect());
        assertEquals(0, fl.getMunitionsComplexNovaRemainder());
        assertEquals(1, fl.getMunitionsNovaRemainder());
        assertEquals(0, fl.getMunitionsAntimatterRemainder());
        // The second round uses nova's plain unit and leaves nova Locked; antimatter has none left
        // and turns Depleted.
        nova.effect();
        am.effect();
        assertEquals(0, fl.getMunitionsNovaRemainder());
        assertEquals(EffectorState.Locked, nova.getState());
        assertEquals(EffectorState.Depleted, am.getState());
        fl.setMunitionsAntimatterRemainder(1); // resupplied: the next round finds it and the one after fires
        // After resupply the first effect only finds the munition and returns false; the next one
        // fires and spends it.
        assertFalse(am.effect());
        assertTrue(am.effect() && fl.getMunitionsAntimatterRemainder() == 0);
        // With both nova counts at 0 nova is Depleted too, until moving to Rear sets it back to
        // Idle.
        nova.effect();
        assertEquals(EffectorState.Depleted, nova.getState());
        o.setDeployment(DeploymentArea.Rear);
        assertEquals(EffectorState.Idle, nova.getState());
    }
}
