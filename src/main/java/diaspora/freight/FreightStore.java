/*
 * Keeps per-type freight amounts against one capacity shared by all types, so room used by one
 * type is gone for every other.
 */
package diaspora.freight;

import java.util.EnumMap;
import java.util.Map;

/** Amounts of freight per type, held within the store's limits. */
public class FreightStore {
    private final FreightStoreLimits limits;
    private final Map<FreightType, Long> amounts = new EnumMap<>(FreightType.class);

    public FreightStore(FreightStoreLimits limits) { this.limits = limits; }

    public long getAmount(FreightType type) { return amounts.getOrDefault(type, 0L); }

    public long getTotal() {
        long total = 0;
        for (long amount : amounts.values()) total += amount;
        return total;
    }

    public long add(FreightType type, long amount) {
        // Stores only what fits in the room left across all types; e.g. capacity 100, total 80,
        // add 30 stores 20 and returns 20. The max keeps an over-full store from producing a
        // negative amount.
        long stored = Math.min(amount, Math.max(0, limits.getCapacity() - getTotal()));
        amounts.put(type, getAmount(type) + stored);
        return stored;
    }

    /**
     * Takes at most what this type holds and returns the amount actually removed, so a request of
     * 50 against 20 stored removes 20.
     */
    public long remove(FreightType type, long amount) {
        long removed = Math.min(amount, getAmount(type));
        amounts.put(type, getAmount(type) - removed);
        return removed;
    }
}
