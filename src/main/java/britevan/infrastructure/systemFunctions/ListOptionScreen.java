/*
 * Base class for HTML screens that show a heading, an optional paragraph, a bulleted list and a
 * closing paragraph, with each part supplied by a subclass through the abstract getters.
 * Installing the screen builds that page and renders it. Helpers get the installed option codes
 * from a getOptionList request and the available codes from comma-separated bundle entries,
 * optionally extended by a static test string. getInstallableList combines the two into the
 * options a user may still install.
 */
package britevan.infrastructure.systemFunctions;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.html.HTMLScreen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.util.KeyValuePair;
import britevan.infrastructure.util.LocaleManager;

import java.util.ResourceBundle;
import java.util.Vector;

/**
* A base class for screens that display a list.
*/
public abstract class ListOptionScreen extends HTMLScreen
{
    protected static final ResourceBundle  optionBundle = 
        ResourceBundle.getBundle( "britevan.options", LocaleManager.getCurrentLocale() );

    /**
     * Static, so one value set through setTestEntryString is appended to every bundle list read by
     * getPropertyString in every screen.
     */
    private static String testEntryString = null;

    /**
     * Order codes compared as strings against installed and available lists.
     */
    public final String MAGIC_NUMBER_FOR_DCOUT_OPTION = "300";
    public final String MAGIC_NUMBER_FOR_E1_OPTION = "710";
    public final String MAGIC_NUMBER_FOR_T1_OPTION = "700";
    
    /**
     * Both lists are filled on first use and then reused for the life of this screen object.
     */
    private Vector installedOptions = null;
    private Vector userInstallableOptions = null;

    public abstract String getHeading();
    public abstract String getPreList();
    public abstract String getPostList();
    public abstract String[] getListData();
    
    public ListOptionScreen( ScreenManager screenManager, String title )
    {
        super( screenManager, false, title );
    }

    public void installScreen( ScreenManager manager )
    {
        super.installScreen( manager );
        // The page is built from the subclass getters at install time and then rendered.
        htmlRenderer.setText( makeContent() );
        htmlRenderer.render();         
    }

    /**
     * Null or empty heading and paragraphs are skipped; the ul element is always written, and a
     * null list gives an empty ul.
     */
    protected String makeContent()
    {
        StringBuffer content = new StringBuffer( "<html><body>" );
            
        String heading = getHeading();
        if( heading != null && heading.length() > 0 )
        {
            content.append( "<h1>" + heading + "</h1>" );
        }

        String pre = getPreList();
        if( pre != null && pre.length() > 0 )
        {
            content.append( "<p>" + pre + "</p>" );
        }

        String[] data = getListData();
        
        content.append( "<ul>" );

        if( data != null )
        {
            for( int i = 0; i < data.length; i++ )
            {
                content.append( data[ i ] );
            }
        }

        content.append( "</ul>" );

        String post = getPostList();
        if( post != null && post.length() > 0 )
        {
            content.append( "<p>" + post + "</p>" );
        }    
            
        content.append( "</body></html>" );
            
        return content.toString();
    }

    public String getMakeContent()
    {
        return makeContent();
    }

    protected KeyValuePair[] getOptionsKeyValuePairs()
    {
        KeyValuePair[] keyValPairs;

        // A null result gives an empty array, so callers see no options instead of failing.
        Command installedOptionsReq = new Command( "getOptionList" );                        
        Command installedOptionsResp = 
            Command.getResultCommand( installedOptionsReq, "setOptionList" );
        if( installedOptionsResp != null )
        {
            keyValPairs = installedOptionsResp.getProperties();
        }
        else 
        {
            keyValPairs = new KeyValuePair[]{};
        }
        return keyValPairs;
    }

    
    
    /**
     * Result length is available-but-not-installed count plus one; e.g. available 100,200 with 200
     * installed gives [100, manual entry].
     */
    public InstallableOption[] getInstallableList()
    {
        Vector vector = new Vector();

        // for the installable options, first subtract out current options
        Vector installed = getInstalledOptions();
        Vector installable = getAvailableUserOptions();

        for( int i = 0; i < installable.size(); i++ )
        {
            if( !installed.contains( installable.elementAt( i ) ) )
            {
                vector.addElement( installable.elementAt( i ) );
            }
        }

        // last element lets the user enter an option manually.
        InstallableOption[] installableOptions =
            new InstallableOption[ vector.size() + 1 ];
        
        for( int i = 0; i < vector.size(); i++ )
        {
            String orderCode = (String) vector.elementAt( i );
            installableOptions[ i ] =
                new InstallableOption( orderCode, optionBundle.getString( orderCode ) );
        }

        // The final entry has an empty order code and marks manual entry of an option.
        installableOptions[ vector.size() ] =
             new InstallableOption( "", "Manually Enter a Specific Option --" );        
        return installableOptions;
    }


