/*
 * Immutable value-and-maximum pair whose values and whole percentage the progress renderers
 * display.
 */
package diaspora.renderer;

/** A value out of a maximum. */
public class LongProgress {
    private final long value;
    private final long max;

    public LongProgress(long value, long max) {
        this.value = value;
        this.max = max;
    }

    public long getValue() {
        return value;
    }

    public long getMax() {
        return max;
    }

    public int getAsPercent() {
        // Integer division truncates, so 2 of 3 gives 66. A zero or negative max gives 0 instead
        // of dividing by zero.
        return max <= 0 ? 0 : (int) (value * 100 / max);
    }
}
