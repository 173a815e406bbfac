package britevan.infrastructure.menu;

import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.util.Text;

import java.awt.event.ActionEvent;

/** A menu button that fires its action when pressed.
 *
 */

public class PushButton extends ActionButton {
    private static final int PRESS_TIME = 50;    // This button's pressed pause time in millis.

    public PushButton(String title, String text) {
        super(title, text);
    }

    public PushButton(String title, String text, java.awt.event.ActionListener listener) {
        super(title, text);
        addActionListener(listener);
    }

    public PushButton(String title, String text, ActionListener listener) {
        super(title, text);
        addActionListener(listener);
    }

    public PushButton(String title, String text, String bodyText, java.awt.event.ActionListener listener) {
        super(title, text);
        addActionListener(listener);
        setBodyText(bodyText);
    }

    /**
     * Shows the button focused while the action is fired, keeping it focused for at
     * least PRESS_TIME milliseconds, then redraws it unfocused.
     */
    public void press() {
        // Focus is set before repainting, so the pressed look is what gets drawn.
        setFocused(true);
        long pressEndTime = 0;
        try {
            repaintNow();
            // The minimum press time counts from when the pressed look was drawn. If repaintNow
            // throws, pressEndTime stays 0 and no sleep happens.
            pressEndTime = System.currentTimeMillis() + PRESS_TIME;

            fireActionPerformed();
        } finally {
            // An action that takes longer than PRESS_TIME causes no extra wait.
            long remaining = pressEndTime - System.currentTimeMillis();
            if (remaining > 0) {
                try {
                    // Blocks the calling thread.
                    Thread.sleep(remaining);
                } catch (InterruptedException ex) {
                    // Ignored.
                }
            }
            // Runs even when the action throws, so the button never stays drawn as pressed.
            setFocused(false);
            repaintNow();
        }
    }

    /** Creates a cancel button whose action pops the current screen.
     */
    public static PushButton createPopScreenCancelButton(final ScreenManager screenManager) {
        return new PushButton(
            Text.Cancel, "",
            new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                screenManager.popScreen();
            }
        });
    }

    /** For use by screens, used for a cancel button whose action is
     * pop back to the previous screen.
     */
    public static PushButton createPopScreenReturnButton(final ScreenManager screenManager) {
        String titleOfPreviousScreen = screenManager.getPreviousScreenMenuTitle();
        if (titleOfPreviousScreen != null) {
            int idx = titleOfPreviousScreen.indexOf(' ');
            // Splits at the first space only for titles longer than 8 characters. Example: "Main
            // Menu Setup" becomes "Main" and "Menu Setup".
            if (idx > 0 && titleOfPreviousScreen.length() > 8) {
                titleOfPreviousScreen = titleOfPreviousScreen.substring(0, idx) +
                    "\n" + titleOfPreviousScreen.substring(idx + 1);
            }
        }

        PushButton btn = createPopScreenCancelButton(screenManager);
        btn.setText(Text.Return_to+"\n"+ titleOfPreviousScreen);

        // Replaces the text set above when there is no usable previous title, which also covers
        // the null case.
        if(titleOfPreviousScreen == null || titleOfPreviousScreen.trim().length() == 0) {
            btn.setText(Text.Return);
        }
        return btn;
    }
}
