/*
 * Builds a list button for the time and frequency reference setting, whose drop-down rows show two
 * columns: the value's long label and whether that reference gives frequency only or frequency and
 * time.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurementSettings;

public class TimeFreqRefButtonFactory {

  public static ListActuatorButton createTimeFreqRefButton(String listenerName) {
    ListActuator timeFreqRef = TimeFreqRefMeasurementSettings.instance().getTimeFreqRef();

    ListActuatorButton timeFreqButton = new ListActuatorButton(timeFreqRef, "freq.time.ref",
                                                               listenerName + ".timeFreqRefButton");
    timeFreqButton.setCellRenderer(new FreqTimeColumnRenderer());
    return timeFreqButton;
  }


  public static class FreqTimeColumnRenderer extends DefaultEListCellRenderer {

    public FreqTimeColumnRenderer() {
      // Two columns of 50 each.
      super(new int[]{50, 50});
    }


    /**
     * Each row object is cast to Value; for example, value 30 gives Frequency & Time in the second
     * column, and 5 gives Frequency Only.
     */
    protected String[] columnValues(final Object object) {
      return new String[]{
              ((Value) object).getLongLabel(),
              makeFrequencyTimeLabel(((Value) object).intValue()),};
    }

    private String makeFrequencyTimeLabel(int i) {
      String timeLabel;

      // references 30 and 31 provide both frequency and time
      switch (i) {
        case 30:
        case 31:
          timeLabel = Text.Frequency_ampersand_Time;
          break;
        default:
          timeLabel = Text.Frequency_Only;
      }
      return timeLabel;
    }
  }


}
