/*
 * Shows a message through an HTMLRenderer inside a bordered display and puts a right-hand menu of
 * buttons on screen, with the layout chosen by the type code. A button press or a timeout closes
 * the screen only once and reports an exit code to the registered listeners. A positive timeout
 * starts a "timeout" thread in the constructor. That thread counts down once a second, shows the
 * seconds left on timeoutButton, and exits with EXIT_CANCEL at zero. installScreen stores the
 * ScreenManager, which setType and exitMessageScreen later use. After the first finished render,
 * paging buttons are added if the text needs scrolling.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.html.HTMLRenderer;
import britevan.infrastructure.html.HTMLRendererListener;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.ShellExecutioner;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Displays a message, rendered as HTML, together with a menu of exit
 * buttons.
 */
public class MessageScreen extends Screen 
    implements HTMLRendererListener, Runnable 
{
    
    /**
     * The resources are looked up by this class's name, and the border configuration is read from
     * them under the key "border".
     */
    private static final Resources              res = Resources.getResources( MessageScreen.class.getName() );
    private static final HydroBorderPainterConfig BORDER_CONFIG = res.getBorderConfig ( "border" );
    /**
     * Type codes select the menu layout in createMenu. A code outside 0 to 5 reaches the default
     * case, and the menu is left unchanged.
     */
    public static final int TYPE_OK = 0;
    public static final int TYPE_OK_CANCEL = 1;
    public static final int TYPE_YES_NO = 2;
    public static final int TYPE_YES_NO_CANCEL = 3;
    public static final int TYPE_PROGRESS = 4;
    public static final int TYPE_REBOOT_HIDDENCANCEL = 5;  

    /**
     * These exit codes are passed to listeners. The timeout always reports EXIT_CANCEL, and the
     * hidden cancel button of the reboot type reports EXIT_OK.
     */
    public static final int EXIT_OK = 0;
    public static final int EXIT_CANCEL = 1;
    public static final int EXIT_YES = 2;
    public static final int EXIT_NO = 3;

    private int                 type = TYPE_OK;                        
    HTMLRenderer                htmlRenderer = new HTMLRenderer();

    private boolean             htmlMessage = false;
    /**
     * Set on the first finished render, so paging buttons are added at most once, even when
     * setMessage renders again.
     */
    private boolean             pagingHandled = false;
    /**
     * Target of the countdown display. It stays null for TYPE_PROGRESS and unknown types, so the
     * timer then counts without showing anything.
     */
    private MessageButton       timeoutButton = null;
    private Hashtable           attributes = new Hashtable();
    private ScreenManager       sm = null;
    private String              message;
    /**
     * Any value of zero or less means the screen never times out.
     */
    private int                 timeoutInSeconds = -1;  // no timeout
    /**
     * Set once under the lock in exitMessageScreen, and polled by the timeout loop so that the
     * loop stops after a manual exit.
     */
    private boolean             messageScreenExited = false;
    /**
     * Copied into the ModalKeyManager only during installScreen, so a change after installation
     * has no effect.
     */
    private boolean             escapePopsScreen = true;
    private Vector              listeners = new Vector( 3 );
    
    
    /**
     * The countdown starts here at construction, not at installation, so the time spent before the
     * screen is installed counts against the timeout.
     */
    public MessageScreen( String message, 
                          boolean htmlMessage,
                          int type, 
                          int timeoutInSeconds ) 
    {
        super();
        this.message = message;
        this.htmlMessage = htmlMessage;
        this.type = type;
        this.timeoutInSeconds = timeoutInSeconds;
        handleTimeout();
    }


    public MessageScreen( String message, boolean htmlMessage, int type ) 
    {
        this( message, htmlMessage, type, -1 );
    }
    
    
    public void addListener( MessageScreenListener listener )
    {
        listeners.addElement( listener );
    }
    
    
    /**
     * Listeners are notified in the order they registered, after the screen has already been
     * popped.
     */
    private void fireMessageScreenExit( int exitCode )
    {
        for ( int i = 0; i < listeners.size(); i++ )
        {
            ((MessageScreenListener)listeners.elementAt( i )).messageScreenExit( exitCode );
        }
    }
    
    
    //
    // Arbitrary attributes
    //
    
    public void setAttribute( String name, Object value )
    {
        attributes.put( name, value );
    }
    
    
    public HTMLRenderer getHTMLRenderer()
    {
        return htmlRenderer;
    }
    
    
    private void handleTimeout()
    {
        if ( timeoutInSeconds <= 0 )
        {
            return;
        }
        
        // The thread name is what run() checks before it enters timeout().
        new Thread( this, "timeout" ).start();
    }
    
    
    /**
     * The synchronized test-and-set lets only the first caller through, so a button press racing
     * the timer pops the screen and notifies listeners just once. The pop and the notification run
     * outside the lock.
     */
    void exitMessageScreen( int exitCode )
    {
        synchronized ( this )
        {
            if ( messageScreenExited )
            {
                return;
            }
            
            messageScreenExited = true;
        }
        sm.popScreen();
        fireMessageScreenExit( exitCode );
    }
    
    
    public void setEscapePopsScreen( boolean escapePopsScreen )
    {
        this.escapePopsScreen = escapePopsScreen;
    }
    
    
    public void installScreen( ScreenManager sm_ )
    {
        sm = sm_;
        super.installScreen( sm );
        // The modal key manager becomes the global one while this screen is up, and
        // uninstallScreen replaces it again.
        ModalKeyManager kmgr = new ModalKeyManager( sm );
        kmgr.setEscapePopsScreen( escapePopsScreen );
        GlobalKeyManager.registerInstance( kmgr );
        if ( ! htmlMessage )
        {
            // This rewrites the message field itself, so installing the same screen twice wraps
            // the text in a second pair of BODY tags.
            message = "<BODY>" +  message + "</BODY>";
        }
        // The listener is registered before render(), so finishedHTMLRendering reaches this screen
        // and can add the paging buttons.
        htmlRenderer.addListener( this );
        htmlRenderer.setText( message );
        sm.installDisplay( new BorderWrapper( htmlRenderer, BORDER_CONFIG, true ) );
        htmlRenderer.render();
        createMenu( sm );
        // clear the left menu items
        sm.getLeftMenuPanel().clear();
    }
    
    
    MessageButton createExitButton( String label_, final int exitCode )
    {
        return new MessageButton( label_, 
                                  null,
                                  new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                exitMessageScreen( exitCode );
            }
        } );
    }
    
    /**
     * Pressing this button runs ShellExecutioner.reboot() and never calls exitMessageScreen, so
     * listeners are not notified.
     */
    MessageButton createRebootButton( String label_ )
    {
        return new MessageButton( label_, 
                                  null,
                                  new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                ShellExecutioner.reboot();
            }
        } );
    }
    
    /**
     * The null entries in the menu arrays leave positions 1 to 5 empty, so the last button lands
     * in the seventh position.
     */
    private void createMenu( ScreenManager sm )
    {
        // Reset so that a later setType to TYPE_PROGRESS stops the countdown from writing to a
        // button of the old menu.
        timeoutButton = null;
        // install a menu based on the requested menu type
        switch ( type )
        {
        case TYPE_OK:
            timeoutButton = createExitButton( Text.Ok, EXIT_OK );
            sm.installRightMenu( 
                new Menu( "",
                          new MenuItem[]
                          {
                timeoutButton
            } ) );
            break;

        case TYPE_OK_CANCEL:
            timeoutButton = createExitButton( Text.Cancel, EXIT_CANCEL );
            sm.installRightMenu(
                new Menu( "",
                          new MenuItem[]
                          {
                createExitButton( Text.Ok, EXIT_OK ),
                null,
                null,
                null,
                null,
				null,
                timeoutButton
            } ) );
            break;
            
        case TYPE_YES_NO:
            timeoutButton = createExitButton( Text.No, EXIT_NO );
            sm.installRightMenu(
                new Menu( "",
                          new MenuItem []
                          {
                createExitButton( Text.Yes, EXIT_YES ),
                timeoutButton
            } ) );
            break;

        case TYPE_YES_NO_CANCEL:
            timeoutButton = createExitButton( Text.Cancel, EXIT_CANCEL );
            sm.installRightMenu(
                new Menu( "",
                          new MenuItem []
                          {
                createExitButton( Text.Yes, EXIT_YES ),
                createExitButton( Text.No, EXIT_NO ),
                null,
                null,
                null,
				null,
                timeoutButton
            } ) );
            break;
            
        case TYPE_PROGRESS:
            // With no buttons, this screen closes only by the timeout, by the escape key, or by a
            // direct call to exitMessageScreen.
            sm.clearRightMenu();
            break;
            
        case TYPE_REBOOT_HIDDENCANCEL:
            
            // The countdown is shown on the reboot button, but when it expires the screen exits
            // with EXIT_CANCEL and does not reboot.
            timeoutButton = createRebootButton (Text.Reboot);
            // The hidden cancel button is not painted. Its action, when invoked, exits with
            // EXIT_OK rather than EXIT_CANCEL.
            MessageButton cancel = createExitButton( Text.Cancel, EXIT_OK );
            cancel.setHidden( true );
            
            sm.installRightMenu(
                    new Menu( "",
                              new MenuItem []
                              {
                timeoutButton,
                null,
                null,
                null,
                null,
				null,
                cancel
            } ) );
            break;

        default:
            break;
        }
    }
    
    
    private void handlePagingButtons()
    {
        // The flag is set before the scrolling check, so short text also marks paging as done and
        // later longer text gets no paging buttons.
        pagingHandled = true;
        if ( !htmlRenderer.isScrollingRequired() )
        {
            return;
        }
        
        sm.getRightMenuPanel().setMenuItem( makeScrollUpButton(), 3 );
        sm.getRightMenuPanel().setMenuItem( makeScrollDownButton(), 4 );
        sm.getRightMenuPanel().setMenuItem( makePageUpButton(), 5 );
        sm.getRightMenuPanel().setMenuItem( makePageDownButton(), 6 );
    }
    
    
    /**
     * Detaches from the renderer and installs a fresh global key manager in place of the modal
     * one. A RuntimeException from makeInstance is swallowed, so super.uninstallScreen still runs.
     */
    public void uninstallScreen( ScreenManager sm )
    {
        if ( htmlRenderer != null )
        {
            htmlRenderer.removeListener(  this );
        }
        
        try
        {
            GlobalKeyManager.makeInstance( sm );
        }
        catch( RuntimeException e ) {}
        
        super.uninstallScreen( sm );
    }
    
    
    public ScreenManager getScreenManager()
    {
        return super.getScreenManager();
    }
    
    
    public String getContextId()
    {
        return super.getContextId();
    }
    
    
    public String getHelpContext()
    {
        return super.getHelpContext();
    }
    
    
    public String getContextString( String format )
    {
        return super.getContextString( format );
    }
    
    
    private PushButton makeScrollUpButton()
    {
        return 
            new PushButton( Text.Scroll_Up, "", new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                htmlRenderer.scrollUp();
            }
        } );
    }
    
    
    private PushButton makeScrollDownButton()
    {
        return 
            new PushButton( Text.Scroll_Down, "", new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                htmlRenderer.scrollDown();
            }
        } );
    }
    
    
    private PushButton makePageUpButton()
    {
        return 
            new PushButton( Text.Page_Up, "", new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                htmlRenderer.scrollPageUp();
            }
        } );
    }
    
    
    private PushButton makePageDownButton()
    {
        return 
            new PushButton( Text.Page_Down, "", new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                htmlRenderer.scrollPageDown();
            }
        } );
    }
    
    
    public void setType( int type )
    {
        setType( type, true );
    }
    
    
    /**
     * With updateMenu true, this needs installScreen to have stored sm. It rebuilds only the
     * buttons; the timer and the paging buttons are left as they are.
     */
    public void setType( int type, boolean updateMenu )
    {
        this.type = type;
        if ( updateMenu )
        {
            createMenu( sm );
            sm.getRightMenuPanel().repaint();
        }
    }
    
    
    /**
     * The text goes to the renderer as given, with no BODY wrapping even for a plain-text screen.
     */
    public void setMessage( String message )
    {
        htmlRenderer.setText( message );
        htmlRenderer.render();
    }
    
    
    //
    // HTMLRendererListener implementation
    //
    
    public void finishedHTMLRendering()
    {
        if ( pagingHandled )
        {
            return;
        }
        handlePagingButtons();
    }
    
    
    //
    // Timeout to prevent message screen from sitting up forever if no one
    // presses the OK button.
    //
    
    private void timeout()
    {
        if ( timeoutInSeconds <= 0 )
        {
            return;
        }
        
        boolean timedOut = false;
        int timeLeft = timeoutInSeconds;
        
        while ( ! timedOut && ! messageScreenExited )
        {
            try
            {
                Thread.sleep( 1000 );
            }
            catch( InterruptedException e ) {}
            
            timedOut = --timeLeft <= 0;
            if ( timeoutButton != null )
            {
                
                timeoutButton.setSubtext( "   " + timeLeft );
                timeoutButton.repaint();
            }
        }
        
        if ( timedOut && ! messageScreenExited )
        {
            exitMessageScreen( EXIT_CANCEL );
        }
    }
    
    
    public void run()
    {
        // Only the thread started by handleTimeout does anything here; a run() call from any other
        // thread returns at once.
        if ( Thread.currentThread().getName().equals( "timeout" ) )
        {
            timeout();
        }
    }
    
    
    /**
   * Helper that builds a reboot request message screen.
   * @return a reference to a reboot request message screen fully loaded with
   *         text and ready to display.
   */
  public static MessageScreen createRebootMessageScreen( Command command, 
                                                         String detail )
  {
    // The text is already HTML, so it is not wrapped in BODY tags. detail and command are inserted
    // through StringBuffer.append, which gives "null" for a null value. There is no timeout.
    return new MessageScreen(
      new StringBuffer()
      .append( "<html><body><h1>" )
      .append( Text.REBOOT_MESSAGE_SCREEN_TEXT_1 )
      .append( "</h1><br><br>" )
      .append( Text.REBOOT_MESSAGE_SCREEN_TEXT_2 )
      .append( "<br>" )
      .append( Text.REBOOT_MESSAGE_SCREEN_TEXT_3 )
      .append( "<br>" )
      .append( Text.REBOOT_MESSAGE_SCREEN_TEXT_4 )
      .append( " <br><br>" )
      .append( Text.REBOOT_MESSAGE_SCREEN_TEXT_5 )
      .append( "<br><br>" )
      .append( detail )
      .append( "<br><br>" )
      .append( command )
      .append( "<br><br>" )
      .append( Text.REBOOT_MESSAGE_SCREEN_TEXT_6 )
      .append( " <b>" )
      .append( Text.REBOOT_MESSAGE_SCREEN_TEXT_7 )
      .append( "</b>" )
      .append( Text.REBOOT_MESSAGE_SCREEN_TEXT_8 )
      .append( "</body></html>" )
      .toString(), 
                         true, 
                         TYPE_REBOOT_HIDDENCANCEL );
  }
  
  /**
   * Helper that builds a GUI failure message screen.
   * @return a reference to a gui fail request message screen fully loaded with
   *         text and ready to display.
   */
  public static MessageScreen createGuiFatalErrorScreen ( String detail )
  {
    // TYPE_PROGRESS gives this screen no buttons and there is no timeout, so it closes only
    // through the escape key or exitMessageScreen.
    return new MessageScreen(
      new StringBuffer()
      .append( "<html><body><h1>" )
      .append( Text.GUI_FAIL_MESSAGE_SCREEN_TEXT_1 )
      .append( "</h1><br><br>" )
      .append( Text.GUI_FAIL_MESSAGE_SCREEN_TEXT_2 )
      .append( "<br>" )
      .append( Text.GUI_FAIL_MESSAGE_SCREEN_TEXT_3 )
      .append( " " )
      .append( Text.HELP_NUMBER )
      .append( Text.GUI_FAIL_MESSAGE_SCREEN_TEXT_4 )
      .append( " <br><br>" )
      .append( Text.GUI_FAIL_MESSAGE_SCREEN_TEXT_5 )
      .append( "<br><br>" )
      .append( detail )
      .toString(), 
                         true, 
                         TYPE_PROGRESS );                         
       
  }
  
    
    /**
     * Extends PushButton with a settable countdown subtext and a hidden flag that suppresses
     * painting.
     */
    private static class MessageButton extends PushButton 
    {
        
        private boolean hidden;
        
        public MessageButton( String label_, 
                              String subtext_, 
                              ActionListener listener_ ) {
            
            super( label_, subtext_, listener_ );
        }
        
        
        
        public void setSubtext( String subtext )
        {
            setBodyText( subtext );
        }
        
        public void setHidden( boolean hidden_ ) {
            hidden = hidden_;
        }
        
        /**
         * Hiding affects painting only; this class does not change how a press is handled.
         */
        public void paint(Graphics g, int x, int y) {
            if ( ! hidden ) {
               super.paint( g, x, y );
            }
        }
    }
    
   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the call
    * can be used in static initializers.
    */
   static Class loadClass( String className )
   {
      try
      {
         return Class.forName( className );
      }
      catch ( ClassNotFoundException cnfe )
      {
         throw new NoClassDefFoundError( cnfe.getMessage() );
      }
   }
}
