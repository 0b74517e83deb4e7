package diaspora;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Job 1: the start refuses a missing argument or an unreadable save with one line and exit code 2. */
class MainTest {
    @Test
    void startRefusesMissingArgumentOrSave() throws Exception {
        String[][] cases = {{}, {"--wizard"}, {"no-such.sav"}};
        String[] lines = {"usage: ", "usage: ", "cannot load no-such.sav: "};
        for (int i = 0; i < cases.length; i++) {
            List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                                                       "-cp", "target/classes", "diaspora.Main"));
            cmd.addAll(List.of(cases[i]));
            Process p = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            assertEquals(2, p.exitValue(), err);
            assertEquals(1, err.lines().count(), err);
            assertTrue(err.startsWith(lines[i]), err);
        }
    }
}
