package britevan.infrastructure.units;

import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandSelector;

/**
 * A units factory to convert between channel counts and Hz, which are the units used by the bus.
 * The value is shown as a channel count and arrows increment by one channel width.
 */
public class ChannelCountUnits extends UnitsFactory {
    /**
     * There is only one conversion, so this factory has no choice of units.
     */
    private ChannelCountConversion channelCountConversion;
    private BandSelector bandSelector;

    public ChannelCountUnits(BandSelector theBandSelector) {
        channelCountConversion = new ChannelCountConversion();

        this.bandSelector = theBandSelector;
    }

    public Conversion[] getUnits() {
        return new Conversion[] {channelCountConversion};
    }

    public String toString(long value) {
        return channelCountConversion.toString(value);
    }

    public Conversion getDefaultUnits() {
        return channelCountConversion;
    }

    /**
     * Ignored, because channel count is the only unit this factory offers.
     */
    public void setDefaultUnits(Conversion conversion) {
    // do nothing
    }

    /**
     * The step is one channel width in Hz, read from the band at the time of each call and
     * narrowed to int.
     */
    public int getIncrement() {
        return (int) Band.getCurrentBandChannelWidth(bandSelector);
    }

    private class ChannelCountConversion extends Conversion {
        public String getLabel() {
            return "";
        }

        public long longValue(String string) {
            return channelToFrequency(Integer.parseInt(string));
        }

        public String toString(long value) {
            return Integer.toString(frequencyToChannels(value));
        }

        /**
         * Rounds to the nearest channel. For example, with width 30000, 45000 gives 1 remainder
         * 15000, which is at least half, so the result is 2. A zero width throws
         * ArithmeticException.
         */
        private int frequencyToChannels(long frequency) {
            long width = getBandWidth();
            long channel = frequency / width;
            long remainder = (frequency % width);
            if (remainder >= (width / 2))
                channel++;

            return (int) channel;
        }

        private long getBandWidth() {
            return Band.getCurrentBandChannelWidth(bandSelector);
        }

        /**
         * The int channel is widened to long before the multiply, so the product does not overflow
         * int.
         */
        private long channelToFrequency(int channel) {
            return channel * getBandWidth();
        }

        /**
         * Single-argument increment is not supported by this conversion.
         * 
         * @param number the current number
         * @return never returns normally
         */

        public long increment(int number) {
            // UnitsFactory.increment calls the two-argument form, so it does not reach this
            // method.
            throw new RuntimeException("Method ChannelCountConversion.increment() not implemented");
        }
    }
}
