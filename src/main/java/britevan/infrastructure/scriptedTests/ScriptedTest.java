/*
 * Runs one scripted test as a walk through an array of screen definitions, followed by an optional
 * measurement screen. nextScreen builds the screen at screenNumber and advances the counter, and
 * each screen's Proceed or Skip handler calls back into it. A null entry or the end of the array
 * ends the walk. After that, showMeasurementScreen pushes the measurement screen and installs a
 * Test Menu. The menu's buttons store results, save actuator settings to site configuration, turn
 * the signal generator off and return to the test menu. isDesired decides from site configuration
 * whether the test applies at all.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Arrays;
import britevan.measurement.cdma.CdmaScreen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ScriptedTest implements CertificationSuite.DesiredTest {


    private String testName;
    private final String moniker;
    private int index;
    private boolean hasSaveDataButton;
    private boolean requiresMultiCarrier;
    MeasurementScreenDefinition measurementScreenDef;
    MeasurementScreen measurementScreen = null;
    TestScreenDefinition[] testDefinitions;
    /**
     * Index of the next definition to build. After a screen is built it already points past that
     * screen.
     */
    private int screenNumber = 0;
    private boolean rerun = false;
    /**
     * Cleared once a measurement screen has been shown.
     */
    boolean firstTime = true;
    private String[] legalBaseStations = null;

    private static final String ID_RX0_RECEIVE_PATH_GAIN = "rx0-receieve-path-gain";
    private static final String ID_RX1_RECEIVE_PATH_GAIN = "rx1-receive-path-gain";

    public ScriptedTest(String testName,
                        String moniker,
                        TestScreenDefinition[] testDefinitions,
                        MeasurementScreenDefinition measurementScreenDef,
                        boolean hasSaveDataButton,
                        boolean requiresMultiCarrier,
                        String[] legalBaseStations) {
        this.testName = testName;
        this.moniker = moniker;
        this.measurementScreenDef = measurementScreenDef;
        this.testDefinitions = testDefinitions;
        this.hasSaveDataButton = hasSaveDataButton;
        this.legalBaseStations = legalBaseStations;
        this.requiresMultiCarrier = requiresMultiCarrier;
    }

    public String getId() {
        return moniker;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public Screen nextScreen() {
        return gotoScreen(screenNumber);
    }

    /**
     * Two decrements are needed because screenNumber already points past the current screen. For
     * example, with screen 2 showing, screenNumber is 3; it drops to 2 and then 1, screen 1 is
     * rebuilt, and screenNumber ends at 2.
     */
    public Screen prevScreen() {
        screenNumber--;
        return gotoScreen(--screenNumber);
    }

    /**
     * Builds the definition at sN and leaves screenNumber at sN + 1. An index at or past the
     * array's end returns null, and so does a null entry.
     */
    public Screen gotoScreen(int sN) {
        screenNumber = sN;
        if (screenNumber < testDefinitions.length) {
            TestScreenDefinition next = testDefinitions[screenNumber++];
            if (next == null) {
                return null;
            }
            Screen nextScreen = buildScreen(next);

            // Skip graphing screen if diagrams is not to be shown!
            boolean skip = !SiteConfigurationValues.instance().getShowDiagrams() &&
                    nextScreen.getClass().equals(graphicScreenClass != null ? graphicScreenClass :
                            (graphicScreenClass = loadClass("britevan.infrastructure.scriptedTests.GraphicScreen")));
            // When diagrams are turned off and the built screen's class is exactly GraphicScreen,
            // that screen is dropped and nextScreen tries the following definition. The class is
            // loaded by name once and cached in graphicScreenClass. screenNumber was already
            // advanced, so consecutive graphic screens are skipped one after another. The dropped
            // screen has still been built.
            if (skip) {
                nextScreen = nextScreen();
            }
            return nextScreen;
        } else {
            return null;
        }
    }

    private Screen buildScreen(TestScreenDefinition next) {
        return next.getScreen(this);
    }

    /**
     * Asks the definition each time and caches the result in measurementScreen, which the Proceed
     * and Save Data handlers read later.
     */
    public MeasurementScreen getMeasurementScreen() {
        if (getProperScreenDef() == null) {
            return null;
        }
        measurementScreen = getProperScreenDef().getMeasurementScreen();
        return measurementScreen;
    }

    public String getName() {
        return testName;
    }

    public void reset() {
        screenNumber = 0;
        rerun = false;
    }

    public void rerun() {
        rerun = true;
    }

    public boolean isRerun() {
        return rerun;
    }

    /**
     * Returns false when there is no measurement definition. Callers then fall back to advancing
     * the test menu.
     */
    public boolean showMeasurementScreen(ScreenManager screenManager) {
        measurementScreen = getMeasurementScreen();
        if (measurementScreen != null) {
            // Only the two receive-path-gain tests switch the chart to inverted.
            if (getId().equals(ID_RX0_RECEIVE_PATH_GAIN) || getId().equals(ID_RX1_RECEIVE_PATH_GAIN)) {
                TraceChart.setInvert(true);
            }
            screenManager.pushScreen(measurementScreen);
            addTestMenuButtonToLeftPanel(screenManager);

            // With an inverted chart, left-menu slots 1, 2, 4 and 6 are emptied. The Test Menu
            // button in slot 3 is kept.
            if (TraceChart.getInvert()) {
                Menu left = screenManager.getLeftMenuPanel().getMenu();
                left.setMenuItem(null, 1);
                left.setMenuItem(null, 2);
                left.setMenuItem(null, 4);
                left.setMenuItem(null, 6);
            }
            MeasurementScreenDefinition myMeasurementScreenDef = getProperScreenDef();
            myMeasurementScreenDef.sendSettings(moniker, requiresMultiCarrier);
            myMeasurementScreenDef.sendSettings(moniker, requiresMultiCarrier);
            // Only a screen whose topic is cdmaAn is cast to CdmaScreen to show its pass/fail
            // panel.
            if (measurementScreen.getTopic().equals("cdmaAn")) {
                ((CdmaScreen) measurementScreen).showPassFailPanel();
            }
            firstTime = false;
        }
        return measurementScreen != null;
    }

    private MeasurementScreenDefinition getProperScreenDef() {
        return measurementScreenDef;
    }

    public MeasurementScreenDefinition getScreenDef() {
        return getProperScreenDef();
    }

    /**
     * Puts the Test Menu button in left slot 3 and presses it at once.
     */
    public Menu addTestMenuButtonToLeftPanel(ScreenManager screenManager) {
        Menu m = screenManager.getLeftMenuPanel().getMenu();
        m.setMenuItem(new SimpleMenuButton("Test Menu", "", makeRightMenuForMeasurement(screenManager)), 3);
        m.getItems()[3].press();
        return m;
    }

    /**
     * Seven slots: Proceed in 0, Save Data in 2 (null when the test has none) and Return to Menu
     * in 6.
     */
    public Menu makeRightMenuForMeasurement(ScreenManager screenManager) {
        return new Menu("Test Menu",
                new MenuItem[]{makeNextTestButton(screenManager), null, makeSaveDataButton(screenManager), null, null, null, makeMeasurementCancelButton(screenManager)});
    }

    MenuItem makeSaveDataButton(final ScreenManager sm) {
        if (!hasSaveDataButton) {
            return null;
        } else {
            return new PushButton("Save Data", "", new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    storeResults(sm);
                }
            });

        }
    }

    /**
     * Writes each storable actuator of the settings model under the key "display." + moniker + "|"
     * + property name, as a decimal string. For example, moniker abc, property span and value 20
     * give display.abc|span = "20". Nothing is written without a settings model.
     */
    private void saveValues() {
        if (getCurrentSettingsModel() != null) {
            LongActuator[] las = getCurrentSettingsModel().getStorableActuators();
            for (int i = 0; i < las.length; i++) {
                SiteConfigurationValues.instance().
                        captureSettingsValue("display." + moniker + "|" + las[i].getWebPlugConversion().getPropertyName(), "" + las[i].longValue());
            }

        }
    }

    private MeasurementSettings getCurrentSettingsModel() {
        if (measurementScreenDef != null) {
            return measurementScreenDef.getSettingsModel();
        }
        return null;
    }

    /**
     * Saves settings and turns the signal generator off before popping back to the menu.
     */
    protected MenuItem makeMeasurementCancelButton(final ScreenManager sm) {
        return new PushButton("Return to\nMenu", "", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveValues();
                TestMenuScreen.turnSigGenOff();
                sm.popScreen();
            }
        });
    }


    /**
     * Order matters. Results are stored while the measurement screen is still up, then settings
     * are saved, the signal generator is turned off and the screen is popped. Only after that is
     * the next screen built. With no next screen, the screen now on top is cast to TestMenuScreen
     * and advanced.
     */
    private MenuItem makeNextTestButton(final ScreenManager sm) {
        String hasSaveDataS = hasSaveDataButton ? "\n(save data)" : "";
        return new PushButton("Proceed" + hasSaveDataS, "testing", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (measurementScreen != null) {
                    storeResults(sm);
                }
                saveValues();

                Screen next;
                TestMenuScreen.turnSigGenOff();
                sm.popScreen();
                next = nextScreen();
                if (next != null) {
                    sm.pushScreen(next);
                } else {
                    ((TestMenuScreen) sm.getCurrentScreen()).advanceSelection();
                }
            }
        });
    }

    /**
     * Needs measurementScreen to be set. An empty result string is not written. Results are filed
     * under this test's index.
     */
    private void storeResults(ScreenManager screenManager) {
        String r = measurementScreen.getTestResults(screenManager, getName());
        if (r.length() > 0) {
            MeasurementResults.getInstance().writeResults(r, screenManager, getIndex());
        }
    }

    public boolean getHasSaveDataButton() {
        return hasSaveDataButton;
    }

    /**
     * A null legalBaseStations list allows every site test type. Otherwise the site's type name
     * must be in the list. A multi-carrier test is also excluded when the carrier power out is
     * "N/A". For example, legal list {A, B} with site type C gives false.
     */
    public boolean isDesired(SiteConfigurationValues siteConfig) {
        boolean legalBaseStationOk = !(legalBaseStations != null && !Arrays.contains(legalBaseStations, siteConfig.getSiteTestType().getName()));
        boolean multiCarrierExistsOk = !requiresMultiCarrier || (requiresMultiCarrier && !"N/A".equals(siteConfig.getCarrierPowerOut()));
        return legalBaseStationOk && multiCarrierExistsOk;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no try
     * block.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    /**
     * Static cache for loadClass, shared by every ScriptedTest and filled on first use.
     */
    static Class graphicScreenClass;
}
