package britevan.infrastructure.widgets;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandNotFoundException;
import britevan.infrastructure.valueobject.Value;

/**
 * Cell renderer for list of ChanStd values.
 * Custom implemention uses the Band class to determine human-readable
 * band labels.
 */
public class ChanStdCellRenderer extends DefaultEListCellRenderer {

    public ChanStdCellRenderer(ListActuator listActuator) {
        // Two columns at 70 and 30 percent of the cell width, one per string returned by
        // columnValues.
        super(new int[] {70, 30});
    }
    
    /**
     * @see DefaultEListCellRenderer#columnValues(Object)
     */
    protected String[] columnValues(Object value) {
        int bandNum = ((Value)value).intValue();

        String channel = "";
        try {
            Band band = Band.getBandByIndex(bandNum);
            channel = band.getChannelScannerFormatLabel();
        } 
        catch (BandNotFoundException e) {
            // An unknown band index still renders, with error text in the channel column instead
            // of an exception.
            channel = "[ERROR: Band not found]";
        }
       
        return new String[] {((Value)value).getLongLabel(), channel};
    }
}    // ChanStdCellRenderer
