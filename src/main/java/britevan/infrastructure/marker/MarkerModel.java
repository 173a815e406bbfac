/*
 * Holds the adjustable state of one marker: a mode list (Off, Normal, Delta), two x-position
 * values, two shown-flags and an optional trace selector, all created under one topic with keys
 * built from the marker index. Both x-position values are anonymous LongActuators whose increment
 * and decrement go through their validator, and they copy units factory, conversion and palette
 * from a shared prototype value. configureValues repeats that copy on demand. dispose releases
 * every actuator the model created and nulls its fields, so getters return null afterwards and
 * showingNormal or showingDelta would throw NullPointerException.
 */
package britevan.infrastructure.marker;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;

public class MarkerModel {

  /**
   * The third argument places each choice at position 0, 1 or 2 in the mode list; showingNormal
   * and showingDelta compare the selection with == against these shared instances.
   */
  static final Value OFF    = Value.createValue (Text.Off, 0);
  static final Value NORMAL = Value.createValue (Text.Normal, 1);
  static final Value DELTA  = Value.createValue (Text.DELTA_SYMBOL, 2);
  
  private ListActuator mode;
  
  private LongActuator normalValue;
  
  private LongActuator deltaValue;
  
  /**
   * Zero-based as passed in; display names use index+1, so marker 0 is labelled as number 1.
   */
  private final int markerIndex;
  
  /**
   * Supplies units factory, conversion and palette to both x values; dispose only drops this
   * reference and does not dispose it, since this model did not create it.
   */
  private LongActuator xPrototypeValue;
  
  /**
   * Starts at 0; hasNormMarkerBeenShown counts the marker as shown only when this holds exactly 1.
   */
  private LongActuator normValueShown;
  
  private LongActuator deltaValueShown;
  
  /**
   * Stays null unless the constructor received trace values.
   */
  private ListActuator trace;
 
  MarkerModel (String topic, int whichMarker,  LongActuator xPrototypeValue) {
    // Call the ctor which supports traces, with a null trace.
    this (topic, whichMarker,  xPrototypeValue, null);
  }
  /**
   * Supports markers on a trace when traceValues is not null.
   */
  MarkerModel (String topic, int whichMarker,  LongActuator xPrototypeValue, Value[] traceValues) {

    // Create the mode ListActuator
    mode = new ListActuator
      (topic, "mkrMode"+whichMarker, Text.Type, new Value[] {OFF, NORMAL, DELTA});
    
    // Must be assigned before the createMarkerXValue calls below, because configureMarkerXValue
    // reads it.
    this.xPrototypeValue = xPrototypeValue;
    
    // Text.MKR, the one-based marker number and a space; for whichMarker 2 the number is 3, and
    // the Normal and Delta labels are appended to it.
    String displayNamePrefix = Text.MKR + " " + (whichMarker+1) + " ";

    // Create Normal, configured from the xPrototypeValue.
    normalValue = createMarkerXValue
      (displayNamePrefix + Text.Normal, 
       topic, 
       "mkr"+whichMarker+"XValue");

    // Create Delta, configured from the xPrototypeValue.
    deltaValue = createMarkerXValue
      (displayNamePrefix + Text.DELTA_SYMBOL,
       topic, 
       "mkr"+whichMarker+"DeltaXValue");
    
    markerIndex = whichMarker;
    
    // These keys end with the marker index, unlike the mkrN-prefixed keys above; marker 0 gets
    // mkrNormValueShown0.
    normValueShown = new LongActuator (topic, "mkrNormValueShown"+whichMarker, "", 
									   0L);

    deltaValueShown = new LongActuator (topic, "mkrDeltaValueShown"+whichMarker, "", 
										0L);
    
    trace = null;
    if (traceValues != null) {
      // Always supply 'Trace' as the prompt.
      trace = new ListActuator (topic, "mkr"+whichMarker+"Trace", Text.Trace, traceValues);
    }
  }
    
  /**
   * The trace check is needed because the trace actuator exists only when trace values were
   * supplied.
   */
  public void dispose () {

	normValueShown.dispose();
   normValueShown = null;

	deltaValueShown.dispose();
   deltaValueShown = null;
	
	normalValue.dispose();
    normalValue = null;
    
    deltaValue.dispose();
    deltaValue = null;

    if (trace != null) {
      trace.dispose();
      trace = null;
    }
    
    mode.dispose();
    mode = null;
    
    xPrototypeValue = null;
  }
  
  public ListActuator getMode () {
    return mode;
  }
  
  public boolean showingNormal () {
    // True for both Normal and Delta; Off, or any selection that is not one of the shared NORMAL
    // or DELTA instances, gives false.
    return (mode.getSelectedValue() == NORMAL || mode.getSelectedValue() == DELTA);
  }

  public boolean showingDelta () {
    return (mode.getSelectedValue() == DELTA);
  }

  public LongActuator getNormalValue () {
    return normalValue;
  }

  public LongActuator getDeltaValue () {
    return deltaValue;
  }
  
  public int getMarkerIndex () {
    return markerIndex;
  }
  
  public ListActuator getMarkerTrace () {
    return trace;
  }
  
  public int getMarkerTraceIndex () {
    // Return 0 if null - that is, the 'default' value will be 
    // assumed if a valid index is not found in the list.
    if (trace == null) {
      return 0;
    } else {
      return trace.intValue();
    }
  }

  /**
   * Each step asks the actuator's validator for the next value from the current longValue and
   * stores it with setValue. Called from the constructor, so an override runs before any subclass
   * fields are set.
   */
  protected LongActuator createMarkerXValue (String displayName, 
			                       		     String defaultTopic, 
			                       		     String defaultKey) {
    // Increment / decrement step through the validator.

    LongActuator retVal = new LongActuator (defaultTopic, defaultKey, displayName) {
      public void decrement (int size) {
        setValue (getValidator().decrement (longValue(), size));
      }
      
      public void increment (int size) {
        setValue (getValidator().increment (longValue(), size));
      }
    };
    
    // Copies the prototype's settings so this value starts with the same units, conversion and
    // palette.
    configureMarkerXValue (retVal);

    return retVal;
  }
  
  private void configureMarkerXValue (LongActuator markerValue) {
    
    markerValue.setUnitsFactory (xPrototypeValue.getUnitsFactory());
    
    markerValue.setConversion (xPrototypeValue.getConversion());
    
    markerValue.setPalette (xPrototypeValue.getPalette());
  }
  

  /**
   * This method calls configureMarkerXValue for both normal and delta,
   * reapplying the prototype's units, conversion and palette.
   */
  public void configureValues () {
    configureMarkerXValue (getNormalValue());
    configureMarkerXValue (getDeltaValue());
  }
  

	public LongActuator getDeltaValueShown()
	{
		return deltaValueShown;
	}
	public LongActuator getNormValueShown()
	{
		return normValueShown;
	}
	/**
	 * Any value other than exactly 1, including the initial 0, reads as not shown.
	 */
	public boolean hasNormMarkerBeenShown() {
		return (normValueShown.intValue() == 1);
	}
	public boolean hasDeltaMarkerBeenShown() {
			return (deltaValueShown.intValue() == 1);
	}
}
