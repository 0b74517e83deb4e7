package diaspora.solar.object.fleet.member;

/** A base saved as little more than its faction's base template, with a skill model of its own. */
public class LightweightBaseFleetMember extends DefaultFleetMember {
    private final long planetID;
    private long desiredModules;
    private long constructionCompletionTimeMillis;

    public LightweightBaseFleetMember(long id, long planetID, LightweightBaseTemplate t, SkillModel sm) {
        super(id, t.getTemplateID() + " " + id, t.getDesign(), null);
        this.planetID = planetID;
        setSkillModel(sm);
    }

    public void setDesiredModules(long desiredModules) { this.desiredModules = desiredModules; }

    public void setConstructionCompletionTimeMillis(long time) { this.constructionCompletionTimeMillis = time; }
}
