/*
 * Asks the user to confirm a restart through a message screen. On confirmation it pushes a wait
 * screen that Escape cannot close and then runs the chosen restart action in a later event task.
 * The two ready-made actions delegate to ShellExecutioner to reboot or to restart the GUI.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.ShellExecutioner;
import britevan.infrastructure.util.Text;

public class RestartScreen {
    /**
     * promptForRestart calls the protected restart method after the user confirms.
     */
    public static abstract class RestartMethod {
        protected abstract void restart();
    }
    
    final public static RestartMethod reboot = new RestartMethod() {
        protected void restart() {
            ShellExecutioner.reboot();
        }
    };
    
    final public static RestartMethod restartGUI = new RestartMethod() {
        protected void restart() {
            ShellExecutioner.restartGUI();
        }
    };

    /**
     * The listener is attached before the confirmation screen is pushed, and nothing else happens
     * until the user leaves that screen.
     */
    public static void promptForRestart(final RestartMethod method) {
        final ScreenManager screenManager = MeasurementFactory.instance().getScreenManager();
        MessageScreen m = new MessageScreen(Text.Need_To_Restart, true, 2);
        m.addListener(new MessageScreenListener() {
            // Only exit status 2 leads to a restart; any other status just closes the prompt.
            public void messageScreenExit(int status) {
                // 2 is the confirming exit status
                if (status == 2) {
                    MessageScreen m = new MessageScreen(Text.Restarting_Please_wait, true, 4);
                    // Escape is disabled so the wait screen cannot be dismissed while the restart
                    // is pending.
                    m.setEscapePopsScreen(false);
                    screenManager.pushScreen(m);
                    // The restart runs in a task queued after the wait screen has been pushed, not
                    // inside this listener call.
                    EventDispatchThread.invokeLater(new Runnable() {
                        public void run() {
                            method.restart();
                        }
                    }, "RestartScreen.messageScreenExit");
                }
            }
        });
        
        screenManager.pushScreen(m);
    }        
}
