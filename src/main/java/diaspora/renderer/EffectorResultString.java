/*
 * Holds an effector's result text with a description and an EffectorResult kind, and joins the two
 * texts for display.
 */
package diaspora.renderer;

import diaspora.solar.object.fleet.engagement.EffectorResult;

/** An effector's last result with its description. */
public class EffectorResultString {
    private final String result;
    private final String description;
    private final EffectorResult type;

    public EffectorResultString(String result, String description, EffectorResult type) {
        this.result = result;
        this.description = description;
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public EffectorResult getType() {
        return type;
    }

    @Override
    public String toString() {
        // Trimming drops the joining space when one part is blank, so result "12" with an empty
        // description shows as "12".
        return (result + " " + description).trim();
    }
}
