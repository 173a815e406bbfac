/*
 * Routes key presses, whether from the window or from simulated events, through one dispatch path.
 * keyPressed marks the press as in process, preprocessKeyEvent normalizes it, and processKeyPress
 * picks a handler by testing key codes and modifiers in a fixed order, with soft menus first when
 * embedded. Most handlers act through the ScreenManager, the MeasurementFactory command processor
 * or static screen flags. The in-process count is shared static state: it rises when a press
 * starts and falls at once for modifier keys or later, for other keys, in a runnable queued with
 * EventDispatchThread. isKeyPressInProcess reports that count with a five-second timeout, and
 * static helpers build KeyEvents and replay them against the registered instance.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.html.HTMLHelpScreen;
import britevan.infrastructure.html.HTMLManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.ActionListener;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.scriptedTests.MeasurementResults;
import britevan.infrastructure.scriptedTests.SoftwareButtonFactory;
import britevan.infrastructure.systemFunctions.SystemScreen;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Platform;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.util.TextMessage;
import britevan.infrastructure.wheel.ScrollWheelManager;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Global key handler: dispatches key presses to the soft menus, the
 * system functions and the current screen, and keeps count of the key
 * presses still being processed.
 *
 * See: {@link ScreenManager}
 */
public class GlobalKeyManager extends KeyAdapter {

    /**************************************************************************
     * STATIC CONSTANTS
     *************************************************************************/
    static final Logger logger = LogManager.getLogger(
            (GlobalKeyManager.globalKeyManagerClass == null ? GlobalKeyManager.globalKeyManagerClass =
            classForName("britevan.infrastructure.mainScreens.GlobalKeyManager") :
                                            GlobalKeyManager.globalKeyManagerClass));

    /**
     * Key char given to built events that carry no character, such as arrows and modifier-only
     * presses.
     */
    private final static char NO_KEY = '\0';
    /**
     * With Shift held, numpad 8 and numpad 2 act as up and down arrows; see preprocessKeyEvent.
     */
    private final static int UP_ARROW = KeyEvent.VK_NUMPAD8;
    private final static int DOWN_ARROW = KeyEvent.VK_NUMPAD2;

    /**
     * Backlight steps cycled by handleBackLightKeyPress; the search there relies on this ascending
     * order, and the last entry wraps back to the first.
     */
    private static final int[] displayBrightnessLevels =
    {   0, 50, 120, 180, 255};;

    /************************************************************************
     * STATIC FIELDS
     *************************************************************************/
    protected static long lastKeyUndefinedStartMillis = 0L;
    /**
     * Read once at class load from the keyTiming system property; when true, press, queue and
     * completion timing lines are logged.
     */
    private static boolean debugKeyTiming = "true".equals(System.getProperty("keyTiming"));

    /**
     * Number of key presses started but not yet completed; in this class it is changed only inside
     * the synchronized increment, decrement and timeout methods, and it is clamped at zero.
     */
    protected static int keyPressInProcessCount = 0;
    /**
     * Time of the last count change; isKeyPressInProcess treats a nonzero count older than five
     * seconds as stale.
     */
    protected static long lastKeyPressInProcessCountChangeMs = System.currentTimeMillis();
    
    /**
     * The manager that the static simulate methods drive; it is set by makeInstance or
     * registerInstance and cleared by deregisterTestInstance, so simulating keys before it is set
     * throws a NullPointerException.
     */
    private static GlobalKeyManager instance;

    private ScreenManager screenManager;
    private MenuPanel leftMenu;
    private MenuPanel rightMenu;
    /**
     * Static, so it is shared by every instance; when false, the mode key skips loading the
     * ModeScreen but still notifies listeners.
     */
    private static boolean localEnabled = true;
    /**
     * ActionListeners notified, in registration order, on each mode key press.
     */
    private Vector modeButtonListeners = new Vector();
    /**
     * Class object cached while logger is initialized; this field has no initializer, so it keeps
     * that value.
     */
    static Class globalKeyManagerClass;

    /*************************************************************************
     * SIMULATED KEY ROUTINES
     ************************************************************************/
    public static KeyEvent makeKeyEvent(Component source, int keyCode)
    {
        // Digit keys get a matching key char: for example, VK_5 minus VK_0 is 5, which gives '5'.
        // Every other code gets NO_KEY.
        if (keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9) {
            return makeKeyEvent(source, keyCode, getDigit(keyCode - KeyEvent.VK_0));
        } else {
            return makeKeyEvent(source, keyCode, NO_KEY);
        }
    }

