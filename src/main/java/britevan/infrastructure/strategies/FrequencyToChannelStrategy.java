/*
 * Shows a frequency as a channel of the band the selector currently picks. It installs a
 * channel-stepping adjustment, so scrolling moves by whole channels instead of percentage steps.
 */
package britevan.infrastructure.strategies;

import britevan.infrastructure.units.ChannelFrequencyConversion;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.ValueInterface;

/**
 * Converts frequency to channel.
 * <p>
 * <b><u>z_Metrics</u></b>
 * <ul>
 * <li> Type        :  Technical Infrastructure
 * <li> Oper            :  No
 * <li> Data        :  None
 * <li> Mutable     :  No
 * <li> Static      :  No
 * </ul>
 */
public class FrequencyToChannelStrategy
    extends NumberFieldStrategy {


    private final BandSelector bandSelector;

    /**
     * Constructor
     */
    public FrequencyToChannelStrategy(ValueInterface channelStep, BandSelector bandSelector) {
        this.bandSelector = bandSelector;
        // This replaces the inherited percentage adjustment. Both use the same band selector, so
        // display and stepping agree on the band.
        setAdjustmentStrategy(new ChannelAdjustmentStrategy(channelStep, bandSelector));
    }

    public String format(long frequency) {
        return convert(frequency);
    }


    private BandSelector getBandSelector() {
        return bandSelector;
    }

    private String convert(long freq) {
        String s;

        // The band is looked up on every call, so a band change shows on the next format. The
        // forward or reverse conversion is chosen by whether the band treats the frequency as a
        // forward channel.
        if (Band.getCurrentBand(getBandSelector()).isFrequencyFwdChannel(freq)) {
            s = ChannelFrequencyConversion.createForward(getBandSelector()).toString(freq);
        } else {
            s = ChannelFrequencyConversion.createReverse(getBandSelector()).toString(freq);
        }

        return s;
    }

}
