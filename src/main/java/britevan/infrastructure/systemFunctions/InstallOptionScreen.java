/*
 * Builds the screen flow for installing a licensed option: an information page, an optional
 * Install Option button, a license-key entry screen and a result page. The information page shows
 * model, serial number and host id from MeasurementFactory, plus the chosen option when one was
 * given. When a key is entered, an addOption command carrying the key and the option's order code
 * goes through the measurement's command processor. On a reply, the entry screen is swapped for a
 * LicenseResultScreen that turns each reply's status into a message. Each screen fills its menus
 * and renders its HTML into a bordered display when installScreen is called.
 */
package britevan.infrastructure.systemFunctions;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandTimeoutException;
import britevan.infrastructure.html.HTMLRenderer;
import britevan.infrastructure.html.HTMLScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.LocaleManager;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.widgets.BorderWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
* A screen that allows a new option to be added to a measurement.
*/

public class InstallOptionScreen extends Screen
{
    /**
     * Used only by the key-entry listener, where a timed-out or interrupted addOption call is
     * logged and not otherwise reported on screen.
     */
    static final Logger logger = LogManager.getLogger( InstallOptionScreen.class );
    /**
     * Loaded once when the class initializes, with the locale current at that moment;
     * LicenseResultScreen uses it to map an order code to a description.
     */
    static final ResourceBundle optionBundle = ResourceBundle.getBundle( "britevan.options", LocaleManager.getCurrentLocale() );

    /**
     * Null puts the screen in info-only mode: no option row, no instructions and no Install Option
     * button.
     */
    InstallableOption option;
    private final String screenSystemOptionInstallHeader;
    private final String screenSystemInstallOptionTitle;
    
    private final  HTMLRenderer htmlRenderer = new HTMLRenderer();
    
    /**
     * Used when a specific option is to be installed; header and menu title come from the
     * option-install texts.
     */
    public InstallOptionScreen( InstallableOption option )
    {
        super();
        this.option = option;
        screenSystemOptionInstallHeader = Text.SCREEN_SYSTEM_OPTION_INSTALL_HEADER; 
        screenSystemInstallOptionTitle = Text.Install_Option; 
    }
    
    /**
     * Info-only mode: each newline in Install_n_Info becomes a space for the heading, and the
     * right menu title reuses that same text.
     */
    public InstallOptionScreen()
    {
        super();
        option = null;
        screenSystemOptionInstallHeader = Text.Install_n_Info.replace( '\n', ' ' ); 
        screenSystemInstallOptionTitle = screenSystemOptionInstallHeader;
    }

    public void installScreen( ScreenManager manager )
    {
        // The base class is installed first; the HTML text is set on the renderer before the
        // bordered display is handed to the manager.
        super.installScreen( manager );
        manager.installLeftMenu( createLeftMenu() );
        manager.installRightMenu( createRightMenu() );
        htmlRenderer.setText( makeInstallInfo() );
        manager.installDisplay(
            new BorderWrapper( htmlRenderer, HTMLScreen.BORDER_CONFIG, true ) );
    }
        
    private String makeInstallInfo()
    {
        // The page is assembled by concatenation: heading, message, a three-row table (model,
        // serial, host), an optional option row, then optional instructions.
        StringBuffer content = new StringBuffer( "<html><body><h1>"+ screenSystemOptionInstallHeader + "</h1>" );
            
        content.append( "<p>" + Text.SCREEN_SYSTEM_OPTION_INSTALL_MESSAGE + "</p>" );
        content.append( "<table>" );
        
        // Model information
        content.append( "<TR><TD width=\"30%\"><B>" + Text.Model_numberSymbol + "</B></TD>" +
                        "<TD width=\"70%\">" +  MeasurementFactory.instance().getModel() + "</TD></TR>");
        
        // Model Serial Number
        content.append( "<tr><TD width=\"30%\"><B>" + Text.Serial_numberSymbol + "</B></TD>" +
                        "<TD width=\"70%\">" + MeasurementFactory.instance().getSerial() + "</TD></TR>" );
        // Host id
        content.append( "<tr><TD width=\"30%\"><B>" + Text.Host_ID + "</B></TD>" +
                        "<TD width=\"70%\">" + MeasurementFactory.instance().getHost() + "</TD></TR>" );

        // The option row shows option.toString(), which for InstallableOption reads as two spaces,
        // the order code, " -- " and the description.
        if( option != null )
        {
            content.append( "<TR><TD><B>" + Text.Option + "</B></TD>" +
                            "<TD>" + option + "</TD></TR>" );
        }
        content.append( "</table>" );

        // Instructions appear only with an option, matching the presence of the Install Option
        // button.
        if( option != null )
        {
            content.append( "<p>" + Text.SCREEN_SYSTEM_OPTION_INSTALL_INSTRUCTIONS + "</p>" );
        }

        content.append( "</body></html>" );
            
        return content.toString();
    }
        
