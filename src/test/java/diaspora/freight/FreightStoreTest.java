package diaspora.freight;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FreightStoreTest {
    /** add stores at most what the limit leaves, remove at most what is held; both report the amount moved. */
    @Test
    void limits() {
        FreightStore s = new FreightStore(new FreightStoreLimits(100));
        assertEquals(70, s.add(FreightType.Ore, 70));
        assertEquals(30, s.add(FreightType.Spice, 50));
        assertEquals(0, s.add(FreightType.Food, 5));
        assertEquals(100, s.getTotal());
        assertEquals(20, s.remove(FreightType.Spice, 20));
        assertEquals(10, s.remove(FreightType.Spice, 20));
        assertEquals(0, s.remove(FreightType.Art, 1));
        assertEquals(0, s.getAmount(FreightType.Spice));
        assertEquals(70, s.getTotal());
    }
}