    /** Create a {@link java.awt.event.KeyEvent KeyEvent} for simulating
     * the user pressing the Decimal key for data entries.
     *
     * @param source The component generating the {@link java.awt.event.KeyEvent}
     *
     * @return The simulated {@link java.awt.event.KeyEvent KeyEvent}.
     */
    public static KeyEvent makeDecimalKeyEvent(Component source) {
        // A char literal selects the char overload rather than the int modifiers one.
        return makeKeyEvent(source, KeyEvent.VK_DECIMAL, '.');
    }

    public static KeyEvent makeKeyEvent(Component source, int keyCode, char keyChar)
    {
        // Built events carry ID 0, timestamp 0 and no modifiers, so
        // incrementKeyPressInProcessCount, which counts only KEY_PRESSED, does not count them.
        return new KeyEvent(source, 0, 0L, 0, keyCode, keyChar);
    }

    /**
     * Maps 0..9 to '0'..'9' by offset from '0'.
     */
    private static char getDigit(int i) {
        return (char) ('0' + i);
    }

    /**
     * Builds a character-less event with the given modifier mask, as used for the Shift and Ctrl
     * combinations below.
     */
    public static KeyEvent makeKeyEvent(Component source, int keyCode, int modifiers)
    {
        return new KeyEvent(source, 0, 0L, modifiers,
                keyCode, NO_KEY);
    }

    /**
     * Sends a press and then a release to the registered instance, not to this object.
     */
    public void simulateKey(Component source, int keyCode)
    {
        instance.keyPressed(makeKeyEvent(source, keyCode));
        instance.keyReleased(makeKeyEvent(source, keyCode));
    }

    public static void simulateKey(Component source, int keyCode, char keyChar)
    {
        instance.keyPressed(makeKeyEvent(source, keyCode, keyChar));
        instance.keyReleased(makeKeyEvent(source, keyCode, keyChar));
    }

    /**
     * Presses Shift, then the key with SHIFT_MASK set so that isShiftDown is true, and then
     * releases Shift.
     */
    public static void simulateShiftKey(Component source, int keyCode)
    {
        instance.keyPressed(makeKeyEvent(source, KeyEvent.VK_SHIFT,
                KeyEvent.SHIFT_MASK));
        instance.keyPressed(makeKeyEvent(source, keyCode, KeyEvent.SHIFT_MASK));
        instance.keyReleased(makeKeyEvent(source, KeyEvent.VK_SHIFT,
                KeyEvent.SHIFT_MASK));
    }

    /**
     * Ctrl counterpart of simulateShiftKey; the key event carries CTRL_MASK, so Ctrl checks such
     * as Ctrl-F1 in processKeyPress match.
     */
    public static void simulateCtrlKey(Component source, int keyCode)
    {
        instance.keyPressed(makeKeyEvent(source, KeyEvent.VK_CONTROL,
                KeyEvent.CTRL_MASK));
        instance.keyPressed(makeKeyEvent(source, keyCode, KeyEvent.CTRL_MASK));
        instance.keyReleased(makeKeyEvent(source, KeyEvent.VK_CONTROL,
                KeyEvent.CTRL_MASK));
    }

    public static GlobalKeyManager instance() {
        return instance;
    }

    /**
     * Replaces any earlier instance; the constructor reads both menu panels from the ScreenManager
     * at this point.
     */
    public static GlobalKeyManager makeInstance(ScreenManager screenManager)
    {
        instance = new GlobalKeyManager(screenManager);
        return instance;
    }

    public static void registerInstance(GlobalKeyManager keyManager)
    {
        instance = keyManager;
    }
    
    public static void deregisterTestInstance() {
        instance = null;
    }

    /**
     * Caches the left and right soft menu panels once; softkey and Return handling use these
     * references.
     */
    protected GlobalKeyManager(ScreenManager screenManager) {
        this.screenManager = screenManager;
        leftMenu = screenManager.getLeftMenuPanel();
        rightMenu = screenManager.getRightMenuPanel();
    }

