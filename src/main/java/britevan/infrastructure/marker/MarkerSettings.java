/*
 * Groups four marker models under a topic prefixed with "display.", plus a list actuator that
 * selects the active marker. The constructor creates the models and the selector values together,
 * registers the selector and each model's actuators with the base settings via add, then
 * refreshes. dispose runs the base cleanup and clears the registered actuators before disposing
 * the selector and every model.
 */
package britevan.infrastructure.marker;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;

public class MarkerSettings extends MeasurementSettings {

  private static final String KEY_SELECTED_MARKER = "selectedMarker";

  ListActuator selectedMarker;

  MarkerModel [] markerModels;

  /**
   * If traceValues is not null, then traces are supported.
   */
  protected MarkerSettings (String topic,  LongActuator xPrototypeValue, Value [] traceValues) {

    super (topic); 

    // For a topic such as returnLoss this gives display.returnLoss, used by the selector and every
    // marker model.
    String marker_MeasurementTopic = "display." + topic;

    // The array length sets the marker count; the selector values are sized from it, so changing 4
    // here changes both.
    markerModels = new MarkerModel [4];

    Value [] selectedMarkerValues = new Value [markerModels.length];

    // Selector entry i shows label i+1 and holds value i, which matches the index passed to marker
    // model i.
    for (int i = 0; i < selectedMarkerValues.length; i++) {
      // Create the Value for selectedMarker ListActuator
      selectedMarkerValues [i] = Value.createValue ( String.valueOf (i+1), i);
      // Create the MarkerModel
      markerModels [i] = new MarkerModel (marker_MeasurementTopic, i, xPrototypeValue, traceValues);
    }

    // Create selectedMarker ListActuator
    selectedMarker = new ListActuator 
      (marker_MeasurementTopic, KEY_SELECTED_MARKER, Text.Marker, selectedMarkerValues); // Marker
    
    add (selectedMarker);
   
    for (int i = 0; i < markerModels.length; i++) {
      MarkerModel m = markerModels [i];
      add (m.getDeltaValue());
      add (m.getMode());
      add (m.getNormalValue());
	  add(m.getDeltaValueShown());
	  add(m.getNormValueShown());
      // Trace actuators exist only when traceValues was non-null.
      if (m.getMarkerTrace() != null) {
        add (m.getMarkerTrace());
      }
    }
    
    refresh();
  }

  public ListActuator getSelectedMarker () {
    return selectedMarker;
  }

  /**
   * The index is not checked; values outside 0..3 throw ArrayIndexOutOfBoundsException.
   */
  public MarkerModel getModel (int index) {
    return markerModels [index];
  }

  public void dispose () {
    cleanup (); 
    clearActuators();
    
    selectedMarker.dispose ();
    selectedMarker = null;
    
    for (int i = 0; i < markerModels.length; i++) {
      markerModels [i].dispose ();
      markerModels[i] = null;
    }
  }
}
