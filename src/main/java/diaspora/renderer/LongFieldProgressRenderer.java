package diaspora.renderer;

/** Renders a LongFieldProgress as a percentage followed by its field strength. */
public class LongFieldProgressRenderer extends LongProgressPercentageRenderer {
    @Override
    protected void setValue(Object value) {
        super.setValue(value);
        if (value != null) {
            setText(getText() + " (" + ((LongFieldProgress) value).getFieldStrength() + ")");
        }
    }
}
