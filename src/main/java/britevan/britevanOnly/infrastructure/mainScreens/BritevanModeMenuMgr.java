/*
 * Builds this variant's top-level Mode menu as one nested tree of buttons, where each leaf button
 * loads a measurement screen named by a short key such as "spectrum" or "pwrMeter". create
 * assembles the whole tree in a single pass and calls the four helper methods while doing so. Each
 * helper asks MeasurementFactory whether an option ("hsdpaAn" or "edgeAn") is available at that
 * moment and only changes the button label. The screen key it loads stays the same, so option
 * availability is fixed into the labels at the time create runs.
 */
package britevan.britevanOnly.infrastructure.mainScreens;

import britevan.infrastructure.mainScreens.ModeMenuMgr;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.manufacturing.DisplayTestScreen;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.ScreenButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.scriptedTests.SoftwareButtonFactory;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;

public class BritevanModeMenuMgr extends ModeMenuMgr
{
    public BritevanModeMenuMgr(Screen screen)
    {
        super(screen);
    }

    /**
     * Returns a fresh Menu on each call, so the option checks in the helpers are repeated every
     * time the tree is rebuilt.
     */
    protected Menu create()
    {
        // Grouping buttons take their help text from scn.getContextString, while leaf buttons
        // carry only a label and a screen key. In the Tools submenu, the two null entries sit
        // between the signal generator and the extras button, which makes the extras button the
        // seventh item of that array. In the Over Air submenu, the CDMA1XEV-DO button loads the
        // same "cdma1xEvdoAn" key as its TX Analyzer counterpart but passes an extra true
        // argument. Both GSM helpers load "gsmAn", whereas the WCDMA pair uses two different keys,
        // "umtsAn" and "umtsOa".
        Menu modeMenu = new Menu(Text.Mode,
                new MenuItem[]
                {
                    new SimpleMenuButton(Text.Antenna_slash_n_Cable, scn.getContextString("antennaCable"), createAntennaMenu()),
                    new SimpleMenuButton(Text.Spectrum_n_Analyzer_slash_n_Tools, scn.getContextString("tools"),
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
                    ScreenButton.newLoadingButton(Text.Power_n_Meter, "pwrMeter"),
                    new SimpleMenuButton(Text.Backhaul, scn.getContextString("backhaul"),
                                              new Menu(Text.Backhaul,
                                                  new MenuItem[]
                                                  {
                                                      ScreenButton.newLoadingButton(Text.T1_n_Analyzer, "t1Analyzer"),
                                                      ScreenButton.newLoadingButton(Text.E1_n_Analyzer, "e1Analyzer"),
                                                  })),
                    new SimpleMenuButton(Text.TX_n_Analyzer, scn.getContextString("txAnalyzer"),
                                              new Menu(Text.TX_Analyzer,
                                                  new MenuItem[]
                                                  {
                                                      ScreenButton.newLoadingButton(Text.CDMA_n_Analyzer, "cdmaAn"),
                                                      createWcdmaTxAnalyzerButton(),
                                                      createGsmEdgeAnalyzerButton(),
                                                      ScreenButton.newLoadingButton(Text.CDMA1XEVDO_n_Analyzer, "cdma1xEvdoAn"),
                                                  })),
                    new SimpleMenuButton(Text.Over_n_Air, scn.getContextString("overAir"),
                                              new Menu(Text.Over_Air,
                                                  new MenuItem[]{
                                                      ScreenButton.newLoadingButton(Text.CDMA_n_Over_Air, "cdmaOa"),
                                                      createWcdmaOtaAnalyzerButton(),
                                                      createGsmEdgeOtaAnalyzerButton(),
                                                      ScreenButton.newLoadingButton(Text.CDMA1XEV_dash_DO_n_Over_Air, "cdma1xEvdoAn", true),
                                                  })),

                    SoftwareButtonFactory.makeSoftwareButton(scn.getScreenManager())
                });
        return modeMenu;
    }

    /**
     * Protected, unlike the other three helpers, so a subclass can replace the TX Analyzer WCDMA
     * entry. The label names HSDPA only when the "hsdpaAn" option is present, and both branches
     * load "umtsAn".
     */
    protected ScreenButton createWcdmaTxAnalyzerButton()
    {
        if (MeasurementFactory.instance().optionAvailable("hsdpaAn"))
        {
            return ScreenButton.newLoadingButton(Text.W_dash_CDMA_n_leftBanana_w_slash_HSDPA_rightBanana_n_Analyzer, "umtsAn");
        } else
        {
           return ScreenButton.newLoadingButton(Text.W_dash_CDMA_n_Analyzer, "umtsAn");
        }
    }

    /**
     * Mirrors the TX Analyzer helper for the Over Air submenu: it checks the same "hsdpaAn" option
     * but loads the "umtsOa" screen instead.
     */
    private ScreenButton createWcdmaOtaAnalyzerButton()
    {
        if (MeasurementFactory.instance().optionAvailable("hsdpaAn"))
        {
            return ScreenButton.newLoadingButton(Text.W_dash_CDMA_n_leftBanana_w_slash_HSDPA_rightBanana_n_Over_Air, "umtsOa");
        } else
        {
           return ScreenButton.newLoadingButton(Text.W_dash_CDMA_n_Over_Air, "umtsOa");
        }
    }

    /**
     * The label mentions EDGE only when the "edgeAn" option is available. Either way the button
     * loads the GSM analyzer screen "gsmAn".
     */
    private ScreenButton createGsmEdgeAnalyzerButton()
    {
        if (MeasurementFactory.instance().optionAvailable("edgeAn"))
        {
            return ScreenButton.newLoadingButton(Text.GSM_n_Bracket_w_slash_EDGE_Analyzer, "gsmAn");
        } else
        {
           return ScreenButton.newLoadingButton(Text.GSM_n_Analyzer, "gsmAn");
        }
    }

    /**
     * Checks the same "edgeAn" option as the analyzer helper and also loads "gsmAn". Only the Over
     * Air wording of the label distinguishes it from the TX Analyzer button.
     */
    private ScreenButton createGsmEdgeOtaAnalyzerButton()
    {
        if (MeasurementFactory.instance().optionAvailable("edgeAn"))
        {
            return ScreenButton.newLoadingButton(Text.GSM_n_Bracket_w_slash_EDGE_n_Over_Air, "gsmAn");
        } else
        {
           return ScreenButton.newLoadingButton(Text.GSM_n_Over_Air, "gsmAn");
        }
    }

    protected static final Logger logger = LogManager.getLogger(BritevanModeMenuMgr.class);
}
