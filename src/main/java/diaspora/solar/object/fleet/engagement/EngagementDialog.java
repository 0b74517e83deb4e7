/*
 * Modal Swing dialog that takes an engagement through its stages by swapping the one panel it
 * holds: the initial view, then the battle panel, then loot panels. Each stage panel receives the
 * dialog itself. The public methods replace mainPanel's contents and revalidate, and the close
 * button is ignored, so leaving the dialog depends on those panels.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.LightweightMobileFleetMember;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class EngagementDialog extends JDialog {
    private final Fleet friendlyFleet;
    private final Fleet opposingFleet;
    private final DiasporaContext context;
    /**
     * This is the only content holder; every stage swap goes through removeAll, add and revalidate
     * on it.
     */
    private final JPanel mainPanel = new JPanel(new BorderLayout());

    private final JPanel getTitledPanel (Component inner, String title) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(inner, BorderLayout.CENTER);
        panel.setBorder(new TitledBorder(title));
        return panel;
    }

    public EngagementDialog (Window parent, Fleet friendlyFleet, Fleet opposingFleet, DiasporaContext context) {
        super(parent, "Engagement", Dialog.ModalityType.APPLICATION_MODAL);

        this.context = context;

        this.friendlyFleet = friendlyFleet;
        this.opposingFleet = opposingFleet;

        this.setLayout(new BorderLayout());
        this.add(mainPanel, BorderLayout.CENTER);
        // With DO_NOTHING_ON_CLOSE the window's close button has no effect.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        initializeEngagement();
        this.setPreferredSize(new Dimension(1200, 800));
    }

    /**
     * Undocks each opposing member before the first view is shown; Force later takes in only
     * constituents not docked with another member.
     */
    public void initializeEngagement () {
        for (FleetMember member: opposingFleet.getConstituents()) {
            member.undock();
        }

        mainPanel.removeAll();
        mainPanel.add(new InitialViewPanel(context, this, this.friendlyFleet));
        mainPanel.revalidate();
    }

    /**
     * Each side gets a Force and a CombatAgent that sees its own force first and the opponent
     * second. Only the friendly agent reads the player faction's AI values. With the defaults 0, 1
     * and 0, auto-deploy is off, auto-target is on and the retreat threshold is 0.
     */
    public void startEngagement () {
        Force friendlyForce = new Force(this.friendlyFleet, context.getRandomizer());
        Force opposingForce = new Force(this.opposingFleet, context.getRandomizer());

        CombatAgent friendlyCombatAgent = new CombatAgent(friendlyForce, opposingForce);
        CombatAgent opposingCombatAgent = new CombatAgent(opposingForce, friendlyForce);

        Faction playerFaction = context.getFactionManager().getPlayerFaction();

        friendlyCombatAgent.setAutoDeploy(playerFaction.getAIIntegerValue(52, 0L) != 0);
        friendlyCombatAgent.setAutoTarget(playerFaction.getAIIntegerValue(53, 1L) != 0);
        friendlyCombatAgent.setHullIntegrityRetreatThreshold((int) playerFaction.getAIIntegerValue(60, 0L));

        mainPanel.removeAll();
        EngagementPanel panel = new EngagementPanel(this,
                                                    friendlyForce,
                                                    friendlyCombatAgent,
                                                    opposingForce,
                                                    opposingCombatAgent,
                                                    context);
        mainPanel.add(panel);
        // Called after the panel is built and added, so the default button belongs to the panel
        // being shown.
        panel.registerDefaultButton();
        mainPanel.revalidate();
    }

    /**
     * Candidates are surviving lightweight members, inflated with a fresh skill model from the
     * friendly faction; any that come out destroyed are dropped. Each remaining member is kept
     * only when a draw falls below the capture chance. With a chance of 0.3, a draw of 0.5 removes
     * the member; a chance of 0 removes every member and a chance of 1 keeps every one.
     */
    public void startLoot () {
        List<FleetMember> engagementCaptures = new LinkedList<FleetMember>();
        for (FleetMember member: this.opposingFleet.getConstituents()) {
            if (!member.isDestroyed() && member instanceof LightweightMobileFleetMember) {
                member = ((LightweightMobileFleetMember) member).inflate(this.friendlyFleet.getFaction().createSkillModel());
                if (!member.isDestroyed()) {
                    engagementCaptures.add(member);
                }
            }
        }
        final double captureChance = this.opposingFleet.getFaction().getGroup().getCaptureChance();
        Iterator<FleetMember> itr = engagementCaptures.iterator();
        while (itr.hasNext()) {
            itr.next();
            if (context.getRandomizer().nextDouble() >= captureChance) {
                itr.remove();
            }
        }

        // The commodity panel is always built. When there are captures, the capture panel is shown
        // first and given the commodity panel as the one to follow it.
        JPanel current = new EngagementLootCommodityPanel(this,
                                                          this.friendlyFleet,
                                                          this.opposingFleet,
                                                          this.context);
        if (engagementCaptures.size() > 0) {
            current = new EngagementLootCapturePanel(this,
                                                     friendlyFleet,
                                                     opposingFleet,
                                                     engagementCaptures,
                                                     context,
                                                     current);
        }

        nextLoot(current);
    }

    public void nextLoot (JPanel next) {
        mainPanel.removeAll();
        mainPanel.add(next);
        mainPanel.revalidate();
    }
}
