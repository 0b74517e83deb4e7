package diaspora.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders a Designation by name. */
public class DesignationRenderer extends DefaultTableCellRenderer {
    // DefaultTableCellRenderer already shows the value's text.
}
