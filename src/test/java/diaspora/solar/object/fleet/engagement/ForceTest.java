/*
 * Tests how a Force turns a fleet into engagement figures, spends deployment points turn by turn,
 * and retargets its weapons. Forces come either from the shipped save, decoded through
 * AbstractDecoder11, or from the hand-built factions and fleets in Ships. The helper figures
 * checks damage and mitigation to within 1e-9, and checks cost and damage capacity. The helper
 * deployAll queues every participant forward and then commits. Moves queued with setPendingForward
 * or setPendingRear only change a participant's area once commitDeploymentManoeuvres runs. Each
 * turn's budget is set by initTurn, which has to be called before any check is made.
 */
package diaspora.solar.object.fleet.engagement;

import static diaspora.hardpoint.EmplacementType.NovaEmission;
import static diaspora.solar.object.fleet.engagement.Ships.*;
import static org.junit.jupiter.api.Assertions.*;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.Group;
import diaspora.game.AbstractDecoder11;
import diaspora.game.DecoderTest;
import diaspora.game.GameProgressDialog;
import diaspora.solar.object.fleet.Fleet;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.Test;

class ForceTest {
    private static void figures(Force f, double damage, double mitigation, int cost, double capacity) {
        AutoEngagementEffectors a = f.getAutoEngagementEffectors();
        assertEquals(damage, a.getDamage(), 1e-9);
        assertEquals(mitigation, a.getMitigation(), 1e-9);
        assertEquals(cost, f.getTotalDeploymentCost());
        assertEquals(capacity, f.getDamageCapacity(), 1e-9);
    }

    /**
     * Each force gets one commit, made after all its participants are queued, so the combat tests
     * start with every ship in the Forward area.
     */
    private static void deployAll(Force... forces) {
        for (Force f : forces) {
            for (Participant p : f.getParticipants()) f.setPendingForward(p);
            f.commitDeploymentManoeuvres();
        }
    }

    @Test
    void autoEngagementFiguresOfTheShippedSave() throws Exception {
        DiasporaContext c;
        GameProgressDialog d = new GameProgressDialog();
        // The path is relative to the working directory, and try-with-resources closes the stream
        // before the progress dialog is disposed.
        try (InputStream in = new FileInputStream("saves/skirmish.sav")) {
            c = new AbstractDecoder11(in, d).decode();
        }
        d.dispose();
        List<Faction> fs = c.getFactionManager().getFactions();
        // Barrage 55 (Lancers +5 from the hull) on Nova/AM, PD 50 on PD, EM 50 on EM, EPM agency and stabiliser;
        // capacity per member: (deflector + armour) * 100 + volume.
        figures(new Force(fs.get(0).getFleets().get(0), new Random()),
                .55 * (40 + 35) + .5 * 35 + 2 * .6 * (30 + 25), .5 * 20 + .5 * 25 + .5 * 30, 2 + 2 + 1 + 1, 800 + 750 + 2 * 450);
        // Raider 11, docked in the Marauder, takes no part (it would add cost 1 and capacity 440).
        Fleet wing = fs.get(1).getFleets().get(0);
        figures(new Force(wing, new Random()), .5 * 35 + .5 * (25 + 20) + .5 * (35 + 25), .45 * (25 + 20 + 20), 2 + 1 + 2, 820 + 440 + 620);
        // Moving the same wing to a new level-50 Abandoned faction brings damage, mitigation and
        // cost to zero, while damage capacity stays at 1880.
        faction(50, false, Group.Abandoned, 3).addFleet(wing);
        figures(new Force(wing, new Random()), 0, 0, 0, 820 + 440 + 620);
    }

