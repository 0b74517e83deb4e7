/*
 * Extends the fleet decoding of AbstractDecoder10 with readers for fleet members, mobile and
 * static hull designs, mobile hull constructions and deployment areas. readFleetMember picks a
 * record layout from a one-byte tag and resolves stored design or template names through the given
 * Faction. When a lookup fails it logs a warning and returns null instead of throwing. The design
 * and construction readers end with the same tail, a designation followed by a deployment area,
 * read after the hardpoints and attributes. As with the parent, each field must be consumed in the
 * exact order it was written.
 */
package diaspora.game;

import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationConstruction;
import diaspora.installation.InstallationDesign;
import diaspora.solar.object.fleet.engagement.DeploymentArea;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.DefaultFleetMember;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.LightweightMobileFleetMember;
import diaspora.solar.object.fleet.member.MobileHullConstruction;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.io.IOException;
import java.io.InputStream;

public class AbstractDecoder11 extends AbstractDecoder10
{
    public AbstractDecoder11(InputStream is, GameProgressDialog gpd)
    {
      super(is, gpd);
    } // constructor

    
    /**
     * Deployment areas are stored as enum constant names; a name the enum does not know falls back
     * to Forward instead of aborting the load, and the string is consumed either way.
     */
    protected DeploymentArea readDeploymentArea() throws IOException
    {
      try
      {
        return DeploymentArea.valueOf(readString());
      } // try
      catch (IllegalArgumentException e) { return DeploymentArea.Forward; }
    } // readDeploymentArea


    /**
     * A leading type byte selects the record layout: 0x00 is a full member, 0x01 a lightweight
     * mobile member, 0x02 a lightweight base. Null is returned when the type is unknown or its
     * design, or a base's template or controller, cannot be found.
     */
    protected FleetMember readFleetMember(Faction f) throws IOException
    {
      // The tag is a signed byte; only 0, 1 and 2 have layouts here.
      final byte mtype = readByte();
      switch (mtype)
      {
        case 0x00:
        {
          // A full member stores its own name and complete hull model, while the lightweight
          // layouts store only a design or template name to look up.
          final long id = readLong();
          final String name = readString();
        
          // hull model and optional bay id are read in this order
          final DefaultFleetMember dfm = new DefaultFleetMember(id, name, readHullModel(), readOptionalLong());
          dfm.setDesignation(readDesignation()); // des
          // The deployment area follows the designation in the stream.
          dfm.setDeploymentArea(readDeploymentArea());
          
          return dfm;
        } // 0x00
        
        case 0x01:
        {
          // All four fields are read before the design lookup, so a missing design still leaves
          // the stream at the start of the next record.
          final long id = readLong();
          final String designName = readString();
          final Long bayID = readOptionalLong();
          final long damage = readLong();
          
          MobileHullDesign mhd = f.getShipDesign(designName);
          if (mhd != null)
          {
            // The member gets a fresh skill model from the faction rather than one read from the
            // stream.
            LightweightMobileFleetMember lmfm = new LightweightMobileFleetMember(id, mhd, f.createSkillModel(), bayID);
            lmfm.setDamage(damage);
            return lmfm;
          } // if ship design found
          else
          {
            logger.warning(f.getName() + " missing mobile design " + designName);
            return null;
          } // else no ship design
        } // 0x01
        
        case 0x02:
        {
          // Six fields are read before any lookup, keeping the stream aligned when the controller
          // or template is missing.
          final long id = readLong();
          final String ltbid = readString();
          final long plid = readLong();
          final long damage = readLong();
          final long modules = readLong();
          final long ccomt = readLong();
          
          // A base needs the faction controller both for its template and for its skill model.
          final FactionController fc = f.getFactionController();
          if (fc != null)
          {
            LightweightBaseTemplate lbt = fc.getBaseTemplate(ltbid);
            if (lbt != null)
            {
              LightweightBaseFleetMember lbfm = new LightweightBaseFleetMember(id, plid, lbt, fc.createSkillModel());
              lbfm.setDesiredModules(modules);
              lbfm.setConstructionCompletionTimeMillis(ccomt);
              lbfm.setDamage(damage);

              return lbfm;
            } // if base template found
            else
            {
              logger.warning(f.getName() + " missing base template " + ltbid);
              return null;
            } // else no base template
          } // if a controller exists
          else
          {
            logger.warning(f.getName() + " missing controller");
            return null;
          } // else no controller
        } // 0x02
        
        default:
        {
          // The tag is printed as two hex digits, so 5 shows as 0x05 and a byte of -1 as 0xff.
          logger.warning(String.format("%s unknown member type 0x%02x%n", f.getName(), mtype));
          return null;
        } // default
      } // switch on read member type
    } // readFleetMember


    protected MobileHullDesign readMobileHullDesign() throws IOException
    {
      // The mobile layout carries a hull description that the static layout lacks, so the two
      // readers are not interchangeable.
      String name = readString(); // id
      String raceID = readString(); // rid
      String hullName = readString(); // hn
      String hullDesc = readString(); // hd
      InstallationDesign id = readInstallationDesign();
      MountingList ml = readHardpoints();
      AttributeModel am = readAttributes();
      // The next class id comes after the attributes and is applied by setter, not passed to the
      // constructor.
      int nc = readInt();
      Designation des = readDesignation();
      DeploymentArea da = readDeploymentArea();

      MobileHullDesign md = new MobileHullDesign(name, raceID, hullName, hullDesc, id, ml, am);
      md.setNextClassID(nc);
      md.setDesignation(des);
      md.setDeployment(da);

      return md;
    } // readMobileHullDesign


    protected StaticHullDesign readStaticHullDesign() throws IOException
    {
      // The layout is the mobile design's without the hull description, ending in the same next
      // class id, designation and deployment tail.
      String name = readString(); // id
      String raceID = readString(); // rid
      String hullName = readString(); // hn
      InstallationDesign id = readInstallationDesign(); // idl
      MountingList ml = readHardpoints(); // ml
      AttributeModel am = readAttributes(); // am
      int nc = readInt();
      Designation des = readDesignation();
      DeploymentArea da = readDeploymentArea();

      StaticHullDesign sd = new StaticHullDesign(name, raceID, hullName, id, ml, am);
      sd.setNextClassID(nc);
      sd.setDesignation(des);
      sd.setDeployment(da);

      return sd;
    } // readStaticHullDesign


    protected MobileHullConstruction readMobileHullConstruction() throws IOException
    {
      // A construction starts with a numeric id and a process id string, and stores a build time
      // as a long instead of a next class id.
      long id = readLong(); // id
      String procid = readString(); // procid
      String name = readString(); // name
      String desc = readString(); // desc
      long buildTime = readLong(); // buildTime
      InstallationConstruction ic = readInstallationConstruction(); // ic
      MountingList ml = readHardpoints(); // ml
      AttributeModel am = readAttributes(); // am
      Designation des = readDesignation();
      DeploymentArea da = readDeploymentArea();

      // Designation and deployment area are set after construction because the constructor does
      // not take them.
      MobileHullConstruction mhc = new MobileHullConstruction(id, procid, name, desc, buildTime, ic, ml, am);
      mhc.setDesignation(des);
      mhc.setDeployment(da);

      return mhc;
    } // readMobileHullConstruction

} // class AbstractDecoder11