    public void keyPressed(KeyEvent keyEvent)
    {
    	// Start time used both to mark a modifier press and for the elapsed time logged when the
    	// press completes.
    	long keystrokeIsolationStartMillis = System.currentTimeMillis();

        // increments the keys being processed counter
        startKeyPressProcessing(keyEvent);

        if (logger.isDebugEnabled()) {
            logger.debug("keyEvent=" + keyEvent + ", keys in process=" + keyPressInProcessCount);
        }

    	if (keyEvent.getKeyCode() != keyEvent.getKeyCode()) {
    		if (logger.isDebugEnabled()) {
    			logger.debug("invalid key released. expected: " +
    					toString(keyEvent) + " got: " +
    					toString(keyEvent));
    		}
    	}

    	if (keyEvent.getModifiers() != keyEvent.getModifiers()) {
    		if (logger.isDebugEnabled()) {
    			logger.debug("invalid modifier released. expected: " +
    					toString(keyEvent) + " got: " +
    					toString(keyEvent));
    		}
                decrementKeyPressInProcessCount();
    		return;
    	}

        // Normalization must come before the modifier test and dispatch, so handlers see VK_UP,
        // VK_DOWN, VK_ENTER and VK_MINUS instead of the front panel codes and shifted numpad
        // codes.
        keyEvent = preprocessKeyEvent(keyEvent);

        // HANDLE NORMAL KEY PRESS
        if (isModifierKey(keyEvent)) {
        	// Records that a modifier was pressed; while this is nonzero, plain H and L act as
        	// help and local keys on the desktop, until the next non-modifier press resets it.
        	lastKeyUndefinedStartMillis = keystrokeIsolationStartMillis;
		}

        // Modifier presses are dispatched as well, normally ending in handleUnhandledKeyPress.
        processKeyPress(keyEvent);

        // cleanup, also for modifiers
        completeKeyPressProcessing(keyEvent, keystrokeIsolationStartMillis);
    }

