/*
 * Command-line entry point. It shows a progress dialog while AbstractDecoder11 decodes the named
 * save file, then pairs the player's first fleet with an opposing fleet and shows them in the
 * engagement dialog. The process exits once that dialog's setVisible call returns.
 */
package diaspora;

import diaspora.faction.Faction;
import diaspora.game.AbstractDecoder11;
import diaspora.game.GameProgressDialog;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.engagement.EngagementDialog;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Start: loads a save file and opens the engagement between the player's first fleet and the first
 * fleet of the first other faction that has one. Usage: [--wizard] SAVE_FILE
 */
public class Main {
    public static void main(String[] args) {
        // The flag counts only in first position, so "a.sav --wizard" is not wizard mode.
        boolean wizard = args.length > 0 && args[0].equals("--wizard");
        // With --wizard exactly two arguments are expected, otherwise exactly one; e.g. [--wizard,
        // a.sav] passes and [a.sav, b.sav] fails. The save path is always the last argument.
        if (args.length != (wizard ? 2 : 1)) {
            System.err.println("usage: java -jar diaspora.jar [--wizard] SAVE_FILE");
            System.exit(2);
        }

        GameProgressDialog progress = new GameProgressDialog();
        progress.setLocationRelativeTo(null);
        progress.setVisible(true);
        DiasporaContext context;
        try (InputStream in = new BufferedInputStream(new FileInputStream(args[args.length - 1]))) {
            context = new AbstractDecoder11(in, progress).decode();
        } catch (Exception e) {
            System.err.println("cannot load " + args[args.length - 1] + ": " + e);
            System.exit(2);
            // Never reached after exit, but it lets the compiler treat context as assigned on
            // every path past the try.
            return;
        } finally {
            progress.dispose();
        }
        context.setWizardMode(wizard);

        Faction player = context.getFactionManager().getPlayerFaction();
        Fleet opposing = null;
        // Takes the first non-player faction in the manager's order that has any fleet, and that
        // faction's first fleet; hostility is not checked.
        for (Faction f : context.getFactionManager().getFactions()) {
            if (f != player && !f.getFleets().isEmpty()) {
                opposing = f.getFleets().get(0);
                break;
            }
        }
        // When there is no player faction, every faction differs from null in the loop above, so
        // this null test is what stops the run.
        if (player == null || player.getFleets().isEmpty() || opposing == null) {
            System.err.println("the save holds no player fleet and opposing fleet to engage");
            System.exit(2);
        }

        EngagementDialog dialog = new EngagementDialog(null, player.getFleets().get(0), opposing, context);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        // Ends the JVM, including the Swing event thread, as soon as setVisible returns.
        System.exit(0);
    }
}
