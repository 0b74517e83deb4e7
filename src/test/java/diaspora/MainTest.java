/*
 * Runs the application's entry point in child JVMs and checks their exit code and output. A good
 * save must open the engagement dialog with the expected texts, and bad input must end with code 2
 * and one error line. Class path and save paths are relative, so the tests need compiled classes
 * and must run from the project root.
 */
package diaspora;

import static org.junit.jupiter.api.Assertions.*;

import diaspora.solar.object.fleet.engagement.EngagementDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

/** The start opens the engagement on a good save, and refuses a missing argument or an unreadable save. */
class MainTest {
    /** Runs a main class of this build in its own JVM; returns its exit code, then what it printed. */
    private static List<String> run(String main, String... args) throws Exception {
        // The child uses the test JVM's own java binary, and its class path joins main and test
        // output so both diaspora.Main and MainTest.Shown load.
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                                                   "-cp", "target/classes" + File.pathSeparator + "target/test-classes", main));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).start();
        // Both streams are read to their end before waitFor, so the 60-second limit starts only
        // after the child has closed its output.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // Index 0 holds the exit code as text, 1 standard output and 2 standard error.
        return List.of(String.valueOf(p.exitValue()), out, err);
    }

    @Test
    void startOpensEngagementOnPlayerFleet() throws Exception {
        List<String> r = run(Shown.class.getName(), "saves/skirmish.sav");
        // Standard error is the failure message, so a crash in the child shows its trace.
        assertEquals("0", r.get(0), r.get(2));
        // Texts come in depth-first component order with blank lines dropped: border titles,
        // first-column table rows and button texts.
        assertEquals(List.of("Home Guard", "Resolute", "Vigilant", "Lancer 3", "Lancer 4", "Engage"),
                     r.get(1).lines().filter(s -> !s.isEmpty()).collect(Collectors.toList()));
    }

    @Test
    void startRefusesMissingArgumentOrSave() throws Exception {
        // Case 0 passes no argument and case 1 a save that does not exist; lines[i] is the stderr
        // prefix that case must produce.
        String[][] cases = {{}, {"no-such.sav"}};
        String[] lines = {"usage: ", "cannot load no-such.sav: "};
        for (int i = 0; i < cases.length; i++) {
            List<String> r = run("diaspora.Main", cases[i]);
            String err = r.get(2);
            assertEquals("2", r.get(0), err);
            // Exactly one error line, so nothing may follow the message.
            assertEquals(1, err.lines().count(), err);
            assertTrue(err.startsWith(lines[i]), err);
        }
    }

    /** Starts diaspora.Main in this JVM, prints the texts its engagement dialog shows, then closes it. */
    static class Shown {
        public static void main(String[] args) throws Exception {
            // Main runs on its own thread so this one can poll for the dialog meanwhile.
            new Thread(() -> Main.main(args)).start();
            // 600 polls at 50 ms each give the dialog about 30 seconds to appear.
            for (int i = 0; i < 600; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof EngagementDialog && w.isShowing()) {
                        // The texts are read and the dialog is disposed on the event dispatch
                        // thread, both finished before main returns.
                        SwingUtilities.invokeAndWait(() -> { texts(w); w.dispose(); });
                        return;
                    }
                Thread.sleep(50);
            }
            // Code 1 marks a dialog that never showed, which fails the parent's check for 0.
            System.exit(1);
        }

        /**
         * Each child is checked for a titled border, a table and a button, then searched in turn;
         * buttons are containers, so their children are searched too.
         */
        private static void texts(Container c) {
            for (Component x : c.getComponents()) {
                if (x instanceof JComponent && ((JComponent) x).getBorder() instanceof TitledBorder)
                    System.out.println(((TitledBorder) ((JComponent) x).getBorder()).getTitle());
                if (x instanceof JTable)
                    for (int row = 0; row < ((JTable) x).getRowCount(); row++) System.out.println(((JTable) x).getValueAt(row, 0));
                if (x instanceof AbstractButton) System.out.println(((AbstractButton) x).getText());
                if (x instanceof Container) texts((Container) x);
            }
        }
    }
}
