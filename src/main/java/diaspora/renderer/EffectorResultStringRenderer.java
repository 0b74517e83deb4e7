package diaspora.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders an EffectorResultString as its text. */
public class EffectorResultStringRenderer extends DefaultTableCellRenderer {
    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : value.toString());
    }
}
