/*
 * Checks the single roll rule in SkillModel.getResult at its boundaries, and how getMasteryLevel
 * clamps skill plus attribute into 0 to 100. On the shipped save it follows one member through
 * damage, weakened soul integrity and destruction, undocks a raider, and inflates a lightweight
 * member. In the inflated member, UID, hull and damage carry over and the supplied skill model is
 * used.
 */
package diaspora.solar.object.fleet.member;

import static diaspora.solar.object.fleet.member.SkillCheckResult.*;
import static diaspora.solar.object.fleet.member.SkillModel.getResult;
import static org.junit.jupiter.api.Assertions.*;

import diaspora.game.DecoderTest;
import diaspora.solar.object.fleet.Fleet;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class FleetMemberTest {
    /** The one roll rule at its boundaries, and mastery's clamping. */
    @Test
    void roll() {
        // With skill 50, rolls up to 5 are critical, 6 to 50 marginal success and 51 marginal
        // failure; with skill 0, roll 96 is a critical failure but 95 is not.
        assertEquals(CriticalSuccess, getResult(50, 5));
        assertEquals(MarginalSuccess, getResult(50, 6));
        assertEquals(MarginalSuccess, getResult(50, 50));
        assertEquals(MarginalFailure, getResult(50, 51));
        assertEquals(MarginalFailure, getResult(0, 95));
        assertEquals(CriticalFailure, getResult(0, 96));
        assertEquals(MarginalSuccess, getResult(97, 96));
        // Skill 9 gets no critical on a roll of 1, while skill 10 does, and skill 150 rolling 11
        // is only marginal, in line with a critical band of a tenth of the skill clamped at 100.
        assertEquals(MarginalSuccess, getResult(9, 1));
        assertEquals(CriticalSuccess, getResult(10, 1));
        assertEquals(MarginalSuccess, getResult(150, 11));
        assertEquals(MarginalSuccess, getResult(150, 100));
        SkillModel sm = new SkillModel(Map.of(Skill.Command, 90, Skill.EM, 10));
        AttributeModel am = new AttributeModel(Map.of("Command", 30.0, "EM", -40.0, "PD", 20.5));
        // Command gives 90 + 30 = 120, clamped to 100; EM gives 10 - 40 = -30, clamped to 0; PD
        // has no skill entry, so 20.5 comes out as 20.
        assertEquals(100, sm.getMasteryLevel(Skill.Command, am));
        assertEquals(0, sm.getMasteryLevel(Skill.EM, am));
        assertEquals(20, sm.getMasteryLevel(Skill.PD, am));
    }

    /** Damage, destruction, soul integrity, undocking, the faction's skill model and inflate, on the shipped save. */
    @Test
    void members() throws Exception {
        List<Fleet> fleets = DecoderTest.fleets("saves/skirmish.sav");
        List<FleetMember> home = fleets.get(0).getConstituents(), vex = fleets.get(1).getConstituents();
        FleetMember m = home.get(0); // Resolute: volume 300, deflector 3, armour 2, epm 2
        // With 150 damage on volume 300, deflector falls from 3 to 1.5 and armour and EPM from 2
        // to 1, while the desired strengths stay as designed.
        m.receiveDamage(100);
        m.receiveDamage(50);
        assertEquals(1.5, m.getDeflectorFieldStrength(), 1e-9);
        assertEquals(1.0, m.getArmourStrength(), 1e-9);
        assertEquals(1.0, m.getEPMStrength(), 1e-9);
        assertEquals(3.0, m.getDesiredDeflectorFieldStrength());
        assertEquals(2.0, m.getDesiredArmourStrength());
        assertEquals(2.0, m.getDesiredEPMStrength());
        m.receiveDamage(75);
        // Soul integrity holds at 225 damage and fails at 226, yet the member is only destroyed
        // once damage reaches 300, the hull volume.
        assertTrue(m.checkSoulIntegrity());
        m.receiveDamage(1);
        assertFalse(m.checkSoulIntegrity());
        assertFalse(m.isDestroyed());
        m.receiveDamage(74);
        assertTrue(m.isDestroyed());
        FleetMember v = home.get(1);
        v.destroy();
        assertTrue(v.isDestroyed());
        // A destroyed member still reports its mastery level.
        assertEquals(70, v.getSkillModel().getMasteryLevel(Skill.Command, v.getAttributeModel()));

        FleetMember raider = vex.get(1);
        assertSame(vex.get(0), raider.getDockedWith());
        raider.undock();
        assertNull(raider.getDockedWith());

        LightweightMobileFleetMember lancer = (LightweightMobileFleetMember) home.get(2);
        lancer.setDamage(20);
        // The inflated member keeps UID, hull and damage, and takes the supplied skill model.
        DefaultFleetMember full = lancer.inflate(new SkillModel(Map.of(Skill.Command, 5)));
        assertEquals(3, full.getUID());
        assertSame(lancer.getHull(), full.getHull());
        assertEquals(20, full.getDamage());
        assertEquals(5, full.getSkillModel().getMasteryLevel(Skill.Command, full.getAttributeModel()));
    }
}
