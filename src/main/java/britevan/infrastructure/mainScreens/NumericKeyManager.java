/*
 * Handles keys for numeric entry. It gives softkeys and escape to the base handlers and routes the
 * up, down and backspace keys; all other keys go to handleUnhandledKeyPress.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.util.RuntimeConfiguration;

import java.awt.event.KeyEvent;

/**
 * A key manager used for entering numeric values.
 */

public class NumericKeyManager
   extends GlobalKeyManager
{
   public NumericKeyManager( ScreenManager sm )
   {
      super( sm );
   }

   protected void processKeyPress( KeyEvent e )
   {
      if ( RuntimeConfiguration.isEmbedded() && 
           processSoftkeyPress(e) ) {
         return;
      }

      // When not embedded, escape is handled only while lastKeyUndefinedStartMillis is nonzero;
      // otherwise the key falls through to the later checks.
      if ( ( isEscapeLocalKey( e ) && RuntimeConfiguration.isEmbedded() ) ||
         ( isEscapeLocalKey( e ) && lastKeyUndefinedStartMillis != 0 ) )
      {
         handleEscapeLocalKeyPress();
      }
      else
      if ( e.getKeyCode() == KeyEvent.VK_UP )
      {
         handleUpArrowKeyPress( e );
      }
      else
      if ( e.getKeyCode() == KeyEvent.VK_DOWN )
      {
         handleDownArrowKeyPress( e );
      }
      else
      if ( isBackSpace( e ) )
      {
         handleBackSpaceKeyPress( e );
      }
      else
      {
         handleUnhandledKeyPress( e );
      }
   }
}
