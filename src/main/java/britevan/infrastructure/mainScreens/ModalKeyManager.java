/*
 * Handles key presses for modal message screens. Softkeys are tried first, then an escape key pops
 * the screen when that is enabled, then the backlight key. Every other key is ignored.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

import java.awt.event.KeyEvent;

/**
 * A key manager for the modal "dialog style"
 * screen.
 */
public class ModalKeyManager extends GlobalKeyManager 
{
	private static final Logger logger = LogManager.getLogger( loadClass( "britevan.infrastructure.mainScreens.ModalKeyManager" ) );
	
	private boolean escapePopsScreen = true;
	
    public ModalKeyManager( ScreenManager sm )
    {
		super( sm );
	}

protected void processKeyPress( KeyEvent e )
	{
		if ( processSoftkeyPress(e) ) {
			return;
		}


		// Escape pops the screen directly and does not go through MessageScreen.exitMessageScreen,
		// so a screen closed this way notifies no MessageScreenListener.
		if ( escapePopsScreen && 
				GlobalKeyManager.isEscapeLocalKey( e ) )
		{
			getScreenManager().popScreen();
		}
		else
		if ( isBacklightPress( e ) )
		{
			handleBackLightKeyPress();
		}
		else
		{
			/* ignore other key presses */
		}
	}

    
    public void setEscapePopsScreen( boolean escapePopsScreen_ )
    {
        escapePopsScreen = escapePopsScreen_;
    }
    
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
