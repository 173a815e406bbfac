/*
 * Lists the options the measurement reports as installed, as HTML list items for the
 * ListOptionScreen page. Installed codes come from the option-list reply properties whose keys
 * start with "option". Codes that a bundle hide entry says are covered by another installed code
 * are removed. Each remaining code is then shown with its bundle description and time-license
 * text.
 */
package britevan.infrastructure.systemFunctions;

import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.util.KeyValuePair;
import britevan.infrastructure.util.Text;
import britevan.measurement.timeLicense.TimeLicenseMeasurement;

import java.util.MissingResourceException;
import java.util.Vector;

/**
* A screen that displays a list of all the installed options
* for this measurement.  The installed list
* is gotten by querying the measurement for its option list.
*/
public class InstalledOptionsScreen extends ListOptionScreen
{
    public InstalledOptionsScreen( ScreenManager screenManager )
    {
        super( screenManager, Text.Installed_n_Options );
    }
    
    public String getHeading()
    {
        return Text.Installed_Options;
    }

    public String getPreList()
    {
        return null;
    }

    public String getPostList()
    {
        return null;
    }

    /**
     * Builds its own code list from a fresh option-list request rather than the cached list in the
     * base class.
     */
    public String[] getListData()
    {
        KeyValuePair[] installedKeyValPairs = getOptionsKeyValuePairs();
        Vector installedOptions = new Vector( 20 );
        String[] listData = null;

        for( int i = 0; i < installedKeyValPairs.length; i++ )
        {
            if( installedKeyValPairs[ i ].getKey().startsWith( "option" ) )
            {
                installedOptions.addElement( installedKeyValPairs[ i ].getValue() );
            }
        } 

        Vector optionsHiddenByOtherOptions = new Vector( 5 );
        for( int i = 0; i < installedOptions.size(); i++ )
        {
            try
            {
                // The bundle key is "hide" + code + "On", e.g. code 100 looks up hide100On; a
                // missing key leaves the option visible.
                String hidden = optionBundle.getString( "hide" + installedOptions.elementAt( i ) + "On" );

                Vector hiddenList = splitAtCommas( hidden );

                for( int hcount = 0; hcount < hiddenList.size(); hcount++ )
                {
                    // Example: installed 100 and 200 with hide100On = "200" marks 100 as hidden;
                    // one installed match is enough, so the scan breaks.
                    if( installedOptions.indexOf( hiddenList.elementAt( hcount ) ) >= 0 )
                    {
                        optionsHiddenByOtherOptions.addElement( installedOptions.elementAt( i ) );
                        break;
                    }
                }
            }
            catch( MissingResourceException mrex )
            {
                // no hide list for this option, so just ignore it
            }
        }

        // Removal happens after all hide checks, so a hidden option can still hide another in the
        // loop above.
        for( int i = 0; i < optionsHiddenByOtherOptions.size(); i++ )
        {
            installedOptions.removeElement( optionsHiddenByOtherOptions.elementAt( i ) );
        }

        listData = new String[ installedOptions.size() ];
        for( int ikex = 0, listIndex = 0; ikex < installedOptions.size(); ikex++ )
        {
            String optionCode = (String) installedOptions.elementAt( ikex );
            String description = null;
            try
            {
                // The time-license text is fetched before the description, so it is appended right
                // after the bundle text inside the same list item.
                String timeLicense = TimeLicenseMeasurement.instance().timeLicenseAsString( Integer.valueOf( optionCode ) );
                description = 
                    "<li>" + optionCode  + " -- " + optionBundle.getString( optionCode ) + timeLicense + "</li>";
            }
            catch( MissingResourceException mrex )
            {
                // A code with no bundle entry is still listed, marked as unknown.
                description =
                    "<li>" + optionCode  + " -- *** " + Text.Unknown + " ***</li>";
            }
            
            listData[ listIndex++ ] = description;
        }
        
        return listData;
    }
}