    /**
    *  Returns the html string to be rendered in the display
    */
    public String ft_content()
    {
        return htmlRenderer.getText();
    }
    
    /* Create the left menu items */
    private Menu createLeftMenu()
    {
        // Has an empty title and no items.
        Menu menu = new Menu( "", new MenuItem[] {} );
        return menu;
    }

    /* 
    * Create the right menu items.
    */
    private  Menu createRightMenu()
    {
        // Seven slots: the first holds the license-key button, which is null in info-only mode,
        // the last holds Back, and the five nulls in between are left empty.
        return new Menu(screenSystemInstallOptionTitle,
                        new MenuItem[]{ 
                            createLicenseKeyButton(),
                            null,
                            null,
                            null,
                            null,
                            null,
                            createPopScreenButton() });
    }
        
    /**
    * Return the license key MenuItem.
    */
    private MenuItem createLicenseKeyButton()
    {
        if( option != null )
        {
            // Created once per button, so every entry screen this button opens is given the same
            // Value object, starting from an empty string.
            final Value value = Value.createLicenseKeyValue( Text.Enter_License_Key, "" );
            return new PushButton( "Install\nOption", "install" )
            {
                public void press()
                {
                    // Each press pushes a new entry screen on top of this one.
                    LicenseKeyEntryScreen screen = 
                        new LicenseKeyEntryScreen( value, option );
                    MeasurementFactory.instance().getScreenManager().pushScreen( screen );
                }
            };
        }
        else return null;
    }

