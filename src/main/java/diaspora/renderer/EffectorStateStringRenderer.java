package diaspora.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders an EffectorStateString as its text. */
public class EffectorStateStringRenderer extends DefaultTableCellRenderer {
    // DefaultTableCellRenderer already shows the value's text.
}