    /**
     * Keeps only the values of properties whose keys start with "option"; the request is sent on
     * the first call only.
     */
    protected Vector getInstalledOptions()
    {
        if( installedOptions == null )
        {
            KeyValuePair[] options = getOptionsKeyValuePairs();
            installedOptions = new Vector( options.length );
            for( int i = 0; i < options.length; i++ )
            {
                if( options[ i ].getKey().startsWith( "option" ) )
                {
                    installedOptions.addElement( options[ i ].getValue() );
                }
            } 
        }
        return installedOptions;
    }

    /**
    * Gets the options listed under the "factory" property in the resource file.
    * NOTE : 
    *    - if the T1 option is installed the E1 option is removed from the list,
    *      otherwise if the E1 option is installed the T1 option is removed.
    * @return Vector of the available factory options.
    */
    protected Vector getAvailableFactoryOptions()
    {
        // Not cached, so the factory list is read again on each call.
        Vector factoryOptions = splitAtCommas( getPropertyString("factory") );

        Vector installedOptions = getInstalledOptions();
        boolean tier1 = installedOptions.contains( MAGIC_NUMBER_FOR_T1_OPTION );
        boolean ic = installedOptions.contains( MAGIC_NUMBER_FOR_E1_OPTION );

        // T1 takes precedence: if both are installed only E1 is removed from the list.
        if( tier1 )
        {
            factoryOptions.removeElement( MAGIC_NUMBER_FOR_E1_OPTION );
        }
        else if( ic )
        {
            factoryOptions.removeElement( MAGIC_NUMBER_FOR_T1_OPTION );
        }

        return factoryOptions;
    }

    /**
    * Gets the available options that may be installed by users.
    * @return Vector of the available options.
    */
    protected Vector getAvailableUserOptions()
    {
        // Codes equal to MAGIC_NUMBER_FOR_DCOUT_OPTION are dropped when DC bias hardware is
        // reported missing.
        if( userInstallableOptions == null )
        {
            userInstallableOptions = splitAtCommas( getPropertyString("installable") );

            // see if we have the hardware to support the DCouts while we're at it
            if( !MeasurementFactory.instance().isDcBiasHardwareAvailable() )
            {
                for( int i = 0; i < userInstallableOptions.size(); i++ )
                {
                    if( ((String) userInstallableOptions.elementAt( i )).
                        equals( MAGIC_NUMBER_FOR_DCOUT_OPTION ) )
                    {
                        userInstallableOptions.removeElementAt( i );
                    }
                }
            }
        }
        return userInstallableOptions;
    }

    /**
    * Returns the resource bundle property for the key argument
    */
    String getPropertyString( String key )
    {
        // Example: installable = "100,200" with test string "999" yields "100,200,999"; a missing
        // key throws MissingResourceException.
        return optionBundle.getString(key) + ft_testEntries();
    }

    /**
     * Returns an empty string when no test entries are set, so the bundle text is used unchanged.
     */
    private static String ft_testEntries()
    {
        if(testEntryString == null)
        {
            return "";
        }
        return "," + testEntryString;
    }

    public static void setTestEntryString( String entries )
    {
        testEntryString = entries;
    }

    // Break up input string into a Vector of separate Strings.
    // Each string is separated by commas.
    // 
    protected static Vector splitAtCommas(String str)
    {
        // Empty input gives an empty vector; example "a,b" gives [a, b].
        Vector v = new Vector();
        int strInd = 0;
        int comma = str.indexOf(',',strInd);
        if(comma == -1)
        {
            comma = str.length();
        }

        // The loop ends at the first empty field, so "a,,b" gives [a] and "a," gives [a].
        while(comma > strInd)
        {
            String opt = str.substring(strInd, comma);
            v.addElement(opt);
            strInd = comma + 1;
            comma = str.indexOf(',',strInd);
            if(comma == -1)
            {
                comma = str.length();
            }
        }
        return v;
    }    
}
