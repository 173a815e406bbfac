/*
 * Shared settings for loss measurements. They cover a reference level and scale per division under
 * a topic prefixed with "display.", averaging, interference rejection, a fixed mode value and
 * start and stop frequencies. The constructor registers mode, scale, averaging, rejection and both
 * frequencies, limits the frequencies to the source limits, sets their starting values and links
 * them with a ten-percent listener. It then lets subclasses add actuators and refreshes last.
 */
package britevan.infrastructure.measurement;

import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.ScaleDivActuator;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.PercentValueListener;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

/**
 * Base class for Return Loss and Insertion Loss settings.
 */
public class CommonLossMeasurementSettings extends MeasurementSettings {
  /**
   * Field initializers run in declaration order after the super constructor, so getTopic() is
   * called once the base part is built, and each field below needs TOPIC or DISPLAY_TOPIC to be
   * set before it.
   */
  private final String TOPIC = getTopic();
  protected final String DISPLAY_TOPIC = "display." + TOPIC;

  protected ScaleDivActuator scaleDiv = new ScaleDivActuator (DISPLAY_TOPIC);

  /**
   * Initial value 0, units dB, bounds -10000 and 150000, tied to scaleDiv, which must be
   * initialized above this line.
   */
  protected LongActuator refLevel =
    LongActuator.createRefLevelActuator (DISPLAY_TOPIC, 0, "dB", -10000, 150000, scaleDiv);

  private LongActuator numAverages = LongActuator.createNumAverages (TOPIC, 100);

  private ListActuator averaging = ListActuator.createStandardAveraging (TOPIC);
  
  private ListActuator interferenceRejection = ListActuator.createInterferenceRejection (TOPIC);
  
  // mode is fixed at 8
  private final LongActuator mode = new LongActuator (TOPIC, "mode", "", 8L);


	private FrequencyActuator startFreq = FrequencyActuator.createGlobalKilohertz(TOPIC, "start", Text.Start_Freq);
	private FrequencyActuator stopFreq = FrequencyActuator.createGlobalKilohertz(TOPIC, "stop", Text.Stop_Freq);
  
  protected CommonLossMeasurementSettings (String topic) {
    super (topic);
    
    add (mode);
    add (scaleDiv);
    add (numAverages); // Num Averages
    add (interferenceRejection);
    add (averaging); // Avg
    add (startFreq);
		add (stopFreq); 

		// limit the frequencies to the source limits
		setValidatorToFreqSrcLimits(startFreq, 3);
		setValidatorToFreqSrcLimits(stopFreq, 3);
		// Applied before the percent listener is attached, so this starting pair cannot notify it.
		startFreq.setValue(1850000000L);
		stopFreq.setValue(1990000000L);
			
		PercentValueListener pvl = 
		PercentValueListener.createTenPercentValueListener (
			  startFreq, 
			  stopFreq,
			  topic + ".startStop10PctListener");
		  
		  // One listener instance watches both ends, so a change to either frequency reaches it.
		  startFreq.addValueListener(pvl);
		  stopFreq.addValueListener(pvl);
    
    // Called from this constructor, so a subclass override runs before that subclass's own field
    // initializers and may use only state already set up here.
    addAdditionalActuators();

    // Runs after addAdditionalActuators so subclass additions are present when it runs.
    refresh ();
  }
  
  /**
   * Subclasses add any additional actuators here.
   */
  protected void addAdditionalActuators () {
  }

  public ScaleDivActuator getScaleDiv () {
    return scaleDiv;
  }
  
  public LongActuator getRefLevel () {
    return refLevel;
  }
  
  public LongActuator getNumAverages () {
    return numAverages;
  }
  
  public ListActuator getAveraging () {
    return averaging;
  }
  
  public FrequencyActuator getStartFrequency () {
    return startFreq;
  }
 
  public FrequencyActuator getStopFrequency () {
    return stopFreq;
  }
  
  public ListActuator getInterferenceRejection () {
    return interferenceRejection;
  }
  
  public LongActuator getMode () {
    return mode;
  }
  
  // Base class of ValueListeners named after this settings' topic.
  public abstract class CommonLossValueListener implements ValueListener {
    private final String listenerName;
    
    public CommonLossValueListener (String labelPrefix) {
      // As an inner class it reads the enclosing settings' TOPIC: topic returnLoss and prefix avg
      // give returnLoss.avg.listener.
      listenerName = TOPIC + "." + labelPrefix + ".listener";
    }
    
    public String getListenerName () {
      return listenerName;
    }
    
    public abstract void valueChanged (ValueInterface v);
  }
}
