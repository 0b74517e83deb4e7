/*
 * Drives a full engagement through EngagementDialog's controls, as a player would, on decoded
 * copies of saves/skirmish.sav and saves/outpost.sav. Each test runs its body on the event
 * dispatch thread through edt, and finds controls by name, button text or tooltip through named
 * and find. Four tables hold friendly ships, friendly effectors, opposing ships and opposing
 * effectors, and progress bar 1 holds the deployment points. A modal prompt blocks the click that
 * opens it, so later starts a helper thread beforehand that answers the prompt and closes it.
 */
package diaspora.solar.object.fleet.engagement;

import static diaspora.solar.object.fleet.engagement.DeploymentArea.*;
import static org.junit.jupiter.api.Assertions.*;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.freight.FreightType;
import diaspora.game.AbstractDecoder11;
import diaspora.game.GameProgressDialog;
import diaspora.hardpoint.EmplacementType;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.LightweightMobileFleetMember;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.*;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.function.Executable;

/** The engagement driven through EngagementDialog's own screens, as diaspora.Main joins them. */
@Timeout(120)
class EngagementScreensTest {
    private static final String SKIRMISH = "saves/skirmish.sav";
    /**
     * Indexes of the four tables in depth-first component order: friendly ships, their effectors,
     * opposing ships, theirs.
     */
    private static final int F = 0, FE = 1, O = 2, OE = 3;
    /**
     * Every text the disengage button can show; disengage finds that button by matching against
     * this.
     */
    private static final String FORMS = "Loot|Defeat|Stalemate|Disengage|Retreat|Capitulate";
    private DiasporaContext context;
    private Faction player;
    private Fleet friendly, opposing;
    private EngagementDialog dialog;

    /**
     * Replaces context, player, both fleets and the dialog, so each call starts a fresh
     * engagement; it must run on the event dispatch thread.
     */
    private void open(String save, boolean wizard) throws Exception {
        try (InputStream in = new FileInputStream(save)) {
            context = new AbstractDecoder11(in, new GameProgressDialog()).decode();
        }
        // Only with wizard mode set do the "-" smite buttons appear, as the first test checks for
        // the false case.
        context.setWizardMode(wizard);
        opposing = null;
        player = context.getFactionManager().getPlayerFaction();
        friendly = player.getFleets().get(0);
        for (Faction f : context.getFactionManager().getFactions())
            if (f != player && opposing == null) opposing = f.getFleets().get(0);
        dialog = new EngagementDialog(null, friendly, opposing, context);
        dialog.pack();
        click("engage");
    }

    /** Engages anew until the friendly Command check leaves at least one deployment point. */
    private void engageWithPoints() {
        // Up to 50 tries; each resets the engagement and clicks engage again, which redoes the
        // Command check.
        for (int i = 0; i < 50 && points() < 1; i++) {
            dialog.initializeEngagement();
            click("engage");
        }
        assertTrue(points() >= 1);
    }

    /**
     * Any failure, assertions included, is caught on the event dispatch thread and thrown again in
     * the test thread, so it fails the test directly.
     */
    private static void edt(Executable body) throws Throwable {
        Throwable[] err = {null};
        SwingUtilities.invokeAndWait(() -> {
            try { body.execute(); } catch (Throwable t) { err[0] = t; }
        });
        if (err[0] != null) throw err[0];
    }

