package diaspora.installation;

import java.util.List;

/** The modules an installation is designed with. */
public class InstallationDesign {
    private final List<String> modules;

    public InstallationDesign(List<String> modules) { this.modules = modules; }
}
