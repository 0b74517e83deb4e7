/*
 * Holds the skill levels and the base templates, by id, that the decoder reads for one faction.
 * Each createSkillModel call wraps the same skill map in a new SkillModel, and getBaseTemplate
 * returns null for an unknown id.
 */
package diaspora.faction;

import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillModel;

import java.util.Map;

/** A faction's crew skills and base templates. */
public class FactionController {
    private final Map<Skill, Integer> skills;
    private final Map<String, LightweightBaseTemplate> templates;

    public FactionController(Map<Skill, Integer> skills, Map<String, LightweightBaseTemplate> templates) {
        this.skills = skills;
        this.templates = templates;
    }

    public SkillModel createSkillModel() { return new SkillModel(skills); }
    public LightweightBaseTemplate getBaseTemplate(String id) { return templates.get(id); }
}
