package britevan.infrastructure.util;

import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The purpose of this class is provide an improved mechanism for
 * "externalizing" string resources. This class is similar to Java's built-in
 * <code>ResourceBundle</code> class, however it differs from bundles in
 * several ways:
 * <ol>
 *   <li> It assumes properties files contain only Java "properties".
 *   <li> It correctly closes all streams used to read its properties files, avoiding "too many open files" errors.
 *   <li> It understands how to parse and deliver low-level data-typed resources (e.g.,
 *      <code>Color</code>, <code>Font</code> and <code>HydroBorderPainterConfig</code>).
 *   <li> Locale-specific capabilities are not currently required.
 * </ol>
 *
 * <p><b>Mapping from Package Names To Property File Names</b></p>
 * <p>The dot-separated name passed to <code>getResources()</code> is mapped to a properties
 * resource path. The longest name is tried first; if no such file exists the last
 * component is dropped and the search is repeated until a file is found.</p>
 *
 * <p>For example, given <code>getResources("britevan.infrastructure.branding.SplashScreen")</code>
 * the following files are searched, in order, and the first one found is used:</p>
 * <ul>
 * <li>"/britevan/infrastructure/branding/SplashScreen.properties"
 * <li>"/britevan/infrastructure/branding.properties"
 * <li>"/britevan/infrastructure.properties"
 * <li>"/britevan.properties"
 * </ul>
 * If none of them is found a <code>MissingResourceException</code> is thrown.
 *
 * <p><b>Mapping property names to property file keys</b></p>
 * <p>The name components that were dropped to find the properties file are used, each
 * followed by a dot, as a prefix for every key looked up. For example, if the above search
 * finds "/britevan/infrastructure/branding.properties", then
 * <code>getString("copyright")</code> looks up the key "SplashScreen.copyright".</p>
 *
 * Internally, <code>Resources</code> maintains a static (global) cache of properties files so that only a single
 * reference to each properly file exists.
 *
 *
 * @see java.util.ResourceBundle
 */
public class Resources
{
    private static final Logger logger = LogManager.getLogger(Resources.class);

    /**
     * Global cache from resource path, such as "/britevan.properties", to its parsed ResourceFile,
     * shared by every Resources instance. Paths that were not found are not cached, so they are
     * probed again on each construction.
     */
    private static Hashtable resourcesFiles = new Hashtable();

    /** Instance-specific resource file */
    private ResourceFile file;
    private String keyPrefix;
    private StringBuffer buffer = new StringBuffer();

