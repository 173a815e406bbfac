package britevan.infrastructure.units;

import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandSelector;

/**
 * A units factory to convert between channels and Hz, which are the units used by the bus. Values
 * are shown as forward or reverse channels; arrows increment channels.
 */
public class ChannelUnits extends UnitsFactory {
    /**
     * A plain Conversion, shared by all instances. Through UnitsFactory.increment it gives number
     * times 1, a one-channel step.
     */
    private static final Conversion defaultUnits = new Conversion();
    private final Conversion forward;
    private final Conversion reverse;
    private final Conversion[] conversions;
    private final BandSelector bandSelector;

    public ChannelUnits(final BandSelector bandSelector) {
        this.bandSelector = bandSelector;
        this.forward = ChannelFrequencyConversion.createForward(this.bandSelector);
        this.reverse = ChannelFrequencyConversion.createReverse(this.bandSelector);

        // The unit list is fixed from the band current at construction, so a later band change
        // does not add or drop the reverse entry.
        if (Band.getCurrentBand(this.bandSelector).isForwardAndReverseSameFrequencies()) {
            conversions = new Conversion[] {this.forward};
        } else {
            conversions = new Conversion[] {this.forward, this.reverse};
        }
    }

    public Conversion getReverse() {
        return reverse;
    }

    public Conversion getForward() {
        return forward;
    }

    public Conversion[] getUnits() {
        return conversions;
    }

    public Conversion getDefaultUnits() {
        return defaultUnits;
    }

    /**
     * Ignored, so the default always stays the shared plain Conversion.
     */
    @Override
    public void setDefaultUnits(Conversion conversion) {
    // do nothing
    }

    /**
     * The direction is picked per value from the band current at call time, not from the default
     * units.
     */
    public String toString(long frequency) {
        // forward channel frequencies use the forward conversion, all others the reverse one
        if (Band.getCurrentBand(this.bandSelector).isFrequencyFwdChannel(frequency)) {
            return forward.toString(frequency);
        }

        return reverse.toString(frequency);
    }

    /**
     * return increment associated with units. Since we want to increment by single
     * channel default this to 1
     * 
     * @return 1
     */
    public int getIncrement() {
        return 1;
    }
}
