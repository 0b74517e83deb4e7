/*
 * Builds and drives the Swing view of a two-sided battle: the player's force, commanded through
 * buttons, and an opposing force run by a computer agent, each shown as participant and effector
 * tables plus progress bars. The constructor wires the controls, then calls startTurn(0), where
 * the friendly agent acts. The player then adjusts deployments, interdictions and targets, and
 * commitTurn lets the opposing agent act, resolves both Force objects in a fixed order, picks the
 * next turn and calls startTurn again. Every handler ends by refreshing bars, button states and
 * table order from the two forces.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.DiplomaticEventType;
import diaspora.renderer.BriefEmplacementRenderer;
import diaspora.renderer.DeploymentRenderer;
import diaspora.renderer.DeploymentStringRenderer;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.EffectorResultString;
import diaspora.renderer.EffectorResultStringRenderer;
import diaspora.renderer.EffectorStateString;
import diaspora.renderer.EffectorStateStringRenderer;
import diaspora.renderer.EmplacementStringRenderer;
import diaspora.renderer.LongFieldProgress;
import diaspora.renderer.LongFieldProgressRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressPercentageRenderer;
import diaspora.renderer.LongProgressRenderer;
import diaspora.renderer.LongProgressValueOnlyRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.solar.object.fleet.Fleet;
import diaspora.swing.DProgressBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * The graphical controls for managing the battle. The controls are essentially
 * split between 2 panels - one for the player's force, and the other for the
 * opposing force.
 */
public class EngagementPanel extends JPanel
{
    /**
     * Maximum number of times that deployment points can be rolled over each
     * turn.
     */
    public final static int MAX_DEPLOYMENT_ROLLOVER = 4;

    /**
     * Schedules automated battling.
     */
    private static final ScheduledExecutorService SCHEDULER;

    /**
     * Maximum used for progress bars.
     */
    private static final int PROG_MAX = 10000;

    /**
     * Formatter for doubles.
     */
    private static final DecimalFormat DECIMAL_FORMAT;

    /**
     * Renderer for long fields.
     */
    private static final TableCellRenderer LONG_RENDERER;

    /**
     * Renderer for long progress fields.
     */
    private static final TableCellRenderer LONG_PROGRESS_VALUE_RENDERER;

    /**
     * Renderer for long progress fields.
     */
    private static final TableCellRenderer LONG_PROGRESS_RENDERER;

    /**
     * Renderer for long progress fields.
     */
    private static final TableCellRenderer LONG_PROGRESS_PCT_RENDERER;

    /**
     * Renderer for long fields.
     */
    private static final TableCellRenderer LONG_FIELD_PROGRESS_RENDERER;

    /**
     * Renderer for designations.
     */
    private static final TableCellRenderer DESIGNATION_RENDERER;

    /**
     * Renderer for designated strings.
     */
    private static final TableCellRenderer DESIGNATED_STRING_RENDERER;

    /**
     * Render a participant.
     */
    private static final TableCellRenderer PARTICIPANT_RENDERER;

    /**
     * Renderer for targettable effectors.
     */
    private static final TableCellRenderer EFFECTOR_RENDERER;

    /**
     * Render a deployment state.
     */
    private static final TableCellRenderer DEPLOYMENT_STRING_RENDERER;

    /**
     * Render a deployment state.
     */
    private static final TableCellRenderer DEPLOYMENT_RENDERER;

    /**
     * Render an emplacement.
     */
    private static final TableCellRenderer EMPLACEMENT_RENDERER;

    /**
     * Render an emplacement.
     */
    private static final TableCellRenderer EMPLACEMENT_STRING_RENDERER;

    /**
     * Render an effector state.
     */
    private static final TableCellRenderer EFFECTOR_STATE_STRING_RENDERER;

    /**
     * Render an effector result.
     */
    private static final TableCellRenderer EFFECTOR_RESULT_STRING_RENDERER;

    /**
     * Dialog of which we form a part.
     */
    private final JDialog dialog;

    /**
     * Player's force.
     */
    private final Force friendlyForce;

    /**
     * Player's opposing force.
     */
    private final Force opposingForce;

    /**
     * Player's combat agent. Controls friendly force.
     */
    private final CombatAgent friendlyAgent;

    /**
     * Computer AI's combat agent. Controls opposing force.
     */
    private final CombatAgent opposingAgent;

    /**
     * Context of the user interface.
     */
    private final DiasporaContext context;

    /**
     * Shows remaining deployment point allocation.
     */
    private final JProgressBar progDeployment;

    /**
     * Shows friendly remaining threat.
     */
    private final JProgressBar friendlyThreat;

    /**
     * Shows opposing remaining threat.
     */
    private final JProgressBar opposingThreat;

    /**
     * Shows number of active friendly members.
     */
    private final JProgressBar friendlyActive;

    /**
     * Shows number of active opposing members.
     */
    private final JProgressBar opposingActive;

    /**
     * Table of friendly units.
     */
    private final JTable tabFriendly;

    /**
     * Table of opposing units.
     */
    private final JTable tabOpposing;

    /**
     * Table of friendly effectors.
     */
    private final JTable tabFriendlyEffectors;

    /**
     * Table of opposing effectors.
     */
    private final JTable tabOpposingEffectors;

    /**
     * Deploy friendly vessel button.
     */
    private final JButton buttDeployFriendly = new JButton();

    /**
     * Retreat friendly vessel button.
     */
    private final JButton buttRetreatFriendly = new JButton();

    /**
     * Cancel manoeuvre to rear button.
     */
    private final JButton buttCancelFriendly = new JButton();

    /**
     * Interdict opposing vessel button.
     */
    private final JButton buttInterdictOpposing = new JButton();

    /**
     * Cancel interdiction button.
     */
    private final JButton buttCancelOpposing = new JButton();

    /**
     * Effector targetting button.
     */
    private final JButton buttEffectorTarget = new JButton();

    /**
     * Effector cancellation button.
     */
    private final JButton buttEffectorCancel = new JButton();

    /**
     * Currently friendly auto shuffling is selected
     */
    private final JCheckBox cbAutoShuffle = new JCheckBox("Auto shuffle", true);

    /**
     * Currently friendly auto targetting is selected
     */
    private final JCheckBox cbAutoTarget = new JCheckBox("Auto target", true);

    /**
     * Currently kill the opponent
     */
    private final JCheckBox cbShootToKill = new JCheckBox("Shoot To Kill", false);

    /**
     * Disengagement button.
     */
    private final JButton disengage = new JButton("Capitulate");

    /**
     * Automate the battle.
     */
    private final JToggleButton fullAuto = new JToggleButton("Auto >>");

    /**
     * Disengagement option.
     */
    private DisengagementOption disengageOption = DisengagementOption.Capitulate;

    /**
     * Next turn button.
     */
    private final JButton nextButton;

    /**
     * Current turn.
     */
    private int turn = 0;

    /**
     * Set once hostilities by the friendly force have been reported.
     */
    private boolean friendlyEffected = false;

    /**
     * Set once hostilities by the opposing force have been reported.
     */
    private boolean opposingEffected = false;

