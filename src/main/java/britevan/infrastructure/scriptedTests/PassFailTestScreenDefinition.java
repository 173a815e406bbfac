/*
 * Describes a pass/fail step of a scripted test. It keeps two site-configuration keys and a flag,
 * builds a PassFailScreen bound to the running test, and looks up each limit by its key only when
 * the limit is asked for.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.mainScreens.Screen;

public class PassFailTestScreenDefinition extends TestScreenDefinition {
    String upperLimitKey;
    String lowerLimitKey;
    boolean useFer;

    PassFailTestScreenDefinition(String bogusEn, String bogusRu, String upperLimitKey, String lowerLimitKey, SoftwareFileSystem fs, String id, boolean useFer) {
        super(bogusEn, bogusRu, fs, id);
        this.upperLimitKey = upperLimitKey;
        this.lowerLimitKey = lowerLimitKey;
        this.useFer = useFer;
    }

    public Screen getScreen(ScriptedTest scriptedTest) {
        return new PassFailScreen(this, scriptedTest);
    }

    /**
     * The value is read and parsed on every call, so a changed site configuration takes effect
     * without rebuilding the definition. A value that is not a number makes Double.valueOf throw
     * NumberFormatException.
     */
    public double getLowerLimit() {
        return Double.valueOf(SiteConfigurationValues.instance().getValue(lowerLimitKey)).doubleValue();
    }

    public double getUpperLimit() {
        return Double.valueOf(SiteConfigurationValues.instance().getValue(upperLimitKey)).doubleValue();
    }

    public boolean useFer() {
        return useFer;
    }
}
