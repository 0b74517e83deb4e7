package diaspora.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders a string that carries a designation as its text. */
public class DesignatedStringRenderer extends DefaultTableCellRenderer {
    // DefaultTableCellRenderer already shows the value's text.
}
