package britevan.measurement.backhaul;

import britevan.infrastructure.util.Text;

import java.awt.Container;

/**
 * Alarms panel built from LED result rows. The caption comes from Text.Alarms and not from the
 * titles passed in.
 */
public class AlarmsPanel extends LEDResultPanel {

    /**
     * @param panelName Title of the panel
     * @param panelTitle Title for the pannel
     * @param resultRows Rows of results
     * @param columnCount Number of columns
     */
    public AlarmsPanel(String panelName, String panelTitle, ReadingBitRow[] resultRows, int columnCount) {
        super(-1, panelName, panelTitle, resultRows, columnCount);
    }

    public Container createComponent()
    {
        // Builds the component with the fixed Text.Alarms caption, so panelTitle is not used at
        // this point.
        return super.createComponent(Text.Alarms, 170f);
    }
}
