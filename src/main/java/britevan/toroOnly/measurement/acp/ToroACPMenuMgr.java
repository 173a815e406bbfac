/*
 * Overrides four factory methods of ACPMenuMgr. They lay out the frequency/channel, format and
 * setup submenus and put the adjacent-channel count button into the left menu. Each layout is an
 * array whose order fixes the button positions. The arrays mix inherited button fields with
 * buttons built on each call from the settings passed to the constructor.
 */
package britevan.toroOnly.measurement.acp;

import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.RangeControlMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.acp.ACPAnalyzer;
import britevan.measurement.acp.ACPMeasurementSettings;
import britevan.measurement.acp.ACPMenuMgr;
import britevan.measurement.acp.ACPScreen;

/**
 * Filter for the ACP Menu
 */
public class ToroACPMenuMgr extends ACPMenuMgr
{

   //==================================methods===============================

   /**
    * Constructor
    */
   public ToroACPMenuMgr(ACPScreen scn, ACPMeasurementSettings settings, ACPAnalyzer an)
   {
      // All three arguments go to ACPMenuMgr; the scn and settings used below come from there.
      super(scn, settings, an);
   }

   /**
    * @see britevan.measurement.acp.ACPMenuMgr#createFreqChanMenuButton
    */
   protected MenuButton createFreqChanMenuButton()
   {
      return new SubMenuButton(Text.Freq_slash_Chan, getContextString("frequencyChannel"),
                               createFreqChanMenu());
   }

   /**
    * @see britevan.measurement.acp.ACPMenuMgr#createACPFormatButton
    */
   protected MenuButton createACPFormatButton()
   {
      // Only the format type button is created per call. The channel standard, format list,
      // bandwidth/time and both step-size buttons are inherited fields. The final null leaves the
      // seventh slot empty.
      return new SubMenuButton(Text.ACP_n_Format, getContextString("formatBW"),
                               new Menu(Text.Format, new MenuItem[]
                               {
                                  createFormatTypeButton(),
                                  chanStdButton,
                                  formatListButton,
                                  channelBWTimeButton,
                                  ctrToAdjStepSizeButton,
                                  adjToAdjStepSizeButton,
                                  null
                               }));
   }

   /**
    * The format menu is full and its Cancel takes position six, so the number of adjacent
    * channels sits in the free position three of this menu.
    */
   protected Menu buildLeftMenu()
   {
      Menu menu = super.buildLeftMenu();
      // This must follow the base build, since setMenuItem overwrites whatever the base left at
      // that position. The numAdjChanButton does not appear in the format submenu above.
      menu.setMenuItem(numAdjChanButton, 3);
      return menu;
   }

   /**
    * @see britevan.measurement.acp.ACPMenuMgr#createSetupButton
    */
   protected MenuItem createSetupButton()
   {
      // The leading null leaves the first slot empty. Sensitivity and noise correction are
      // actuator buttons bound to settings actuators, each with its own listener name. The range
      // control takes the screen together with the range hold and up/down settings.
      return new SubMenuButton(Text.Setup, getContextString("setup"),
                               new Menu(Text.Setup, new MenuItem[]
                               {
                                  null,
                                  new MultiStateActuatorButton(settings.getSensitivity(), getContextString("sensitivity"), "ACPScreen.sensitivityButton"),
                                  new RangeControlMenuButton(scn, settings.getRangeHold(), settings.getRangeUpDown()),
                                  createPowerDetectorButton(settings.getPowerDetector()),
                                  new MultiStateActuatorButton(settings.getNoiseCorrection(), getContextString("noiseCorrection"), "ACPScreen.noiseCorrButton"),
                                  createSigGenButton(),
                                  createLimitsButton()
                               }));
   }
}