    /**
     * New root-neighborhood Resources instance with default package
     * name.
     *
     * @param packageName name of package generating resources for
     * @throws MissingResourceException if the specified package name is unable to be resolved to a properties resource file.
     */
    private Resources(final String packageName)
    {
        // An empty name gives zero tokens, so the search loop never runs and the constructor
        // throws MissingResourceException.
        StringTokenizer tokenizer = new StringTokenizer(packageName, ".");
        final int numTokens = tokenizer.countTokens();
        final String tokens[] = new String[numTokens];
        for (int i = 0; i < tokens.length; i++)
        {
            tokens[i] = tokenizer.nextToken();
        }

        file = null;

        final StringBuffer nameBuf = new StringBuffer(64);

        // First find the longest package name, next strip off a folder name to
        // find a name that is prefix for the properties files
        for (int n = numTokens; n > 0; n--)
        {
            // Build the full properties name "a/b/longest.properties"
            for (int i = 0; i < n; i++)
            {
                nameBuf.append('/');
                nameBuf.append(tokens[i]);
            }
            nameBuf.append(".properties");

            // Look in the file cache for the value
            final String name = nameBuf.toString();
            // Cleared right after use so the same buffer can build the key prefix below.
            nameBuf.setLength(0);
            ResourceFile rf = (ResourceFile) resourcesFiles.get(name);

            // If not found in the file cache then try to read the properties file
            if (null == rf)
            {
                // The name starts with "/", so getResourceAsStream resolves it from the classpath
                // root, not from this class's package.
                InputStream is = getClass().getResourceAsStream(name);
                if (null != is)
                {
                    try
                    {
                        rf = new ResourceFile(is, name);
                    }
                    catch (IOException ioe)
                    {
                        ioe.printStackTrace();
                        // An unreadable file aborts the search instead of falling back to a
                        // shorter name.
                        throw new MissingResourceException("IO error reading resources for " + packageName, packageName, null);
                    }

                    // Store the resources found in the resources file cache
                    resourcesFiles.put(name, rf);
                }
            }

            if (null != rf)
            {
                // The dropped components become the key prefix, each followed by a dot. For
                // "britevan.infrastructure.branding.SplashScreen" found at
                // "/britevan/infrastructure/branding.properties", n is 3 and the prefix is
                // "SplashScreen.". A match on the full name gives an empty prefix.
                for (int i = n; i < tokens.length; i++)
                {
                    nameBuf.append(tokens[i]);
                    nameBuf.append('.');
                }
                keyPrefix = nameBuf.toString();

                file = rf;
                // The longest existing file wins. Shorter names are not consulted, even when a key
                // is missing from this one.
                break;
            }
        }

        if (null == file)
        {
            logger.error("Could not find resource for:" + packageName);
            throw new MissingResourceException("Couldn't find resources for " + packageName, packageName, null);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //  Public API
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Factory method for creating instances of this resources class.
     * <br>
     * @param packageName
     * @return
     */
    public static Resources getResources(final String packageName)
    {
        // Each call builds a new instance, but its ResourceFile comes from the shared cache.
        return new Resources(packageName);
    }


    /**
     * Returns a string resource.  Throws <code>RuntimeException</code> if
     * not found or not of the correct type.
     *
     * @param key resource name, relative to neighborhood path
     * @return String resource with the specified name
     */
    public String getString(final String key)
    {
        // A missing key throws RuntimeException rather than returning null.
        return (String) file.get(fullKey(key), StringParser.instance, false);
    }

    /**
     * Same as <code>getString()</code> methods but it indicates that the lookup is not being
     * done on behalf of the primary user of this resources but rather is being done internally.
     * It has no effect on the behavior other than the reporting of errors:
     * if set to <code>true</code>, errors will be logged with <code>logger.debug()</code>
     * rather than with <code>logger.error()</code>.
     *
     * @param key
     * @param internalUse indicates if the lookup is done internally
     * @return String resource with the specified name
     */
    public String getString(final String key, final boolean internalUse)
    {
        return (String) file.get(fullKey(key), StringParser.instance, internalUse);
    }

    /**
     * Returns an integer resource. Throws <code>RuntimeException</code> if
     * not found or not of the correct type.
     *
     * @param key resource name, relative to neighborhood path
     * @return int resource with the specified name
     */
    public int getInt(final String key)
    {
        // A value that is not a decimal integer makes Integer.valueOf throw NumberFormatException,
        // which reaches the caller unlogged and uncached.
        return ((Integer) file.get(fullKey(key), IntParser.instance, false)).intValue();
    }


    /**
     * Returns a color resource. Throws <code>RuntimeException</code> if
     * not found or not of the correct type.
     *
     * @param key resource name, relative to neighborhood path
     * @return Color resource with the specified name
     */
    public Color getColor(final String key)
    {
        return (Color) file.get(fullKey(key), ColorParser.instance, false);
    }


    /**
     * Returns a font resource. Throws <code>RuntimeException</code> if
     * not found or not of the correct type.
     *
     * @param key resource name, relative to neighborhood path
     * @return Font resource with the specified name
     */
    public Font getFont(final String key)
    {
        return (Font) file.get(fullKey(key), FontParser.instance, false);
    }


    /**
     * Returns a border configuration resource. Throws <code>RuntimeException</code> if
     * not found or not of the correct type.
     *
     * @param key resource name, relative to neighborhood path
     * @return border configuration resource with the specified name
     */
    public HydroBorderPainterConfig getBorderConfig(final String key)
    {
        return (HydroBorderPainterConfig) file.get(fullKey(key), BorderConfigParser.instance, false);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //  Private API
    ////////////////////////////////////////////////////////////////////////////////

    private String fullKey(final String key)
    {
        // Reset before every use. toString copies the contents out, so a returned key is
        // unaffected by later calls.
        buffer.setLength(0);
        buffer.append(keyPrefix);
        buffer.append(key);
        return buffer.toString();
    }


    ////////////////////////////////////////////////////////////////////////////////
    //  Private classes
    ////////////////////////////////////////////////////////////////////////////////


    /**
     * Provides the functionality to parse a properties file and return resources.
     */
    private static final class ResourceFile
    {
        private Properties bundle;
        private Hashtable table = new Hashtable(64);
        private final String filename;

        ResourceFile(InputStream is, String filename) throws IOException
        {
            this.filename = filename;

            bundle = new Properties();

            // Read all the resources from the file
            try
            {
                // The stream is closed in finally even when load fails. A close error is ignored,
                // so any load exception is the one thrown.
                bundle.load(is);
            }
            finally
            {
                try
                {
                    is.close();
                }
                catch (IOException ioe)
                {
                    // Ignore exception
                }
            }

            if (logger.isInfoEnabled()) logger.info("Loaded resource file: " + filename);
        }

        Object get(final String name, final Parser parser, final boolean internalUse)
        {
            // Parsed objects are cached per full key, whatever parser produced them. A later
            // lookup of the same key through another getter gets the first object and fails its
            // cast.
            Object obj = table.get(name);

            if (null == obj)
            {
                String value = bundle.getProperty(name);

                // Resource lookup validation
                String message = null;
                if (null == value)
                {
                    message = "Resources property '" + name + "' not found in '" + filename + "'";
                }
                else
                {
                    obj = parser.parse(value);
                    if (null == obj)
                    {
                        message = "Resources property '" + name + "' unexpectedly parsed as null: '" + value + "' not found in '" + filename + "'";
                    }
                }

                if (null == message)
                {
                    // Store this object in the resources file cache
                    table.put(name, obj);

                    // The parsed value is cached now, so the raw property is no longer needed
                    bundle.remove(name);
                }
                else
                {
                    if (!internalUse)
                    {
                        logger.error(message);
                    }
                    else
                    {
                        logger.debug(message);
                    }
                    // Failures are not cached, so the same lookup logs and throws again each time.
                    // internalUse changes only the log level.
                    throw new RuntimeException(message);
                }
            }
            return obj;
        }
    }



    private static interface Parser
    {
        public Object parse(String value);
    }


    private static final class StringParser implements Parser
    {
        static Parser instance = new StringParser();

        public Object parse(String value)
        {
            return value;
        }
    }


    private static final class IntParser implements Parser
    {
        static Parser instance = new IntParser();

        public Object parse(String value)
        {
            return Integer.valueOf(value);
        }
    }


    private static final class ColorParser implements Parser
    {
        static Parser instance = new ColorParser();

        public Object parse(String value)
        {
            // Color.decode accepts decimal, octal with a leading 0, and hex with "0x", "0X" or
            // "#", such as "#FF0000". Anything else throws NumberFormatException.
            return Color.decode(value);
        }
    }


    private static final class FontParser implements Parser
    {
        static Parser instance = new FontParser();

        public Object parse(String value)
        {
            // Font name ends at the first comma
            int firstComma = value.indexOf(',');
            // Font style is Bold or Italic
            int secondComma = value.indexOf(',', firstComma + 1);

            // A bitwise OR of two ints is negative when either one is, so this checks that both
            // commas exist. If the first is missing, the second search starts at 0, but the OR is
            // still negative.
            if ((firstComma | secondComma) < 0)
            {
                throw new RuntimeException("Bad font resource format: need two commas: " + value);
            }

            // The format is "name,style,size": "Dialog,BI,12" gives a bold italic 12-point Dialog
            // font. Spaces are kept, so "Dialog, B, 12" fails when parsing the size.
            String name = value.substring(0, firstComma);
            String type = value.substring(firstComma + 1, secondComma);
            String size = value.substring(secondComma + 1);

            int t = 0;
            // Style letters are case-sensitive. Text without 'B' or 'I' gives a plain font.
            if (type.indexOf('B') >= 0)
            {
                t |= Font.BOLD;
            }
            if (type.indexOf('I') >= 0)
            {
                t |= java.awt.Font.ITALIC;
            }
            return new Font(name, t, Integer.parseInt(size));
        }
    }


    private static final class BorderConfigParser implements Parser
    {
        static Parser instance = new BorderConfigParser();

        public Object parse(String value)
        {
            // StringTokenizer skips empty fields, so a blank field between commas is not counted
            // and shifts the later fields.
            StringTokenizer tokens = new StringTokenizer(value, ",");

            // The six fields are, in order, the hilite color, the width, then four colors:
            // "#FFFFFF,2,#000000,#111111,#222222,#333333".
            if (tokens.countTokens() != 6)
            {
                throw new RuntimeException("Bad border resource format: incorrect # of tokens (" + tokens.countTokens() + "): " + value);
            }

            return new HydroBorderPainterConfig
                    ((Color) ColorParser.instance.parse(tokens.nextToken()),                               // Hilite color
                     ((Integer) IntParser.instance.parse(tokens.nextToken())).intValue(),                  // width
                      new Color[]{(Color) ColorParser.instance.parse(tokens.nextToken()),                 // Color 1
                      (Color) ColorParser.instance.parse(tokens.nextToken()),                             // Color 2
                      (Color) ColorParser.instance.parse(tokens.nextToken()),                             // Color 3
                      (Color) ColorParser.instance.parse(tokens.nextToken())});                           // Color 4
        }
    }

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
            // Converts the checked exception into an unchecked Error and keeps only its message.
            throw new NoClassDefFoundError(CNFExp.getMessage());
        }
    }
}
