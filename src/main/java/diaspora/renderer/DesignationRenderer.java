package diaspora.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders a Designation by name. */
public class DesignationRenderer extends DefaultTableCellRenderer {
    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : value.toString());
    }
}
