/*
 * Abstract base for menu managers: subclasses build their left menu in create(), which ModeScreen
 * installs. The base class provides a shared antenna/cable submenu and a logger resolved by class
 * name.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuMgr;
import britevan.infrastructure.menu.ScreenButton;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;

/**
 * Base class for all product specific menu managers.
 */

public abstract class ModeMenuMgr
   extends MenuMgr
{
   /**
    * Resolved by class name through loadClass below.
    */
   protected static final Logger logger = LogManager.getLogger( loadClass( "britevan.infrastructure.mainScreens.ModeMenuMgr" ) );

   
   abstract protected Menu create();

   public ModeMenuMgr( Screen screen )
   {
      super( screen );
   }


   protected Menu createAntennaMenu()
   {
      // Each button is made by ScreenButton.newLoadingButton with a label and a screen identifier
      // string, here antInsLoss, antSpInsLoss, antRetLoss and antDtf.
      return new Menu( Text.Antenna_slash_Cable,
         new MenuItem[] {
            ScreenButton.newLoadingButton( 
               Text.Two_Port_n_Insertion_n_Loss, "antInsLoss" ),
            ScreenButton.newLoadingButton( 
               Text.One_Port_n_Insertion_n_Loss, "antSpInsLoss" ),
            ScreenButton.newLoadingButton( 
               Text.Return_n_Loss, "antRetLoss" ),
            ScreenButton.newLoadingButton( 
               Text.Distance_To_n_Fault, "antDtf" )} );
   }

   /**
    * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError, so the call
    * can run in the static logger initializer.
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
