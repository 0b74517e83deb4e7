/*
 * Bundles what a decoded save yields (settings, the faction manager and the galactic data) with
 * one Random and a wizard-mode flag for the session. The decoder builds it through the
 * constructor, and Main then sets the wizard flag and hands the context to the engagement dialog.
 */
package diaspora;

import diaspora.faction.FactionManager;
import diaspora.galactic.GalacticModelSaveData;
import diaspora.settings.SettingsManager;

import java.util.Random;

/** What a loaded save holds (settings, factions, galactic data), plus the session's randomizer. */
public class DiasporaContext {
    private final SettingsManager settings;
    private final FactionManager factionManager;
    private final GalacticModelSaveData galacticData;
    /**
     * Made once per context and returned by getRandomizer, so every caller draws from the same
     * unseeded generator.
     */
    private final Random randomizer = new Random();
    /**
     * False until Main copies the --wizard flag in after decoding.
     */
    private boolean wizardMode;

    public DiasporaContext(SettingsManager settings, FactionManager factionManager, GalacticModelSaveData galacticData) {
        this.settings = settings;
        this.factionManager = factionManager;
        this.galacticData = galacticData;
    }

    public FactionManager getFactionManager() { return factionManager; }
    public GalacticModelSaveData getGalacticModelSaveData() { return galacticData; }
    public Random getRandomizer() { return randomizer; }
    public boolean isWizardMode() { return wizardMode; }
    public void setWizardMode(boolean wizardMode) { this.wizardMode = wizardMode; }
}
