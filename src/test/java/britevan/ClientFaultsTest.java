/*
 * Drives the running program through StubStart the way a user does, pressing soft keys and keys
 * and reading back screens, settings, painted pixels and written files. The stub is started once
 * for the whole class, and each test begins on the mode screen. Most checks wait on conditions
 * polled with waitFor, and Swing state is read or changed only through onEdt and act. Tests that
 * change shared settings, listeners, the repaint manager or files restore or delete them in
 * finally blocks so that later tests start from the usual state. The order annotation pins the
 * first test to run before any other visit to Distance To Fault.
 */
package britevan;

import static britevan.StubStart.currentScreen;
import static britevan.StubStart.item;
import static britevan.StubStart.onEdt;
import static britevan.StubStart.press;
import static britevan.StubStart.pressKey;
import static britevan.StubStart.screens;
import static britevan.StubStart.waitFor;
import static britevan.StubStart.waitForTheEndMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.analyzer.AntennaTraceAnalyzer;
import britevan.infrastructure.analyzer.ReturnLossTraceChart;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.calibration.AntennaCalibrateScreen;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.html.HTMLRenderer;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.ModeScreen;
import britevan.infrastructure.mainScreens.SetupPanel;
import britevan.infrastructure.mainScreens.StateSaver;
import britevan.infrastructure.mainScreens.StatusBar;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.measurement.MeasurementReader;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.ListScreen;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.systemFunctions.SystemStatisticsScreen;
import britevan.infrastructure.util.CatCard;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.ELabel;
import britevan.measurement.backhaul.E1MeasurementSettings;
import britevan.measurement.backhaul.E1Screen;
import britevan.measurement.dtf.DistanceToFaultScreen;
import britevan.measurement.dtf.DtfMeasurementSettings;
import britevan.measurement.gsm.GsmMeasurementSettings;
import britevan.measurement.gsm.GsmScreen;
import britevan.measurement.returnLoss.ReturnLossAnalyzer;
import britevan.measurement.returnLoss.ReturnLossMeasurement;
import britevan.measurement.returnLoss.ReturnLossMeasurementSettings;
import britevan.measurement.returnLoss.ReturnLossScreen;
import britevan.measurement.umts.UMTSAnalyzer;
import britevan.measurement.umts.UMTSMeasurementSettings;
import britevan.measurement.umts.UMTSScreen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs of the running program that ended in an exception, a hang or a wrong result, driven as a
 * user drives them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientFaultsTest {

    /** The local directory of a desktop run on Linux, where files are saved. */
    private static final File LOCAL = new File(FileSystemHelper.LINUX_DIR);

    @BeforeAll
    static void start() throws Exception {
        // The stand-in reports this revision; the code reads it by this name.
        System.setProperty("revision.PS_Rev", "18");
        // The property above must be set before this call.
        StubStart.start(ModelTypeMgr.BRITEVAN);
        // No test may send commands until the command processor reports start-up complete.
        waitFor("start-up to complete", () -> MeasurementFactory.instance().getCommandProcessor().isStartupComplete());
    }

    @BeforeEach
    void showModeScreen() {
        // Runs before every test, so a test never relies on the screen the previous test left.
        StubStart.showModeScreen();
    }

    /**
     * Order 1 because the DTF settings are built only at their first visit, and any earlier test
     * that opened Distance To Fault would build them outside this interleaving.
     */
    @Test
    @Order(1)
    void distanceToFaultBuildsItsSettingsOnceWhenTheHardwareReplyComesDuringTheBuild() {
        // The settings are built at the first visit, on the event thread: they send getHwFeatures,
        // then add a units listener. The first reply is held until the build comes to that
        // listener, and the build is held there until the reply's listeners have met the settings.
        String settings = DtfMeasurementSettings.class.getName();
        // Holds the thread that delivers the first setHwFeatures reply; only the first reply is
        // held, because only the first compareAndSet from null succeeds.
        AtomicReference<Thread> replyThread = new AtomicReference<>();
        // Counts getListenerName calls made from inside a DtfMeasurementSettings constructor, so a
        // count of 1 means one build reached the units listener.
        AtomicInteger builds = new AtomicInteger();
        // Runs on the reply thread and blocks it until the build has reached its units listener.
        CommandListener holdReply = command -> {
            if (replyThread.compareAndSet(null, Thread.currentThread())) {
                waitFor("the build at its units listener", () -> builds.get() > 0);
            }
        };
        ValueListener holdBuild = new ValueListener() {
            public void valueChanged(ValueInterface value) {
            }

            // The call from the test thread when the listener is added or removed below has no
            // DtfMeasurementSettings constructor on its stack, so it is not counted.
            public String getListenerName() {
                if (StackWalker.getInstance().walk(frames -> frames.anyMatch(
                    f -> f.getClassName().equals(settings) && f.getMethodName().equals("<init>")))
                    && builds.incrementAndGet() == 1) {
                    // The build stays here until the held reply thread is BLOCKED with a settings
                    // frame on top of its stack, meaning it has reached the settings. A second
                    // build also ends the wait, so the count of 2 reaches the assertion below.
                    waitFor("the reply to meet the settings", () -> builds.get() > 1 || replyThread.get() != null
                        && replyThread.get().getState() == Thread.State.BLOCKED
                        && replyThread.get().getStackTrace()[0].getClassName().equals(settings));
                }
                return "ClientFaultsTest.holdBuild";
            }
        };
        // Both hooks are added before the DTF key is pressed, because pressing it is what starts
        // the build.
        MeasurementFactory.instance().getCommandProcessor().addCommandListener("setHwFeatures", holdReply);
        SystemMeasurementSettings.instance().getDtfUnits().addValueListener(holdBuild);
        try {
            press(Text.Antenna_slash_n_Cable);
            press(Text.Distance_To_n_Fault);
            waitFor("the DTF screen", () -> currentScreen() instanceof DistanceToFaultScreen);
        } finally {
            MeasurementFactory.instance().getCommandProcessor().removeCommandListener("setHwFeatures", holdReply);
            SystemMeasurementSettings.instance().getDtfUnits().removeValueListener(holdBuild);
        }
        // Exactly one constructor run reached the units listener.
        assertEquals(1, builds.get());
    }

    @Test
    void leavingDistanceToFaultWithTheCableListShowingWorks() {
        press(Text.Antenna_slash_n_Cable);
        press(Text.Distance_To_n_Fault);
        waitFor("the DTF screen", () -> currentScreen() instanceof DistanceToFaultScreen);
        // Cable Type opens a toggle on the right menu, and the cable list appears only after it
        // has been stepped on.
        press(Text.Cable_Type);
        // the cable type toggle steps on to a cable list
        waitFor("a cable list", () -> onEdt(() -> {
            // Each poll that does not yet see a list button in slot 1 presses button 0 once,
            // stepping the toggle one position.
            if (screens().getRightMenuPanel().getMenuItems()[1] instanceof ListActuatorButton) {
                return true;
            }
            screens().getRightMenuPanel().invokeButton(0);
            return false;
        }));
        // Ctrl+F1 is the mode key, and the wait below shows that leaving with the list open
        // reaches the mode screen.
        pressKey(KeyEvent.VK_F1, KeyEvent.CTRL_DOWN_MASK);
        waitFor("the mode screen", () -> currentScreen() instanceof ModeScreen);
        // A press on the mode screen shows that its soft keys still answer.
        press(Text.Antenna_slash_n_Cable);
    }

    @Test
    void leavingGsmWithTheMarkerMenuShowingWorks() {
        // GSM is locked in stub mode; the screen is loaded as its mode button would load it
        act(() -> screens().loadScreen(new GsmScreen()));
        // The wait below reads viewType back as 2, the spectrum view, before the marker menu is
        // opened.
        act(() -> GsmMeasurementSettings.instance().getViewType().send(2));
        waitFor("the spectrum view", () -> onEdt(() -> GsmMeasurementSettings.instance().getViewType().intValue() == 2));
        // the marker menu
        act(() -> screens().getLeftMenuPanel().invokeButton(6));
        pressKey(KeyEvent.VK_F1, KeyEvent.CTRL_DOWN_MASK);
        waitFor("the mode screen", () -> currentScreen() instanceof ModeScreen);
        // As in the DTF test, a press on the mode screen proves it answers after the screen was
        // left.
        press(Text.Antenna_slash_n_Cable);
    }

    @Test
    void returnLossLimitLineLiesAtItsLevelAcrossTheChart() {
        ReturnLossAnalyzer analyzer = returnLossWithTrace();
        ReturnLossMeasurementSettings settings = ReturnLossMeasurementSettings.instance();
        act(() -> {
            // 5000 is the lower limit in the units of the readback below, described there as 5.0
            // dB.
            settings.getLowerLimit().send(5000);
            settings.getLimitsToggle().send(1);
        });
        waitFor("the 5.0 dB limit", () -> onEdt(() -> settings.getLimitsToggle().intValue() == 1
            && settings.getLowerLimit().intValue() == 5000));
        ReturnLossTraceChart chart = onEdt(() -> find(analyzer, ReturnLossTraceChart.class));
        // printAll into a TYPE_INT_RGB image gives opaque pixels, so getRGB there compares equal
        // to the opaque Color.yellow.getRGB().
        BufferedImage image = onEdt(() -> paint(chart));
        Insets insets = onEdt(chart::getInsets);
        int grid = onEdt(() -> chart.getGridColor().getRGB());

        // the line reaches the last column inside the chart's border
        int right = image.getWidth() - insets.right - 2;
        int limitRow = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            // The last matching row is kept, so limitRow is the lowest yellow pixel in that
            // column, and -1 means none was found.
            if (image.getRGB(right, y) == Color.yellow.getRGB()) limitRow = y;
        }
        assertTrue(limitRow >= 0, "no limit line at the right edge");
        // and lies where 5.0 dB lies between the top and the bottom line of the grid
        int top = -1;
        int bottom = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            // The first and last grid-coloured pixels in this column give the top and bottom grid
            // lines.
            if (image.getRGB(image.getWidth() / 2 + 3, y) == grid) {
                if (top < 0) top = y;
                bottom = y;
            }
        }
        int ref = onEdt(() -> analyzer.getRefLevel().intValue());
        int perDivision = onEdt(() -> analyzer.getScaleDiv().intValue());
        // The grid spans ten divisions from ref at the top. For example, top 20, bottom 220, ref 0
        // and 1000 per division give 20 + 200 * 5000 / 10000 = 120, with two pixels of tolerance.
        assertEquals(top + (bottom - top) * (5000.0 - ref) / (10.0 * perDivision), limitRow, 2.0);
    }

    @Test
    void calibrateBeforeTheFirstMeasurementStartsTheCalibration() {
        // Both modes are checked, and the mode screen is shown again for the second because
        // @BeforeEach runs only once per test.
        for (String mode : new String[] {Text.Return_n_Loss, Text.One_Port_n_Insertion_n_Loss}) {
            StubStart.showModeScreen();
            press(Text.Antenna_slash_n_Cable);
            // loading the screen and pressing Calibrate in one event leaves no time for a measurement
            act(() -> {
                item(mode).press();
                item(Text.Freq_slash_n_Calibrate).press();
                item(Text.Calibrate).press();
            });
            waitFor("the calibrate screen", () -> currentScreen() instanceof AntennaCalibrateScreen);
        }
    }

    @Test
    void cancelWhileACalibrationStepWaitsEndsTheStep() throws Exception {
        returnLossWithTrace();
        Component trace = onEdt(() -> screens().getInstalledDisplay());
        press(Text.Freq_slash_n_Calibrate);
        press(Text.Calibrate);
        press(Text.Continue);
        // Continue is enabled again once the first step waits for its measurement.
        waitFor("the calibration to start", () -> onEdt(() -> item(Text.Continue).isEnabled()));
        // The measurement is paused, so the next one is the one the open step's single brings. This
        // listener comes before the step's own and presses Esc/Loc (the soft keys are cleared while
        // a step waits) after the reader has handed that measurement to both.
        List<Object> after = new CopyOnWriteArrayList<>();
        // Only the first measurement after registration presses Esc/Loc. act waits on the event
        // thread, so the key has been handled before the measurement is recorded.
        MeasurementListener listener = measurement -> {
            if (after.isEmpty()) {
                // The key goes straight to GlobalKeyManager as a KEY_PRESSED of VK_L from the left
                // menu panel, because the step has cleared the soft keys.
                act(() -> GlobalKeyManager.instance().keyPressed(new KeyEvent(screens().getLeftMenuPanel(),
                    KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_L, KeyEvent.CHAR_UNDEFINED)));
            }
            after.add(measurement);
        };
        MeasurementReader reader = MeasurementFactory.instance().getMeasurementReader();
        // Registered before Continue is pressed, so this listener is ahead of the step's own for
        // the measurement the step brings.
        reader.addMeasurementListener(listener, ReturnLossMeasurement.class);
        try {
            press(Text.Continue);
            // the reader hands on one measurement at a time, so the step is done with the first
            waitFor("a measurement after the Cancel", () -> after.size() > 1);
        } finally {
            // Removed in finally so later Return Loss tests do not press keys.
            reader.removeMeasurementListener(listener, ReturnLossMeasurement.class);
        }
        // The stand-in answers in order, so a calibration event sent for these has come by now.
        MeasurementFactory.instance().getCommandProcessor().call(new Command("getBatteryStatus"), "setBatteryStatus", 10000);
        assertTrue(currentScreen() instanceof ReturnLossScreen);
        // The same display component shows that the step ended and the trace view was put back
        // rather than replaced.
        assertSame(trace, onEdt(() -> screens().getInstalledDisplay()));
    }

    @Test
    void wcdmaPassFailLineFollowsTheLimitsWithTheCodeTableShown() {
        press(Text.TX_n_Analyzer);
        press(Text.W_dash_CDMA_n_Analyzer);
        waitFor("the W-CDMA screen", () -> currentScreen() instanceof UMTSScreen);
        UMTSMeasurementSettings settings = UMTSMeasurementSettings.instance();
        // Turning on the active code channel table places the pass/fail line below it, which is
        // the layout under test.
        act(() -> settings.getActiveCodeChTableEnabled().send(1));
        waitFor("the table", () -> onEdt(() -> ((UMTSAnalyzer) ((UMTSScreen) screens().getCurrentScreen()).getAnalyzer())
            .getActiveCodeChTable().isShowing()));
        // the stand-in's frequency error is 1 kHz
        act(() -> {
            // An upper limit of 0 against the 1 kHz error makes the frequency error limit fail
            // once its toggle is on.
            settings.getFreqErrorUpperLimit().send(0);
            settings.limitsToggleAt(UMTSMeasurementSettings.LIMIT_FREQ_ERROR).send(1);
        });
        try {
            waitFor("FAILURE below the table", () -> onEdt(() -> shows(screens().getInstalledDisplay(), "FAILURE")));
        } finally {
            act(() -> {
                // Both settings are turned off again so later W-CDMA visits start without the
                // limit and the table.
                settings.limitsToggleAt(UMTSMeasurementSettings.LIMIT_FREQ_ERROR).send(0);
                settings.getActiveCodeChTableEnabled().send(0);
            });
        }
    }

    @Test
    void e1SetupShowsANewTimeslotAndTxPattern() {
        press(Text.Backhaul);
        press(Text.E1_n_Analyzer);
        waitFor("the E1 screen", () -> currentScreen() instanceof E1Screen);
        press(Text.Setup);
        E1MeasurementSettings settings = E1MeasurementSettings.instance();
        AtomicInteger setupRepaints = new AtomicInteger();
        // The current manager is kept and restored in finally, because setCurrentManager replaces
        // the repaint manager of the whole program.
        RepaintManager before = onEdt(() -> RepaintManager.currentManager(screens().getInstalledDisplay()));
        act(() -> RepaintManager.setCurrentManager(new RepaintManager() {
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                // Counts dirty regions of the setup panel only, and still passes every region on
                // so painting goes on as usual.
                if (c instanceof SetupPanel) setupRepaints.incrementAndGet();
                super.addDirtyRegion(c, x, y, w, h);
            }
        }));
        try {
            // Picks whichever of 5 and 6 differs from the current timeslot, so the send is a real
            // change; the pattern below is flipped between 0 and 1 for the same reason.
            int timeslot = onEdt(() -> settings.getTimeslot().intValue()) == 5 ? 6 : 5;
            act(() -> settings.getTimeslot().send(timeslot));
            waitFor("the setup table repainted for the timeslot", () -> setupRepaints.get() > 0);
            int invert = onEdt(() -> settings.getInvertedPattern().intValue()) == 0 ? 1 : 0;
            // Reset so that only repaints after the pattern change count.
            setupRepaints.set(0);
            act(() -> settings.getInvertedPattern().send(invert));
            waitFor("the setup table repainted for the TX pattern", () -> setupRepaints.get() > 0);
            String pattern = onEdt(() -> settings.getInvertedPattern().toString());
            // The title is found among ELabel texts by its ending, so any prefix before the TX
            // pattern label is allowed.
            waitFor("the title to show TX pattern " + pattern, () -> onEdt(() ->
                texts(screens().getInstalledDisplay()).stream()
                    .anyMatch(text -> text.endsWith(Text.TX_Pattern + ":" + pattern))));
        } finally {
            act(() -> RepaintManager.setCurrentManager(before));
        }
    }

    @Test
    void modeKeyStaysLockedWhileRemote() {
        remoteOnReturnLoss();
        try {
            // Ctrl+F1 is the mode key; under remote control the Return Loss screen must stay.
            pressKey(KeyEvent.VK_F1, KeyEvent.CTRL_DOWN_MASK);
            assertTrue(currentScreen() instanceof ReturnLossScreen);
        } finally {
            local();
        }
    }

    @Test
    void softKeysShownWhileRemoteWorkAgainWhenLocal() {
        remoteOnReturnLoss();
        // the left soft keys still change the right menu while remote
        press(Text.Level_slash_n_Location);
        press(Text.Freq_slash_n_Calibrate);
        local();
        press(Text.Level_slash_n_Location);
        // Autoscale is on the Level/Location menu and is enabled only once the soft keys work
        // again locally.
        assertTrue(onEdt(() -> item(Text.Autoscale).isEnabled()));
    }

    @Test
    void printScreenKeepsItsTemporaryImageInTheLocalDirectory() {
        File tmp = new File(LOCAL, "screenTmp.png");
        String name = "clientFaultsPrint" + ProcessHandle.current().pid();
        // overwrite an existing file without asking
        printTo(name, 1);
        // Rounded down to the whole second, so a file written in the same second still passes when
        // lastModified has one-second resolution: 12345 ms becomes 12000.
        long started = System.currentTimeMillis() / 1000 * 1000;
        pressKey(KeyEvent.VK_F5, KeyEvent.CTRL_DOWN_MASK);
        try {
            waitFor("the temporary image in " + LOCAL, () -> tmp.lastModified() >= started);
            waitForTheEndMessage();
            press(Text.Ok);
        } finally {
            // delete returns false until the print exists, so this also waits for the print to be
            // written before removing it.
            waitFor("the print", () -> new File(LOCAL, name + ".png").delete());
        }
    }

    @Test
    void eachPrintWithTheGpsLocationHoldsTheLocationPanelOfThatPrint() throws Exception {
        String name = "clientFaultsGps" + ProcessHandle.current().pid();
        File print = new File(LOCAL, name + ".png");
        ListActuator scheme = SystemMeasurementSettings.instance().getPrintSchemeActuator();
        ListActuator gps = DisplayGlobalMeasurementSettings.instance().getGpsLocationToggle();
        printTo(name, 1);
        // Turning on the GPS location adds the location panel to each print, and gpsTmp.png holds
        // the panel of the latest print.
        act(() -> gps.setValue(1));
        try {
            // dark, then light: the second location panel differs from the first
            for (int light = 0; light < 2; light++) {
                int value = light;
                act(() -> scheme.setValue(value));
                long started = System.currentTimeMillis() / 1000 * 1000;
                pressKey(KeyEvent.VK_F5, KeyEvent.CTRL_DOWN_MASK);
                waitForTheEndMessage();
                press(Text.Ok);
                // The next print starts only after this print's file has been rewritten, so the
                // second pass's gpsTmp.png belongs to the saved print.
                waitFor("the print", () -> print.lastModified() >= started);
            }
            BufferedImage panel = ImageIO.read(new File(LOCAL, "gpsTmp.png"));
            BufferedImage saved = ImageIO.read(print);
            // the panel is centred below the screen image
            int x = (saved.getWidth() - panel.getWidth() - 2) / 2;
            int row = panel.getHeight() / 2;
            boolean found = false;
            // Slides the panel's middle row down the print and stops at the first row that matches
            // pixel for pixel; the light panel differs from the dark one, so a print holding the
            // first panel finds no match.
            for (int y = 0; y + panel.getHeight() <= saved.getHeight() && !found; y++) {
                found = true;
                for (int i = 0; i < panel.getWidth() && found; i++) {
                    found = saved.getRGB(x + i, y + row) == panel.getRGB(i, row);
                }
            }
            assertTrue(found);
        } finally {
            act(() -> {
                gps.setValue(0);
                scheme.setValue(0);
            });
            print.delete();
        }
    }

    @Test
    void overwritePromptIsPushedOnTheEventThread() throws Exception {
        String name = "clientFaultsPrompt" + ProcessHandle.current().pid();
        File existing = new File(LOCAL, name + ".png");
        // Passes whether the file was made now or was left from an earlier run, so the prompt for
        // an existing file is certain.
        assertTrue(existing.createNewFile() || existing.exists());
        // ask before overwriting
        printTo(name, 0);
        AtomicReference<Boolean> onEventThread = new AtomicReference<>();
        Container display = onEdt(() -> screens().getInstalledDisplay().getParent());
        ContainerAdapter watcher = new ContainerAdapter() {
            public void componentAdded(ContainerEvent e) {
                // Records, at the first component added while the prompt screen is current,
                // whether the addition ran on the event dispatch thread.
                if (screens().getCurrentScreen().getClass().getSimpleName().equals("PromptMessageScreen")) {
                    onEventThread.set(EventQueue.isDispatchThread());
                }
            }
        };
        display.addContainerListener(watcher);
        try {
            pressKey(KeyEvent.VK_F5, KeyEvent.CTRL_DOWN_MASK);
            waitFor("the overwrite prompt", () -> onEventThread.get() != null);
            assertTrue(onEventThread.get());
            // No keeps the existing file, and the end message still follows and is dismissed with
            // Ok.
            press(Text.No);
            waitForTheEndMessage();
            press(Text.Ok);
        } finally {
            display.removeContainerListener(watcher);
            // The listener and the file are removed even if the prompt never came.
            existing.delete();
        }
    }

    @Test
    void saveDataWithAnEmptyFileNameUsesTheDefaultName() {
        File saved = new File(LOCAL, Text.saveData + ".xls");
        long started = System.currentTimeMillis() / 1000 * 1000;
        press(Text.Antenna_slash_n_Cable);
        press(Text.Return_n_Loss);
        waitFor("the return loss screen", () -> currentScreen() instanceof ReturnLossScreen);
        SystemMeasurementSettings settings = SystemMeasurementSettings.instance();
        act(() -> {
            // Autoname off selects the user file name, and setting file-exists to 1 overwrites
            // without a prompt, so the save goes straight through.
            settings.getDataAutoNameFile().send(0);
            // overwrite an existing file without asking
            settings.getDataFileExists().send(1);
            settings.sendDataFilename("");
        });
        waitFor("the empty user file name", () -> onEdt(() -> settings.isAutonameDataFileUser()
            && settings.getDataFileExists().intValue() == 1 && settings.getDataFilename().isEmpty()));
        // Ctrl+F2 saves the data, and the test expects the file named by Text.saveData with .xls
        // to be written.
        pressKey(KeyEvent.VK_F2, KeyEvent.CTRL_DOWN_MASK);
        waitFor(saved + " written", () -> saved.lastModified() >= started);
        // Deleted before the end message is dismissed so the file does not outlive the test if Ok
        // fails.
        saved.delete();
        waitForTheEndMessage();
        press(Text.Ok);
    }

    @Test
    void catCardDeleteRemovesTheFileFromTheLocalDirectory() throws Exception {
        File file = new File(LOCAL, "clientFaultsCatCard" + ProcessHandle.current().pid() + ".xls");
        assertTrue(file.createNewFile() || file.exists());
        // Opening the list and selecting the row run in one event, so the current screen is the
        // file list when it is cast and searched.
        act(() -> {
            new CatCard(screens()).makeCatCardButton().press();
            ListScreen list = (ListScreen) screens().getCurrentScreen();
            for (int i = 0; i < list.getListModel().size(); i++) {
                // List rows are compared after trim; if no row matches, nothing is selected and
                // the deletion wait below fails.
                if (((String) list.getListModel().getItem(i)).trim().equals(file.getName())) {
                    list.setSelectedIndex(i);
                }
            }
        });
        try {
            press("Delete File");
            press(Text.Yes);
            waitFor(file + " deleted", () -> !file.exists());
        } finally {
            // Removes the file if the Cat Card delete did not.
            file.delete();
        }
    }

    @Test
    void pressOnTheFrontPanelOrClickOnASoftKeyCountsAsActivity() {
        AbstractButton panelButton = onEdt(() -> frontPanelButton(screens().getInstalledDisplay().getParent()));
        MenuPanel softKeys = onEdt(() -> screens().getLeftMenuPanel());
        try {
            // A 15-second auto-dim starts the countdown shown in the status bar; it is turned off
            // again in finally.
            autoDim(15000);
            waitFor("the countdown", () -> status().startsWith("Backlight turning off in "));
            act(panelButton::doClick);
            // The click counts as activity when the status bar is empty again right after it.
            assertEquals("", status());
            waitFor("the countdown", () -> status().startsWith("Backlight turning off in "));
            // the first soft key lies under the menu's 20-pixel title
            act(() -> softKeys.dispatchEvent(new MouseEvent(softKeys, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, softKeys.getWidth() / 2, 40, 1, false)));
            assertEquals("", status());
        } finally {
            autoDim(0);
        }
    }

    @Test
    void revInfoShowsTheBuildTimeAndNamesThePowerSupplyRevision() {
        pressKey(KeyEvent.VK_F4, KeyEvent.CTRL_DOWN_MASK);
        press(Text.More_n_1_of_2);
        press(Text.System_n_Stats);
        press(Text.Rev_Info);
        waitFor("the revision table", () -> currentScreen() instanceof SystemStatisticsScreen);
        String shown = onEdt(() -> find(screens().getInstalledDisplay(), HTMLRenderer.class).getText());
        // Checks that the build time row's value cell begins with "2"; the label comes from
        // Text.getServerName("gui_timestamp").
        assertTrue(shown.contains(Text.getServerName("gui_timestamp") + "</td><td width=\"60%\">2"), shown);
        // 18 is the revision set as revision.PS_Rev in start, so this shows the power supply row
        // reads that property.
        assertTrue(shown.contains("Power Supply</td><td width=\"60%\">18<"), shown);
    }

    @Test
    void startDistanceKeyPansToTheStopDistanceOfTheDistanceMode() {
        press(Text.Antenna_slash_n_Cable);
        press(Text.Distance_To_n_Fault);
        waitFor("the DTF screen", () -> currentScreen() instanceof DistanceToFaultScreen);
        DtfMeasurementSettings settings = DtfMeasurementSettings.instance();
        act(() -> {
            // 200 ft in the frequency mode, then the distance mode with its own stop distance
            settings.getFreqModeStopDistance().send(6096L);
            settings.getDistFreqMode().send(1);
        });
        // A distance different from 6096 shows the distance mode has its own stop distance and did
        // not take the frequency mode's.
        waitFor("the distance mode", () -> onEdt(() -> settings.getDistFreqMode().intValue() == 1
            && settings.getDistance().longValue() != 6096L));
        press(Text.Start_n_Distance);
        pressKey(KeyEvent.VK_UP, 0);
        TraceChart chart = onEdt(() -> ((AntennaTraceAnalyzer) ((DistanceToFaultScreen) screens().getCurrentScreen())
            .getAnalyzer()).getChart());
        assertTrue(onEdt(chart::isManualXRange));
        // After Start Distance and one Up key, the chart must be in a manual X range ending at the
        // distance mode's stop distance.
        assertEquals(onEdt(() -> settings.getDistance().longValue()), onEdt(chart::getXStop));
    }

    @Test
    void savedStateListIsGivenUpAtItsTimeoutWhileTheReplyIsLate() throws Exception {
        // StatePrefetcher is a nested class of StateSaver that is not reachable from here, so its
        // constructor and methods are opened by reflection.
        Class<?> type = Class.forName(StateSaver.class.getName() + "$StatePrefetcher");
        Constructor<?> create = type.getDeclaredConstructor();
        Method fetch = type.getDeclaredMethod("fetch");
        Method getStates = type.getDeclaredMethod("getStates");
        create.setAccessible(true);
        fetch.setAccessible(true);
        getStates.setAccessible(true);
        Object prefetcher = create.newInstance();
        CountDownLatch release = new CountDownLatch(1);
        // The setStateList reply is held until the latch is released, so the list is late for as
        // long as the test runs.
        CommandListener holdReply = StubStart.holdUntil(release);
        MeasurementFactory.instance().getCommandProcessor().addCommandListener("setStateList", holdReply);
        try {
            fetch.invoke(prefetcher);
            // getStates must give up within 5 seconds and return an empty array while the reply is
            // still held.
            Object states = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> getStates.invoke(prefetcher));
            assertEquals(0, ((Object[]) states).length);
        } finally {
            // Releasing the latch before removing the listener lets the held reply thread go on.
            release.countDown();
            MeasurementFactory.instance().getCommandProcessor().removeCommandListener("setStateList", holdReply);
        }
    }

    /**
     * Prints to the user's file name, doing what the file-exists setting says when it exists.
     */
    private static void printTo(String name, int fileExists) {
        // The three values are sent in one event and then read back, so a print started after this
        // uses them.
        SystemMeasurementSettings settings = SystemMeasurementSettings.instance();
        act(() -> {
            settings.getScreenAutoNameFile().send(0);
            settings.getScreenFileExists().send(fileExists);
            settings.sendScreenFilename(name);
        });
        waitFor("the print setup", () -> onEdt(() -> settings.isAutonameScreenFileUser()
            && settings.getScreenFileExists().intValue() == fileExists && settings.getScreenFilename().equals(name)));
    }

    /**
     * Opens Return Loss and puts the program under remote control. The stand-in answers a command
     * it does not know with the same command.
     */
    private static void remoteOnReturnLoss() {
        press(Text.Antenna_slash_n_Cable);
        press(Text.Return_n_Loss);
        waitFor("the return loss screen", () -> currentScreen() instanceof ReturnLossScreen);
        // The server echoes unknown commands back, and the echoed remote puts the screens out of
        // local mode.
        MeasurementFactory.instance().getCommandProcessor().send("remote");
        waitFor("remote", () -> !onEdt(() -> screens().isLocal()));
    }

    private static void local() {
        MeasurementFactory.instance().getCommandProcessor().send("local");
        waitFor("local", () -> onEdt(() -> screens().isLocal()));
    }

    private static ReturnLossAnalyzer returnLossWithTrace() {
        press(Text.Antenna_slash_n_Cable);
        press(Text.Return_n_Loss);
        // Waits until the analyzer has its first measurement, so the trace is painted before a
        // test reads it.
        waitFor("a return loss trace", () -> currentScreen() instanceof ReturnLossScreen
            && onEdt(() -> ((ReturnLossScreen) screens().getCurrentScreen()).getAnalyzer().getMeasurement() != null));
        return onEdt(() -> (ReturnLossAnalyzer) ((ReturnLossScreen) screens().getCurrentScreen()).getAnalyzer());
    }

    private static void act(Runnable task) {
        // onEdt returns the block's result, so act makes a Runnable return null and waits the same
        // way.
        onEdt(() -> {
            task.run();
            return null;
        });
    }

    private static String status() {
        return onEdt(() -> ((StatusBar) screens().getStatusHandler()).getStatus());
    }

    private static void autoDim(int ms) {
        SystemMeasurementSettings settings = onEdt(SystemMeasurementSettings::instance);
        // One set command on the system topic sets both battery and AC auto-dim, but only the
        // battery value is read back as the sign the reply arrived.
        Command set = Command.makeSetCommand(SystemMeasurementSettings.TOPIC);
        set.addProperty("blAutoDimBatt", ms);
        set.addProperty("blAutoDimAC", ms);
        MeasurementFactory.instance().getCommandProcessor().send(set);
        waitFor("auto-dim " + ms, () -> onEdt(() -> settings.getBacklightAutoDimBattery().intValue() == ms));
    }

    private static AbstractButton frontPanelButton(Component component) {
        // Searches the whole window, because the front panel buttons lie outside the installed
        // display.
        Container root = SwingUtilities.getWindowAncestor(component);
        List<AbstractButton> buttons = new ArrayList<>();
        collect(root, buttons);
        // Takes the first front panel button whose text is "Up " with its trailing space;
        // orElseThrow fails the test if there is none.
        return buttons.stream().filter(b -> "Up ".equals(b.getText())).findFirst().orElseThrow();
    }

    private static void collect(Component component, List<AbstractButton> buttons) {
        // Only buttons whose class is in the britevan.infrastructure.vfp package count as front
        // panel buttons.
        if (component instanceof AbstractButton
            && component.getClass().getName().startsWith("britevan.infrastructure.vfp.")) {
            buttons.add((AbstractButton) component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) collect(child, buttons);
        }
    }

    private static BufferedImage paint(Component component) {
        // The image has the component's current size, so the component must already be laid out
        // with a non-zero width and height.
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        component.printAll(graphics);
        graphics.dispose();
        return image;
    }

    private static <T> T find(Object root, Class<T> type) {
        // Depth-first in component order, returning the first match or null when none is found.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean shows(Component root, String label) {
        // A label counts only if its text matches exactly and it is showing, so hidden copies of
        // the text are ignored.
        if (root instanceof JLabel && label.equals(((JLabel) root).getText()) && root.isShowing()) return true;
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                if (shows(child, label)) return true;
            }
        }
        return false;
    }

    private static List<String> texts(Component root) {
        List<String> texts = new ArrayList<>();
        // Collects ELabel texts depth-first; other label types are left out.
        if (root instanceof ELabel) texts.add(((ELabel) root).getText());
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) texts.addAll(texts(child));
        }
        return texts;
    }
}
