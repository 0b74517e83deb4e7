package diaspora.installation;

import java.util.List;

/** An installation under construction: its modules and progress. */
public class InstallationConstruction {
    private final List<String> modules;
    private final long progress;

    public InstallationConstruction(List<String> modules, long progress) {
        this.modules = modules;
        this.progress = progress;
    }
}
