package diaspora.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/** Renders a LongProgress as its value alone. */
public class LongProgressValueOnlyRenderer extends DefaultTableCellRenderer {
    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : String.format("%,d", ((LongProgress) value).getValue()));
    }
}
