/*
 * Shows a LongProgress cell as its truncated whole percentage followed by a percent sign.
 */
package diaspora.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders a LongProgress as a percentage. */
public class LongProgressPercentageRenderer extends DefaultTableCellRenderer {
    @Override
    protected void setValue(Object value) {
        // A null cell shows empty text.
        setText(value == null ? "" : ((LongProgress) value).getAsPercent() + "%");
    }
}
