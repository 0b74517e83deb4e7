package diaspora.solar.object.fleet.member;

/** A mobile member saved as little more than its faction's design, with a skill model of its own. */
public class LightweightMobileFleetMember extends DefaultFleetMember {
    public LightweightMobileFleetMember(long id, MobileHullDesign design, SkillModel sm, Long bayID) {
        super(id, design.getName() + " " + id, design, bayID);
        setSkillModel(sm);
    }

    /** A full member with the same id, name, hull, bay id, damage and fleet, crewed by sm. */
    public DefaultFleetMember inflate(SkillModel sm) {
        final DefaultFleetMember m = new DefaultFleetMember(getUID(), getName(), getHull(), bayID);
        m.setDamage(getDamage());
        m.setSkillModel(sm);
        m.setFleet(getFleet());
        return m;
    }
}
