package diaspora.solar.object.fleet.member;

/** A template for bases: an id and the static design they are built to. */
public class LightweightBaseTemplate {
    private final String templateID;
    private final StaticHullDesign design;

    public LightweightBaseTemplate(String templateID, StaticHullDesign design) {
        this.templateID = templateID;
        this.design = design;
    }

    public String getTemplateID() { return templateID; }
    public StaticHullDesign getDesign() { return design; }
}