    /** Acts on the next modal dialog shown (from a second thread, as a user would), then closes it. */
    private static void later(Consumer<JDialog> act) {
        // Polls every 20 ms for up to 500 rounds, about 10 seconds, for a showing JDialog.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 500; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        // Runs through invokeLater because the modal dialog's own loop keeps
                        // dispatching events; the finally block disposes the dialog even if act
                        // throws, so the blocked click returns.
                        SwingUtilities.invokeLater(() -> { try { act.accept((JDialog) w); } finally { w.dispose(); } });
                        return;
                    }
                try { Thread.sleep(20); } catch (InterruptedException e) { return; }
            }
        });
        // A daemon thread, so a prompt that never appears leaves no thread keeping the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    private static Consumer<JDialog> reply(int option) {
        // Setting the option pane's value stands for pressing that button; later then disposes the
        // dialog.
        return d -> find(d, JOptionPane.class).get(0).setValue(option);
    }

    /**
     * Depth-first, in component order, and it searches inside matches too, so nested instances are
     * all listed.
     */
    private static <T> List<T> find(Container c, Class<T> k) {
        List<T> r = new ArrayList<>();
        for (Component x : c.getComponents()) {
            if (k.isInstance(x)) r.add(k.cast(x));
            if (x instanceof Container) r.addAll(find((Container) x, k));
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private static <T extends JComponent> T named(Container c, String key) {
        // The first component whose name, button text or tooltip equals key wins; && binds tighter
        // than ||, so the text check applies only to buttons.
        for (JComponent x : find(c, JComponent.class))
            if (key.equals(x.getName()) || x instanceof AbstractButton && key.equals(((AbstractButton) x).getText())
                || key.equals(x.getToolTipText())) return (T) x;
        throw new AssertionError("no " + key);
    }

    private AbstractButton button(String key) { return named(dialog, key); }

    /** Clicks a button of the dialog, which must be enabled. */
    private void click(String key) { click(button(key)); }

    private static void click(AbstractButton b) {
        // The tooltip is the failure message, so a disabled button can be told apart.
        assertTrue(b.isEnabled(), b.getToolTipText());
        b.doClick();
    }

    private AbstractButton smite(int side) {
        // side / 2 maps F, which is 0, to the first "-" button and O, which is 2, to the second.
        return find(dialog, JButton.class).stream().filter(b -> "-".equals(b.getText())).collect(Collectors.toList()).get(side / 2);
    }

    private AbstractButton disengage() {
        // String.valueOf turns a null text into "null", which never matches FORMS.
        return find(dialog, JButton.class).stream().filter(b -> String.valueOf(b.getText()).matches(FORMS)).findFirst().get();
    }

    private JTable table(int t) { return find(dialog, JTable.class).get(t); }

    private JProgressBar bar(int i) { return find(dialog, JProgressBar.class).get(i); }

    private int points() { return bar(1).getValue(); }

    @SuppressWarnings("unchecked")
    private <T> List<T> rows(int t) {
        TableModel m = table(t).getModel();
        List<T> r = new ArrayList<>();
        for (int i = 0; i < m.getRowCount(); i++) r.add((T) m.getValueAt(i, 0));
        return r;
    }

    private Participant part(int t, String name) {
        return this.<Participant>rows(t).stream().filter(p -> p.getName().equals(name)).findFirst().get();
    }

    private List<Participant> in(int t, DeploymentArea a) {
        return this.<Participant>rows(t).stream().filter(p -> p.getDeployment() == a).collect(Collectors.toList());
    }

    private void select(int t, Object... items) {
        JTable table = table(t);
        table.clearSelection();
        // Items are matched by identity, and model rows are converted to view rows because
        // selection works in view indexes; the selection is cleared first so the new one replaces
        // it.
        for (int i = 0; i < table.getModel().getRowCount(); i++)
            for (Object x : items)
                if (x == table.getModel().getValueAt(i, 0)) {
                    int r = table.convertRowIndexToView(i);
                    table.addRowSelectionInterval(r, r);
                }
    }

    private void commitUntil(BooleanSupplier done) {
        // At most 40 commits before the condition must hold.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) click("Commit >");
        assertTrue(done.getAsBoolean());
    }

    private static List<Effector> aimedAt(List<Participant> side, Participant target) {
        return side.stream().flatMap(p -> p.getEffectors().stream()).filter(e -> e.getTarget() == target).collect(Collectors.toList());
    }

    private static Effector eff(Participant p, EmplacementType type) {
        return p.getEffectors().stream().filter(e -> e.getEmplacement().getType() == type).findFirst().get();
    }

    /** Engage, commit until fighting, selections, capitulation. */
    @Test
    void engageCommitSelectAndCapitulate() throws Throwable {
        edt(() -> {
            open(SKIRMISH, false);
            // Without wizard mode no smite button exists.
            assertTrue(find(dialog, JButton.class).stream().noneMatch(b -> "-".equals(b.getText())));
            assertEquals(4, rows(F).size());
            // Names are sorted because the table order is not relied on.
            assertEquals(List.of("Marauder", "Raider 11", "Raider 12", "Reaver"),
                         this.<Participant>rows(O).stream().map(Participant::getName).sorted().collect(Collectors.toList()));
            assertEquals("100%", bar(0).getString());
            assertEquals("100%", bar(3).getString());
            // The backreference requires both numbers to be equal, for example "3 / 3".
            assertTrue(bar(1).getString().matches("(\\d+) / \\1"), bar(1).getString());
            assertEquals("0 / 4", bar(2).getString());
            assertEquals("0 / 3", bar(4).getString());
            assertEquals("Disengage", disengage().getText());
            // Commits until damage has landed and an opposing effector is aimed at a friendly ship.
            commitUntil(() -> this.<Participant>rows(F).stream().anyMatch(p -> !aimedAt(rows(O), p).isEmpty())
                              && this.<Participant>rows(O).stream().anyMatch(p -> p.getMember().getDamage() > 0
                                     || p.getDeflector().getValue() < p.getDeflector().getMax()));
            // Once fire has been exchanged the two factions are hostile both ways.
            assertTrue(opposing.getFaction().isHostileTowardsPlayer());
            assertTrue(player.isHostileTowards(opposing.getFaction()));
            Participant target = this.<Participant>rows(F).stream().filter(p -> !aimedAt(rows(O), p).isEmpty()).findFirst().get();
            Participant shooter = aimedAt(rows(O), target).get(0).getParticipant();
            select(F, target);
            assertEquals(target.getEffectors(), rows(FE));
            select(O, shooter);
            // Selecting an opposing ship clears the friendly selection; FE then lists the friendly
            // effectors aimed at it.
            assertEquals(0, table(F).getSelectedRowCount());
            assertEquals(shooter.getEffectors(), rows(OE));
            assertEquals(aimedAt(rows(F), shooter), rows(FE));
            select(F, target);
            assertEquals(0, table(O).getSelectedRowCount());
            // The reverse: with a friendly ship selected, OE lists the opposing effectors aimed at
            // it.
            assertEquals(aimedAt(rows(O), target), rows(OE));

            assertEquals("Capitulate", disengage().getText());
            // Refusing the capitulation keeps the dialog open and every friendly ship intact;
            // accepting closes it and destroys them all.
            later(reply(JOptionPane.NO_OPTION));
            click(disengage());
            assertTrue(dialog.isDisplayable());
            assertTrue(friendly.getConstituents().stream().noneMatch(FleetMember::isDestroyed));
            later(reply(JOptionPane.YES_OPTION));
            click(disengage());
            assertFalse(dialog.isDisplayable());
            assertTrue(friendly.getConstituents().stream().allMatch(FleetMember::isDestroyed));
        });
    }

    /** Interdict, deploy, retreat and their cancellations spend and refund points. */
    @Test
    void deployRetreatInterdictAndCancel() throws Throwable {
        edt(() -> {
            open(SKIRMISH, false);
            engageWithPoints();
            int pts = points();
            Participant raider = part(O, "Raider 12"), lancer = part(F, "Lancer 3");
            select(O, part(O, "Raider 11"), raider);
            // Interdict needs exactly one ship selected, so it is disabled with two.
            assertFalse(button("interdict").isEnabled());
            select(O, raider);
            // Interdiction marks the raider PendingForward for one point, and cancelling restores
            // Rear and the point.
            click("interdict");
            assertEquals(PendingForward, raider.getDeployment());
            assertEquals(pts - 1, points());
            select(O, raider);
            click("cancel interdiction");
            assertEquals(Rear, raider.getDeployment());
            assertEquals(pts, points());

            select(F, lancer);
            // Deploying costs one point; the cancel button's tooltip reads "cancel manoeuvre to
            // rear" here as well.
            click("deploy");
            assertEquals(PendingForward, lancer.getDeployment());
            assertEquals(pts - 1, points());
            select(F, lancer);
            click("cancel manoeuvre to rear");
            assertEquals(Rear, lancer.getDeployment());
            assertEquals(pts, points());
            select(F, lancer);
            click("deploy");
            // A commit turns PendingForward into Forward.
            click("Commit >");
            assertEquals(Forward, lancer.getDeployment());
            // Retreat needs a second ship forward and a point to pay for it.
            BooleanSupplier ready = () -> in(F, Forward).size() >= 2 && in(F, Forward).stream().anyMatch(p -> p.getDeploymentCost() <= points());
            // Each round deploys every rear ship the points can pay for and commits, up to 40
            // rounds.
            for (int i = 0; i < 40 && !ready.getAsBoolean(); i++) {
                for (Participant p : in(F, Rear))
                    if (p.getDeploymentCost() <= points()) {
                        select(F, p);
                        click("deploy");
                    }
                click("Commit >");
            }
            Participant back = in(F, Forward).stream().filter(p -> p.getDeploymentCost() <= points()).findFirst().get();
            pts = points();
            select(F, back);
            // A manoeuvre to the rear costs the ship's own deployment cost, and cancelling refunds
            // it.
            click("manoeuvre to rear");
            assertEquals(PendingRear, back.getDeployment());
            assertEquals(pts - back.getDeploymentCost(), points());
            select(F, back);
            click("cancel manoeuvre to rear");
            assertEquals(Forward, back.getDeployment());
            assertEquals(pts, points());
        });
    }

    /** The targetting dialog, target cancel, auto target, smite and Shoot To Kill. */
    @Test
    void targetCancelAutoTargetAndShootToKill() throws Throwable {
        edt(() -> {
            open(SKIRMISH, true);
            Participant vig = part(F, "Vigilant");
            // Commits, deploying Vigilant from the rear whenever at least 2 points are left, until
            // it is Forward and an opposing ship is too.
            for (int i = 0; i < 40 && !(vig.getDeployment() == Forward && !in(O, Forward).isEmpty()); i++) {
                if (vig.getDeployment() == Rear && points() >= 2) {
                    select(F, vig);
                    click("deploy");
                }
                click("Commit >");
            }
            assertEquals(Forward, vig.getDeployment());
            Effector em = eff(vig, EmplacementType.ElectroMagnetic), pd = eff(vig, EmplacementType.PhysicalDissociator);
            select(F, vig);
            // With both effectors selected, one targetting dialog sets them together.
            select(FE, em, pd);
            Object[] seen = new Object[3];
            later(d -> {
                JComboBox<?> targets = named(d, "targets"), effectors = named(d, "targetEffectors");
                // The helper picks the last entry of each list and stores what it chose; seen[2]
                // counts the target choices.
                targets.setSelectedIndex(targets.getItemCount() - 1);
                effectors.setSelectedIndex(effectors.getItemCount() - 1);
                seen[0] = targets.getSelectedItem();
                seen[1] = effectors.getSelectedItem();
                seen[2] = targets.getItemCount();
                ((AbstractButton) named(d, "ok")).doClick();
            });
            click("target");
            // Both forward and disabled opposing ships are offered as targets.
            assertEquals(in(O, Forward).size() + in(O, DeploymentArea.Disabled).size(), seen[2]);
            assertSame(seen[0], pd.getTarget());
            assertTrue(pd.getEffect() instanceof EffectPD);
            assertSame(seen[0], em.getTarget());
            // PD gets a plain PD effect on the ship, while EM gets a disable effect aimed at the
            // chosen effector.
            assertSame(seen[1], ((EffectDisableEffector) em.getEffect()).getTargetEffector());
            // Cancelling the dialog leaves the earlier target in place.
            later(d -> ((AbstractButton) named(d, "cancel")).doClick());
            click("target");
            assertSame(seen[0], pd.getTarget());
            select(FE, pd);
            // The dialog's own cancel button drops the selected effector's target and returns it
            // to Idle.
            click("cancel");
            assertNull(pd.getTarget());
            assertEquals(EffectorState.Idle, pd.getState());

            // Auto target toggles the player's AI value under key 53 between 0 and 1; at 0 the
            // targets are dropped, at 1 they are assigned again.
            click("Auto target");
            assertEquals(0L, player.getAIIntegerValue(53, -1));
            assertNull(pd.getTarget());
            click("Auto target");
            assertEquals(1L, player.getAIIntegerValue(53, -1));
            assertNotNull(pd.getTarget());

            // Smitten ships are disabled; only Shoot To Kill lets auto targetting aim at them.
            select(O, in(O, Forward).toArray());
            later(reply(JOptionPane.YES_OPTION));
            click(smite(O));
            assertTrue(in(O, Forward).isEmpty());
            // Toggling auto target off and on re-aims the effectors, but it leaves disabled ships
            // alone, so pd has no target.
            click("Auto target");
            click("Auto target");
            assertNull(pd.getTarget());
            // Shoot To Kill lets the aim fall on a disabled ship.
            click("Shoot To Kill");
            assertEquals(DeploymentArea.Disabled, pd.getTarget().getDeployment());
        });
    }

    /** The deployment settings dialog; Cancel keeps, OK stores on the agent and the faction. */
    @Test
    void deploymentSettings() throws Throwable {
        edt(() -> {
            open(SKIRMISH, false);
            engageWithPoints();
            Object[] seen = new Object[2];
            // Records the dialog's starting values, ticks auto deploy, sets the threshold to 40,
            // then presses ok or cancel.
            Consumer<Boolean> set = ok -> later(d -> {
                JCheckBox auto = named(d, "autoDeploy");
                JSpinner threshold = named(d, "threshold");
                seen[0] = auto.isSelected();
                seen[1] = threshold.getValue();
                auto.setSelected(true);
                threshold.setValue(40);
                ((AbstractButton) named(d, ok ? "ok" : "cancel")).doClick();
            });
            set.accept(false);
            click("deployment settings");
            // Cancel keeps the starting values unticked and 0, leaves AI keys 52 and 60 at their
            // -1 default, and deploys nothing.
            assertArrayEquals(new Object[] {false, 0}, seen);
            assertEquals(-1L, player.getAIIntegerValue(52, -1));
            assertEquals(-1L, player.getAIIntegerValue(60, -1));
            assertTrue(in(F, PendingForward).isEmpty());
            set.accept(true);
            click("deployment settings");
            // OK stores 1 and 40 and deploys at once, so some friendly ship is now PendingForward.
            assertEquals(1L, player.getAIIntegerValue(52, -1));
            assertEquals(40L, player.getAIIntegerValue(60, -1));
            assertFalse(in(F, PendingForward).isEmpty());
            // A fresh engagement shows the stored settings again.
            dialog.initializeEngagement();
            click("engage");
            set.accept(false);
            click("deployment settings");
            assertArrayEquals(new Object[] {true, 40}, seen);
        });
    }

    /** "Auto >>" commits turns by itself; a win stops it and leaves only looting. */
    @Test
    void fullAuto() throws Throwable {
        // Atomic because the listener runs on the event dispatch thread while the test thread
        // reads the count.
        AtomicInteger turns = new AtomicInteger();
        edt(() -> {
            open(SKIRMISH, true);
            // Every change to the friendly table's model counts as one turn.
            table(F).getModel().addTableModelListener(e -> turns.incrementAndGet());
            click("Auto >>");
            // While auto runs, Commit and disengage are disabled.
            assertFalse(button("Commit >").isEnabled());
            assertFalse(disengage().isEnabled());
        });
        // The test thread waits outside the event dispatch thread so the automatic commits can
        // run, for up to 200 times 50 ms, about 10 seconds.
        for (int i = 0; i < 200 && turns.get() < 4; i++) Thread.sleep(50);
        edt(() -> {
            assertTrue(turns.get() >= 4);
            // Switching auto off gives the controls back.
            click("Auto >>");
            assertTrue(button("Commit >").isEnabled());
            assertTrue(disengage().isEnabled());
            select(O, rows(O).toArray());
            later(reply(JOptionPane.YES_OPTION));
            click(smite(O));
            // After a win, auto cannot be set again and only Loot stays available.
            click("Auto >>");
            assertFalse(button("Auto >>").isSelected());
            assertFalse(button("Auto >>").isEnabled());
            assertFalse(button("Commit >").isEnabled());
            assertEquals("Loot", disengage().getText());
            assertTrue(disengage().isEnabled());
        });
    }

    /** Smite the opposing side, win, keep a capture, take freight. */
    @Test
    void winLootCapturesAndCommodities() throws Throwable {
        edt(() -> {
            open(SKIRMISH, true);
            double speed = opposing.getSpeed();
            select(O, rows(O).toArray());
            // Refusing the smite leaves all four opposing ships in the rear.
            later(reply(JOptionPane.NO_OPTION));
            click(smite(O));
            assertEquals(4, in(O, Rear).size());
            later(reply(JOptionPane.YES_OPTION));
            click(smite(O));
            assertEquals(4, in(O, DeploymentArea.Disabled).size());
            click("Commit >");
            assertEquals("Loot", disengage().getText());
            assertFalse(button("Commit >").isEnabled());
            context.getRandomizer().setSeed(0); // both capture rolls (0.73, 0.24) fall under 0.75
            click(disengage());
            // Looting cuts both fleets to 0.99 of the opposing fleet's recorded speed, so the two
            // must start equal.
            assertEquals(0.99 * speed, opposing.getSpeed(), 1e-9);
            assertEquals(0.99 * speed, friendly.getSpeed(), 1e-9);
            List<JCheckBox> boxes = find(dialog, JCheckBox.class);
            assertEquals(2, boxes.size());
            // Two ships are offered for capture; unticking Raider 12 keeps only the other one, UID
            // 11.
            boxes.stream().filter(b -> b.getText().startsWith("Raider 12")).findFirst().get().setSelected(false);
            click("keep");
            List<Long> ours = friendly.getConstituents().stream().map(FleetMember::getUID).collect(Collectors.toList());
            List<Long> theirs = opposing.getConstituents().stream().map(FleetMember::getUID).collect(Collectors.toList());
            // The kept ship is appended to the friendly fleet as a full member and leaves the
            // opposing fleet.
            assertEquals(List.of(1L, 2L, 3L, 4L, 11L), ours);
            assertEquals(List.of(10L, 12L, 13L), theirs);
            FleetMember kept = friendly.getConstituents().get(4);
            assertFalse(kept instanceof LightweightMobileFleetMember);
            assertSame(friendly, kept.getFleet());

            JTable goods = named(dialog, "commodities");
            // Rows of the commodities table follow FreightType order, so an ordinal selects that
            // good's row.
            goods.setRowSelectionInterval(FreightType.Ore.ordinal(), FreightType.Ore.ordinal());
            click("take");
            // Taking Ore leaves the friendly fleet 100 and the opposing fleet 50; taking Spice
            // moves nothing, leaving 0 and 20.
            assertEquals(100, friendly.getFreightStore().getAmount(FreightType.Ore));
            assertEquals(50, opposing.getFreightStore().getAmount(FreightType.Ore));
            goods.setRowSelectionInterval(FreightType.Spice.ordinal(), FreightType.Spice.ordinal());
            click("take");
            assertEquals(0, friendly.getFreightStore().getAmount(FreightType.Spice));
            assertEquals(20, opposing.getFreightStore().getAmount(FreightType.Spice));
            click("done");
            assertFalse(dialog.isDisplayable());
        });
    }

    /** Disengage, Defeat and Stalemate; friendly smite. */
    @Test
    void disengageDefeatAndStalemate() throws Throwable {
        edt(() -> {
            open(SKIRMISH, true);
            assertEquals("Disengage", disengage().getText());
            // Disengaging before any fighting closes the dialog.
            click(disengage());
            assertFalse(dialog.isDisplayable());
            // Pass one disables only the friendly side, which ends in Defeat; pass two disables
            // both sides, which ends in Stalemate.
            for (boolean both : new boolean[] {false, true}) {
                open(SKIRMISH, true);
                select(F, rows(F).toArray());
                later(reply(JOptionPane.YES_OPTION));
                click(smite(F));
                assertEquals(4, in(F, DeploymentArea.Disabled).size());
                if (both) {
                    select(O, rows(O).toArray());
                    later(reply(JOptionPane.YES_OPTION));
                    click(smite(O));
                }
                click("Commit >");
                assertEquals(both ? "Stalemate" : "Defeat", disengage().getText());
                click(disengage());
                assertFalse(dialog.isDisplayable());
                // Defeat destroys every friendly ship, Stalemate none, and the opposing fleet
                // survives both.
                assertEquals(!both, friendly.getConstituents().stream().allMatch(FleetMember::isDestroyed));
                assertTrue(opposing.getConstituents().stream().noneMatch(FleetMember::isDestroyed));
            }
        });
    }

    /** Retreat: against an outpost, retreating destroys only the disabled friendly ships. */
    @Test
    void retreatFromOutpost() throws Throwable {
        edt(() -> {
            open("saves/outpost.sav", true);
            // Commits until the button offers Retreat.
            commitUntil(() -> disengage().getText().equals("Retreat"));
            Participant lost = this.<Participant>rows(F).stream().filter(Participant::isActive).findFirst().get();
            select(F, lost);
            later(reply(JOptionPane.YES_OPTION));
            click(smite(F));
            // Refusing the retreat keeps the dialog open and the smitten ship intact.
            later(reply(JOptionPane.NO_OPTION));
            click(disengage());
            assertTrue(dialog.isDisplayable());
            assertFalse(lost.getMember().isDestroyed());
            later(reply(JOptionPane.YES_OPTION));
            click(disengage());
            assertFalse(dialog.isDisplayable());
            // After retreating, exactly the inactive friendly ships are destroyed.
            for (Participant p : this.<Participant>rows(F))
                assertEquals(!p.isActive(), p.getMember().isDestroyed(), p.getName());
        });
    }
}
