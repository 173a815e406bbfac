/*
 * Base screen for scripted-test steps. It supplies a text area sized to the space between the side
 * menus, and a right menu whose Proceed button moves the scripted test to its next screen. When
 * startSigGen is set, installing the screen first sends a signal-generator setup command and shows
 * a progress indicator. A low-priority thread then waits for the status bar to report the
 * generator loaded, and finishes installation on the event dispatch thread. Subclasses hook in
 * through doStuff, doScreenSpecificFireOffSigGenCommand and doScreenSpecificInstallConfig.
 */
package britevan.infrastructure.scriptedTests;

import britevan.gui.MainWindow;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.DefaultProgressIndicator;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.mainScreens.StatusBar;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.Text;
import britevan.measurement.sigGen.SigGenMeasurementSettings;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public abstract class ScriptedTestScreen extends Screen {

    protected ScriptedTest scriptedTest;
    protected JTextArea contentJTextArea;
    String headerText;
    protected DefaultProgressIndicator progressIndicator;
    /**
     * Chooses in installScreen between installing at once and loading the signal generator first.
     */
    boolean startSigGen = false;

    public ScriptedTestScreen(String headerText, ScriptedTest scriptedTest) {
        this.scriptedTest = scriptedTest;
        this.headerText = headerText;
    }

    protected JTextArea createJtextArea(String text) {
        JTextArea textArea = new JTextArea(text);

        textArea.setSize(getDesiredWidth(), 50);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        return textArea;
    }

    /**
     * Root panel width minus both side menus and a 30-pixel margin. For example, 800 - 100 - 100 -
     * 30 = 570. It needs a screen manager, so call it only once the screen is managed.
     */
    protected int getDesiredWidth() {
        Rectangle b = MainWindow.getRootPanel().getBounds();
        int leftPanelW = getScreenManager().getLeftMenuPanel().getWidth();
        int rightPanelW = getScreenManager().getRightMenuPanel().getWidth();
        int w = b.width - leftPanelW - rightPanelW - 30;
        return w;
    }

    void setHeaderTextAndColor(JTextArea headerTextArea, Color textColor) {
        headerTextArea.setForeground(textColor);
        headerTextArea.setText(headerText);
    }

    /**
     * Seven slots, with Proceed in 0 and Return to Menu in 6.
     */
    protected Menu makeRightMenu() {
        return new Menu("",
                new MenuItem[]{makeProceedButton(), null, null, null, null, null, makeCancelButton()});
    }

    /**
     * Hook that Proceed runs before this screen is popped, while its fields are still usable.
     */
    protected void doStuff() {
    }

    /**
     * After doStuff the screen pops itself and asks for the next scripted screen. With none left,
     * the measurement screen is tried, and failing that the TestMenuScreen on top advances its
     * selection.
     */
    protected MenuItem makeProceedButton() {
        return new PushButton("Proceed", getContextString(""), new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doStuff();
                ScreenManager sm = getScreenManager();
                sm.popScreen();
                Screen next = scriptedTest.nextScreen();
                if (next != null) {
                    sm.pushScreen(next);
                } else if (!scriptedTest.showMeasurementScreen(sm)) {
                    ((TestMenuScreen) sm.getCurrentScreen()).advanceSelection();
                }
            }
        });
    }

    protected MenuItem makeCancelButton() {
        return new PushButton("Return to\nMenu", getContextString(""), new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                getScreenManager().popScreen();
                TestMenuScreen.turnSigGenOff();
            }
        });
    }

    /**
     * A card panel holding only the indicator, which is started and shown before the panel
     * replaces the display. The caller must keep the returned indicator in order to stop it.
     */
    protected DefaultProgressIndicator showProgressIndicator(ScreenManager screenManager, String prompt) {
        JPanel panel = new JPanel();
        panel.setBackground(null);
        final String progressName = "progress";
        CardLayout cardLayout = new CardLayout();
        panel.setLayout(cardLayout);
        DefaultProgressIndicator progressIndicator = new DefaultProgressIndicator(prompt);
        panel.add(progressIndicator, progressName);
        progressIndicator.start();
        cardLayout.show(panel, progressName);
        screenManager.installDisplay(panel);
        return progressIndicator;
    }

    /**
     * Each search restarts from the beginning of the string, so every occurrence is replaced. For
     * example, ("a %X b %X", "%X", "1") gives "a 1 b 1".
     */
    String setToken(String inString, String tokenKey, String substitute) {
        int index = inString.indexOf(tokenKey);
        while (index >= 0) {
            inString = inString.substring(0, index) + substitute + inString.substring(index + tokenKey.length());
            index = inString.indexOf(tokenKey);
        }
        return inString;
    }

    String getBodyText() {
        return contentJTextArea.getText();
    }


    /**
     * The right menu is emptied to seven null slots so nothing can be pressed while loading. The
     * waiting thread then installs the real screen.
     */
    protected void startSigGenThread(final ScreenManager screenManager) {
        screenManager.installRightMenu(new Menu("", new MenuItem[]{null, null, null, null, null, null, null,}));
        progressIndicator = showProgressIndicator(screenManager, Text.Signal_Generator_Is_Loading);
        (new SigGenLoadedThread(this, screenManager)).start();
    }

    /**
     * The waiting thread and progress indicator start before any command is sent. The RF out loss
     * is scaled by 1000 to a long, so "2.5" becomes 2500. The reverse frequency is divided by
     * 1000. The PN offset is parsed and truncated, so "12.7" gives 12.
     */
    void fireOffSigGen(ScreenManager screenManager) {

        startSigGenThread(screenManager);
        SigGenMeasurementSettings scSettings = SigGenMeasurementSettings.instance();
        SiteConfigurationValues config = SiteConfigurationValues.instance();
        long siggenRfOutLoss = (long) (new Double(config.getRfOutLoss()).doubleValue() * 1000.0);

        Command runSetCommand = Command.makeSetCommand("source");
        runSetCommand.addProperty("srcCf", config.getReverseFrequency() / 1000L);
        runSetCommand.addProperty("pilotId", Double.valueOf(config.getPnOffset()).longValue());
        runSetCommand.addProperty("rfOutLoss", siggenRfOutLoss);
        // Allow various screens to set their screen-specific info into command before transmission
        doScreenSpecificFireOffSigGenCommand(runSetCommand);
        runSetCommand.addProperty("backgroundMode", 0L);
        runSetCommand.addProperty("pwrOnOff", 1L);
        runSetCommand.addProperty("modulation", 290L);
        // The loss toggle and the same scaled loss are sent through the settings model as well as
        // in the command.
        scSettings.getLossToggle().send(1);
        scSettings.getStashedLoss().send(siggenRfOutLoss);
        // Source is made active before the set command is sent to it.
        MeasurementFactory.instance().getCommandProcessor().setActive("source");
        MeasurementFactory.instance().getCommandProcessor().send(runSetCommand);

    }

    /**
     * Hookable override method.
     */
    protected void doScreenSpecificFireOffSigGenCommand(Command runSetCommand) {
    }

    /**
     * Has minimum priority because run spins without sleeping.
     */
    public static class SigGenLoadedThread extends Thread {
        ScreenManager screenManager;
        final ScriptedTestScreen screen;

        public SigGenLoadedThread(ScriptedTestScreen screen, ScreenManager screenManager) {
            this.screen = screen;
            this.screenManager = screenManager;
            setPriority(MIN_PRIORITY);
        }

        public void run() {
            // Spins until the status text starts with this phrase. A status that never reaches it
            // keeps the thread running.
            while (!((StatusBar) screenManager.getStatusHandler()).getStatus().startsWith("Signal generator is loaded")) {
            }
            // Screen installation is handed back to the event dispatch thread, since Swing work
            // must not run on this thread.
            EventDispatchThread.invokeLater(new Runnable() {
                public void run() {
                    screen.installScreenNext(screenManager);
                }
            }, "InputScreen.installScreenNext");
        }
    }

    /**
     * Stops any running progress indicator, does the base installation, then runs the subclass
     * hook. Both install paths end here.
     */
    final void installScreenNext(ScreenManager sm) {
        if (progressIndicator != null) {
            progressIndicator.stop();
        }
        super.installScreen(sm);
        doScreenSpecificInstallConfig(sm);
    }

    protected void doScreenSpecificInstallConfig(ScreenManager sm) {
    }

    /**
     * Without a signal generator to load, progressIndicator is cleared so installScreenNext finds
     * nothing to stop.
     */
    public void installScreen(ScreenManager screenManager) {
        if (startSigGen) {
            fireOffSigGen(screenManager);
        } else {
            progressIndicator = null;
            installScreenNext(screenManager);
        }
    }
}