    @Test // deployment budget, coordination caps, refunds and rollover (Command 0 always costs 2 points)
    void deploymentRules() {
        // Privateer at skill level 0 with coordination 2, so no more than two of its ships can be
        // forward at once.
        Faction rookie = faction(0, false, Group.Privateer, 2);
        Force f = new Force(fleet(rookie, member(10, "hullClass=1"), member(10, "hullClass=1"), member(10, "hullClass=2")), new Random());
        Force o = new Force(fleet(faction(0, false, Group.Privateer, 1), member(10, "hullClass=2"), member(10, "hullClass=0")), new Random());
        Participant s1 = f.getParticipants().get(0), s2 = f.getParticipants().get(1), s3 = f.getParticipants().get(2);
        // At turn 12 the standard points are 4 with no rollover, and Command 0 costs 2, so the
        // maximum is 4 + 0 - 2 = 2.
        f.initTurn(12);
        assertEquals(4, f.getStandardDeploymentPoints());
        assertEquals(2, f.getMaxDeploymentPoints());
        // s3 alone uses up the budget of 2, so s1 is refused until s3 is refunded.
        assertTrue(f.checkDeploy(s3));
        f.setPendingForward(s3);
        assertFalse(f.checkDeploy(s1));
        // The refund comes before undoPending and gives back the points, leaving 2 remaining with
        // s3 back in the Rear list.
        f.refund(s3);
        f.undoPending(s3);
        assertEquals(2, f.getRemainingDeploymentPoints());
        assertEquals(List.of(s1, s2, s3), f.getRear());
        for (Participant p : List.of(s1, s2)) {
            assertTrue(f.checkDeploy(p));
            f.setPendingForward(p);
        }
        // Both hullClass 1 ships fit in the budget of 2, and they only count as Forward after this
        // commit.
        f.commitDeploymentManoeuvres();
        assertEquals(DeploymentArea.Forward, s2.getDeployment());
        assertEquals(List.of(s1, s2), f.getForward());
        // Every point was spent in turn 12, so nothing rolls over into turn 13.
        f.initTurn(13);
        assertEquals(0, f.getRolloverDeploymentPoints());
        assertFalse(f.checkDeploy(s3)); // coordination 2 reached, though 2 points remain
        assertTrue(f.checkRetreat(s1));
        f.setPendingRear(s1);
        assertFalse(f.checkRetreat(s2)); // one ship must stay forward
        f.refund(s1);
        f.undoPending(s1);
        assertEquals(DeploymentArea.Forward, s1.getDeployment());
        Participant o1 = o.getParticipants().get(0);
        assertTrue(f.checkInterdict(o, o1)); // the opponent's cap counts, not f's full one
        o.setPendingForward(o1);
        assertFalse(f.checkInterdict(o, o.getParticipants().get(1))); // costs 0, but o's cap 1 is reached
        // For a move queued on the opponent's force, refundDeploy is used instead of refund, and
        // the opponent's own undoPending restores the Rear deployment.
        f.refundDeploy(o1);
        o.undoPending(o1);
        assertEquals(DeploymentArea.Rear, o1.getDeployment());
        // The 2 points left unspent in turn 13 roll over, so the maximum becomes 4 + 2 - 2 = 4.
        f.initTurn(14);
        assertEquals(2, f.getRolloverDeploymentPoints());
        assertEquals(4 + 2 - 2, f.getMaxDeploymentPoints());
        // A single member with no hullClass attribute, whose standard points are 1 going by the
        // later assertion.
        Force g = new Force(fleet(rookie, member(10, "")), new Random());
        g.initTurn(2);
        assertEquals(0, g.getMaxDeploymentPoints()); // 1 - 2, floored at 0
        g.initTurn(8); // turns skipped: 1 + 7/4
        assertEquals(2, g.getRolloverDeploymentPoints());
        // Calling initTurn again for the same turn skips no turns, so the rollover drops back to
        // 0.
        g.initTurn(8);
        assertEquals(0, g.getRolloverDeploymentPoints());
    }

    @Test // mended fault: a weapon whose target is destroyed goes Idle and takes a new target
    void weaponRetargetsAfterAKill() {
        // Level-100 attacker with one NovaEmission hardpoint of impact 10, against two plain
        // members.
        Force a = new Force(fleet(faction(100, false, Group.Privateer, 4), member(10, "", NovaEmission)), new Random());
        Force b = new Force(fleet(faction(0, false, Group.Privateer, 4), member(10, ""), member(10, "")), new Random());
        deployAll(a, b);
        CombatAgent agent = new CombatAgent(a, b);
        Effector w = a.getParticipants().get(0).getEffectors().get(0);
        agent.chooseTargetting();
        Participant first = w.getTarget();
        // The destruction has to be recorded by checkIntegrity before commitTargetting, which is
        // the step that sends the weapon to Idle and clears its target.
        first.getMember().destroy();
        first.checkIntegrity();
        a.commitTargetting();
        assertEquals(EffectorState.Idle, w.getState());
        assertNull(w.getTarget());
        assertEquals(11, w.getThreatValue());
        agent.chooseTargetting();
        // The first pick depends on the Random, so the expected new target is whichever of b's two
        // members was not destroyed.
        assertSame(b.getParticipants().get(first == b.getParticipants().get(0) ? 1 : 0), w.getTarget());
        assertEquals(EffectorState.Locked, w.getState());
    }

    @Test // EPM recovery returns only a Disabled effector to Idle; a Locked weapon keeps firing
    void lockedWeaponKeepsFiringThroughEPMRecovery() throws Exception {
        List<Fleet> fleets = DecoderTest.fleets("saves/skirmish.sav");
        Force a = new Force(fleets.get(0), new Random()), b = new Force(fleets.get(1), new Random());
        deployAll(a, b);
        new CombatAgent(a, b).chooseTargetting();
        Participant p = a.getParticipants().get(0);
        Effector w = p.getEffectors().stream().filter(Effector::isOffensive).findFirst().get();
        Participant target = w.getTarget();
        assertEquals(EffectorState.Locked, w.getState());
        // After heavy EPM damage, two integrity passes still leave the weapon Locked on the same
        // target.
        w.incEPMDamage(1000);
        p.checkIntegrity();
        p.checkIntegrity();
        assertEquals(EffectorState.Locked, w.getState());
        assertSame(target, w.getTarget());
        // effect returning true, with a result type other than None, shows the Locked weapon still
        // fires.
        assertTrue(w.effect());
        assertNotEquals(EffectorResult.None, w.getResultString().getType());
    }
}
