package britevan.infrastructure.mainScreens;

import britevan.infrastructure.actuators.EntryField;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

/**
 * Services that a Screen uses to swap screens, menus and displays. Screen treats either menu panel
 * as possibly null.
 */
public interface ScreenManager {
    /**
     * This method is used to load a Screen.  One can get to the currently loaded Screen by
     * requesting it in getCurrentScreen()
     * @param screen the Screen to be loaded into the viewable panel
     */
    void loadScreen(Screen screen);
    
    /**
     * This method is used to load a Screen on top of a stack.
     * @param screen the Screen to be loaded on top to the stack
     */
    void pushScreen(Screen screen);
    
    /**
     * This method is used to print a Screen.
     */
    void printScreen();
    
    /** 
     * This method is used to return the previous Screen to be the current Screen.
     */
    void popScreen();
    
    /**
     * This method is used to acquire the current Screen.
     * @return the currently viewable Screen
     */
    Screen getCurrentScreen();
    
    /**
     * This method is used to acquire the stack of Screens (available)
     * @return the viewable Screen Stack
     */
    Vector getScreenStack();
    
    /**
     * This method is used to acquire the StatusHandler
     * @return the StatusHandler
     */
    StatusHandler getStatusHandler();
    
    // Only used by Screens implementing their own key handling
    void keyPressed(KeyEvent e);
    
    /**
     * This method is used to acquire the left menu panel
     * @return the left MenuPanel
     */
    MenuPanel getLeftMenuPanel();
    
    /**
     * This method is used to acquire the right menu panel
     * @return the right MenuPanel
     */
    MenuPanel getRightMenuPanel();
    
    // Only used by Screens changing their own menus
    void installRightMenu(Menu menu);
    /**
     * Used by screens that rebuild their own right-hand menu.
     */
    void clearRightMenu();
    /**
     * Screen.pressHomeButton expects the home button at index 0 of the left panel installed here.
     */
    void installLeftMenu(Menu menu);
    
    // Installs a display for painting
    void installDisplay(Component display);
    
    // Gets the installed display
    Component getInstalledDisplay();
    
    // Only used by Screens switching the screen from local to remote 
    // interface
    void setLocalEnabled(boolean enabled);

    // Gets the current local state
    boolean isLocal();
    
    // The identifier that can be queried to get the help context for the current screen
    String getHelpContext();

    // Installs a full screen component. 
    void installFullscreenComponent(Component c);
    
    // Uninstalls a full screen component
    void uninstallFullscreenComponent();
    
    String getPreviousScreenMenuTitle();
    
    Screen getPreviousScreen();

    // Installs a text entry field
    void installField(EntryField field);

    // Uninstalls a text entry field
    void uninstallField();

    // Forces the ScreenManager to repaint immediately
    void repaintImmediately();

    // Register a key listener
    void addKeyListener(KeyListener l);
    
    // Remove a registered key listener
    void removeKeyListener(KeyListener l);

    boolean isGpsLocked();
    Color getGpsDotColor();

	/**
	 * Screen has a handlePreset hook of the same name, which does nothing by default.
	 */
	void handlePreset();
    
}  // end: interface
