package britevan.infrastructure.mainScreens;

import java.awt.Component;

/**
 * A top-level screen for product specific modes.  It creates a left menu
 * with buttons specific to the product and displays the splash screen.
 */

public class ModeScreen extends Screen
{
   /**
    * One splash component is shared by every ModeScreen.
    */
   private static final SplashScreen splashScreen = new SplashScreen();
   private ModeMenuMgr               menuMgr;

   public static Component getSplashScreen()
   {
      return splashScreen;
   }


   public void installScreen( ScreenManager sm )
   {
      super.installScreen( sm );

      // create the menu manager for this mode screen
      createMenuMgr();

      sm.getRightMenuPanel().clear();
      sm.installLeftMenu( menuMgr.create() );
      sm.installDisplay( getSplashScreen() );
   }


   protected ModeMenuMgr createMenuMgr()
   {
      menuMgr = ProductFactory.getInstance().createMenuMgr( this );
      return menuMgr;
   }


   public ModeMenuMgr getMenuMgr()
   {
      return menuMgr;
   }
}
