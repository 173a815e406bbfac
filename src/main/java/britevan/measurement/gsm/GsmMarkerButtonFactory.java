/*
 * Builds four GSM markers with their stepping validators and buttons, and keeps them matched to
 * the current GSM measurement. The constructor must call setupSettings first, because
 * createMarkers reads markerSettings, and it calls setupMarkerButtons only once the markers exist.
 * setMeasurement uses the view type from the shared GsmMeasurementSettings to decide two things:
 * whether the markers receive the measurement, and whether their type buttons are enabled.
 */
package britevan.measurement.gsm;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.marker.IndexSteppingValidator;
import britevan.infrastructure.marker.Marker;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.marker.MarkerModel;
import britevan.infrastructure.marker.MarkerSettings;
import britevan.infrastructure.marker.MarkerSettingsFactory;
import britevan.infrastructure.marker.RelativeSteppingValidator;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;

public class GsmMarkerButtonFactory extends MarkerButtonFactory
{
    public GsmMarkerButtonFactory(final MeasurementScreen measurementScreen, 
                                  final ValueInterface startValueInterface,
                                  final ValueInterface stopValueInterface,
                                  final LongActuator currentValueActuator,
                                  final boolean relative,
                                  final Value[] valuesForMarkers,
                                  final MarkerSettingsFactory externalMarkerSettingsFactory,
                                  final String markerGroup
                                  )
    {
        setupSettings(measurementScreen, 
                      startValueInterface,
                      stopValueInterface,
                      relative,
                      externalMarkerSettingsFactory,
                      currentValueActuator, 
                      valuesForMarkers,
                      markerGroup);
        markers = createMarkers(measurementScreen.getTraceAnalyzer(), markerSettings);
        setupMarkerButtons();
    }
    
    public void setMeasurement(final TraceMeasurement measurement)
    {
        final GsmMeasurementSettings gmes = GsmMeasurementSettings.instance();
        boolean mustEnable = true;
        int type = 0;
        // With no settings instance, type stays 0, so the markers are not given the measurement,
        // yet mustEnable stays true and their buttons are enabled.
        if (gmes != null)
        {
            type = gmes.getViewType().intValue();
            // view type 0 has no usable markers
            if (type == 0)
            {
                mustEnable = false;
            }
            // A measurement whose view type differs from the selected one is ignored, and markers
            // and buttons stay unchanged. The cast requires a GsmMeasurement; any other
            // TraceMeasurement throws a ClassCastException.
            if (type != ((GsmMeasurement)measurement).getViewType())
            {
                return;
            }
        }
        
        final Marker[] markers = getMarkers();

        for (int i=0; i<markers.length; i++)
        {
            final Marker m = markers[i];

            if (type != 0)
            {
                m.setMeasurement(measurement);
            }
            // Buttons already in the wanted state are skipped, so the action buttons are refreshed
            // only after a real change.
            if (markerTypeButtons[i].isEnabled() == mustEnable)
            {
                continue;
            }
            markerTypeButtons[i].setEnabled(mustEnable);
            // Only a change to the button that is the menu's second item triggers
            // updateMarkerActionButtonEnabledStates.
            if ((markerMenu == null) || (markerTypeButtons[i] != markerMenu.getItems()[1]))
            {
                continue;
            }
            updateMarkerActionButtonEnabledStates();
        }
    }
    
    private Marker[] createMarkers(final TraceAnalyzer analyzer, final MarkerSettings markerSettings)
    {
        final GsmMarker[] markers = new GsmMarker[4];

        // One validator is shared by every marker's normal value, and it is kept in the
        // normalValidator field as a side effect.
        normalValidator = new IndexSteppingValidator(analyzer);

        for (int i = 0; i < markers.length; i++)
        {
            final MarkerModel markerModel = markerSettings.getModel(i); 
            markerModel.getNormalValue().setValidator(normalValidator);
            // Each marker gets its own relative validator, bound to its normal value and stored in
            // deltaValidators, which must hold at least four entries. It is created even when
            // relativeDelta is false.
            deltaValidators[i] = new RelativeSteppingValidator(analyzer, markerModel.getNormalValue());
            
            final IndexSteppingValidator mmi = relativeDelta ? deltaValidators[i] : normalValidator;
            markerModel.getDeltaValue().setValidator(mmi);
            markers[i] = new GsmMarker(analyzer, markerModel, relativeDelta);
        }
        
        return markers;
    }
}
