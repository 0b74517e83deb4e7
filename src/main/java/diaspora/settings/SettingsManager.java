/*
 * Stores game-wide build, storyline, research and AI rates and factors, two hostility levels and a
 * flags word. Each value is filled by its own recover setter while a save is loaded. The class has
 * no getters.
 */
package diaspora.settings;

/** The game settings a save restores. */
public class SettingsManager {
    /**
     * Values are kept as given, with no range or sign checks.
     */
    private double playerBuildRate, aiBuildRate, storylineProgressionRate, aiSupportFactor, aiInfluenceFactor, researchRate;
    private int flags, interiorHostility, outcastHostility;

    public void recoverPlayerBuildRate(double v) { playerBuildRate = v; }
    public void recoverAIBuildRate(double v) { aiBuildRate = v; }
    public void recoverStorylineProgressionRate(double v) { storylineProgressionRate = v; }
    public void recoverFlags(int v) { flags = v; }
    public void recoverAISupportFactor(double v) { aiSupportFactor = v; }
    public void recoverAIInfluenceFactor(double v) { aiInfluenceFactor = v; }
    public void recoverResearchRate(double v) { researchRate = v; }
    public void recoverInteriorHostility(int v) { interiorHostility = v; }
    public void recoverOutcastHostility(int v) { outcastHostility = v; }
}
