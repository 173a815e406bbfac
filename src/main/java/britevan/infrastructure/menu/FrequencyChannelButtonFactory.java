/*
 * Builds list buttons for choosing a channel standard (band) and the listeners that push the
 * chosen band's frequencies into measurement settings. Each public create method wraps a
 * ListActuator in a ListActuatorButton through makeButton, which first instantiates the spectrum
 * settings (and the signal-generator settings when a "source" measurement exists) and then
 * attaches the listener. Every listener ignores reselection of the same index and looks up the
 * Band for the new index. The global-standard listener sends centre frequencies, the channel
 * scanner listener sends step size, start frequency and possibly a format, and the GSM listener
 * sends step size plus start, stop and decode frequencies.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.widgets.ChanStdCellRenderer;
import britevan.measurement.channelScanner.ChannelScannerFormat;
import britevan.measurement.channelScanner.ChannelScannerMeasurementSettings;
import britevan.measurement.gsm.GsmMeasurementSettings;
import britevan.measurement.sigGen.SigGenMeasurementSettings;
import britevan.measurement.spectrum.SpectrumMeasurementSettings;

public class FrequencyChannelButtonFactory {

	public static MenuItem createChanStdSelectButton(String text, String listenerBaseName) {
		// Uses the global channel standard and suffixes ".chanStdButton" to the listener name. The
		// other two buttons pass the base name unchanged and also set a ChanStdCellRenderer.
		return makeButton(DisplayGlobalMeasurementSettings.instance().getChanStd(), text, createChanStandardListener(), listenerBaseName + ".chanStdButton");
	}

	protected static ItemSelectionListener createChanStandardListener() {
		return new ItemSelectionListener () {

			public void itemSelected(ItemSelectionEvent itemSelectionEvent) {
				if (!reallyChanged(itemSelectionEvent)) return;
				// Frequencies are retuned only in channel mode; in frequency mode the selection
				// changes only the standard. The signal generator gets the reverse-direction
				// default channel and the spectrum gets the forward one.
				if (isChannelMode(DisplayGlobalMeasurementSettings.instance().getChanFreqUnits())) {
					if (haveSource())
						SigGenMeasurementSettings.instance().getCenterFrequency().send(
								getReverseFrequency(itemSelectionEvent));
					SpectrumMeasurementSettings.instance().getCenterFrequency().send(
							getForwardFrequency(itemSelectionEvent));
				} 
			}
			
		};
	}
	
	public static MenuItem createChannelScannerChanStdSelectButton(String text, String listenerBaseName) {
		ListActuator chanStd = ChannelScannerMeasurementSettings.instance().getChanStd();
		ListActuatorButton button = makeButton(chanStd, text, createChannelStandardChanStandardSelectListener(), listenerBaseName);
		button.setCellRenderer(new ChanStdCellRenderer(chanStd));
		return button;
	}

	protected static ItemSelectionListener createChannelStandardChanStandardSelectListener() {
		// The settings singleton is captured once, when the listener is built.
		final ChannelScannerMeasurementSettings settings = ChannelScannerMeasurementSettings.instance();
		ItemSelectionListener listener = new ItemSelectionListener() {
	
			public void itemSelected(ItemSelectionEvent itemSelectionEvent) {
				if (!reallyChanged(itemSelectionEvent)) return;
				long stepSize = Band.getBandChannelWidth(itemSelectionEvent.getIndex());
				// The step size is sent only when it differs from the band's channel width.
				if (settings.getStepSize().longValue() != stepSize)
					settings.getStepSize().send(stepSize);
				// In channel mode the start frequency becomes the centre of the band's default
				// channel.
				if (isChannelMode(settings.getFreqChanUnits())) 
					settings.getStartFreq().send(getForwardFrequency(itemSelectionEvent));
	
				// format type 0 follows the channel standard
				if (settings.getFormatType().getSelectedValue().intValue() == 0)
					changeFormat(Band.getCurrentBand(itemSelectionEvent.getIndex()));
			}
			
		};
		
		return listener;
	}
	

	
	public static MenuItem createGsmChanStdSelectButton(String text, String listenerBaseName)  {
		ListActuator chanStd = DisplayGlobalMeasurementSettings.instance().getChanStd();
		ListActuatorButton button = makeButton(chanStd, text, createGsmChanStandardSelectListener(), listenerBaseName);
		button.setCellRenderer(new ChanStdCellRenderer(chanStd));
		return button;
	}

	protected static ItemSelectionListener createGsmChanStandardSelectListener() {
		final GsmMeasurementSettings settings = GsmMeasurementSettings.instance();
		ItemSelectionListener listener = new ItemSelectionListener() {
	
			public void itemSelected(ItemSelectionEvent itemSelectionEvent) {
				if (!reallyChanged(itemSelectionEvent)) return;
				long stepSize = Band.getBandChannelWidth(itemSelectionEvent.getIndex());
				if (settings.getStepSize().longValue() != stepSize)
					settings.getStepSize().send(stepSize);
				// StartFreq, StartFreqChan and DecodeCf all receive the band's start forward
				// frequency; StopFreq receives its end forward frequency.
				settings.getStopFreq().send(getEndFwdFrequency(itemSelectionEvent));
				settings.getStartFreq().send(getStartFwdFrequency(itemSelectionEvent));
				settings.getStartFreqChan().send(getStartFwdFrequency(itemSelectionEvent));
				settings.getDecodeCf().send(getStartFwdFrequency(itemSelectionEvent));
			}
			
		};
		return listener;
	}

	static boolean reallyChanged(ItemSelectionEvent itemSelectionEvent) {
		// The short event constructor sets oldIndex to -1, so such an event counts as a change
		// unless its index is also -1.
		return !(itemSelectionEvent.getOldIndex() == itemSelectionEvent.getIndex());
	}

	static void changeFormat(Band currentBand) {
		ChannelScannerMeasurementSettings settings = ChannelScannerMeasurementSettings.instance();
		// Sends the format's bandwidth and time interval, then selects the first format-list entry
		// whose long label matches. If no entry matches, the list selection is left as it was.
		ChannelScannerFormat format = currentBand.getChannelScannerFormat();
		settings.getMeasBW().send(format.getBandwidth());
		settings.getMeasTime().send(format.getTimeInterval());
		ValueInterface[] valueList = settings.getFormatList().getValueList();
		for (int i = 0; i < valueList.length; i++) {
			ValueInterface value = valueList[i];
			if (value.getLongLabel().equals(format.getLongLabel())) {
				// Selects by the entry's own int value, not by its position in the array.
				settings.getFormatList().setValue(value.intValue());
				break;
			}
		}
	}
	
	static boolean isChannelMode(ListActuator chanFreqUnits) {
		// unit index 1 selects channel mode
		return chanFreqUnits.intValue() == 1;
	}
	

	static long getReverseFrequency(ItemSelectionEvent itemSelectionEvent) {
		Band band = Band.getCurrentBand(itemSelectionEvent.getIndex());
		// Converts the default channel to the reverse direction using the band's reverse unit
		// label, then takes that channel's centre.
		return band.getDefaultChannel().convertToReverse(band.getChannelRevUnitLabel()).getCenterFrequency();
	}
	
	static long getForwardFrequency(ItemSelectionEvent itemSelectionEvent) {
		Band band = Band.getCurrentBand(itemSelectionEvent.getIndex());
		return band.getDefaultChannel().getCenterFrequency();
	}

	/**
	 * Gives the centre frequency of the band's highest channel.
	 */
	static long getLastFrequency(ItemSelectionEvent itemSelectionEvent) {
		Band band = Band.getCurrentBand(itemSelectionEvent.getIndex());
		return band.getMaxChannel().getCenterFrequency();
	}

	static long getStartFwdFrequency(ItemSelectionEvent itemSelectionEvent) {
		Band band = Band.getCurrentBand(itemSelectionEvent.getIndex());
		return band.getStartFwdFrequency();
	}

	static long getEndFwdFrequency(ItemSelectionEvent itemSelectionEvent) {
		Band band = Band.getCurrentBand(itemSelectionEvent.getIndex());
		return band.getEndFwdFrequency();
	}

	static boolean haveSource() {
		// Whether a "source" measurement is available decides if the signal-generator settings are
		// touched.
		return MeasurementFactory.instance().measurementAvailable("source");
	}

	private static void preloadMeasurementSettings() {
		if (haveSource())
			SigGenMeasurementSettings.instance();
		SpectrumMeasurementSettings.instance();
	}

	private static ListActuatorButton makeButton(ListActuator actuator,
			String label, ItemSelectionListener itemSelectionListener, String listenerBaseName) {
		// Settings are instantiated before the button is built, so the listeners find them already
		// present.
		preloadMeasurementSettings();
		ListActuatorButton button = new ListActuatorButton(actuator, label, listenerBaseName);
		button.addItemSelectionListener(itemSelectionListener);
		return button;
	}


}
