/*
 * Defines a scripted-test step that drives the power meter. Each call to getScreen sends commands
 * first: it makes the power meter the active measurement and passes it the reference and ordinary
 * cal factors from site configuration. It then returns an anonymous PowerMeterModeScreen. When
 * that screen finishes its work, or its optional Skip button is pressed, control goes to the
 * scripted test's next screen. With no next screen, the test's measurement screen is shown.
 * Failing that, the test menu under it advances its selection.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.measurement.powerMeter.PowerMeterModeScreen;

public class PowerMeterFunctionTestScreenDefinition extends TestScreenDefinition {
    private int mode;
    private boolean showSkipButton;

    /**
     * This step has no text of its own, so both header strings passed up are empty.
     */
    PowerMeterFunctionTestScreenDefinition(SoftwareFileSystem fs, String id, int mode, boolean showSkipButton) {
        super("", "", fs, id);
        this.mode = mode;
        this.showSkipButton = showSkipButton;
    }

    public Screen getScreen(final ScriptedTest scriptedTest) {
        // Make powerMeter active before the screen is created.
        MeasurementFactory.instance().getCommandProcessor().send(Command.makeSetActiveCommand("pwrMeter"));

        // Also send the Ref Cal Factor and Cal Factor.
        Command command = Command.makeSetCommand("pwrMeter");
        // Both factors go in one set command, sent after the activate command so they reach the
        // power meter that was just made active.
        command.addProperty("pmRefCf", SiteConfigurationValues.instance().getRefCalFactor());
        command.addProperty("calFactor", SiteConfigurationValues.instance().getPmCalFactor());
        MeasurementFactory.instance().getCommandProcessor().send(command);


        String message = "";
        String title = "";
        // Mode 3 gets the zeroing title and every other mode gets the calibrating title.
        if (mode == 3) {
            title = "Zeroing the Power Meter";
        } else {
            title = "Calibrating the Power Meter";
        }


        return new PowerMeterModeScreen(mode, "", title, "") {
            public void installScreen(ScreenManager screenManager) {
                super.installScreen(screenManager);
                // Menu slot 5 gets the Skip button, or null when skipping is turned off.
                screenManager.getRightMenuPanel().getMenu().setMenuItem(makeSkipButton(), 5);
            }

            // Runs after the base class's own work. The outcome is the same as a Proceed: the next
            // screen, else the measurement screen, else the test menu advances.
            protected void doOtherStuff() {
                super.doOtherStuff();
                Screen next = scriptedTest.nextScreen();
                if (next != null) {
                    screenManager.pushScreen(next);
                } else if (!scriptedTest.showMeasurementScreen(screenManager)) {
                    ((TestMenuScreen) screenManager.getCurrentScreen()).advanceSelection();
                }
            }

            private MenuItem makeSkipButton() {
                if (showSkipButton) {
                    return new PushButton("Skip", "") {
                        public void press() {
                            super.press();
                            // This screen is popped before the next one is built, so the next
                            // screen or the TestMenuScreen cast below sees the screen that was
                            // underneath.
                            getScreenManager().popScreen();
                            Screen next = scriptedTest.nextScreen();
                            if (next != null) {
                                screenManager.pushScreen(next);
                            } else {
                                if (!scriptedTest.showMeasurementScreen(screenManager)) {
                                    ((TestMenuScreen) screenManager.getCurrentScreen()).advanceSelection();
                                }
                            }
                        }
                    };
                } else {
                    return null;
                }
            }
        };
    }

}
