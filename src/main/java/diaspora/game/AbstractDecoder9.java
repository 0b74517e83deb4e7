/*
 * Reads a save from one DataInputStream in a fixed order and builds a DiasporaContext from it.
 * decode reads the settings, an int count of factions, each faction in turn and then the galactic
 * data. Subclasses supply the layout-specific records (settings, galactic data, fleets, members,
 * designs), while this class holds the primitive reads and the shared composite readers those
 * records call. Every reader consumes the stream in sequence, so the order of reads in each method
 * is the file layout itself and must match the writer byte for byte. Optional records carry a
 * leading flag byte, and lists and maps an int count.
 */
package diaspora.game;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.faction.FactionManager;
import diaspora.faction.Group;
import diaspora.faction.Proficiency;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.galactic.GalacticModelSaveData;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointStatus;
import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationConstruction;
import diaspora.installation.InstallationDesign;
import diaspora.settings.SettingsManager;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.RecoverableOrbitingConfiguration;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.HullModel;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullConstruction;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.StaticHullDesign;
import diaspora.solar.object.fleet.motion.MotionSegment;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.task.RecoverableTask;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.logging.Logger;

/**
 * Base of the save decoders: the stream primitives, the readers every layout shares and the load's
 * start; the layout-specific readers are left to the subclasses.
 */
public abstract class AbstractDecoder9
{
    protected static Logger logger = Logger.getLogger(AbstractDecoder9.class.getName());

    /**
     * The single stream every reader advances; reordering or dropping any read shifts every later
     * field.
     */
    private final DataInputStream in;
    private final GameProgressDialog dialog;

    /** Reads one value of a count-prefixed map's entry. */
    protected interface ValueReader<V>
    {
      V read() throws IOException;
    } // interface ValueReader

    /**
     * Only wraps the given stream; closing it is left to the caller, as Main does with
     * try-with-resources.
     */
    public AbstractDecoder9(InputStream is, GameProgressDialog gpd)
    {
      in = new DataInputStream(is);
      dialog = gpd;
    } // constructor

    protected abstract SettingsManager readSettingsManager() throws IOException;
    protected abstract GalacticModelSaveData readGalacticModelSaveData() throws IOException;
    protected abstract Fleet readFleet(Faction f) throws IOException;
    protected abstract FleetMember readFleetMember(Faction f) throws IOException;
    protected abstract MobileHullDesign readMobileHullDesign() throws IOException;
    protected abstract StaticHullDesign readStaticHullDesign() throws IOException;
    protected abstract MobileHullConstruction readMobileHullConstruction() throws IOException;

    /**
     * Settings, the factions, then the galactic data. The dialog advances after each faction.
     */
    public DiasporaContext decode() throws IOException
    {
      SettingsManager settings = readSettingsManager();
      List<Faction> factions = new ArrayList<Faction>();
      // A zero or negative count reads no factions and leaves the progress bar untouched.
      int count = readInt();
      for (int i = 0; i < count; i ++)
      {
        factions.add(readFaction());
        // Advances after each whole faction; e.g. 3 factions show 1/3, 2/3 and 3/3.
        dialog.setProgress(i + 1, count);
      } // for i < count

      GalacticModelSaveData galactic = readGalacticModelSaveData();
      return new DiasporaContext(settings, new FactionManager(factions), galactic);
    } // decode

