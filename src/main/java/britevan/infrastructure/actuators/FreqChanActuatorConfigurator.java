package britevan.infrastructure.actuators;

import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

/* This class implements the behavior of the freq/chan units menu control.
 * It keeps the center frequency actuator configured for either frequency or
 * channel entry, along with its increment, whenever the units, channel
 * standard, channel step or frequency step change.
 */
public class FreqChanActuatorConfigurator {
	private FrequencyActuator centerFreq;
	private ListActuator freqChanUnits; 
	private ListActuator chanStd;
	private LongActuator channelStep;
	private FrequencyActuator frequencyStep; 
	private BandSelector bandSelector;
	
	private String listenerBaseName;
	
	public FreqChanActuatorConfigurator(	FrequencyActuator centerFreq,
											ListActuator freqChanUnits, 
											ListActuator chanStd, 
											LongActuator channelStep, 
											FrequencyActuator frequencyStep, 
											BandSelector bandSelector,
											String listenerBaseName) {
											
		// No argument is checked here. The actuators are used at once by configure() and must not
		// be null.
		this.centerFreq = centerFreq;
		this.freqChanUnits = freqChanUnits; 
		this.chanStd = chanStd;
		this.channelStep = channelStep;
		this.frequencyStep = frequencyStep; 
		this.bandSelector = bandSelector;
		this.listenerBaseName = listenerBaseName;
		configure();
	}
	
	private void configure() {
		// One listener is shared by units, channel standard, channel step and frequency step. A
		// change in any of them reconfigures the center frequency.
		ValueListener freqChanUnitsListener = new ValueListener() {
			public String getListenerName() {
				return listenerBaseName+".cfListener";
			}
    		public void valueChanged(ValueInterface changedValue) {
    			configureCenterFrequency();
    		}
		};
		
		freqChanUnits.addValueListener(freqChanUnitsListener);
		chanStd.addValueListener(freqChanUnitsListener);
		channelStep.addValueListener(freqChanUnitsListener);
		frequencyStep.addValueListener(freqChanUnitsListener);
		// Runs once at construction so the center frequency matches the current units without
		// waiting for a change.
		configureCenterFrequency();
		// note: the start and stop frequency conversions are left alone.
	}
	
	private void configureCenterFrequency() {
		// Units index 1 selects channel entry; any other index selects frequency entry.
		if (freqChanUnits.intValue() == 1) {
			centerFreq.configureForChannels(Text.Channel, bandSelector, channelStep);
			setChannelIncrement (channelStep);
		} else {
			centerFreq.configureForFreq(Text.Frequency);
			centerFreq.setIncrement(frequencyStep.intValue());
		}
	}

	private void setChannelIncrement(LongActuator channelStep) {
		// increment is the channel step times the channel bandwidth of the current band
		Band band = britevan.infrastructure.util.chanstd.Band.getCurrentBand(chanStd.intValue());
		double spacing = band.getBandSegments()[0].getChannelBandWidth();
		// Only the first band segment's bandwidth is used. Example: step 2 with 30000 Hz spacing
		// gives an increment of 60000. The cast drops any fractional hertz.
		centerFreq.setIncrement((int) ((channelStep.intValue()*spacing))); 
	}
}
