/*
 * Drives the stubbed instrument from the mode screen to each analyzer screen by pressing menu
 * buttons on the event thread. It waits until the screen holds a measurement from the stub reader,
 * then checks label texts against that measurement or its settings. Labels are gathered from the
 * component tree, some after painting into an off-screen image, and expected texts are computed in
 * the same event-thread call as the labels are read. The E1 and GSM marker tests also open control
 * menus and check which buttons they offer. The instrument starts once for the class, and each
 * test starts on the mode screen.
 */
package britevan.measurement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.StubStart;
import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.analyzer.Analyzer;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.widgets.ELabel;
import britevan.measurement.backhaul.E1Measurement;
import britevan.measurement.backhaul.E1MeasurementSettings;
import britevan.measurement.backhaul.E1Screen;
import britevan.measurement.backhaul.T1Measurement;
import britevan.measurement.backhaul.T1Screen;
import britevan.measurement.gsm.GsmMeasurement;
import britevan.measurement.gsm.GsmMeasurementSettings;
import britevan.measurement.gsm.GsmScreen;
import britevan.measurement.spectrum.SpectrumScreen;
import britevan.measurement.umts.UMTSMeasurement;
import britevan.measurement.umts.UMTSOverAirScreen;
import britevan.measurement.umts.UMTSScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The W-CDMA, backhaul, spectrum and GSM screens reached the way the user reaches them, fed by the stub
 * reader.
 */
class AnalyzerScreensTest {

    /**
     * Lets calls read press(LEFT, 4) instead of passing a bare boolean.
     */
    private static final boolean LEFT = true;
    private static final boolean RIGHT = false;

    @BeforeAll
    static void start() throws Exception {
        StubStart.start(ModelTypeMgr.BRITEVAN);
    }

    @BeforeEach
    void showModeScreen() {
        StubStart.showModeScreen();
    }

    @Test
    void wcdmaAnalyzerShowsTheThresholdOfTheStubData() {
        // Left 4 then right 1 opens the W-CDMA analyzer.
        press(LEFT, 4);
        press(RIGHT, 1);
        // The screen and its measurement appear after the presses return, so fedAnalyzer polls for
        // both.
        Analyzer analyzer = fedAnalyzer(UMTSScreen.class);

        // Labels and the expected threshold are read in one event-thread call, so both reflect the
        // same measurement.
        Shown shown = StubStart.onEdt(() -> new Shown(shownTexts((Component) analyzer), List.of(
            // The stub starts on the relative scale, where the threshold is shown in dB.
            Text.Threshold + " " + new DecibelStrategy(1, false).format(
                analyzer.getMeasurement().getIntegerReadingValue(UMTSMeasurement.CDP_TRACE_THRESHOLD)))));
        // Only membership is checked, not order; a failure prints every label text.
        assertTrue(shown.texts().containsAll(shown.expected()), shown.texts().toString());
    }

    @Test
    void wcdmaOverAirAnalyzerShowsThePilotDominanceOfTheStubData() {
        press(LEFT, 5);
        press(RIGHT, 1);
        Analyzer analyzer = fedAnalyzer(UMTSOverAirScreen.class);

        List<String> shown = StubStart.onEdt(() -> shownTexts((Component) analyzer));
        // Only that some text follows the Pilot Dominance title; its value is not compared.
        assertFalse(textAfter(shown, Text.Pilot_Dominance).isEmpty(), shown.toString());
    }

    @Test
    void t1AnalyzerShowsTheBitErrorsOfTheStubData() {
        press(LEFT, 3);
        press(RIGHT, 0);
        Analyzer analyzer = fedAnalyzer(T1Screen.class);

        Shown shown = StubStart.onEdt(() -> new Shown(shownTexts((Component) analyzer),
            List.of(String.valueOf(
                analyzer.getMeasurement().getIntegerReadingValue(T1Measurement.BERC_ERROR_COUNT)))));
        // The value label must directly follow its title label in tree order, as textAfter
        // assumes.
        assertEquals(shown.expected().get(0), textAfter(shown.texts(), Text.Bit_Errors));
    }

