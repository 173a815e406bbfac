/*
 * Rebuilds the channel scanner's frequency/channel, format/bandwidth and setup submenus for the
 * Toro build and moves a units button into slot three of the left menu. The frequency/channel menu
 * mixes button fields made elsewhere with buttons created on the spot and leaves slot six empty.
 */
package britevan.toroOnly.measurement.channelScanner;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.channelScanner.ChannelScannerAnalyzer;
import britevan.measurement.channelScanner.ChannelScannerMeasurementSettings;
import britevan.measurement.channelScanner.ChannelScannerMenuMgr;
import britevan.measurement.channelScanner.ChannelScannerScreen;

public class ToroChannelScannerMenuMgr extends ChannelScannerMenuMgr {

    public ToroChannelScannerMenuMgr(ChannelScannerScreen screen, ChannelScannerMeasurementSettings settings, ChannelScannerAnalyzer analyzer) {
        super(screen, settings, analyzer);
    }

	protected MenuButton createFreqChanButton() {
		// Reads scanModeButton, freqchanListButton, startFrequencyButton and stepSizeButton as
		// they stand at call time, so those fields must be set before this runs; the channel count
		// button starts from settings.getNumChans().
		return new SubMenuButton(
				Text.Freq_slash_Chan,
				getContextString("frequencyChannel"),
				new Menu(
					Text.Freq_slash_Chan,
					new MenuItem[] {
						scanModeButton, 
						freqchanListButton,
						startFrequencyButton, 
						stepSizeButton,
						createNumChanButton(settings.getNumChans(), getContextString("frequencyChannel.num")),
						createChanStdSelectButton(),
						null
					}
				)
			);
	  }

	/**
	 * The frequency menu is full and its Cancel takes position six, so the units button sits in
	 * the free position three of this menu.
	 */
	protected Menu buildLeftMenu() {
		// Whatever the inherited layout put at position three is replaced by the new units button.
		Menu menu = super.buildLeftMenu();
		menu.setMenuItem(createUnitsButton(), 3);
		return menu;
	}
	  
	  protected MenuButton createFormatBWButton(){
	 	Menu m = createFormatBWMenu();		
	    return new SubMenuButton(Text.Format_slash_BW, getContextString("formatBW"),m);   
	  }

      protected MenuItem createSetupButton(){
       // Position five is empty and limits sit last; the power detector button starts from the
       // stored settings value.
       return new SubMenuButton(Text.Setup, getContextString("setup"),
              new Menu(Text.Setup, new MenuItem[]{
	      		createDispValueButton(),
	      		createSensitivityButton(),	      
	      		createRangeControlMenuButton(),
	      		createPowerDetectorButton(settings.getPowerDetector()),
	      		createNoiseCorrectionButton(),
	      		null,	
                createLimitsButton()
              
          }
      ));
   }
  
}
