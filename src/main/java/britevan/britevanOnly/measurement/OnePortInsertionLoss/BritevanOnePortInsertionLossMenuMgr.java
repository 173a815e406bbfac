/*
 * Adjusts the one-port insertion loss menus for this variant. Both overrides build a
 * SimpleMenuButton whose submenu is filled from base-class button factories. The
 * CommonLossMeasurementSettings argument is passed on to the frequency buttons and the
 * interference-rejection button.
 */
package britevan.britevanOnly.measurement.OnePortInsertionLoss;

import britevan.infrastructure.measurement.CommonLossMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossAnalyzer;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossMenuMgr;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossScreen;
import britevan.measurement.onePortInsertionLoss.OnePortLossMeasurementSettings;

/**
 * Britevan variant of the one-port insertion loss menus: overrides the calibration
 * and setup menus of the base class.
 */
public class BritevanOnePortInsertionLossMenuMgr extends OnePortInsertionLossMenuMgr
{
    public BritevanOnePortInsertionLossMenuMgr(OnePortInsertionLossScreen scn, OnePortLossMeasurementSettings measSettings,  OnePortInsertionLossAnalyzer analyzer)
    {
        super(scn, measSettings, analyzer);
    }

    /**
     * The help text comes from the "returnLossCalibrate" context string. A null first slot is
     * followed by the start-frequency, stop-frequency and calibrate buttons. The trailing 1 passed
     * to the Menu constructor is not used anywhere else in this class.
     */
    protected  MenuItem createCalFreqChanButton(CommonLossMeasurementSettings measSettings, String calButtonText, String menuTitle)
    {
        return new SimpleMenuButton(calButtonText, scn.getContextString("returnLossCalibrate"),
                                        new Menu(menuTitle,
                                            new MenuItem[] { null,
                                                             createStartFreqButton(measSettings),
                                                             createStopFreqButton(measSettings),
                                                             createCalButton()}, 1));
    }


    /**
     * Calls getContextString directly instead of through scn. The interference-rejection value is
     * read from measSettings once, when this menu is built. The three null slots place the limits
     * button seventh.
     */
    protected MenuItem createSetupButton(final CommonLossMeasurementSettings measSettings)
    {
        return  new SimpleMenuButton(Text.Setup, getContextString("setup"),
                                        new Menu(Text.Setup,
                                            new MenuItem[]
                                            {
                                                createClearCalButton(),
                                                createSourceLevelButton(),
                                                createInterferenceRejectionButton(measSettings.getInterferenceRejection()),
                                                 null, null, null,
                                                createLimitsButton()
                                            }));
    }

}