    /**
     * The controller is read before the fleets, since lightweight members take their skills and
     * base templates from it; templates name static designs read just before.
     */
    protected Faction readFaction() throws IOException
    {
      // Java evaluates arguments left to right, so the name, then the group name, then the player
      // flag byte are read in that order. An unknown group name makes valueOf throw
      // IllegalArgumentException and aborts the load.
      Faction f = new Faction(readString(), Group.valueOf(readString()), readFlag());
      // Knowledge entries are a Proficiency name followed by an int level.
      readMap(f.getFactionKnowledge(), Proficiency::valueOf, this::readInt);

      int count = readInt();
      for (int i = 0; i < count; i ++)
      {
        String key = readString();
        // The key is read in its own statement before the capacity long, matching the
        // key-then-value layout.
        f.putFreightStoreLimits(key, new FreightStoreLimits(readLong()));
      } // for i < count limits

      count = readInt();
      // Ship designs come before static designs, and both before the controller, whose templates
      // look static designs up by name.
      for (int i = 0; i < count; i ++) f.addShipDesign(readMobileHullDesign());
      count = readInt();
      for (int i = 0; i < count; i ++) f.addStaticDesign(readStaticHullDesign());

      if (readFlag())
      {
        // An unknown skill name makes Skill.valueOf throw and aborts the load.
        Map<Skill, Integer> skills = readMap(new EnumMap<Skill, Integer>(Skill.class), Skill::valueOf, this::readInt);
        Map<String, LightweightBaseTemplate> templates = new TreeMap<String, LightweightBaseTemplate>();
        count = readInt();
        for (int i = 0; i < count; i ++)
        {
          String id = readString();
          // The static design is looked up by name among the designs just read; an unknown name
          // leaves the template with a null design.
          templates.put(id, new LightweightBaseTemplate(id, f.getStaticDesign(readString())));
        } // for i < count templates
        f.setFactionController(new FactionController(skills, templates));
      } // if a controller is stored

      count = readInt();
      for (int i = 0; i < count; i ++)
      {
        Fleet fl = readFleet(f);
        // A null from readFleet is skipped rather than added, so the faction can end up with fewer
        // fleets than the count.
        if (fl != null) f.addFleet(fl);
      } // for i < count fleets

      return f;
    } // readFaction

    protected String readString() throws IOException
    {
      // DataInputStream's modified UTF-8, preceded by a two-byte length.
      return in.readUTF();
    } // readString

    protected int readInt() throws IOException
    {
      // Four bytes, big-endian as DataInputStream defines; running out of input throws
      // EOFException.
      return in.readInt();
    } // readInt

    protected long readLong() throws IOException
    {
      return in.readLong();
    } // readLong

    protected double readDouble() throws IOException
    {
      return in.readDouble();
    } // readDouble

    protected byte readByte() throws IOException
    {
      return in.readByte();
    } // readByte

    /** The flag byte in front of an optional record: true when the record follows. */
    protected boolean readFlag() throws IOException
    {
      // Any non-zero byte counts as true.
      return readByte() != 0;
    } // readFlag

    protected Long readOptionalLong() throws IOException
    {
      // Null when the flag is zero; otherwise a boxed long read after the flag.
      return readFlag() ? Long.valueOf(readLong()) : null;
    } // readOptionalLong

    /** Fills c with a count-prefixed list of strings and returns it. */
    protected <C extends Collection<String>> C readStrings(C c) throws IOException
    {
      // The strings follow their int count; duplicates are kept or dropped according to the
      // collection passed in.
      int count = readInt();
      for (int i = 0; i < count; i ++) c.add(readString());
      return c;
    } // readStrings

    /** Fills m with a count-prefixed list of (string key, value) entries and returns it. */
    protected <K, V> Map<K, V> readMap(Map<K, V> m, Function<String, K> key, ValueReader<V> value) throws IOException
    {
      int count = readInt();
      for (int i = 0; i < count; i ++)
      {
        // Each key is read before its value; a repeated key overwrites the earlier entry, and a
        // TreeMap passed in keeps keys sorted.
        K k = key.apply(readString());
        m.put(k, value.read());
      } // for i < count

      return m;
    } // readMap

    protected Set<String> readUIDs() throws IOException
    {
      // A TreeSet drops repeated UIDs and keeps the rest sorted.
      return readStrings(new TreeSet<String>());
    } // readUIDs

    protected Map<String, String> readClaims() throws IOException
    {
      // Claims map one string to another; identity keeps each key as read.
      return readMap(new TreeMap<String, String>(), Function.identity(), this::readString);
    } // readClaims

    protected FreightStore readFreightStore(FreightStoreLimits limits) throws IOException
    {
      FreightStore fs = new FreightStore(limits);
      int count = readInt();
      for (int i = 0; i < count; i ++)
      {
        FreightType ft = FreightType.valueOf(readString());
        // Each amount goes through FreightStore.add, so anything beyond the limits' capacity is
        // dropped silently; e.g. capacity 10 with 6 Ore then 6 Food keeps 6 Ore and 4 Food.
        fs.add(ft, readLong());
      } // for i < count

      return fs;
    } // readFreightStore