    @Test
    void e1AnalyzerShowsTheBitErrorsOfTheStubData() {
        press(LEFT, 3);
        press(RIGHT, 1);
        Analyzer analyzer = fedAnalyzer(E1Screen.class);

        Shown shown = StubStart.onEdt(() -> new Shown(shownTexts((Component) analyzer),
            List.of(String.valueOf(
                analyzer.getMeasurement().getIntegerReadingValue(E1Measurement.PRIMARY_BIT_ERRORS)))));
        assertEquals(shown.expected().get(0), textAfter(shown.texts(), Text.Bit_Errors));
    }

    @Test
    void unframedE1ControlMenuInjectsOnlyBpvAndPatternErrors() {
        press(LEFT, 3);
        press(RIGHT, 1);
        fedAnalyzer(E1Screen.class);
        // Left 4 on the E1 screen opens its control menu, where the inject button is the fifth
        // right button.
        press(LEFT, 4);
        E1MeasurementSettings settings = E1MeasurementSettings.instance();
        // The stub's E1 settings are unframed, the case this test covers.
        assertTrue(settings.isUnframed());

        // In unframed mode, the FAS error inject button is disabled and the BPV one is enabled.
        assertFalse(injectButtonFor(settings, E1MeasurementSettings.VALUE_E1_FAS_ERROR).isEnabled());
        assertTrue(injectButtonFor(settings, E1MeasurementSettings.VALUE_E1_BPV_ERROR).isEnabled());
    }

    @Test
    void spectrumAnalyzerNamesTheCentreFrequencyOfTheStubData() {
        press(LEFT, 1);
        press(RIGHT, 0);
        Analyzer analyzer = fedAnalyzer(SpectrumScreen.class);

        List<String> shown = StubStart.onEdt(() -> shownTexts((Component) analyzer));
        // Only the "Center " prefix is checked; the frequency itself is not.
        assertTrue(shown.stream().anyMatch(text -> text.startsWith(Text.Center + " ")), shown.toString());
    }

    @Test
    void gsmAnalyzerLabelsShowTheStubDataAndSettings() {
        // The screen is loaded directly, since the GSM mode button is disabled in stub mode.
        loadGsmScreen();
        Analyzer analyzer = fedAnalyzer(GsmScreen.class);

        Shown shown = StubStart.onEdt(() -> {
            GsmMeasurement measurement = (GsmMeasurement) analyzer.getMeasurement();
            GsmMeasurementSettings settings = GsmMeasurementSettings.instance();
            // Hidden labels count too, and no painting happens first, so these labels must already
            // hold their text.
            return new Shown(texts((Component) analyzer, false), List.of(
                // The generated measurements are range scans (scan type 0).
                Text.Scan_Mode + "-" + Text.Range,
                Text.RF_IN_Loss + " " + new DecibelStrategy(1, false).format(measurement.getAtten()) + "  ",
                // The settings hold thousandths of a dB.
                settings.getScaleDiv().intValue() / 1000 + " dB/",
                String.format(Locale.ROOT, "Ref %.1f dBm", settings.getRefLevel().intValue() / 1000.0),
                // The fixed resolution bandwidth of 3034 Hz.
                "Res BW 3.034 kHz"));
        });
        assertTrue(shown.texts().containsAll(shown.expected()), shown.texts().toString());
    }

    @Test
    void gsmSpectrumMarkerMenuHoldsTheTraceButtonOfTheSelectedMarker() {
        loadGsmScreen();
        // Left 2, right 0 and right 2 select the spectrum view. The view type setting changes
        // later, hence the wait for value 2.
        press(LEFT, 2);
        press(RIGHT, 0);
        press(RIGHT, 2);
        StubStart.waitFor("the spectrum view",
            () -> StubStart.onEdt(() -> GsmMeasurementSettings.instance().getViewType().intValue() == 2));
        // Left 6 opens the marker menu, whose third right button is the trace choice.
        press(LEFT, 6);

        MenuItem traceButton = StubStart.onEdt(() -> screens().getRightMenuPanel().getMenuItems()[2]);
        assertTrue(traceButton instanceof ActuatorSubMenuButton, String.valueOf(traceButton));
        assertEquals(Text.Trace, traceButton.getText());
        MenuItem[] choices = ((ActuatorSubMenuButton) traceButton).getMenu().getItems();
        Value[] traces = GsmMeasurementSettings.instance().getSpectrumMarkerTraceValues();
        for (int i = 0; i < traces.length; i++) {
            // One choice per trace value, in the same order, with Cancel following at index 6.
            assertEquals(traces[i].getLabel(), choices[i].getText());
        }
        assertEquals(Text.Cancel, choices[6].getText());

        // Right 0 selects the next marker. The menu is rebuilt later, so the wait lasts until a
        // different button object stands at index 2, which must again be a trace sub-menu.
        press(RIGHT, 0);
        StubStart.waitFor("the second marker's trace button",
            () -> StubStart.onEdt(() -> screens().getRightMenuPanel().getMenuItems()[2]) != traceButton);
        assertTrue(StubStart.onEdt(() -> screens().getRightMenuPanel().getMenuItems()[2])
            instanceof ActuatorSubMenuButton);
    }

