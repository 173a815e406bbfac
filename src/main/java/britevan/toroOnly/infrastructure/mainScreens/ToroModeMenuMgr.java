/*
 * Builds the instrument's top-level mode menu as a fixed array of seven entries: five submenus of
 * loading buttons, a direct power meter button and a software button from SoftwareButtonFactory.
 * Each loading button pairs a Text label with a screen key string. Three helper methods choose the
 * W-CDMA and GSM labels by asking MeasurementFactory whether an option is installed. Those labels
 * are therefore fixed at the moment create runs.
 */
package britevan.toroOnly.infrastructure.mainScreens;

import britevan.infrastructure.mainScreens.ModeMenuMgr;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.manufacturing.DisplayTestScreen;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.ScreenButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.scriptedTests.SoftwareButtonFactory;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;

/**
 *  This class is used to represent the top level menu mgr screen
 */
public class ToroModeMenuMgr extends ModeMenuMgr
{

   //======================static data=======================================

   protected final static Logger logger = LogManager.getLogger(ToroModeMenuMgr.class);

   //====================methods=============================================

   public ToroModeMenuMgr(Screen screen)
   {
      // All setup is left to ModeMenuMgr; the class adds no instance state, only the static
      // logger.
      super(screen);
   }
  /**
    * This method is responsible for creating
    * the top level buttons that display the
    * contextual menu's
    */
   protected Menu create()
   {
      // Array order sets the menu positions, with the comments marking items one to seven. Each
      // submenu button takes its context string from scn under its own key. In the Tools submenu
      // the two nulls fill array indices four and five, so the extras button from
      // DisplayTestScreen lands at index six after the four loading buttons at indices zero to
      // three. Every button, including the option-dependent ones, is constructed anew on each
      // call.
      return new Menu(Text.Mode,
                      new MenuItem[]
                      {
                         new SubMenuButton(Text.Antenna_slash_n_Cable, scn.getContextString("antennaCable"), // mode menu item #1
                                           createAntennaMenu()),
         new SubMenuButton(Text.Spectrum_n_Analyzer_slash_n_Tools, // mode menu item #2
                                               scn.getContextString("tools"),
                                    new Menu(Text.Tools,
                                             new MenuItem[]
                                             {
                                                ScreenButton.newLoadingButton(Text.Spectrum_n_Analyzer, "spectrum"),
                                                ScreenButton.newLoadingButton(Text.Channel_n_Scanner, "chScan"),
                                                ScreenButton.newLoadingButton(Text.Adjacent_n_Channel_n_Power, "adjChan"),
                                                ScreenButton.newLoadingButton(Text.Signal_n_Generator, "source"),
                                                null,
                                                null,
                                                DisplayTestScreen.createExtrasButton(scn.getContextId())
                                             })),
                         ScreenButton.newLoadingButton(Text.Power_n_Meter, "pwrMeter"), // mode menu item #3
                         new SubMenuButton(Text.Backhaul, scn.getContextString("backhaul"), // mode menu item #4
                            new Menu(Text.Backhaul,
                                                      new MenuItem[]
                                                      {
                                                         ScreenButton.newLoadingButton(Text.T1_n_Analyzer, "t1Analyzer"),
                                                         ScreenButton.newLoadingButton(Text.E1_n_Analyzer, "e1Analyzer")
                                                      })),
                         new SubMenuButton(Text.TX_n_Analyzer, scn.getContextString("txAnalyzer"), // mode menu item #5
                                    new Menu(Text.TX_Analyzer,
                                             new MenuItem[]
                                             {
                                                ScreenButton.newLoadingButton(Text.CDMA_n_Analyzer, "cdmaAn"),
                                                createWcdmaTxAnalyzerButton(),
                                                createGsmEdgeAnalyzerButton()
                                             })),
                         new SubMenuButton(Text.Over_n_Air, scn.getContextString("overAir"), // mode menu item #6
                                    new Menu(Text.Over_Air,
                                             new MenuItem[]
                                             {
                                                ScreenButton.newLoadingButton(Text.CDMA_n_Over_Air, "cdmaOa"),
                                                createWcdmaOtaAnalyzerButton()
                                             })),
                          SoftwareButtonFactory.makeSoftwareButton(scn.getScreenManager()) // mode menu item #7

                      });
   }

   /**
    * to provide appropriate button label (cdma or hsdpa) depending
    * on whether hsdpa option is installed
    * @return ScreenButton
    */
   protected ScreenButton createWcdmaTxAnalyzerButton()
   {
       // Only the label depends on the hsdpaAn option; both branches load the same umtsAn screen
       // key. The check runs when the menu is built, so installing the option later changes
       // nothing until create is called again.
       if (MeasurementFactory.instance().optionAvailable("hsdpaAn")) {
           return ScreenButton.newLoadingButton(Text.W_dash_CDMA_n_leftBanana_w_slash_HSDPA_rightBanana_n_Analyzer, "umtsAn");
       }
       return ScreenButton.newLoadingButton(Text.W_dash_CDMA_n_Analyzer, "umtsAn");
   }

   /**
    * To provide HSDPA/WCDMA over the air button for mode menu
    * @return ScreenButton
    */
   private ScreenButton createWcdmaOtaAnalyzerButton()
   {
       // Uses the same hsdpaAn option key as the TX analyzer button, so both W-CDMA labels switch
       // together, while both branches here load umtsOa.
       if (MeasurementFactory.instance().optionAvailable("hsdpaAn")) {
           return ScreenButton.newLoadingButton(Text.W_dash_CDMA_n_leftBanana_w_slash_HSDPA_rightBanana_n_Over_Air, "umtsOa");
       }
       return ScreenButton.newLoadingButton(Text.W_dash_CDMA_n_Over_Air, "umtsOa");
   }

   /**
    * to provide appropriate button label (gsm or edge) depending
    * on whether edge option is installed
    * @return ScreenButton
    */
   private ScreenButton createGsmEdgeAnalyzerButton()
   {
       // The edgeAn option only picks between the GSM-with-EDGE label and the plain GSM label; the
       // screen key gsmAn is the same in either case.
       if (MeasurementFactory.instance().optionAvailable("edgeAn")) {
           return ScreenButton.newLoadingButton(Text.GSM_n_Bracket_w_slash_EDGE_Analyzer, "gsmAn");
       }
       return ScreenButton.newLoadingButton(Text.GSM_n_Analyzer, "gsmAn");
   }

}