    /**
     * Automatic commission task.
     */
    private final Runnable autoCommit = new Runnable()
    {
        // Runs on the Swing event thread, where every component and Force change in this class
        // happens. It checks the auto toggle again, so switching auto off during the 250 ms delay
        // set in commitTurn stops the chain without another commit.
        private final Runnable swingRun = new Runnable() {
            public void run() {
                try {
                    if (fullAuto.isSelected()) {
                        commitTurn();
                    }
                } catch (Exception e) {
                    // Any exception from commitTurn is printed and not rethrown. commitTurn
                    // schedules its successor only at its end, so a commit that throws ends the
                    // automatic chain.
                    e.printStackTrace();
                }
            }
        };

        // Called on the scheduler thread, which does no battle work itself; it only posts swingRun
        // to the event thread, because Swing components must be touched only from that thread.
        public void run() {
            SwingUtilities.invokeLater(swingRun);
        }
    };

    /**
     * Create a titled panel.
     *
     * @param comp the component to place into the panel.
     * @param title the title.
     * @return the panel.
     */
    private final JPanel getTitledPanel(Component comp, String title)
    {
        // The component sits in the centre, so it fills all the space inside the titled border;
        // this form is used for the threat and active-member bars.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(comp, BorderLayout.CENTER);
        panel.setBorder(new TitledBorder(title));
        return panel;
    }

    /**
     * Create a titled panel.
     *
     * @param comp the component to place into the panel.
     * @param tool the actions.
     * @param title the title.
     * @return the panel.
     */
    private final JPanel getTitledPanel(Component comp, Component tool, String title)
    {
        // Same as the two-argument form, but the tool component goes on the east side; only the
        // deployment points bar uses it, with its settings toolbar.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(comp, BorderLayout.CENTER);
        panel.add(tool, BorderLayout.EAST);
        panel.setBorder(new TitledBorder(title));
        return panel;
    }

    /**
     * Adjust the fleet speed by a multiplier.
     *
     * @param force the force whose speed to adjust.
     * @param mult the multiplier to adjust the speed by.
     */
    private void adjustSpeed(Force force, double mult)
    {
        // A force may have no fleet, and then nothing changes. Otherwise the speed is scaled and
        // replanTask is called so the fleet plans its task again at the new speed; the disengage
        // handler passes the same multiplier for both forces.
        Fleet fleet = force.getFleet();
        if (fleet != null) {
            fleet.setSpeed(fleet.getSpeed() * mult);
            fleet.replanTask();
        }
    }

