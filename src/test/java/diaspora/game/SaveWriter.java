package diaspora.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/** Writes save records in the layout AbstractDecoder9/10/11 read, for tests and hand-made saves. */
public class SaveWriter {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    /** Writes each value by its type: String, Integer, Long, Double, Byte, Boolean (a flag byte). */
    public SaveWriter put(Object... values) {
        try {
            for (Object v : values) {
                if (v instanceof String) out.writeUTF((String) v);
                else if (v instanceof Integer) out.writeInt((Integer) v);
                else if (v instanceof Long) out.writeLong((Long) v);
                else if (v instanceof Double) out.writeDouble((Double) v);
                else if (v instanceof Byte) out.writeByte((Byte) v);
                else if (v instanceof Boolean) out.writeByte((Boolean) v ? 1 : 0);
                else throw new IllegalArgumentException("cannot write " + v);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public SaveWriter settings() {
        return put(1.0, 1.0, 1.0, 0, 0.5, 0.5, 1.0, 2, 3);
    }

    /** Name, group, player flag, FleetCoordination level, one freight-store limit "hold". */
    public SaveWriter factionHead(String name, String group, boolean player, int coordination, long hold) {
        return put(name, group, player, 1, "FleetCoordination", coordination, 1, "hold", hold);
    }

    /** Hardpoints, each as {type, name, baseImpact}; attributes as name, value pairs. */
    public SaveWriter mountings(Object[][] emplacements, Object... attributes) {
        put(emplacements.length);
        for (Object[] e : emplacements) {
            put(30L, "Active", 0L, true, e[0], e[1], ((Number) e[2]).longValue(), 1, 1);
        }
        put(attributes.length / 2);
        for (int i = 0; i < attributes.length; i += 2) {
            put(attributes[i], ((Number) attributes[i + 1]).doubleValue());
        }
        return this;
    }

    /** A mobile (or, with hullDesc null, static) design up to its mountings; finish with designTail. */
    public SaveWriter design(String name, String hullDesc) {
        put(name, "race", "Hull " + name);
        if (hullDesc != null) put(hullDesc);
        return put(0);
    }

    public SaveWriter designTail(String deployment) {
        return put(1, "Combat", deployment);
    }

    /** Controller: skills as name, level pairs; then templates as id, static design pairs. */
    public SaveWriter controller(Object[] skills, String... templates) {
        put(true, skills.length / 2).put(skills);
        put(templates.length / 2);
        return put((Object[]) templates);
    }

    /** Fleet record up to its member count. */
    public SaveWriter fleetHead(String uid, String name, long[] freight, int members) {
        put(uid, name, "route", "hold", freight.length);
        for (int i = 0; i < freight.length; i++) put(i == 0 ? "Ore" : "Spice", freight[i]);
        put(2.0, 1, 10.0, 5L, "race", "planet", "Combat", true, "star", 1.5, 0.25, true, "patrol", "star", 0);
        return put(members);
    }

    /** Full member (0x00) up to its mountings; finish with memberTail. */
    public SaveWriter fullMember(long id, String name, String hull) {
        return put((byte) 0, id, name, id, "proc", hull, "Warship", 100L, 1, "module", 0L);
    }

    public SaveWriter memberTail(Long bay, String deployment) {
        put("Combat", deployment);
        put(bay != null);
        if (bay != null) put(bay);
        return put("Combat", deployment);
    }

    public SaveWriter lightMember(long id, String design, Long bay, long damage) {
        put((byte) 1, id, design, bay != null);
        if (bay != null) put(bay);
        return put(damage);
    }

    /** The three AI context maps, empty but for one entry each. */
    public SaveWriter fleetContexts() {
        return put(1, "k", "v", 1, "k", 1, 1, "k", 1, "v");
    }

    /** The player fleet block: munitions nova, complex nova, antimatter, collapsed antimatter, mirror, ablative. */
    public SaveWriter playerBlock(long nova, long complex, long am, long collapsed, long mirror, long ablative,
            String... luxuries) {
        put(1, "crew", 3L, 4L, nova, complex, am, collapsed, mirror, ablative, 7L, 2, 9L);
        put(luxuries.length);
        for (String l : luxuries) put(l, 5L);
        return this;
    }

    public InputStream stream() {
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
