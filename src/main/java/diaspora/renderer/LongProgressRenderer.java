/*
 * Shows a LongProgress cell as its grouped value and maximum, so 1500 of 2000 shows "1,500 /
 * 2,000".
 */
package diaspora.renderer;

/** Renders a LongProgress as "value / max". */
public class LongProgressRenderer extends LongProgressValueOnlyRenderer {
    @Override
    protected void setValue(Object value) {
        // The superclass writes the value text first. The maximum is appended only when a value
        // exists.
        super.setValue(value);
        if (value != null) {
            setText(getText() + String.format(" / %,d", ((LongProgress) value).getMax()));
        }
    }
}