    /**
     * Constructor.
     *
     * @param dialog the owning dialog.
     * @param friendlyForce the player's force.
     * @param friendlyAgent the player's agent.
     * @param opposingForce the opposing force.
     * @param opposingAgent the computer agent.
     * @param context the context of the user interface.
     */
    public EngagementPanel(
        EngagementDialog dialog,
        Force friendlyForce,
        CombatAgent friendlyAgent,
        Force opposingForce,
        CombatAgent opposingAgent,
        DiasporaContext context)
    {
        // All fields are final and must be assigned before the panel builders below run, because
        // those builders and their listeners read them.
        this.dialog = dialog;
        this.context = context;
        this.friendlyForce = friendlyForce;
        this.friendlyAgent = friendlyAgent;
        this.opposingForce = opposingForce;
        this.opposingAgent = opposingAgent;
        // The auto target box starts from the agent's current setting rather than its declared
        // default; the shoot-to-kill box starts unchecked whatever the agent's setting.
        cbAutoTarget.setSelected(friendlyAgent.isAutoTarget());
        
        setLayout(new BorderLayout());
        
        // startTurn resets the deployment bar's maximum each turn, while the active-member bars
        // keep the fleet coordination maximum read here.
        progDeployment = new DProgressBar(0, friendlyForce.getMaxDeploymentPoints());
        friendlyThreat = new DProgressBar(0, PROG_MAX);
        opposingThreat = new DProgressBar(0, PROG_MAX);
        friendlyActive = new DProgressBar(0, friendlyForce.getFleetCoordination());
        opposingActive = new DProgressBar(0, opposingForce.getFleetCoordination());
        
        // The threat bars are filled now and again in every updateProgress; each shows active
        // threat as a share of initial threat, scaled to PROG_MAX.
        setThreatRemaining(friendlyForce, friendlyThreat);
        setThreatRemaining(opposingForce, opposingThreat);
        
        // The tables must exist before getFriendlyPanel and getOpposingPanel run, because those
        // wrap them in scroll panes and attach selection listeners to them.
        tabFriendly = createParticipantViewTable(friendlyForce.getParticipantView());
        tabOpposing = createParticipantViewTable(opposingForce.getParticipantView());
        tabFriendlyEffectors = createEffectorViewTable(friendlyForce.getEffectorView());
        tabOpposingEffectors = createEffectorViewTable(opposingForce.getEffectorView());

        // Friendly side on the left and opposing side on the right, laid out horizontally.
        JPanel vPanel = new JPanel();
        vPanel.setLayout(new BoxLayout(vPanel, BoxLayout.X_AXIS));
        vPanel.add(getFriendlyPanel());
        vPanel.add(getOpposingPanel());
        add(vPanel, BorderLayout.CENTER);
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        // The one button whose label and effect follow disengageOption. First both fleets have
        // their speed scaled by (100 - turn) / 100, floored at zero: turn 25 gives 0.75, and turn
        // 100 or later gives 0. The scaling happens on every click, including a retreat or
        // capitulation the player then declines in the confirmation dialog.
        disengage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                double mult = Math.max(0.0, (100.0 - turn) / 100.0);
                adjustSpeed(friendlyForce, mult);
                adjustSpeed(opposingForce, mult);
                switch(disengageOption) {
                // A win starts the loot stage through the dialog; the dialog stays open here.
                case PlayerWin:
                    dialog.startLoot();
                    break;
                // On a loss every friendly member is destroyed, then the dialog closes.
                case PlayerLoss:
                    for (Participant member : friendlyForce.getParticipants()) {
                        member.getMember().destroy();
                    }
                    dialog.setVisible(false);
                    dialog.dispose();
                    break;
                // Disengage and stalemate close the dialog with no losses.
                case Disengage:
                case Stalemate:
                    dialog.setVisible(false);
                    dialog.dispose();
                    break;
                case Retreat:
                    // Retreat needs confirmation and destroys only members whose deployment is
                    // Disabled. Declining leaves the battle open.
                    if (JOptionPane.showConfirmDialog(EngagementPanel.this, "Really retreat? This will cause loss of all disabled assets", "Confirm retreat", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        for (Participant member : friendlyForce.getParticipants()) {
                            if (member.getDeployment() == DeploymentArea.Disabled) {
                                member.getMember().destroy();
                            }
                        }
                        dialog.setVisible(false);
                        dialog.dispose();
                    }
                    break;
                case Capitulate:
                    // Capitulation also needs confirmation and destroys every friendly member,
                    // whatever its deployment.
                    if (JOptionPane.showConfirmDialog(EngagementPanel.this, "Really capitulate? This will cause loss of all assets", "Confirm capitulation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        for (Participant member : friendlyForce.getParticipants()) {
                            member.getMember().destroy();
                        }
                        dialog.setVisible(false);
                        dialog.dispose();
                    }
                    break;
                }
            }
        });
        buttonPanel.add(disengage);
        // Selecting auto puts the friendly agent in full-auto mode, disables manual Commit and the
        // disengage button, and runs the first commit at once; commitTurn then schedules each
        // later commit itself.
        fullAuto.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    friendlyAgent.setFullAuto(true);
                    disengage.setEnabled(false);
                    nextButton.setEnabled(false);
                    commitTurn();
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    // On deselection Commit is enabled only if the toggle itself is still enabled.
                    // After a win or loss updateDisengagementOption has disabled the toggle, so
                    // Commit stays disabled. This listener reads nextButton, which is assigned
                    // further down; that works because the listener runs only after construction.
                    friendlyAgent.setFullAuto(false);
                    disengage.setEnabled(true);
                    nextButton.setEnabled(fullAuto.isEnabled());
                }
            }
        });
        buttonPanel.add(fullAuto);
        // registerDefaultButton also makes this the dialog's default button, so Enter commits.
        nextButton = new JButton("Commit >");
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commitTurn();
            }
        });
        buttonPanel.add(nextButton);
        add(buttonPanel, BorderLayout.SOUTH);

        // Auto target stores the choice on the player faction under a fixed integer key, as 1 or
        // 0. Turning it on makes the agent choose targets at once and refreshes the effector
        // table. Turning it off leaves the current targets in place.
        cbAutoTarget.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean auto = cbAutoTarget.isSelected();
                friendlyAgent.setAutoTarget(auto);
                context.getFactionManager().getPlayerFaction().putAIIntegerValue(53, auto ? 1L : 0L);
                if (auto) {
                    friendlyAgent.chooseTargetting();
                    friendlyForce.getEffectorView().update();
                }
            }
        });
        // Only turning shoot-to-kill on retargets at once. Unlike auto target, this setting is not
        // stored on the faction.
        cbShootToKill.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean shootToKill = cbShootToKill.isSelected();
                friendlyAgent.setShootToKill(shootToKill);
                if (shootToKill) {
                   friendlyAgent.chooseTargetting();
                   friendlyForce.getEffectorView().update();
                }
            }
        });
        
        // Must come last, because startTurn reads nextButton, fullAuto, the tables and the bars
        // created above. It runs turn 0, including the friendly agent's first action.
        startTurn(0);
    }

    /**
     * Execute the results of the turn's actions.
     */
    private void commitTurn()
    {
        boolean friendlyBattle;
        boolean opposingBattle;

        // The friendly agent already acted in startTurn. The opposing agent acts only now, just
        // before resolution and after any manual changes the player made.
        opposingAgent.act(turn);
        // Resolution alternates friendly then opposing at each stage, in a fixed order: deployment
        // manoeuvres, then the EPM, deflector stabilizer, EM, PD, Nova and AM commits, then
        // targetting. Moving a stage changes what the later stages see.
        friendlyForce.commitDeploymentManoeuvres();
        opposingForce.commitDeploymentManoeuvres();
        friendlyForce.commitEPM();
        opposingForce.commitEPM();
        friendlyForce.commitDeflectorStabilizer();
        opposingForce.commitDeflectorStabilizer();
        // The EM, PD, Nova and AM commits report whether that side did battle. The code uses |=
        // rather than || so every commit still runs once a flag is already true.
        friendlyBattle = friendlyForce.commitEM();
        opposingBattle = opposingForce.commitEM();
        friendlyBattle |= friendlyForce.commitPD();
        opposingBattle |= opposingForce.commitPD();
        friendlyBattle |= friendlyForce.commitNova();
        opposingBattle |= opposingForce.commitNova();
        friendlyBattle |= friendlyForce.commitAM();
        opposingBattle |= opposingForce.commitAM();
        // The Hostilities event is sent at most once per side for the life of this panel, with the
        // acting side's faction first. The flags stop later turns from sending it again. Both
        // forces must have a fleet here.
        if (!friendlyEffected && friendlyBattle) {
           context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.Hostilities, friendlyForce.getFleet().getFaction(), opposingForce.getFleet().getFaction()));
           friendlyEffected = true;
        }
        if (!opposingEffected && opposingBattle) {
           context.getFactionManager().dispatchDiplomaticEvent(new DiplomaticEvent(DiplomaticEventType.Hostilities, opposingForce.getFleet().getFaction(), friendlyForce.getFleet().getFaction()));
           opposingEffected = true;
        }
        friendlyForce.commitTargetting();
        opposingForce.commitTargetting();
        // The opposing agent checks disengagement after resolution; updateDisengagementOption
        // reads desiresDisengage when the next turn starts.
        opposingAgent.checkDisengagement(turn);

        // Choosing the next turn has three cases. While both sides still have an active forward
        // participant, the turn advances by one.
        if (friendlyForce.hasActiveForward() && opposingForce.hasActiveForward()) {
            startTurn(++turn);  // continued engagement
        } else if (friendlyForce.getRear().size() == 0 && opposingForce.getRear().size() == 0) {
            startTurn(++turn);  // next turn no rear forces - disengagement
        } else {
            // engagement determination
            int nextMin = Integer.MAX_VALUE;
            for (Participant part : friendlyForce.getRear()) {
                if (!friendlyForce.hasActiveForward()) {
                    nextMin = Math.min(nextMin, part.getDeploymentCost());
                } else if (friendlyAgent.desireForwardPosition(part)) {
                    nextMin = Math.min(nextMin, part.getDeploymentCost());
                }
            }
            for (Participant part : opposingForce.getRear()) {
                if (!opposingForce.hasActiveForward()) {
                    nextMin = Math.min(nextMin, part.getDeploymentCost());
                } else if (opposingAgent.desireForwardPosition(part)) {
                    nextMin = Math.min(nextMin, part.getDeploymentCost());
                }
            }
            // No candidate means nobody is expected to deploy, so the turn advances normally.
            if (nextMin == Integer.MAX_VALUE) {
                startTurn(++turn);  // next turn no desire to redeploy - disengagement
            } else {
                // skip ahead based on the cheapest rear participant wanting to deploy
                turn = Math.max(turn + 1, ((nextMin - MAX_DEPLOYMENT_ROLLOVER - 1) * 4));
                startTurn(turn);
            }
        }
        // Iterate
        if (fullAuto.isSelected()) {
            switch (disengageOption) {
            case PlayerWin:
            case PlayerLoss:
                fullAuto.setSelected(false);
                break;
            default:
                SCHEDULER.schedule(autoCommit, 250, TimeUnit.MILLISECONDS);
                break;
            }
        }
    }

    /**
     * Set the button as default.
     */
    void registerDefaultButton()
    {
        // The panel must already be inside a root pane, so call this after the panel is added to
        // the dialog; before that, getRootPane returns null.
        getRootPane().setDefaultButton(nextButton);
    }

    /**
     * Create the friendly panel.
     *
     * @return the panel.
     */
    private final Component getFriendlyPanel()
    {
        // Bars stacked at the top, participant table in the centre, effector panel on the east.
        // The border reads the fleet's name directly, so the friendly force must have a fleet
        // here, unlike in adjustSpeed, which checks for null.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new TitledBorder(friendlyForce.getFleet().getName()));

        JPanel progressPanel = new JPanel(new BorderLayout());
        JPanel pPanel = new JPanel();
        pPanel.setLayout(new BoxLayout(pPanel, BoxLayout.Y_AXIS));

        friendlyThreat.setStringPainted(true);
        pPanel.add(getTitledPanel(friendlyThreat, "Threat"));

        progDeployment.setStringPainted(true);
        // The cog button opens the deployment settings dialog, filled in from the friendly agent's
        // auto deploy flag and hull integrity retreat threshold.
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.add(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "deployment settings") {
            @Override
            public void actionPerformed(ActionEvent e) {
                DeploymentSettingsDialog dsd = new DeploymentSettingsDialog(EngagementPanel.this.dialog, friendlyAgent.isAutoDeploy(), friendlyAgent.getHullIntegrityRetreatThreshold());
                dsd.pack();
                dsd.setVisible(true);
                // Cancelling leaves the agent and faction unchanged. Otherwise both settings go to
                // the agent and to the player faction under fixed integer keys: auto deploy as 1
                // or 0, and the threshold as its number.
                if (!dsd.isCanceled()) {
                    boolean autoDeploy = dsd.isAutoDeploy();
                    int hullIntegrityRetreatThreshold = dsd.getHullIntegrityRetreatThreshold();
                    friendlyAgent.setAutoDeploy(autoDeploy);
                    friendlyAgent.setHullIntegrityRetreatThreshold(hullIntegrityRetreatThreshold);
                    context.getFactionManager().getPlayerFaction().putAIIntegerValue(52, autoDeploy ? 1L : 0L);
                    context.getFactionManager().getPlayerFaction().putAIIntegerValue(60, hullIntegrityRetreatThreshold);
                    // With auto deploy on, the agent chooses again at once, in this order:
                    // retreats, then advances, then interdictions. The participant table is then
                    // refreshed.
                    if (autoDeploy) {
                        friendlyAgent.chooseRetreat();
                        friendlyAgent.chooseAdvance();
                        friendlyAgent.chooseInterdiction();
                        friendlyForce.getParticipantView().update();
                    }
                }
            }
        });
        // Only the friendly side has a deployment bar and settings toolbar; the opposing panel
        // shows only threat and active members.
        pPanel.add(getTitledPanel(progDeployment, tb, "Deployment Points"));
        
        friendlyActive.setStringPainted(true);

        pPanel.add(getTitledPanel(friendlyActive, "Active Members"));
        progressPanel.add(pPanel, BorderLayout.CENTER);
        panel.add(progressPanel, BorderLayout.NORTH);
        panel.add(getFriendlyFleetPanel(), BorderLayout.CENTER);
        panel.add(getFriendlyEffectorPanel(), BorderLayout.EAST);
        return panel;
    }

    /**
     * Create the opposing panel.
     *
     * @return the panel.
     */
    private final Component getOpposingPanel()
    {
        // Mirrors the friendly panel without deployment controls. The effector panel goes on the
        // west, so the two effector tables sit side by side in the middle of the window. The
        // opposing force must also have a fleet for its name.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new TitledBorder(opposingForce.getFleet().getName()));

        JPanel progressPanel = new JPanel(new BorderLayout());
        JPanel pPanel = new JPanel();
        pPanel.setLayout(new BoxLayout(pPanel, BoxLayout.Y_AXIS));

        opposingThreat.setStringPainted(true);
        pPanel.add(getTitledPanel(opposingThreat, "Threat"));

        opposingActive.setStringPainted(true);
        pPanel.add(getTitledPanel(opposingActive, "Active Members"));
        progressPanel.add(pPanel, BorderLayout.CENTER);
        panel.add(progressPanel, BorderLayout.NORTH);
        panel.add(getOpposingFleetPanel(), BorderLayout.CENTER);
        panel.add(getOpposingEffectorPanel(), BorderLayout.WEST);
        return panel;
    }
    
    /**
     * Get the friendly fleet panel.
     * 
     * @return the panel.
     */
    private final Component getFriendlyFleetPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new TitledBorder("Fleet"));

        panel.add(new JScrollPane(tabFriendly), BorderLayout.CENTER);

        JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
        // Deploy asks for Forward on every selected row. The desired deployment is overridden even
        // when checkDeploy refuses; only accepted participants become pending forward. Each view
        // row is converted through the sorter, because the table is sorted.
        ToolAction deployAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_up.png"), "deploy") {
            public void actionPerformed(ActionEvent e) {
                int[] rows = tabFriendly.getSelectedRows();
                for (int row : rows) {
                    Participant participant = friendlyForce.getParticipantView().getParticipant(tabFriendly.convertRowIndexToModel(row));
                    participant.overrideDesiredDeployment(DeploymentArea.Forward);
                    if (friendlyForce.checkDeploy(participant)) {
                        friendlyForce.setPendingForward(participant);
                    }
                }
                // Every fleet action ends with the same refresh: the bars, both sets of buttons
                // (interdiction affordability uses the friendly points just spent) and a resort,
                // since row values may have changed.
                updateProgress();
                updateFriendlyFleetButtons();
                updateOpposingFleetButtons();
                resortParticipants(tabFriendly);
            }
        };
        buttDeployFriendly.setAction(deployAction);
        buttDeployFriendly.setEnabled(false);
        // Stops a click on the button from taking keyboard focus, so focus stays with the table
        // selection.
        buttDeployFriendly.setRequestFocusEnabled(false);
        toolBar.add(buttDeployFriendly);

        // Retreat works like deploy: it overrides the desired deployment to Rear for each row, and
        // only rows passing checkRetreat become pending rear.
        ToolAction retreatAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_down.png"), "manoeuvre to rear") {
            public void actionPerformed(ActionEvent e) {
                int[] rows = tabFriendly.getSelectedRows();
                for (int row : rows) {
                    Participant participant = friendlyForce.getParticipantView().getParticipant(tabFriendly.convertRowIndexToModel(row));
                    participant.overrideDesiredDeployment(DeploymentArea.Rear);
                    if (friendlyForce.checkRetreat(participant)) {
                        friendlyForce.setPendingRear(participant);
                    }
                }
                updateProgress();
                updateFriendlyFleetButtons();
                updateOpposingFleetButtons();
                resortParticipants(tabFriendly);
            }
        };
        buttRetreatFriendly.setAction(retreatAction);
        buttRetreatFriendly.setEnabled(false);
        buttRetreatFriendly.setRequestFocusEnabled(false);
        toolBar.add(buttRetreatFriendly);

        // For every selected row, whatever its state, cancel first refunds the participant's
        // points to the friendly force and then undoes its pending move.
        ToolAction cancelAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"), "cancel manoeuvre to rear") {
            public void actionPerformed(ActionEvent e) {
                int[] rows = tabFriendly.getSelectedRows();
                for (int row : rows) {
                    Participant participant = friendlyForce.getParticipantView().getParticipant(tabFriendly.convertRowIndexToModel(row));
                    friendlyForce.refund(participant);
                    friendlyForce.undoPending(participant);
                }
                updateProgress();
                updateFriendlyFleetButtons();
                updateOpposingFleetButtons();
                resortParticipants(tabFriendly);
            }
        };
        buttCancelFriendly.setAction(cancelAction);
        buttCancelFriendly.setEnabled(false);
        buttCancelFriendly.setRequestFocusEnabled(false);
        toolBar.add(buttCancelFriendly);

        // After a confirmation that shows how many rows are selected, marks each selected
        // participant Disabled directly, bypassing the force's deployment checks.
        ToolAction smiteAction = new ToolAction("-", "smite") {

            public void actionPerformed(ActionEvent ev) {
                int[] rows = tabFriendly.getSelectedRows();
                if (rows.length > 0) {
                    if (JOptionPane.showConfirmDialog(EngagementPanel.this, "Confirm smite " + rows.length, "Confirm smite", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        for (int row : rows) {
                            Participant participant = friendlyForce.getParticipantView().getParticipant(tabFriendly.convertRowIndexToModel(row));
                            participant.setDeployment(DeploymentArea.Disabled);
                        }
                        updateProgress();
                        updateFriendlyFleetButtons();
                        updateOpposingFleetButtons();
                        resortParticipants(tabFriendly);
                    }
                }
            }
        };
        // The smite button is added only in wizard mode; otherwise the action has no control.
        if (context.isWizardMode()) {
            JButton button = new JButton(smiteAction);
            button.setRequestFocusEnabled(false);
            toolBar.add(button);
        }
        toolBar.setFloatable(false);
        panel.add(toolBar, BorderLayout.EAST);

        // When the friendly selection settles, the friendly effector table is limited to the
        // selected participants' effectors. A non-empty selection also clears the opposing
        // selection and fills the opposing effector table with enemy effectors aimed at any
        // selected participant. An empty selection leaves the opposing effector table as it was.
        tabFriendly.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                // Ignores intermediate events while a drag selection is still changing, so the
                // work runs once per settled selection.
                if (evt.getValueIsAdjusting()) {
                    return;
                }
                updateFriendlyFleetButtons();
                List<Participant> sel = new LinkedList<Participant>();
                for (int row : tabFriendly.getSelectedRows()) {
                    sel.add(friendlyForce.getParticipantView().getParticipant(tabFriendly.convertRowIndexToModel(row)));
                }
                friendlyForce.getEffectorView().setParticipants(sel);
                if (sel.size() > 0) {
                    // Clearing must come before setEffectors below. The opposing listener it may
                    // fire sets the opposing effector table to an empty participant list, which
                    // setEffectors then replaces.
                    tabOpposing.clearSelection();
                    List<Effector> effectors = new LinkedList<Effector>();
                    for (Participant part : opposingForce.getParticipants()) {
                        for (Effector effector : part.getEffectors()) {
                            if (sel.contains(effector.getTarget())) {
                                effectors.add(effector);
                            }
                        }
                    }
                    opposingForce.getEffectorView().setEffectors(effectors);
                }
            }
        });
        
        panel.setPreferredSize(new Dimension(300, 500));
        
        return panel;
    }
    
    /**
     * Get the opposing fleet panel.
     * 
     * @return the panel.
     */
    private final Component getOpposingFleetPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new TitledBorder("Fleet"));

        panel.add(new JScrollPane(tabOpposing), BorderLayout.CENTER);

        JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
        // Interdiction is paid for by the friendly force. checkInterdict is asked of the friendly
        // force with the enemy participant; on success that participant becomes pending forward in
        // the opposing force.
        ToolAction interdictAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_up.png"), "interdict") {
            public void actionPerformed(ActionEvent e) {
                int[] rows = tabOpposing.getSelectedRows();
                for (int row : rows) {
                    Participant participant = opposingForce.getParticipantView().getParticipant(tabOpposing.convertRowIndexToModel(row));
                    if (friendlyForce.checkInterdict(opposingForce, participant)) {
                        opposingForce.setPendingForward(participant);
                    }
                }
                updateProgress();
                updateFriendlyFleetButtons();
                updateOpposingFleetButtons();
                resortParticipants(tabOpposing);
            }
        };
        buttInterdictOpposing.setAction(interdictAction);
        buttInterdictOpposing.setEnabled(false);
        buttInterdictOpposing.setRequestFocusEnabled(false);
        toolBar.add(buttInterdictOpposing);

        // Cancelling refunds the friendly force, which paid for the interdiction, and undoes the
        // pending move in the opposing force.
        ToolAction cancelInterdictAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"), "cancel interdiction") {
            public void actionPerformed(ActionEvent e) {
                int[] rows = tabOpposing.getSelectedRows();
                for (int row : rows) {
                    Participant participant = opposingForce.getParticipantView().getParticipant(tabOpposing.convertRowIndexToModel(row));
                    friendlyForce.refund(participant);
                    opposingForce.undoPending(participant);
                }
                updateProgress();
                updateFriendlyFleetButtons();
                updateOpposingFleetButtons();
                resortParticipants(tabOpposing);
            }
        };
        buttCancelOpposing.setAction(cancelInterdictAction);
        buttCancelOpposing.setEnabled(false);
        buttCancelOpposing.setRequestFocusEnabled(false);
        toolBar.add(buttCancelOpposing);

        // Same wizard-mode smite as on the friendly side, applied to the selected enemy
        // participants.
        ToolAction smiteAction = new ToolAction("-", "smite") {

            public void actionPerformed(ActionEvent ev) {
                int[] rows = tabOpposing.getSelectedRows();
                if (rows.length > 0) {
                    if (JOptionPane.showConfirmDialog(EngagementPanel.this, "Confirm smite " + rows.length, "Confirm smite", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        for (int row : rows) {
                            Participant participant = opposingForce.getParticipantView().getParticipant(tabOpposing.convertRowIndexToModel(row));
                            participant.setDeployment(DeploymentArea.Disabled);
                        }
                        updateProgress();
                        updateFriendlyFleetButtons();
                        updateOpposingFleetButtons();
                        resortParticipants(tabOpposing);
                    }
                }
            }
        };
        if (context.isWizardMode()) {
            JButton button = new JButton(smiteAction);
            button.setRequestFocusEnabled(false);
            toolBar.add(button);
        }
        toolBar.setFloatable(false);
        panel.add(toolBar, BorderLayout.EAST);

        // Mirror of the friendly listener. It limits the opposing effector table to the selected
        // enemies. For a non-empty selection it also clears the friendly selection and lists the
        // friendly effectors aimed at those enemies.
        tabOpposing.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                if (evt.getValueIsAdjusting()) {
                    return;
                }
                updateOpposingFleetButtons();
                List<Participant> sel = new LinkedList<Participant>();
                for (int row : tabOpposing.getSelectedRows()) {
                    sel.add(opposingForce.getParticipantView().getParticipant(tabOpposing.convertRowIndexToModel(row)));
                }
                opposingForce.getEffectorView().setParticipants(sel);
                if (sel.size() > 0) {
                    tabFriendly.clearSelection();
                    List<Effector> effectors = new LinkedList<Effector>();
                    for (Participant part : friendlyForce.getParticipants()) {
                        for (Effector effector : part.getEffectors()) {
                            if (sel.contains(effector.getTarget())) {
                                effectors.add(effector);
                            }
                        }
                    }
                    friendlyForce.getEffectorView().setEffectors(effectors);
                }
            }
        });
        
        panel.setPreferredSize(new Dimension(300, 500));
        
        return panel;
    }
    
    /**
     * Get the friendly effector panel.
     * 
     * @return the panel.
     */
    private final Component getFriendlyEffectorPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new TitledBorder("Effectors"));
        // The two checkboxes sit above the table in a two-row grid.
        JPanel cbGrid = new JPanel(new GridLayout(2,1));
		cbGrid.add(cbAutoTarget);
		cbGrid.add(cbShootToKill);
		panel.add(cbGrid, BorderLayout.NORTH);

        panel.add(new JScrollPane(tabFriendlyEffectors), BorderLayout.CENTER);

        JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
        // Only selected effectors in Idle or Locked state are kept. Candidate targets are opposing
        // participants that are Forward or Disabled. The targetting dialog opens only if both
        // lists are non-empty. On confirmation, each kept effector gets the chosen target and the
        // effect the dialog returns for its emplacement type.
        ToolAction targetAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_target4.png"), "target") {
            public void actionPerformed(ActionEvent e) {
                int[] rows = tabFriendlyEffectors.getSelectedRows();
                List<Effector> effectorList = new LinkedList<Effector>();
                for (int row : rows) {
                    Effector effector = friendlyForce.getEffectorView().getEffector(tabFriendlyEffectors.convertRowIndexToModel(row));
                    switch (effector.getState()) {
                    case Idle:
                    case Locked:
                        effectorList.add(effector);
                        break;
                    }
                }
                if (effectorList.size() > 0) {
                    List<Participant> opposing = new LinkedList<Participant>();
                    for (Participant part : opposingForce.getParticipants()) {
                        switch (part.getDeployment()) {
                        case Forward:
                        case Disabled:
                            opposing.add(part);
                            break;
                        }
                    }
                    if (opposing.size() > 0) {
                        EffectorTargettingDialog dlg = new EffectorTargettingDialog(EngagementPanel.this.dialog, effectorList, opposing);
                        dlg.pack();
                        dlg.setVisible(true);
                        // A cancelled dialog or a null target changes nothing.
                        if (!dlg.isCancelled()) {
                            Participant target = dlg.getTarget();
                            if (target != null) {
                                for (Effector effector : effectorList) {
                                    effector.setTarget(target, dlg.getEffect(effector.getEmplacement().getType()));
                                }
                            }
                        }
                    }
                }
                // Buttons and the effector table are refreshed in every case, even when no dialog
                // was shown.
                updateFriendlyEffectorButtons();
            }
        };
        buttEffectorTarget.setAction(targetAction);
        buttEffectorTarget.setEnabled(false);
        toolBar.add(buttEffectorTarget);

        // Only selected effectors in Locked state are released, by setting both target and effect
        // to null; effectors in other states are left alone.
        ToolAction cancelAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"), "cancel") {
            public void actionPerformed(ActionEvent e) {
                int[] rows = tabFriendlyEffectors.getSelectedRows();
                for (int row : rows) {
                    Effector effector = friendlyForce.getEffectorView().getEffector(tabFriendlyEffectors.convertRowIndexToModel(row));
                    switch (effector.getState()) {
                    case Locked:
                        effector.setTarget(null, null);
                        break;
                    }
                    updateFriendlyEffectorButtons();
                }
            }
        };
        buttEffectorCancel.setAction(cancelAction);
        buttEffectorCancel.setEnabled(false);
        toolBar.add(buttEffectorCancel);

        toolBar.setFloatable(false);
        panel.add(toolBar, BorderLayout.EAST);

        // Selecting effectors only changes which of the target and cancel buttons are enabled.
        tabFriendlyEffectors.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                if (evt.getValueIsAdjusting()) {
                    return;
                }
                updateFriendlyEffectorButtons();
            }
        });
        panel.setPreferredSize(new Dimension(300, 500));
        return panel;
    }
    
    /**
     * Get the opposing effector panel.
     * 
     * @return the panel.
     */
    private final Component getOpposingEffectorPanel() {
        // View only: this panel has no toolbar and no selection listener, so the player cannot act
        // on enemy effectors from here.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new TitledBorder("Effectors"));

        panel.add(new JScrollPane(tabOpposingEffectors), BorderLayout.CENTER);
        
        panel.setPreferredSize(new Dimension(300, 500));

        return panel;
    }
    
    /**
     * Set up the engagement dialog for a turn.
     *
     * @param turn the upcoming turn.
     */
    private final void startTurn(int turn)
    {
        // When the friendly active threat is more than twice the opposing one, the opposing agent
        // goes all in and, unless its faction's group is Privateer, also shoots to kill. 500
        // against 200 triggers this, since 500 > 400; 400 against 200 does not. Nothing here sets
        // these flags back to false.
        if (friendlyForce.getActiveThreat() > opposingForce.getActiveThreat() * 2L) {
            if (opposingForce.getFleet().getFaction().getGroup() != Group.Privateer) {
                opposingAgent.setShootToKill(true);
            }
            opposingAgent.setAllIn(true);
        }
        // Both forces prepare the turn before any display reads them.
        friendlyForce.initTurn(turn);
        opposingForce.initTurn(turn);
        // The maximum is read again each turn, so the bar follows whatever the force reports for
        // this turn.
        progDeployment.setMaximum(friendlyForce.getMaxDeploymentPoints());
        // The disengagement option is computed before the friendly agent acts, from deployments as
        // they stand after initTurn.
        updateDisengagementOption();
        updateFriendlyFleetButtons();
        updateOpposingFleetButtons();
        friendlyForce.getEffectorView().update();
        opposingForce.getEffectorView().update();
        // The friendly agent acts after the button and effector refresh. The resorts and
        // updateProgress that follow show its choices to the player before Commit.
        friendlyAgent.act(turn);
        resortParticipants(tabFriendly);
        resortParticipants(tabOpposing);
        updateProgress();
    }

    /**
     * Sort participant view by the second column ascending, then the first
     * descending.
     *
     * @param table the table to sort.
     */
    private final void resortParticipants(JTable table)
    {
		// Sets the same keys used when the tables were built: column 1 ascending, ties broken by
		// column 0 descending. allRowsChanged then makes the sorter re-sort rows whose model
		// values changed in place.
		List<SortKey> sortKeys = new LinkedList<SortKey>();
		sortKeys.add(new SortKey(1, SortOrder.ASCENDING));
		sortKeys.add(new SortKey(0, SortOrder.DESCENDING));
		table.getRowSorter().setSortKeys(sortKeys);
		table.getRowSorter().allRowsChanged();
    }

    /**
     * Update progress displays.
     */
    private final void updateProgress()
    {
        // The label reads remaining / max, with rollover points appended when non-zero: 3
        // remaining of 10 with 2 rollover shows 3 / 10 (+2).
        progDeployment.setValue(friendlyForce.getRemainingDeploymentPoints());
        if (friendlyForce.getRolloverDeploymentPoints() == 0) {
            progDeployment.setString(friendlyForce.getRemainingDeploymentPoints() + " / " + friendlyForce.getMaxDeploymentPoints());
        } else {
            progDeployment.setString(friendlyForce.getRemainingDeploymentPoints() + " / " + friendlyForce.getMaxDeploymentPoints() + " (+" + friendlyForce.getRolloverDeploymentPoints() + ")");
        }
        // Active and threat bars are recomputed for both sides.
        setActive(friendlyForce, friendlyActive);
        setActive(opposingForce, opposingActive);
        setThreatRemaining(friendlyForce, friendlyThreat);
        setThreatRemaining(opposingForce, opposingThreat);
    }

    /**
     * Set the state of buttons that control the player fleet based on what
     * fleets are selected.
     */
    private final void updateFriendlyFleetButtons()
    {
        int[] rows = tabFriendly.getSelectedRows();
        boolean deployOK = false;
        int forward = 0;
        int current = 0;
        boolean cancelFwd = false;

        // Only rows whose cost fits the budget (cost + spent ≤ max) count for deploy and retreat.
        // An affordable Rear row allows deploy; an affordable Forward row sets forward and adds to
        // current. Any pending row allows cancel, affordable or not. With max 10, spent 6 and cost
        // 5, 11 > 10, so that row counts for neither deploy nor retreat.
        for (int row : rows) {
            Participant participant = friendlyForce.getParticipantView().getParticipant(tabFriendly.convertRowIndexToModel(row));
            if (participant.getDeploymentCost() + friendlyForce.getSpentDeploymentPoints() <= friendlyForce.getMaxDeploymentPoints()) {
                switch (participant.getDeployment()) {
                case Forward:
                    forward = 1;
                    ++current;
                    break;
                case Rear:
                    deployOK = true;
                    break;
                }
            }
            if (participant.getDeployment() == DeploymentArea.PendingRear ||
                participant.getDeployment() == DeploymentArea.PendingForward) {
                cancelFwd = true;
            }
        }
        // Can only deploy if at least one selected rear participant can be
        // afforded
        buttDeployFriendly.setEnabled(deployOK);
        // Can retreat while there are forward fleets that don't already have
        // a retreat penalty in place
        buttRetreatFriendly.setEnabled(forward != 0 &&
                                                 current < friendlyForce.getActiveForward() - friendlyForce.getPendingRear());
        // The retreat test above needs current below active forward minus pending rear. With 3
        // active forward and 1 pending rear, selecting 2 forward rows gives 2 < 2, false, while
        // selecting 1 row enables retreat.
        buttCancelFriendly.setEnabled(cancelFwd);
        // Refreshes the participant table; every fleet action and every selection change passes
        // through here.
        friendlyForce.getParticipantView().update();
    }
    
    /**
     * Set the state of buttons that control friendly effectors based on what
     * effectors are selected.
     */
    private final void updateFriendlyEffectorButtons()
    {
        int[] rows = tabFriendlyEffectors.getSelectedRows();
        boolean targetOK = false;
        boolean cancelOK = false;
        boolean haveTargets = false;

        // Opposing side has targettable participants
        outer:
        for (Participant part : opposingForce.getParticipants()) {
        	// The labelled break stops at the first opposing participant in Forward or Disabled
        	// state, the same states the target action offers. With none, targetting stays
        	// disabled whatever is selected.
        	switch (part.getDeployment()) {
        	case Forward:
        	case Disabled:
        		haveTargets = true;
        		break outer;
        	}
        }

        // An Idle effector can be targeted; a Locked one can be retargeted or cancelled. Any other
        // state enables neither button.
        for (int row : rows) {
            Effector effector = friendlyForce.getEffectorView().getEffector(tabFriendlyEffectors.convertRowIndexToModel(row));
            switch (effector.getState()) {
            case Idle:
                targetOK = true;
                break;
            case Locked:
                targetOK = true;
                cancelOK = true;
                break;
            }
        }
        buttEffectorTarget.setEnabled(haveTargets && targetOK);
        buttEffectorCancel.setEnabled(cancelOK);
        friendlyForce.getEffectorView().update();
    }

    /**
     * Set the state of buttons that control the opposing fleet based on what
     * fleets are selected.
     */
    private final void updateOpposingFleetButtons()
    {
        int[] rows = tabOpposing.getSelectedRows();
        boolean interdictOK = false;
        boolean cancelFwd = false;

        for (int row : rows) {
            Participant participant = opposingForce.getParticipantView().getParticipant(tabOpposing.convertRowIndexToModel(row));
            // Affordability is judged against the friendly force's budget, because the friendly
            // force pays for interdictions. Only an affordable enemy participant in Rear
            // qualifies.
            if (participant.getDeploymentCost() + friendlyForce.getSpentDeploymentPoints() <= friendlyForce.getMaxDeploymentPoints()) {
                if (participant.getDeployment() == DeploymentArea.Rear) {
                    interdictOK = true;
                }
            }
            // Cancel is enabled for any selected enemy participant in PendingForward, whatever
            // made it pending.
            if (participant.getDeployment() == DeploymentArea.PendingForward) {
                cancelFwd = true;
            }
        }
        // If anything is selected, it must be 1 and it must be able to be
        // deployed
        buttInterdictOpposing.setEnabled(rows.length == 1 && interdictOK &&
                                                   opposingForce.getPendingForward() + opposingForce.getActiveForward() == 0);
        // Can cancel while a selected participant has a pending interdiction
        buttCancelOpposing.setEnabled(cancelFwd);
        // Interdict, set above, needs exactly one selected row that is affordable and in Rear,
        // with no enemy participant already active or pending forward. So through this button at
        // most one interdiction can be pending at a time.
        opposingForce.getParticipantView().update();
    }

    /**
     * Create a participant table.
     *
     * @param pv data model.
     * @return the table.
     */
    private final JTable createParticipantViewTable(ParticipantView pv)
    {
        JTable table = new JTable(pv);
        // The auto row sorter makes view rows differ from model rows, which is why every handler
        // converts indices with convertRowIndexToModel before asking the view for a participant.
        table.setAutoCreateRowSorter(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getTableHeader().setReorderingAllowed(false);
		List<SortKey> sortKeys = new LinkedList<SortKey>();
		sortKeys.add(new SortKey(1, SortOrder.ASCENDING));
		sortKeys.add(new SortKey(0, SortOrder.DESCENDING));
        table.getRowSorter().setSortKeys(sortKeys);
        // Multiple selection lets deploy, retreat and cancel act on several rows at once;
        // interdict separately demands a single row.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Renderers are chosen by the column class the model reports. A column class with no
        // mapping here gets JTable's default rendering.
        table.setDefaultRenderer(Participant.class, PARTICIPANT_RENDERER);
        table.setDefaultRenderer(Long.class, LONG_RENDERER);
        table.setDefaultRenderer(LongProgress.class, LONG_PROGRESS_PCT_RENDERER);
        table.setDefaultRenderer(LongFieldProgress.class, LONG_FIELD_PROGRESS_RENDERER);
        table.setDefaultRenderer(DeploymentArea.class, DEPLOYMENT_RENDERER);
        // Rows are four times the default height.
        table.setRowHeight(table.getRowHeight() * 4);
        // getColumn requires the model to have at least two columns. Under AUTO_RESIZE_ALL_COLUMNS
        // the widths are only starting preferences.
        table.getColumnModel().getColumn(0).setPreferredWidth(175);
        table.getColumnModel().getColumn(1).setPreferredWidth(125);
        return table;
    }
    
    /**
     * Create an effector table.
     *
     * @param ev data model.
     * @return the table.
     */
    private final JTable createEffectorViewTable(EffectorView ev)
    {
        JTable table = new JTable(ev);
        // Same sorting and selection setup as the participant tables, so effector handlers also
        // convert view rows to model rows.
        table.setAutoCreateRowSorter(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getTableHeader().setReorderingAllowed(false);
		List<SortKey> sortKeys = new LinkedList<SortKey>();
		sortKeys.add(new SortKey(1, SortOrder.ASCENDING));
		sortKeys.add(new SortKey(0, SortOrder.DESCENDING));
        table.getRowSorter().setSortKeys(sortKeys);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The state and result columns get their own string renderers, keyed by the column classes
        // the effector model reports.
        table.setDefaultRenderer(Effector.class, EFFECTOR_RENDERER);
        table.setDefaultRenderer(EffectorStateString.class, EFFECTOR_STATE_STRING_RENDERER);
        table.setDefaultRenderer(EffectorResultString.class, EFFECTOR_RESULT_STRING_RENDERER);
        table.setRowHeight(table.getRowHeight() * 4);
        // The model must have at least three columns for these width settings.
        table.getColumnModel().getColumn(0).setPreferredWidth(75);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(50);
        return table;
    }
    
    /**
     * Calculate the disengagement disposition.
     */
    private void updateDisengagementOption()
    {
        // A side still has forces if any participant is in a state other than Disabled or
        // Destroyed; an empty participant list counts as none left.
        boolean friendlyLeft = false;
        boolean opposingLeft = false;

        for (Participant part : friendlyForce.getParticipants()) {
            switch (part.getDeployment()) {
            case Disabled:
            case Destroyed:
                break;
            default:
                friendlyLeft = true;
                break;
            }
        }
        for (Participant part : opposingForce.getParticipants()) {
            switch (part.getDeployment()) {
            case Disabled:
            case Destroyed:
                break;
            default:
                opposingLeft = true;
                break;
            }
        }
        // Checked in order, and the first match wins: win, loss, stalemate, Disengage when the
        // opposing faction is not hostile to the player, Retreat when the opposing fleet is not
        // mobile, otherwise Capitulate. Win and loss disable Commit and the auto toggle, and
        // nothing in this method enables them again.
        if (!opposingLeft && friendlyLeft) {
            disengageOption = DisengagementOption.PlayerWin;
            disengage.setText("Loot");
            nextButton.setEnabled(false);
            fullAuto.setEnabled(false);
        } else if (!friendlyLeft && opposingLeft) {
            disengageOption = DisengagementOption.PlayerLoss;
            disengage.setText("Defeat");
            nextButton.setEnabled(false);
            fullAuto.setEnabled(false);
        } else if (!(friendlyLeft || opposingLeft) || opposingAgent.desiresDisengage()) {
            disengageOption = DisengagementOption.Stalemate;
            disengage.setText("Stalemate");
        } else if (!opposingForce.getFleet().getFaction().isHostileTowardsPlayer()) {
            disengageOption = DisengagementOption.Disengage;
            disengage.setText("Disengage");
        } else if (!opposingForce.getFleet().isMobile()) {
            disengageOption = DisengagementOption.Retreat;
            disengage.setText("Retreat");
        } else {
            disengageOption = DisengagementOption.Capitulate;
            disengage.setText("Capitulate");
        }
    }

    /**
     * Set the threat remaining display.
     *
     * @param force the force.
     * @param progress the progress bar.
     */
    private final void setThreatRemaining(Force force, JProgressBar progress)
    {
        // Active threat over initial threat, scaled once to PROG_MAX for the bar value and once to
        // a percentage for the label: 750 of 1000 gives 7500 and 75%. If the initial threat is
        // zero the ratio is NaN or infinite, and the int cast yields 0 or Integer.MAX_VALUE.
        double current = force.getActiveThreat();
        double max = force.getInitialThreat();

        progress.setValue((int) (PROG_MAX * current / max));
        progress.setString(String.format("%s%%", DECIMAL_FORMAT.format(100.0 * current / max)));
    }

    /**
     * Set the participants active.
     *
     * @param force the force.
     * @param progress the progress bar.
     */
    private final void setActive(Force force, JProgressBar progress)
    {
        // Counts both active and pending forward participants, so a deployment shows before
        // Commit: 2 active plus 1 pending with coordination 4 reads 3 / 4. The label reads the
        // coordination again, but the bar keeps the maximum set in the constructor.
        int current = force.getActiveForward() + force.getPendingForward();
        int max = force.getFleetCoordination();

        progress.setValue(current);
        progress.setString(current + " / " + max);
    }

    static {
        // One scheduler thread is shared by every EngagementPanel. It only delays autoCommit,
        // which passes the work straight to the event thread.
        SCHEDULER = Executors.newScheduledThreadPool(1);
        // Grouping separators with at most one decimal digit: 1234.56 formats as 1,234.6 and 75.0
        // as 75.
        DECIMAL_FORMAT = new DecimalFormat("#,##0.#");
        // Each renderer is created once and shared by every table in every panel.
        LONG_RENDERER = new LongRenderer();
        LONG_PROGRESS_VALUE_RENDERER = new LongProgressValueOnlyRenderer();
        LONG_PROGRESS_RENDERER = new LongProgressRenderer();
        LONG_PROGRESS_PCT_RENDERER = new LongProgressPercentageRenderer();
        LONG_FIELD_PROGRESS_RENDERER = new LongFieldProgressRenderer();
        DESIGNATION_RENDERER = new DesignationRenderer();
        DESIGNATED_STRING_RENDERER = new DesignatedStringRenderer();
        PARTICIPANT_RENDERER = new ParticipantRenderer();
        EFFECTOR_RENDERER = new EffectorRenderer();
        DEPLOYMENT_STRING_RENDERER = new DeploymentStringRenderer();
        DEPLOYMENT_RENDERER = new DeploymentRenderer();
        EMPLACEMENT_RENDERER = new BriefEmplacementRenderer();
        EMPLACEMENT_STRING_RENDERER = new EmplacementStringRenderer();
        EFFECTOR_STATE_STRING_RENDERER = new EffectorStateStringRenderer();
        EFFECTOR_RESULT_STRING_RENDERER = new EffectorResultStringRenderer();
    }
}