    private MenuItem createPopScreenButton()
    {
        return new PushButton( Text.Back, "", new ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
               // Pops this screen through the inherited screen manager.
               getScreenManager().popScreen();
            }
        } );
    }
    
    /**
     * Edit screen whose listener sends the entered text as a license key for the given option; the
     * option must not be null because its order code is read when a value is entered.
     */
    private class LicenseKeyEntryScreen extends AlphaEditScreen
    {
        public LicenseKeyEntryScreen( Value value, final InstallableOption option )
        {
            super( value, new AlphaEditScreen.EntryListener()
            {
                public void valueEntered( String value )
                {
                    // Example: key "ABC" for order code "300" gives an addOption command with
                    // properties key=ABC and option=300.
                    Command cmd = new Command( "addOption" );
                    cmd.addProperty( "key", value );
                    cmd.addProperty( "option", option.getOrderCode() );
                    try
                    {
                        // Waits for a reply named addOption; on timeout or interrupt only the
                        // catch blocks run, so the entry screen stays up and no result page is
                        // shown.
                        Command result = 
                            MeasurementFactory.instance().getCommandProcessor().call( cmd, "addOption" );
                        // The entry screen is popped before the result screen is pushed, so Finish
                        // on the result screen returns to the install screen.
                        MeasurementFactory.instance().getScreenManager().popScreen();
                        MeasurementFactory.instance().getScreenManager().pushScreen( new LicenseResultScreen( result ) );
                        // Called after the result screen is pushed; its return value is not used
                        // here.
                        MeasurementFactory.instance().getLicensedList();
                    }
                    catch( CommandTimeoutException e )
                    {
                        logger.error( "Unable to add option, timeout", e );
                    }
                    catch( InterruptedException e )
                    {
                        logger.error( "Unable to add option, interrupted", e );
                    }
                }
            } );
        }
    }
    
    /**
     * Public and static, so it can be shown without an InstallOptionScreen; it reports one or more
     * addOption replies.
     */
    public static class LicenseResultScreen extends Screen
    {
        /**
         * Holds Command objects; makeContent casts each element back to Command.
         */
        private Vector commands;
        HTMLRenderer htmlRenderer = new HTMLRenderer();

        public LicenseResultScreen( Command command )
        {
            commands = new Vector();
            commands.addElement( command );
        }

        /**
         * Keeps the given vector reference as is; an empty vector produces the no-options message
         * instead of any option lines.
         */
        public LicenseResultScreen( Vector commands )
        {       
            this.commands = commands;
        }

        public void installScreen( ScreenManager manager )
        {
            super.installScreen( manager );
            manager.installRightMenu( createRightMenu() );
            htmlRenderer.setText( makeContent() );        
            manager.installDisplay(
                new BorderWrapper( htmlRenderer, HTMLScreen.BORDER_CONFIG, true ) );
        }

        private Menu createRightMenu()
        {
            // Only the first slot has a button; Finish pops this screen through
            // MeasurementFactory's screen manager.
            return new Menu( Text.Install_Option,
                new MenuItem[]{
                    new PushButton( Text.Finish, "", new ActionListener()
                    {
                        public void actionPerformed( ActionEvent ae )
                        {
                            MeasurementFactory.instance().getScreenManager().popScreen();
                        }
                    } ),
                    null,
                    null,
                    null,
                    null,
                    null, 
                    null } );
        }

        /**
         * Output order is header, one block per command in vector order, the no-options line when
         * there are no commands, then the footer.
         */
        private String makeContent()
        {
            StringBuffer content = makeContentHeader();
            for( int commandCount = 0; commandCount < commands.size(); commandCount++ )
            {
                Command command = (Command)commands.elementAt( commandCount );
                makeFeatureContent( content, (Command)command );
            }
            if( commands.size() == 0 )
            {
                content.append( "<p>" + Text.SCREEN_INSTALL_OPTION_CONFIRM_FAILURE_NO_OPTIONS + "</p>" );
            }
            makeContentFooter( content );
            return content.toString();
        }

        private static StringBuffer makeContentHeader()
        {
            return new StringBuffer( "<html><body><h1>" + Text.SCREEN_INSTALL_OPTION_CONFIRM_HEADER + "</h1>" );
        }

        /**
         * Example: option=300 with status=ok gives a line "…: 300 -- <bundle text for 300>" then
         * the success message; a code missing from the bundle shows "unknown" instead.
         */
        private static void makeFeatureContent(StringBuffer content, Command command )
        {
            String description = null;
            try
            {
                description = optionBundle.getString( command.getProperty( "option" ) );
            }
            catch (MissingResourceException e)
            {
                description = "unknown";
            }

            content.append( "<br><p>" + Text.SCREEN_INSTALL_OPTION_CONFIRM_OPTION + " : " + command.getProperty( "option" ) + " -- " + description + "</p>" );
            // Only ok, badKey and unknownOption add a status line; any other or absent status
            // leaves just the option line.
            if( "ok".equals( command.getProperty( "status" ) ) )
            {
                content.append( "<p>" + Text.SCREEN_INSTALL_OPTION_CONFIRM_SUCCESS + "</p>" );
            }
            else if( "badKey".equals( command.getProperty( "status" ) ) )
            {
                content.append( "<p>" + Text.SCREEN_INSTALL_OPTION_CONFIRM_FAILURE_BAD_KEY + "</p>" );
            }
            else if( "unknownOption".equals( command.getProperty( "status" ) ) )
            {
                content.append( "<p>" + Text.SCREEN_INSTALL_OPTION_CONFIRM_FAILURE_NO_OPT + "</p>" );
            }
        }
        
        private static void makeContentFooter(StringBuffer content)
        {
            // The footer is always added, including when the command list is empty.
            content.append( "<br><br><br><p>"+ Text.SCREEN_INSTALL_OPTION_CONFIRM_PRESS_OK + "</p></body></html>" );
        }
    
        public String ft_content()
        {
            return htmlRenderer.getText();
        }
    }
}
