/*
 * Decodes game settings, galactic ownership and claim data, and fleets from a sequential save
 * stream, adding these layouts to the reader inherited from AbstractDecoder9. All of them consume
 * the stream through inherited read calls such as readString, readInt, readLong and readDouble.
 * The stream position is the only state they share, so each field must be read in exactly the
 * order it was written. readFleet uses the given Faction to turn stored keys into route
 * constraints and freight limits. It reads an extra block of supply and munitions data only when
 * the fleet belongs to the player faction.
 */
package diaspora.game;

import diaspora.faction.Faction;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.galactic.GalacticModelSaveData;
import diaspora.settings.SettingsManager;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.RecoverableOrbitingConfiguration;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class AbstractDecoder10 extends AbstractDecoder9
{
    public AbstractDecoder10(InputStream is, GameProgressDialog gpd)
    {
      super(is, gpd);
    } // constructor


    /**
     * The layout is three doubles (player build rate, AI build rate, storyline rate), an int of
     * flags, three more doubles and two hostility ints, each passed to its recover setter as it is
     * read.
     */
    protected SettingsManager readSettingsManager() throws IOException
    {
      SettingsManager mgr = new SettingsManager();
      mgr.recoverPlayerBuildRate(readDouble());
      mgr.recoverAIBuildRate(readDouble());
      mgr.recoverStorylineProgressionRate(readDouble());
      mgr.recoverFlags(readInt());

      mgr.recoverAISupportFactor(readDouble());
      mgr.recoverAIInfluenceFactor(readDouble());
      mgr.recoverResearchRate(readDouble());
      mgr.recoverInteriorHostility(readInt());
      mgr.recoverOutcastHostility(readInt());

      return mgr;
    } // readSettingsManager


    protected GalacticModelSaveData readGalacticModelSaveData() throws IOException
    {
      // Both sets share one format, so the first is taken as home UIDs and the second as owned
      // UIDs purely by position.
      Set<String> homeUids = readUIDs();
      Set<String> ownUids = readUIDs();

      Map<String, String> claims = readClaims();
      Map<String, Pair<String, Long>> conquestClaims = readConquestClaims();

      return new GalacticModelSaveData(homeUids, ownUids, claims, conquestClaims);
    } // readGalacticModelSaveData


    protected Map<String, Pair<String, Long>> readConquestClaims() throws IOException
    {
      // A TreeMap keeps the claims sorted by uid, and a uid that appears twice keeps its last
      // record; a count of zero or less leaves the map empty.
      Map<String, Pair<String, Long>> m = new TreeMap<String, Pair<String, Long>>();
      int count = readInt();
      for (int i = 0; i < count; i ++)
      {
        String uid = readString();
        String gid = readString();
        long time = readLong();
        m.put(uid, new Pair<String,Long>(gid, time));
      } // for i < count

      return m;
    } // readConquestClaims


    protected Fleet readFleet(Faction f) throws IOException
    {
      // Java evaluates arguments left to right, so the first string read becomes the descriptor's
      // first argument and the second its second.
      FleetDescriptor fd = new FleetDescriptor(readString(), readString());
      PlayerRouteConstraint rc = f.getRouteConstraint(readString()); // prc key
      // The limits key is read and resolved through the faction before readFreightStore consumes
      // the store itself.
      FreightStore fs   = readFreightStore(f.getFreightStoreLimits(readString())); // fsc key

      NavigationalConfiguration nc = readNavigationalConfiguration();
      LinkedList lms = readMotionSegments();
      String rid = readString(); // ri
      String lpid = readString(); // pid
      Designation des = readDesignation(); // des
      RecoverableOrbitingConfiguration oc = readOrbitingConfiguration();
      RecoverableTask rt = readFleetTask();
      int flags = readInt(); // int

      // Members are read with the faction so they can resolve designs and templates stored by
      // name.
      List<FleetMember> fms = readFleetMembers(f);

      Map<String, String> m1 = readAIStringContext(); // string -> string
      Map<String, Integer> m2 = readAIIntegerContext(); // string -> int
      Map<String, Set<String>> m3 = readAIStringSetContext(); // string -> set(string)

      // The fleet is built only after every common field is read; the remaining values are applied
      // through setters.
      Fleet fl = new Fleet(fd, fs, nc, lms, fms, rid, oc, rt);
      fl.setDesignation(des);
      fl.setLinkedPlanetUID(lpid);
      fl.setAIStringContext(m1);
      fl.setAIIntegerContext(m2);
      fl.setAIStringSetContext(m3);
      fl.setRouteConstraint(rc);
      fl.setFlags(flags);

      // Player fleets carry a block of supply, munitions and luxury data, while other fleets carry
      // a single tracked long, so this branch must match the faction the fleet was written under.
      if (f.isPlayerFaction())
      {
        Collection ids = readInhabitants();
        long rep = readLong();
        long spares = readLong();
        long novaRem = readLong();
        long complexNovaRem = readLong();
        long antimatterRem = readLong();
        long collapsedAntimatterRem = readLong();
        long mfRem = readLong();
        long abRem = readLong();
        long hr = readLong();
        int culturalFactor = readInt();
        long lastSparesTime = readLong();

        Map<FreightType, Long> lux = new EnumMap<FreightType, Long>(FreightType.class);
        int lxCount = readInt();
        // Each luxury entry is a freight type name and a long amount.
        for (int i = 0; i < lxCount; i ++)
        {
          String key = readString();
          Long val = readLong();
          try
          {
            // An unknown name is skipped, but its amount has already been read, so later fields
            // stay aligned.
            FreightType ft = FreightType.valueOf(key);
            lux.put(ft, val);
          } // try
          catch (IllegalArgumentException e) { /* ignore */ }
        } // for i < lxCount

        fl.setInhabitantData(ids);
        fl.setReplenishments(rep);
        fl.setSpares(spares);
        fl.setMunitionsNovaRemainder(novaRem);
        fl.setMunitionsComplexNovaRemainder(complexNovaRem);
        fl.setMunitionsAntimatterRemainder(antimatterRem);
        fl.setMunitionsCollapsedAntimatterRemainder(collapsedAntimatterRem);
        fl.setMunitionsMirrorFieldRemainder(mfRem);
        fl.setMunitionsAblativeArmourRemainder(abRem);
        fl.setHullRepairRemainder(hr);
        fl.setCulturalFactor(culturalFactor);
        fl.setLastSparesTime(lastSparesTime);
        fl.setLuxuries(lux);
      } // if this is a player fleet
      else
      {
        fl.setTracked(readLong());
      } // else not a player fleet

      // The whole record is read before a memberless fleet is dropped, so the next record still
      // starts at the right place and the caller receives null.
      if (fms.size() == 0) fl = null; // wipe it

      return fl;
    } // readFleet
} // class AbstractDecoder10
