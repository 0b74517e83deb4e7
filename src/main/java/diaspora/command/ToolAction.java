package diaspora.command;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/** A tool bar action shown by an icon or a name, with its description as the tooltip. */
public abstract class ToolAction extends AbstractAction {
    public ToolAction(Icon icon, String description) {
        super(null, icon);
        putValue(SHORT_DESCRIPTION, description);
    }

    public ToolAction(String name, String description) {
        super(name);
        putValue(SHORT_DESCRIPTION, description);
    }
}