    protected NavigationalConfiguration readNavigationalConfiguration() throws IOException
    {
      return new NavigationalConfiguration(readDouble());
    } // readNavigationalConfiguration

    protected LinkedList<MotionSegment> readMotionSegments() throws IOException
    {
      LinkedList<MotionSegment> l = new LinkedList<MotionSegment>();
      int count = readInt();
      // Within each constructor call the double is read before the long.
      for (int i = 0; i < count; i ++) l.add(new MotionSegment(readDouble(), readLong()));
      return l;
    } // readMotionSegments

    protected Designation readDesignation() throws IOException
    {
      return Designation.valueOf(readString());
    } // readDesignation

    protected RecoverableOrbitingConfiguration readOrbitingConfiguration() throws IOException
    {
      // A string then two doubles, only when the flag is set; otherwise null and nothing more is
      // read.
      return readFlag() ? new RecoverableOrbitingConfiguration(readString(), readDouble(), readDouble()) : null;
    } // readOrbitingConfiguration

    protected RecoverableTask readFleetTask() throws IOException
    {
      // Two strings when the flag is set, otherwise null.
      return readFlag() ? new RecoverableTask(readString(), readString()) : null;
    } // readFleetTask

    protected List<FleetMember> readFleetMembers(Faction f) throws IOException
    {
      List<FleetMember> l = new ArrayList<FleetMember>();
      int count = readInt();
      for (int i = 0; i < count; i ++)
      {
        FleetMember fm = readFleetMember(f);
        // A null member from the subclass reader is skipped, so the list may be shorter than the
        // count.
        if (fm != null) l.add(fm);
      } // for i < count

      return l;
    } // readFleetMembers

    protected Map<String, String> readAIStringContext() throws IOException
    {
      return readMap(new TreeMap<String, String>(), Function.identity(), this::readString);
    } // readAIStringContext

    protected Map<String, Integer> readAIIntegerContext() throws IOException
    {
      return readMap(new TreeMap<String, Integer>(), Function.identity(), this::readInt);
    } // readAIIntegerContext

    protected Map<String, Set<String>> readAIStringSetContext() throws IOException
    {
      // Each value is itself a count-prefixed, sorted set of strings.
      return readMap(new TreeMap<String, Set<String>>(), Function.identity(), this::readUIDs);
    } // readAIStringSetContext

    protected Collection<String> readInhabitants() throws IOException
    {
      return readStrings(new ArrayList<String>());
    } // readInhabitants

    protected HullModel readHullModel() throws IOException
    {
      // Hull models are read in the mobile-construction layout the subclass defines.
      return readMobileHullConstruction();
    } // readHullModel

    protected InstallationDesign readInstallationDesign() throws IOException
    {
      return new InstallationDesign(readStrings(new ArrayList<String>()));
    } // readInstallationDesign

    protected InstallationConstruction readInstallationConstruction() throws IOException
    {
      // The module list is read before the progress long.
      return new InstallationConstruction(readStrings(new ArrayList<String>()), readLong());
    } // readInstallationConstruction

    /** Each hardpoint's emplacement is optional. */
    protected MountingList readHardpoints() throws IOException
    {
      List<HardpointModel> l = new ArrayList<HardpointModel>();
      int count = readInt();
      for (int i = 0; i < count; i ++)
      {
        // Per hardpoint: volume long, status name, damage long, then the optional emplacement.
        long volume = readLong();
        HardpointStatus status = HardpointStatus.valueOf(readString());
        long damage = readLong();
        // With the flag set, the fields follow in order: type name, name, base impact long, units
        // int, unit size int. Without it the hardpoint is empty and holds null.
        Emplacement e = readFlag() ? new Emplacement(EmplacementType.valueOf(readString()), readString(), readLong(), readInt(), readInt()) : null;
        l.add(new HardpointModel(volume, status, damage, e));
      } // for i < count

      return new MountingList(l);
    } // readHardpoints

    protected AttributeModel readAttributes() throws IOException
    {
      // Attribute names map to doubles, kept sorted by name.
      return new AttributeModel(readMap(new TreeMap<String, Double>(), Function.identity(), this::readDouble));
    } // readAttributes
} // class AbstractDecoder9
