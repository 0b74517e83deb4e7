package diaspora.renderer;

/** A value out of a maximum, with the field strength it stands for. */
public class LongFieldProgress extends LongProgress {
    private final long fieldStrength;

    public LongFieldProgress(long value, long max, long fieldStrength) {
        super(value, max);
        this.fieldStrength = fieldStrength;
    }

    public long getFieldStrength() {
        return fieldStrength;
    }
}