    /**
     * Label texts and the texts expected among them, read together on the event thread.
     */
    private record Shown(List<String> texts, List<String> expected) {
    }

    private static ScreenManager screens() {
        return MeasurementFactory.instance().getScreenManager();
    }

    private static void press(boolean left, int index) {
        StubStart.onEdt(() -> {
            (left ? screens().getLeftMenuPanel() : screens().getRightMenuPanel()).invokeButton(index);
            return null;
        });
    }

    /**
     * GSM is not licensed in stub mode, so its mode button is disabled; the screen is loaded as
     * that button would load it.
     */
    private static void loadGsmScreen() {
        StubStart.onEdt(() -> {
            screens().loadScreen(new GsmScreen());
            return null;
        });
    }

    /**
     * Selects the inject type as its list would and returns the inject button once the control
     * menu shows it for that type.
     */
    private static MenuItem injectButtonFor(E1MeasurementSettings settings, int injectType) {
        StubStart.onEdt(() -> {
            settings.getInjectType().send(injectType);
            return null;
        });
        // The menu redraws only after the setting changes, so the wait needs both the new inject
        // type and the button's body text showing that type's label.
        StubStart.waitFor("the inject button for type " + injectType, () -> StubStart.onEdt(() ->
            settings.getInjectType().intValue() == injectType
                && settings.getInjectType().getSelectedValue().getLabel().equals(
                    screens().getRightMenuPanel().getMenuItems()[4].getBodyText())));
        return StubStart.onEdt(() -> screens().getRightMenuPanel().getMenuItems()[4]);
    }

    private static Analyzer fedAnalyzer(Class<? extends MeasurementScreen> screenType) {
        // Each poll checks the screen type and a non-null measurement on the event thread; the
        // screen may be replaced between polls.
        StubStart.waitFor("a measurement on the " + screenType.getSimpleName(), () -> StubStart.onEdt(() ->
            screenType.isInstance(screens().getCurrentScreen())
                && ((MeasurementScreen) screens().getCurrentScreen()).getAnalyzer().getMeasurement() != null));
        return StubStart.onEdt(() -> ((MeasurementScreen) screens().getCurrentScreen()).getAnalyzer());
    }

    /**
     * Paints the component first, since some labels take their text from the measurement as they
     * are painted.
     */
    private static List<String> shownTexts(Component root) {
        // The component needs a non-zero width and height, since BufferedImage rejects a zero
        // size.
        BufferedImage image = new BufferedImage(root.getWidth(), root.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        // printAll paints the component and all its children into the image without it having to
        // appear on screen.
        root.printAll(graphics);
        graphics.dispose();
        return texts(root, true);
    }

    /**
     * Collects texts depth-first, each parent before its children, so the list follows tree order,
     * which textAfter relies on.
     */
    private static List<String> texts(Component root, boolean showingOnly) {
        List<String> texts = new ArrayList<>();
        if (root instanceof ELabel && (root.isShowing() || !showingOnly)) {
            texts.add(((ELabel) root).getText());
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                texts.addAll(texts(child, showingOnly));
            }
        }
        return texts;
    }

    private static String textAfter(List<String> texts, String title) {
        int index = texts.indexOf(title);
        // Fails with the whole list when the title is missing or is the last text.
        assertTrue(index >= 0 && index + 1 < texts.size(), title + " in " + texts);
        return texts.get(index + 1);
    }
}
