/*
 * A bit row that reads its bits live from the analyzer's current measurement. It holds either one
 * bit index (current only) or two (current, then history). Each index can be wrapped as a status
 * provider for LED display, read into a boolean array, or turned into set or not-set text for
 * saving.
 */
package britevan.measurement.backhaul;

public class BackhaulBitRow extends ReadingBitRow {

    private BackhaulAnalyzer backhaulAnalyzer;
    private String longLabel;                                
    private String setText;
    private String notSetText;

    public BackhaulBitRow(BackhaulAnalyzer baseAnalyzer, String label,
                          int readingIndexInMeasureMent, int bitNumber, String setString, String notSetString) {
        // Single-index form: calling getTextForHistoryBit on a row built this way indexes past the
        // array and throws.
        super(label, readingIndexInMeasureMent, new int[] {bitNumber});
        backhaulAnalyzer = baseAnalyzer;
        setText = setString;
        notSetText = notSetString;

        longLabel = label;
    }

    public BackhaulBitRow(BackhaulAnalyzer logFileAnalyzer, String label,
            int bitReadingIndex, int currentBitNumber,
            int historyBitnumber, String set, String notSet) {
        super(label, bitReadingIndex, new int[]  {currentBitNumber, historyBitnumber});
        longLabel = label;
        setText = set;
        notSetText = notSet;
        backhaulAnalyzer = logFileAnalyzer;
    }

    private StatusProvider createStatusProvider(final int bitIndex) {
        // The provider calls getValue on every isEnabled call, so it follows new measurements
        // without being rebuilt.
        return new StatusProvider() {
            public boolean isEnabled() {
                return getValue(bitIndex);
            }
        };
    }

    /**
     * Returns false while the analyzer has no measurement. Otherwise the measurement must be a
     * BackhaulMeasurement, and the bit is read from the reading at getReading().
     */
    protected boolean getValue(int bitIndex) {
        if(backhaulAnalyzer.getMeasurement() == null)
            return false;
        else
            return ((BackhaulMeasurement) backhaulAnalyzer.getMeasurement())
                .getBitReadingValue(getReading(), bitIndex);
    }

    public StatusProvider[] getStatusProviders() {
        int[] bits = getIndices();
        StatusProvider[] providers = new StatusProvider[bits.length];
        for (int i = 0; i < providers.length; i++) {
            providers[i] = createStatusProvider(bits[i]);
        }
        return providers;
    }

    public boolean[] getValues() {
        int[] bits = getIndices();
        boolean[] values = new boolean[bits.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = getValue(bits[i]);
        }
        return values;
    }

    public String toTabDelimitedString ()
    {
        // Produces the long label, a tab, then the set or not-set text; only the current bit is
        // written, never the history bit.
        StringBuffer output = new StringBuffer(longLabel + '\t' +
                getTextForCurrentBit());
        return output.toString();
    }

    String getTextForCurrentBit() {
        return getValue(getIndices()[0]) ? setText : notSetText;
    } // end getTextForCurrentBit()

    String getTextForHistoryBit ()
    {
        return getValue(getIndices()[1]) ? setText : notSetText;
    } // end getTextForHistoryBit()

    public void setLongLabel(String label)
    {
        longLabel = label;
    } // end setLongLabel()
}
