package britevan.infrastructure.util;

import java.awt.Component;
import java.awt.Graphics;

/**
 * The Platform class encapsulates all ixa platform-specific services. It is
 * responsible for determining the platform on which it is running (at startup)
 * and automatically installing a "platform instance" that actually implements
 * the services. Depending on the kind of platform discovered, the actual
 * platform-specific class will be installed: <code>britevan.infrastructure.util.CEEJPlatform</code>
 * if running on a Skelmir Java runtime (or if the vendor is unknown), <code>Java14Platform</code> otherwise.
 */
public abstract class Platform
{
    /**
     * Declared before instance so the logger already exists when createPlatform runs during static
     * initialization, because static fields initialize in textual order.
     */
    protected static final Logger logger = LogManager.getLogger(Platform.class);

    /** The instantiated platform service which services are "proxied" to */
    private static Platform instance = createPlatform();

    /** Supports dual scroll wheel and keypad keyEvent mechanism. */
    private static boolean keyEventFilterExists = false;

    // static logging initialization
    static
    {
        // Runs after instance is assigned, so instance is non-null here. If createPlatform threw,
        // class initialization fails and this never runs.
        logger.debug("Instance installed: " + instance.getClass().getName());
    }

    /**
     * Create the appropriate implementing class. For internal use only.
     *
     * @return newly instantiated instance of Platform
     */
    static Platform createPlatform()
    {
        // Stays null when the property cannot be read, and null selects CEEJPlatform below.
        String vendor = null;

        try
        {
            // getProperty can throw SecurityException under a security manager. It is caught and
            // the vendor is treated as unknown.
            vendor = System.getProperty("java.vendor");
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }

        // A missing vendor and any vendor starting with "Skelmir" both select CEEJPlatform. Every
        // other vendor gets Java14Platform.
        if (vendor == null || vendor.startsWith("Skelmir"))
        {
            try
            {
                // Because the class is loaded by name, CEEJPlatform is only loaded on this branch.
                // Any failure becomes a RuntimeException thrown from class initialization, so
                // every later use of Platform fails with an initialization error.
                return (Platform) Class.forName("britevan.infrastructure.util.CEEJPlatform").newInstance();
            }
            catch (Exception exp)
            {
                String errmsg = "Couldn't instantiate platform class: " + exp.getMessage();
                logger.error(errmsg, exp);
                throw new RuntimeException(errmsg);
            }
        }
        else
        {
            return new Java14Platform();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //  Public API (our wrapper around the class 'instance' API)
    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * Interface to any Component to allow it to implement in a configuration-dependent way
     * scrollwheels-like behavior in both scrollWheel and keypad data entry modes.
     *
     * @param c component
     */
    public static void initializeScrollWheelManager(final Component c)
    {
        // All public methods delegate to the one instance chosen when the class loads. Nothing in
        // this class ever replaces it.
        instance.do_initializeScrollWheelManager(c);
    }

    /**
     * Set the antialiasing depending on the Java runtime.
     *
     * @param g       the current Graphics object.
     * @param enabled whether to enable or disable antialiasing
     */
    public static void setAntialias(final Graphics g, final boolean enabled)
    {
        instance.do_setAntialias(g, enabled);
    }

    /**
     * Set the antialiasing of the text depending on the Java runtime.
     *
     * @param g       the current Graphics object.
     * @param enabled whether to enable or disable antialiasing of the text
     */
    public static void setTextAntialias(final Graphics g, final boolean enabled)
    {
        instance.do_setTextAntialias(g, enabled);
    }

    /**
     * Set display brightness depending on the Java runtime.
     * <br>
     * @param newBrightness the new display brightness
     */
    public static void setDisplayBrightness(final int newBrightness)
    {
        if (logger.isDebugEnabled()) logger.debug("Setting display brightness to " + newBrightness);
        // The request is logged before delegating, so it is recorded even if the platform call
        // throws.
        instance.do_setDisplayBrightness(newBrightness);
    }

    /**
     * Get the current display brightness.
     *
     * @return the current display brightness as reported by the platform implementation.
     */
    public static int getDisplayBrightness()
    {
        return instance.do_getDisplayBrightness();
    }

    /**
     * Turns the display's backlight on or off.
     * <br>
     * @param enabled <code>true</code> to turn the backlight on, <code>false</code> to turn it off.
     */
    public static void setDisplayBacklightEnabled(final boolean enabled)
    {
        if (logger.isDebugEnabled())
            logger.debug("Turning display backlight " + (enabled ? "on" : "off"));
        instance.do_setDisplayBacklightEnabled(enabled);
    }

    /**
     * This methods returns the state of the displays backlight.
     *
     * @return <code>true</code> if the backlight is turned on or <code>false</code> otherwise.
     */
    public static boolean isDisplayBacklightEnabled()
    {
        return instance.do_isDisplayBacklightEnabled();
    }

    /**
     * Installs the key event filter provided by the platform implementation and
     * remembers whether one was installed.
     */
    public static void initializeKeyEventFilter()
    {
        // Each call overwrites the flag. Before the first call, hasKeyEventFilter returns false.
        keyEventFilterExists = instance.do_initializeKeyEventFilter();
    }

     /**
     * Return flag has a key event filter has been initialzed.
     * @return <code>true</code> if key event filter initialized or <code>false</code>, otherwise.
     */
    public static boolean hasKeyEventFilter()
    {
        // Reports only the result of the last initializeKeyEventFilter call.
        return keyEventFilterExists;
    }

    ////////////////////////////////////////////////////////////////
    //    Implementation internal API
    ////////////////////////////////////////////////////////////////

    /**
     * Interface to any Component to allow it to implement in a configuration-dependent way
     * scrollwheels-like behavior in both scrollWheel and keypad data entry modes.
     *
     * @param c component
     */
    protected abstract void do_initializeScrollWheelManager(Component c);

    /**
     * Set the antialiasing depending on the Java runtime.
     *
     * @param g       the current Graphics object.
     * @param enabled whether to enable or disable antialiasing
     */
    protected abstract void do_setAntialias(Graphics g, boolean enabled);

    /**
     * Set the antialiasing of the text depending on the Java runtime.
     *
     * @param g       the current Graphics object.
     * @param enabled whether to enable or disable antialiasing of the text
     */
    protected abstract void do_setTextAntialias(Graphics g, boolean enabled);


    /**
     * Set display brightness depending on the Java runtime.
     * <br>
     * @param newBrightness the new display brightness
     */
    protected abstract void do_setDisplayBrightness(int newBrightness);


    /**
     * Get the current display brightness.
     *
     * @return the current display brightness
     */
    protected abstract int do_getDisplayBrightness();


    /**
     * Turns the display's backlight on or off.
     * <br>
     * @param enabled <code>true</code> to turn the backlight on,
     *        <code>false</code> to turn it off.
     */
    protected abstract void do_setDisplayBacklightEnabled(boolean enabled);


    /**
     * This methods returns the state of the displays backlight.
     *
     * @return
     *    <code>true</code> if the backlight is turned on or <code>false</code> otherwise.
     */
    protected abstract boolean do_isDisplayBacklightEnabled();


    /**
     * Installs the platform-specific key event filter.
     *
     * @return <code>true</code> if a key event filter was installed, <code>false</code> otherwise.
     */
    protected abstract boolean do_initializeKeyEventFilter();


    //////////////////////////////////////////////////////////////////
    // Helper method for class initialization
    //////////////////////////////////////////////////////////////////
    static Class classForName(final String className)
    {
        try
        {
            return Class.forName(className);
        }
		catch (final ClassNotFoundException CNFExp)
        {
            // Turns the checked ClassNotFoundException into an unchecked Error, so callers such as
            // static initializers need no try block. Only the message is kept, not the original
            // exception.
            throw new NoClassDefFoundError(CNFExp.getMessage());
        }
    }
}
