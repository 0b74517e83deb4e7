package diaspora.freight;

/** How much freight a store may hold. */
public class FreightStoreLimits {
    private final long capacity;

    public FreightStoreLimits(long capacity) { this.capacity = capacity; }

    public long getCapacity() { return capacity; }
}
