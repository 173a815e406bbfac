/*
 * A base measurement that reads typed values from its reading array by index. Subclasses supply
 * the readings, the bit field holding the ROM, RAM and self-test flags, and the bit numbers within
 * it. Each test reports Fail when its bit is set and Pass when it is clear.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.readings.BitFieldReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.Text;

public abstract class BackhaulMeasurement implements Measurement {

    public BackhaulMeasurement() {
    }

    public abstract Reading[] getReadings();

    public boolean getBitReadingValue(int readingIndex, int bitIndex) {
        // The reading at readingIndex must be a BitFieldReading, or the cast throws
        // ClassCastException; an index outside the array throws ArrayIndexOutOfBoundsException.
        return
              ((BitFieldReading) getReadings()[readingIndex]).bitValue(bitIndex);
    }

    public int getIntegerReadingValue(int readingIndex) {
        return getReadings()[readingIndex].intValue();
    }

    public double getDoubleReadingValue(int readingIndex) {
        return getReadings()[readingIndex].doubleValue();
    }

    public float getFloatReadingValue(int readingIndex) {
        return getReadings()[readingIndex].floatValue();
    }

    public int getIntegerArrayReadingValue(int readingIndex, int readingValueIndex){
      throw new RuntimeException("Method not implemented yet");
    }
    public long getLongReadingValue(int readingIndex){
      throw new RuntimeException("Method not implemented yet");
    }

    public String getRomTestResult() {
        // A set bit means Fail, so an indicator reading with every bit clear reports Pass for all
        // three tests.
        return getMiscellaneousIndicators().bitValue(getRomTestBit()) ?
                Text.Fail : Text.Pass;
    }

    public String getRamTestResult() {
        return getMiscellaneousIndicators().bitValue(getRamTestBit()) ?
                Text.Fail : Text.Pass;
    }

    public String getSelfTestResult() {
        return getMiscellaneousIndicators().bitValue(getSelfTestBit()) ?
                Text.Fail : Text.Pass;
    }

    /**
     * Subclasses inherit true unless they override this method.
     */
    public boolean hasCurrentSettings() {
        return true;
    }

    /**
     * Reading that holds the ROM, RAM and self test bits.
     */
    abstract BitFieldReading getMiscellaneousIndicators();  

    protected abstract int getRomTestBit();
    protected abstract int getRamTestBit();
    protected abstract int getSelfTestBit();

    public abstract String getMeasurementTitle();

    public abstract void recycle();

}
