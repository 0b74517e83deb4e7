package diaspora.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders an EffectorResultString as its text. */
public class EffectorResultStringRenderer extends DefaultTableCellRenderer {
    // DefaultTableCellRenderer already shows the value's text.
}
