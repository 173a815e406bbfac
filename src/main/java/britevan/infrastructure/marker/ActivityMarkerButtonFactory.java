/*
 * Builds the marker menu button for a measurement screen, adding peak-search items. The
 * constructor hands every argument to MarkerButtonFactory, and createMenuButton assembles the menu
 * and then selects marker 0.
 */
package britevan.infrastructure.marker;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.valueobject.ValueInterface;

/**
* Extends MarkerButtonFactory to make a button panel for markers plus
* buttons for max peak and trace activity peak marker search.
*/
public class ActivityMarkerButtonFactory extends MarkerButtonFactory
{
   public ActivityMarkerButtonFactory(MeasurementScreen measScreen,
      ValueInterface freqValue, ValueInterface deltaValue,
      LongActuator limitLineValue, boolean relative)
   {
      super(measScreen, freqValue, deltaValue, limitLineValue, relative);
   }

   protected MenuButton createMenuButton()
   {
      // The two make calls come before the array is built, because the array takes its last four
      // items from maxPeakData and activeData.
      makeMarkerToMaxPeakButtons();
      makeMarkerToActiveButtons();

      MenuButton markerMenuButton = makeMenuButton(new MenuItem[]
         {
            createMarkerSelectButton(),
            null,
            maxPeakData.peakButton,
            maxPeakData.nextPeakRightButton,
            activeData.nextPeakLeftButton,
            activeData.nextPeakRightButton
         });
      // Marker 0 is selected only after the menu button has been built.
      setSelectedMarker(0);

      return markerMenuButton;
   }
}
