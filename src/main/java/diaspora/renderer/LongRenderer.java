/*
 * Right-aligned table cell renderer for Long values, written with the default locale's digit
 * grouping.
 */
package diaspora.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders a Long right-aligned with digit grouping. */
public class LongRenderer extends DefaultTableCellRenderer {
    public LongRenderer() {
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        // A null cell shows empty text. 1234567 shows as 1,234,567 in an English locale.
        setText(value == null ? "" : String.format("%,d", (Long) value));
    }
}
