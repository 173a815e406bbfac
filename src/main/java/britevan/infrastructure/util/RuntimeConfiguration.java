/*
 * Answers runtime questions from system properties: "arm" in the CPU architecture means embedded,
 * an OS name of exactly "Linux" means Linux, and "stub" or "test" set to "true" select those
 * modes. Only the embedded check goes through the lazily created instance.
 */
package britevan.infrastructure.util;

/**
 *
 * Provides information about the runtime environment (platform, operating system and run modes).
 *
 */
public class RuntimeConfiguration
{

    /**
     * Created on the first isEmbedded call unless setTestInstance already put a replacement here,
     * which lets tests override isEmbeddedUsingInstance.
     */
    private static RuntimeConfiguration instance;

    boolean isEmbeddedUsingInstance()
    {
        return System.getProperty( "os.arch" ).indexOf( "arm" ) != -1;
    }

    public static boolean isEmbedded()
    {
        return getInstance().isEmbeddedUsingInstance();
    }

    private static RuntimeConfiguration getInstance()
    {
        if ( instance == null )
        {
            instance = new RuntimeConfiguration();
        }
        return instance;
    }



    public static boolean isLinux()
    {
        return System.getProperty( "os.name" ).equals( "Linux" );
    }

    public static boolean runningInStubMode()
    {
        return "true".equals(System.getProperty( "stub" ));
    }

    public static boolean isUnitTestMode()
    {
        return "true".equals(System.getProperty("test"));
    }

    /**
     * Returns the character as an int: '\n' (10) on Linux, '\r' (13) on any other OS.
     */
    public static int getEndOfLine()
    {
        if (isLinux())
        {
            return '\n';
        }
        else
        {
            return '\r';
        }
    }

    public static boolean showMessagesOnError()
    {
        return true;
    }

    public static void setTestInstance( RuntimeConfiguration o )
    {
          instance = o;
    }

}