    /** Dispatches a key press to its handler.
     *
     * @param keyEvent
     */
    protected void processKeyPress(KeyEvent keyEvent) {
        // Branches are tried in order and only the first match runs, so a key that fits two tests
        // goes to the earlier one. For example, Ctrl-F1 fails isSoftkeyFunctionKey and reaches
        // isModeKeyPress, while plain F1 on an embedded unit is taken as a soft key.
        int keyCode = keyEvent.getKeyCode();

        // HANDLE SOFT KEYS IF AVAILABLE
        if (RuntimeConfiguration.isEmbedded() && processSoftkeyPress(keyEvent)) {
            // On embedded units, letters a–g and unmodified or Shift-only F1–F7 are consumed here
            // as soft menu keys, so none of the later tests sees them.
            return;
        }

        // HANDLE HELP KEYS
        if (keyCode == KeyEvent.VK_H && RuntimeConfiguration.isEmbedded() ||
                keyCode == KeyEvent.VK_H && lastKeyUndefinedStartMillis != 0 ||
                keyCode == KeyEvent.VK_HELP) {
            // Plain H counts as help only when embedded or after a modifier press; && binds
            // tighter than ||, so each pair forms one condition.
            handleHelpKeyPress();
        } else if (isPresetKey(keyEvent)) {
            handlePresetKeyPress();
        } else if (isBacklightPress(keyEvent)) {
            handleBackLightKeyPress();
        } else if (isSaveDataKeyPress(keyEvent)) {
            handleSaveDataKeyPress();
        } else if (isEscapeLocalKey(keyEvent) && RuntimeConfiguration.isEmbedded() ||
                isEscapeLocalKey(keyEvent) && lastKeyUndefinedStartMillis != 0 ||  // L
                keyCode == ProductKeyMap.KEY_LOCAL_ESC_CANCEL) {
            // L follows the same rule as H, while the dedicated local/cancel code matches on its
            // own.
            handleEscapeLocalKeyPress();
        } else if (isModeKeyPress(keyCode, keyEvent)) {              // "ctl-F1 or \"
	        handleModeKeyPress();
        } else if (isSaveStateKey(keyEvent)) {                       // "ctl-F3"
	        handleSaveStateKeyPress();
        } else if (isPresetKey(keyEvent)) {                          // "F9"
        	handlePresetKeyPress();
        } else if (isSystemKeyPress(keyEvent)) {                     // "ctl-F4 or ctl-."
            handleSystemKeyPress();
        } else if (isRecallStateKey(keyEvent)) {                     // "ctl-F6"
            handleRecallStateKeyPress();
        } else if (isPrintScreenKey(keyEvent)) {
            handlePrintScreenKeyPress();
        } else if (keyCode == ProductKeyMap.KEY_RETURN) {
            // Return backs out of submenus through the right menu's cancel item.
            handleReturnKeyPress();
        } else if (keyEvent.getKeyCode() == KeyEvent.VK_UP) {
            handleUpArrowKeyPress(keyEvent);
        } else if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
            handleDownArrowKeyPress(keyEvent);
        } else if (isBackSpace(keyEvent)) {
            handleBackSpaceKeyPress(keyEvent);
        } else {
            // Anything unmatched is passed to ScreenManager.keyPressed.
            handleUnhandledKeyPress(keyEvent);
        }
    }

	/**
	 * startKeyPressProcessing This increments the count in
	 * keyPressInProcessCount.
	 *
	 * @param e KeyEvent
	 */
	protected void startKeyPressProcessing(KeyEvent e) {
		// With a platform key event filter, this path raises the count only from zero, so
		// overlapping presses count once; without a filter, every KEY_PRESSED event adds one.
		if (!Platform.hasKeyEventFilter() || keyPressInProcessCount == 0) {
			incrementKeyPressInProcessCount(e);
		}
	}

    /**
     * Queues the completion of a key press; a modifier key is completed at once.
     *
     * @param keyEvent
     * @param keystrokeIsolationStartMillis
     */
    protected void completeKeyPressProcessing(KeyEvent keyEvent, long keystrokeIsolationStartMillis)
    {
        // Non-modifier keys finish later: the decrement happens in a KeyPressCompleteRunnable
        // handed to EventDispatchThread.invokeLater, so the press stays counted until that
        // runnable runs.
        if (!isModifierKey(keyEvent)) {
            if (doDebugKeyTiming() && logger.isDebugEnabled()) {
                logger.keyPress("   queue: keys in process=" + keyPressInProcessCount +
                        ", key=" + KeyEvent.getKeyText(keyEvent.getKeyCode()));
            }

        	// Captures the modifier start time before the reset below so the runnable can log the
        	// time from modifier to completion; for example, Ctrl at 1000 ms and F3 completing at
        	// 1250 ms logs 250.
        	EventDispatchThread.invokeLater(new KeyPressCompleteRunnable(lastKeyUndefinedStartMillis, keystrokeIsolationStartMillis, keyEvent),
                                            "GlobalKeyManager.keyPressed");
            // Closes the modifier window opened in keyPressed, so on the desktop the next H or L
            // needs a fresh modifier press.
            lastKeyUndefinedStartMillis = 0;

        } else {
            // Modifier keys complete at once, and no completion runnable is queued for them.
            decrementKeyPressInProcessCount();
            if (doDebugKeyTiming()) {
                logger.keyPress("mod done: keys in process=" + keyPressInProcessCount +
                        ", modifier=" + KeyEvent.getKeyModifiersText(keyEvent.getModifiers()));
            }
        }
    }

    private boolean isModeKeyPress(int keyCode, KeyEvent keyEvent) {
        // Mode key: Ctrl-F1, backslash, or the product's mode code.
        return (keyCode == KeyEvent.VK_F1 && keyEvent.isControlDown() ||
                keyCode == KeyEvent.VK_BACK_SLASH || keyCode == ProductKeyMap.KEY_MODE);
    }

    private boolean isSaveDataKeyPress(KeyEvent keyEvent) {
        return keyEvent.getKeyCode() == KeyEvent.VK_F2  && keyEvent.isControlDown();
    }

    /*
     * Shift numpad 8 and up arrow map to plain up arrow
     * Shift numpad 2 and down arrow map to plain down arrow
     */
    protected KeyEvent preprocessKeyEvent(KeyEvent keyEvent) {
        // Shifted numpad 8 and VK_UP both become a new VK_UP event with modifiers cleared and no
        // char; source, ID and timestamp are kept, so a Shift held with an arrow is dropped.
        if (keyEvent.getKeyCode() == UP_ARROW &&
                keyEvent.isShiftDown() ||
                keyEvent.getKeyCode() == KeyEvent.VK_UP) {
            keyEvent = new KeyEvent((Component) keyEvent.getSource(),
                    keyEvent.getID(), keyEvent.getWhen(), 0,
                    KeyEvent.VK_UP, NO_KEY);
        } else if (keyEvent.getKeyCode() == DOWN_ARROW &&
                keyEvent.isShiftDown() ||
                keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
            keyEvent = new KeyEvent((Component) keyEvent.getSource(),
                    keyEvent.getID(), keyEvent.getWhen(), 0,
                    KeyEvent.VK_DOWN, NO_KEY);

        } else if (keyEvent.getKeyCode() == ProductKeyMap.KEY_SELECT) {
            // The front panel's Select key acts as Enter.
            keyEvent = new KeyEvent((Component) keyEvent.getSource(),
                    keyEvent.getID(), keyEvent.getWhen(), 0,
                    KeyEvent.VK_ENTER, NO_KEY);
        } else if (keyEvent.getKeyCode() == ProductKeyMap.KEY_PLUS_MINUS) {
            // The front panel's +/- key enters a minus, as the '-' key does.
            keyEvent = new KeyEvent((Component) keyEvent.getSource(),
                    keyEvent.getID(), keyEvent.getWhen(), 0,
                    KeyEvent.VK_MINUS, '-');
        }

        // Other keys are returned unchanged, as the same object.
        return keyEvent;
    }

    public static boolean isEscapeLocalKey(KeyEvent keyEvent){
        return keyEvent.getKeyCode() == KeyEvent.VK_L ||
                keyEvent.getKeyCode() == ProductKeyMap.KEY_LOCAL_ESC_CANCEL;
    }

    protected void handleBackSpaceKeyPress(KeyEvent keyEvent) {
        // Hook: by default Backspace goes to the screen manager like any unmatched key, and
        // subclasses may override it.
        handleUnhandledKeyPress(keyEvent);  // hook
    }

    protected boolean isBackSpace(KeyEvent keyEvent) {
        return keyEvent.getKeyCode() == KeyEvent.VK_BACK_SPACE;
    }

    protected void handleBackLightKeyPress()
    {
        // Picks the first level above the current brightness, so 120 gives 180 and 60 gives 120;
        // at 255 or above no level is greater, the index stays 0, and the backlight wraps to 0.
        int brightness = Platform.getDisplayBrightness();
        int newBrightnessIx = 0;
        for (int i = 0; i < displayBrightnessLevels.length; i++) {
            if (displayBrightnessLevels[i] > brightness) {
                newBrightnessIx = i;
                break;
            }
        }
        Platform.setDisplayBrightness(displayBrightnessLevels[newBrightnessIx]);
    }

    protected boolean isBacklightPress(KeyEvent keyEvent) {
        return keyEvent.getKeyCode() == KeyEvent.VK_F8;
    }

    protected void handleUpArrowKeyPress(KeyEvent keyEvent) {
        // Hook for subclasses; by default it forwards the normalized arrow to the screen manager.
        handleUnhandledKeyPress(keyEvent);
    }

    protected void handleDownArrowKeyPress(KeyEvent keyEvent) {
        handleUnhandledKeyPress(keyEvent);
    }

    protected void handlePrintScreenKeyPress(){
        screenManager.printScreen();

    }

    protected void handleReturnKeyPress() {
        // Backs out of a submenu by pressing the Cancel its SubMenuButton put in the right menu.
        MenuItem[] items = rightMenu.getMenuItems();
        // Invokes the first right menu item whose context id is cancel; when there is none, Return
        // does nothing.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && "cancel".equals(items[i].getContextId())) {
                rightMenu.invokeButton(i);
                return;
            }
        }
    }

    protected void handleSaveDataKeyPress() {
        try {

            Screen messageScreen;

           //Are we in a measurement screen?
            final Screen screen = screenManager.getCurrentScreen();
            // The current screen is checked first; otherwise the stack is searched from index 0
            // upward, and the first measurement screen found is used.
            if (screen instanceof MeasurementScreen) {
                messageScreen = new SaveDataMessageScreen(
                        TextMessage.MEDIA_DATA_SAVE_PENDING, true,
                        4, (MeasurementScreen) screen);
                // Returning here keeps the not-supported message below from also being pushed.
                screenManager.pushScreen(messageScreen);
                return ;

            } else {
                // Is there a measurement screen on the screen stack?
                Vector screenStack = screenManager.getScreenStack();
                int size  = screenStack.size();
                for (int i = 0; i < size ; i++){
                    final Screen screen1 = (Screen)screenStack.elementAt(i);
                    if(screen1 instanceof MeasurementScreen){
                        messageScreen = new SaveDataMessageScreen(
                                TextMessage.MEDIA_DATA_SAVE_PENDING, true,
                                4, (MeasurementScreen) screen1);
                        screenManager.pushScreen(messageScreen);
                        return ;
                    }
                }
            }

            // Reached only when neither the current screen nor any stacked screen is a
            // MeasurementScreen.
            messageScreen = new MessageScreen(
                    TextMessage.MEDIA_DATA_SAVE_NOT_SUPPORTED, true,
                    0,
                    10);

            screenManager.pushScreen(messageScreen);
        } catch (Exception e) {
            // Failures while building or pushing a screen are logged, not rethrown, so key
            // dispatch continues.
            logger.error("can not create file/ save data:", e);
        }
    }

    private boolean isSystemKeyPress(KeyEvent keyEvent) {
        return (keyEvent.getKeyCode() == KeyEvent.VK_F4 && keyEvent.isControlDown() ||
                keyEvent.getKeyCode() == KeyEvent.VK_PERIOD && keyEvent.isControlDown() ||
                keyEvent.getKeyCode() == ProductKeyMap.KEY_SYSTEM);
    }

    private boolean isPrintScreenKey(KeyEvent keyEvent)
    {
        // On embedded units P alone also prints; on the desktop P alone does not match.
        if (RuntimeConfiguration.isEmbedded()) {
		    return (keyEvent.getKeyCode() == KeyEvent.VK_F5 && keyEvent.isControlDown()) ||
                    (keyEvent.getKeyCode() == KeyEvent.VK_P) ||
                    keyEvent.getKeyCode() == ProductKeyMap.KEY_PRINT;
        } else {
		    return (keyEvent.getKeyCode() == KeyEvent.VK_F5 && keyEvent.isControlDown()) ||
                    keyEvent.getKeyCode() == ProductKeyMap.KEY_PRINT;
        }
	}

    protected void handleRecallStateKeyPress() {
        // Does nothing while a recall is already active; an active StateSaver triggers popScreen
        // before the recall screen is shown.
        if (!StateRecaller.isActive) {
            if (StateSaver.isActive) screenManager.popScreen();
            showRecallScreen();
        }
    }

    /*******************************************************************************************
     * Hook point.
     ******************************************************************************************/
    protected void showRecallScreen() {
        StateRecaller.showRecallScreen(screenManager);
    }

    private boolean isPresetKey(KeyEvent keyEvent) {
        // F9 or the product preset code; tested before the mode and system keys in
        // processKeyPress.
        return  keyEvent.getKeyCode() == KeyEvent.VK_F9 ||
                keyEvent.getKeyCode() == ProductKeyMap.KEY_MODE_PRESET;
    }

    protected void handleSaveStateKeyPress() {
        // Mirrors the recall handler: nothing happens while a save is active, and an active
        // StateRecaller is popped first.
        if (!StateSaver.isActive) {
            if (StateRecaller.isActive) screenManager.popScreen();
            showSaveStateScreen();
        }
    }

    /*******************************************************************************************
     * Hook point.
     ******************************************************************************************/
    protected void showSaveStateScreen() {
        // The StateSaver constructor is called for its effect; the object is not kept here.
        new StateSaver(screenManager);
    }

    private boolean isRecallStateKey(KeyEvent keyEvent) {
        return keyEvent.getKeyCode() == KeyEvent.VK_F6 && keyEvent.isControlDown() ||
                keyEvent.getKeyCode() == ProductKeyMap.KEY_RECALL;
    }

    protected boolean isSaveStateKey(KeyEvent keyEvent) {
        return keyEvent.getKeyCode() == KeyEvent.VK_F3 && keyEvent.isControlDown() ||
                keyEvent.getKeyCode() == ProductKeyMap.KEY_SAVE;
    }

    protected boolean isModifierKey(KeyEvent keyEvent)
    {
        // Embedded units treat Shift as a modifier too; on the desktop a Shift press is dispatched
        // and completed like an ordinary key and does not open the H/L modifier window.
        if (RuntimeConfiguration.isEmbedded()) {
            return  keyEvent.getKeyCode() == KeyEvent.VK_UNDEFINED ||
                    keyEvent.getKeyCode() == KeyEvent.VK_ALT ||
                    keyEvent.getKeyCode() == KeyEvent.VK_SHIFT ||
                    keyEvent.getKeyCode() == KeyEvent.VK_CONTROL;
        } else {
        return keyEvent.getKeyCode() == KeyEvent.VK_UNDEFINED ||
                    keyEvent.getKeyCode() == KeyEvent.VK_ALT ||
                    keyEvent.getKeyCode() == KeyEvent.VK_CONTROL;   
        }
    }

    public boolean processSoftkeyPress(KeyEvent keyEvent)  // Returns true if keypress has been handled
    {
        // Case is folded so that both A–G and a–g select soft keys 0–6; handleAlphaKeyPress uses
        // the original char to pick the menu.
        final char chr = Character.toLowerCase(keyEvent.getKeyChar());
        if (chr >= 'a' && chr <= 'g') {
          handleAlphaKeyPress(keyEvent, chr);   // send lowercase char
          return true;

        } else if (isSoftkeyFunctionKey(keyEvent)) {
          invokeFunctionKey(keyEvent);
          return true;

        }
        return false;
    }

    protected void handleUnhandledKeyPress(KeyEvent keyEvent) {
        screenManager.keyPressed(keyEvent);
    }

    protected void handleModeKeyPress() {

        HTMLManager.resetCacheSession();

        // The listeners below run after the optional screen load, even when localEnabled is false.
        if (localEnabled) {
            Screen modeScreen = new ModeScreen();
            screenManager.loadScreen(modeScreen);
         }

        //Notify mode button listeners
        Enumeration listeners = modeButtonListeners.elements();
        while (listeners.hasMoreElements()) {
            ActionListener actionListener = (ActionListener) listeners.nextElement();
            actionListener.actionPerformed();
        }

    }

    protected void handleEscapeLocalKeyPress() {
        // Sends the text command local through the measurement command processor.
        MeasurementFactory.instance().getCommandProcessor().send("local");

    }

    protected void handleSystemKeyPress() {
        // A system screen is pushed only when none is active.
        if (!SystemScreen.isActive())
            screenManager.pushScreen(new SystemScreen());
    }

    protected void handlePresetKeyPress() {
        // Order: the recall command is sent first, then test tracking and stored results are
        // cleared, then the ScreenManager preset runs, and finally a new ModeScreen is loaded.
        final Command command = createCommand("recall");
        MeasurementFactory.instance().getCommandProcessor().send(command);

    	SoftwareButtonFactory.resetLastTestAccessed();
    	MeasurementResults.getInstance().clear();

        screenManager.handlePreset();

	    final Screen modeScreen = new ModeScreen();
	    screenManager.loadScreen(modeScreen);
    }

    protected void handleHelpKeyPress() {
        if (logger.isDebugEnabled()) {
            logger.debug("handleHelpKeyPress() " + "active=" + HTMLHelpScreen.isHelpActive() +
                    " enabled=" + HTMLHelpScreen.isHelpEnabled());
        }
        // A help screen is pushed only when help is enabled and none is active, so repeated help
        // presses do not stack help screens.
        if (!HTMLHelpScreen.isHelpActive() && HTMLHelpScreen.isHelpEnabled()) {
            HTMLHelpScreen helpScreen = new HTMLHelpScreen(screenManager);
            screenManager.pushScreen(helpScreen);
        }
    }

    private void handleAlphaKeyPress(KeyEvent keyEvent, char keyChar) {
        // Uppercase letters sort below 'a' ('C' is 67), so they choose the right menu; 'c' and 'C'
        // both give key 2.
        if (keyEvent.getKeyChar() < 'a') {  // uppercase char counts as shift
            handleSoftkeyPress(true, keyChar - 'a');
        } else {
            handleSoftkeyPress(false, keyChar - 'a');
        }
    }

    protected void handleSoftkeyPress(boolean isShift, int keyNum) {
        // Shift selects the right menu and no Shift the left; keyNum is the button index passed to
        // invokeButton.
        MenuPanel menuPanel = isShift ? rightMenu : leftMenu;
        menuPanel.invokeButton(keyNum);
    }

    private void invokeFunctionKey(KeyEvent keyEvent) {
        // F1..F7 map to indices 0..6, so Shift-F3 presses button 2 of the right menu.
        handleSoftkeyPress(keyEvent.isShiftDown(), keyEvent.getKeyCode() - KeyEvent.VK_F1);
    }

    public boolean isSoftkeyFunctionKey(KeyEvent keyEvent) {
        final int code = keyEvent.getKeyCode();
        // Mask of the Shift, Ctrl and Alt bits; a key qualifies when none of them or Shift alone
        // is set, so Ctrl-F3 or Shift-Alt-F3 fall through to the other tests.
        final int mods = KeyEvent.SHIFT_MASK + KeyEvent.CTRL_MASK + KeyEvent.ALT_MASK;
        final boolean modOk = ((keyEvent.getModifiers() & mods) == KeyEvent.SHIFT_MASK)
            || ((keyEvent.getModifiers() & mods) == 0);
        return code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F7 && modOk;
    }

    Command createCommand(String commandString) {
        return new Command(commandString);
    }

    public void setLocalEnabled(boolean localEnabled) {
        this.localEnabled = localEnabled;
    }

    protected ScreenManager getScreenManager() {
        return screenManager;
    }

    private String toString(KeyEvent event) {
        return "keyChar: " + event.getKeyChar() + " keyCode: " +
                event.getKeyCode() + " modifiers: " +
                KeyEvent.getKeyModifiersText(event.getModifiers());
    }

    public static boolean doDebugKeyTiming() {
       return debugKeyTiming;
    }

    public static synchronized void incrementKeyPressInProcessCount(KeyEvent e) {
        // Only KEY_PRESSED events count; the debug line prefixes the modifier text, as in Ctrl-F3.
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            keyPressInProcessCount++;
            lastKeyPressInProcessCountChangeMs = System.currentTimeMillis();
            if (logger.isDebugEnabled()) {
                logger.debug("GlobalKeyManager.incrementKeyPressInProcessCount() c=" + keyPressInProcessCount);
            }

            if (debugKeyTiming) {
                String modifiers = KeyEvent.getKeyModifiersText(e.getModifiers());
                String mod = "";
                // The dash is added only when there is modifier text.
                if (modifiers != null && modifiers.length() >= 1) {
                    mod = modifiers + "-";
                }
                logger.keyPress("   press: keys in process=" + keyPressInProcessCount +
                        ", key=" + mod + KeyEvent.getKeyText(e.getKeyCode()) + ", " + Thread.currentThread().toString());
            }
        }
    }

    static synchronized void decrementKeyPressInProcessCount() {
        keyPressInProcessCount--;
        lastKeyPressInProcessCountChangeMs = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug("GlobalKeyManager.decrementKeyPressInProcessCount() c=" + keyPressInProcessCount);
        }
        // The clamp stops extra decrements from leaving the count negative; the debug line above
        // logs the value before clamping.
        if (keyPressInProcessCount < 0) {
            keyPressInProcessCount = 0;
        }
    }

	/**
	 * Returns true while presses are counted and the count changed in the last 5000 ms; a stale
	 * count is reset instead, and the answer then depends on the scroll wheel. For example, a
	 * count of 1 last changed 6000 ms ago is zeroed, and only the wheel decides.
	 */
	public static boolean isKeyPressInProcess() {
		if (keyPressInProcessCount > 0) {
			long timeSinceLastChange = System.currentTimeMillis() - lastKeyPressInProcessCountChangeMs;
			if (timeSinceLastChange < 5000L) {
				return true;
			} else {
                keyPressInProcessTimeout(timeSinceLastChange);
			}
		}

		return ScrollWheelManager.isWheelMoveInProcess();
	}

    /**
     * Also resets the change time, so the next check starts a new five-second window.
     */
    private static synchronized void keyPressInProcessTimeout(long timeSinceLastChange) {

        logger.error("GlobalKeyManager.keyPressInProcessTimeout() time since last change=" + timeSinceLastChange +
                " ms, resetting count=0");
        keyPressInProcessCount = 0;
        lastKeyPressInProcessCountChangeMs = System.currentTimeMillis();
    }

    /**
     * Carries only key texts and times, not the KeyEvent itself, to the deferred completion.
     */
    private static class KeyPressCompleteRunnable implements Runnable {
       private final long keyPressStartMillis;
       private final long keyModifierStartMillis;
       private String keyText;
       private String keyModifierText;

       /**
        * Argument order is the modifier start time first, then the press start time.
        */
       public KeyPressCompleteRunnable(long keyModifierStartMillis, long keyPressStartMillis, KeyEvent keyEvent) {
          this.keyModifierStartMillis = keyModifierStartMillis;
          this.keyPressStartMillis = keyPressStartMillis;

          keyText = KeyEvent.getKeyText(keyEvent.getKeyCode());
          keyModifierText = KeyEvent.getKeyModifiersText(keyEvent.getModifiers());
       }

       public void run() {
           // The decrement runs whether or not timing is logged; the rest only formats the log
           // line.
           decrementKeyPressInProcessCount();
           if (doDebugKeyTiming()){
                long complete = System.currentTimeMillis();
                long elapsedFromModifier = complete - keyModifierStartMillis;
                long elapsed = complete - keyPressStartMillis;

                String combined = null;
                // Avoids doubled names: modifier text Ctrl with key F3 logs Ctrl-F3, but when the
                // modifier and key texts match, only the key text is logged.
                if (keyModifierText == null ||
                        keyModifierText.length() == 0 ||
                        keyModifierText.equals(keyText) ||
                        keyText.equals("Control")) {
                    combined = keyText;
                } else {
                    combined = keyModifierText + "-" + keyText;
                }


                // Zero means no modifier preceded the key, so the from-modifier part is omitted.
                String elapsedFromModifierStr = keyModifierStartMillis == 0L ? "" : ", elapsed from modifier=" + elapsedFromModifier;
                logger.keyPress("complete: keys in process=" + keyPressInProcessCount + ", elapsed=" + elapsed + elapsedFromModifierStr +
                        ", key=" +  combined);
            }
        }
     }

    /**
     * Listeners are only appended here, and a listener added twice is notified twice.
     */
    public void registerModeButtonListener(ActionListener listener) {
       modeButtonListeners.addElement(listener);
    }

    /**
     * Turns the checked ClassNotFoundException into an error so the static initializers can call
     * this inline.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
