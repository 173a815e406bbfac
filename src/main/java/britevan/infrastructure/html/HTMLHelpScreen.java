/*
 * Shows help as HTML pages from the help/ directory, starting from a page chosen by the screen
 * manager's help context. On install, the screen either restores a cached browsing session or
 * navigates to the page that mapContext() finds by looking up the context in the help resources,
 * dropping dotted levels until a key matches. Static flags, shared by every instance, record
 * whether help is on screen and whether it is enabled. The left menu gains a Contents button.
 */
package britevan.infrastructure.html;

import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HTMLHelpScreen extends HTMLScreen {
    private static final Logger logger = LogManager.getLogger(HTMLHelpScreen.class);
    private static final Resources helpCodes = Resources.getResources("help.help");
    private static final Resources res = Resources.getResources(HTMLHelpScreen.class.getName());

    /**
     * Static, so it reflects whether any help screen is installed; it is set on install and
     * cleared on uninstall.
     */
    private static boolean helpActive = false;

    protected String initialContext;
    
    private static boolean helpEnabled = true;

    public HTMLHelpScreen(ScreenManager newManager) {
        super(newManager);

        // Captured once at construction; later changes to the manager's help context do not affect
        // this screen.
        initialContext = newManager.getHelpContext();
        sessionCacheable = true;
    }
    
    public void installScreen(ScreenManager screenManager) {
        super.installScreen(screenManager);
        helpActive = true; // Remember that help got displayed
        htmlManager.setHTMLFileDir("help/");
        String initialPage = mapContext();
        // When a cached session is being restored but cannot be, the screen falls back to the page
        // mapped from the context, just as on a fresh open.
        if (htmlManager.isCacheRestore()) {
            if (!htmlManager.restoreCachedSession()) {
                htmlManager.navigateLink(initialPage, initialContext);
            }
        } else {
            htmlManager.navigateLink(initialPage, initialContext);
        }
    }

    public void uninstallScreen(ScreenManager screenManager) {
        helpActive = false;
        super.uninstallScreen(screenManager);
    }

    protected Menu buildLeftMenu() {
        // add Contents button to normal menu
        Menu menu = super.buildLeftMenu();
        // Puts the Contents button at position 0 of the menu built by the superclass.
        menu.setMenuItem(makeContentsButton(), 0);
        return menu;
    }

    /**
     * Looks up the context and then each shorter prefix: "x.y.z" tries "x.y.z", then "x.y", then
     * "x". When no dot remains, lastIndexOf returns -1 and the loop ends.
     */
    private String mapContext() {
        try {
            if (initialContext == null) {
                return res.getString("topicNotFound");
            }
 
            String sTrial = new String(initialContext);
            String sPage = null;
            int iLast = 0;
            do {
                // If existing help topic found, return it, otherwise strip off
                // one level and try again
                try {
                    // A failed lookup throws or returns null; both leave sPage null, so the next
                    // shorter prefix is tried.
                    sPage = helpCodes.getString(sTrial.toString(), true);
                } catch(Exception e) {}
                if (sPage != null) {
                    return sPage;
                } else {
                    iLast = sTrial.lastIndexOf(".");
                    if (iLast >= 0) {
                        sTrial = sTrial.substring(0, iLast);
                    }
                }
            } while (iLast > -1);
        } catch(Exception e) {
            e.printStackTrace();
        }
            
        // failed if still here
        logger.warn("Could not find help from initial context: " + initialContext);
        // Used both when no prefix matched and when an unexpected exception was caught; a null
        // context returns this page earlier, without the warning.
        return res.getString("topicNotFound");
    }
    
    // checks if help is currently being displayed
    public static boolean isHelpActive() {
        return helpActive;
    }

    public static boolean isHelpEnabled() {
        return helpEnabled;
    }
    
    public static void setHelpEnabled(boolean newHelpEnabled) {
        helpEnabled = newHelpEnabled;
    }
    
    public String getInitialContext() {
        return initialContext;
    }

    private MenuItem makeContentsButton() {
        return new PushButton(Text.Help_n_Contents, "",
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // Always jumps to the fixed contents page, whatever page is currently
                        // shown.
                        htmlManager.navigateLink(res.getString("contentsPage"));
                    }
                });
    }

}
