/*
 * Shows a bordered progress indicator with a message as a full-screen component of the screen
 * manager. start passes EventDispatchThread.runOnEventThread a task that starts the delegate and
 * then installs it. stop queues the reverse with invokeLater.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.widgets.BorderedProgressIndicator;
import britevan.infrastructure.widgets.ProgressIndicator;

public class SmartProgressIndicator implements ProgressIndicator {
    private ScreenManager screenManager;
    private BorderedProgressIndicator delegate;
    
    public SmartProgressIndicator(ScreenManager screenManager, String message) {
        this.screenManager = screenManager;
        delegate = new BorderedProgressIndicator(new DefaultProgressIndicator(message));
    }
    
    public void start() {
        EventDispatchThread.runOnEventThread("", new Runnable() {
            public void run() {
                delegate.start();
                screenManager.installFullscreenComponent(delegate);
            }
        });
    }
    
    public void stop() {
        EventDispatchThread.invokeLater(new Runnable() {
            public void run() {
                // Uninstalled before the delegate stops, reversing the order used in start.
                screenManager.uninstallFullscreenComponent();
                delegate.stop();
            }
        }, "");
    }
}
