package diaspora.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders an EffectorStateString as its text. */
public class EffectorStateStringRenderer extends DefaultTableCellRenderer {
    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : value.toString());
    }
}
