/*
 * Converts between a typed channel number and a center frequency in Hz for the band chosen through
 * the BandSelector, with forward and reverse variants built by the two factory methods. Parsing in
 * longValue asks the subclass's getChannel for the channel's center frequency. It falls back to
 * the closest channel when the number names no channel, and to the band's default channel when the
 * text is not a number. Formatting runs the other way: the band turns the frequency into a channel
 * number, getChannel looks it up, and any failure shows Text.Questionmark. Each call asks
 * Band.getCurrentBand again rather than keeping a band.
 */
package britevan.infrastructure.units;

import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.util.chanstd.IChannel;
import britevan.infrastructure.util.chanstd.InvalidChannelException;
import britevan.infrastructure.util.chanstd.InvalidFrequencyException;

/**
 * A units conversion to convert between a channel value and Hz
 */
public abstract class ChannelFrequencyConversion extends Conversion {
    private final BandSelector bandSelector;

    /**
     * Package-private, so callers get instances only through createForward or createReverse.
     */
    ChannelFrequencyConversion(BandSelector theBandSelector) {
        this.bandSelector = theBandSelector;
    }

    public static ChannelFrequencyConversion createForward(BandSelector bandSelector) {
        return new ForwardChannelFrequencyConversion(bandSelector);
    }

    public static ChannelFrequencyConversion createReverse(BandSelector bandSelector) {
        return new ReverseChannelFrequencyConversion(bandSelector);
    }

    public abstract String getChannelUnits();

    public long longValue(String string) {
        // Declared outside the try so the InvalidChannelException handler can pass the parsed
        // number on to getClosestFrequency.
        double channelNumber = 0;

        try {
            // Fractional input such as "12.5" parses and is handed to the band lookup as is.
            channelNumber = Double.valueOf(string);
            return getLong(channelNumber);

        } catch (InvalidChannelException e) {
            // The text was a number but named no channel in the band, so the subclass substitutes
            // the nearest channel instead of failing.
            return getClosestFrequency(channelNumber);

        } catch (NumberFormatException e) {
            // If the input is not a number, revert to default channel
            return getDefaultFrequency();
        }
    }

    protected abstract long getClosestFrequency(final double channelNumber);

    private long getDefaultFrequency() {
        return getDefaultChannel().getCenterFrequency();
    }

    public BandSelector getBandSelector() {
        return bandSelector;
    }

    public String toString(long value) {
        return getChannelValue(value);
    }

    public String getChannelValue(long frequency) {
        try {
            // The band maps the frequency to a channel number, and the channel found for that
            // number supplies the displayed text through its toString.
            double channelNumber =
                    Band.getCurrentBand(this.bandSelector).convertFrequencyToChannelNumber(
                        frequency);
            
            return getChannel(Band.getCurrentBand(this.bandSelector), channelNumber).toString();
        } catch (InvalidFrequencyException e) {
            // Both lookup failures show the same placeholder, so a frequency outside the band and
            // one between channels look alike.
            return Text.Questionmark;
        } catch (InvalidChannelException e) {
            return Text.Questionmark;
        }
    }

    private IChannel getDefaultChannel() {
        return Band.getCurrentBand(this.bandSelector).getDefaultChannel();
    }

    private long getLong(final double channelNumber) throws InvalidChannelException {
        return getChannel(Band.getCurrentBand(this.bandSelector), channelNumber)
                .getCenterFrequency();
    }

    protected abstract IChannel getChannel(final Band band, final double channelNumber)
            throws InvalidChannelException;

    public String getLabel() {
        // When forward and reverse share frequencies the label becomes Text.Enter rather than a
        // forward or reverse unit label.
        if (Band.getCurrentBand(this.bandSelector).isForwardAndReverseSameFrequencies())
            return Text.Enter;

        return getChannelUnits();
    }

    private static class ReverseChannelFrequencyConversion extends ChannelFrequencyConversion {
        public ReverseChannelFrequencyConversion(BandSelector bandSelector) {
            super(bandSelector);
        }

        protected IChannel getChannel(final Band band, final double channelNumber)
                throws InvalidChannelException {
            return band.getChannelRevByChannelNumber(channelNumber);
        }

        public String getChannelUnits() {
            return Band.getCurrentBand(this.getBandSelector()).getChannelRevUnitLabel();
        }

        /**
         * get the reverse channel's center frequency closest to the number specified
         */
        protected long getClosestFrequency(final double channelNumber) {
            // Finds the nearest channel and converts it to its reverse counterpart, using the
            // reverse unit label, before taking its center frequency.
            return Band.getCurrentBand(this.getBandSelector()).getClosestChannel(channelNumber)
                    .convertToReverse(getChannelUnits()).getCenterFrequency();
        }

    }

    private static class ForwardChannelFrequencyConversion extends ChannelFrequencyConversion {
        public ForwardChannelFrequencyConversion(BandSelector bandSelector) {
            super(bandSelector);
        }

        protected IChannel getChannel(final Band band, final double channelNumber)
                throws InvalidChannelException {
            return band.getChannelFwdByChannelNumber(channelNumber);
        }

        /** {@inheritDoc} */
        public String getChannelUnits() {
            return Band.getCurrentBand(this.getBandSelector()).getChannelFwdUnitLabel();
        }

        /**
         * get the forward channel center frequency closest to the number specified.
         */
        protected long getClosestFrequency(final double channelNumber) {
            // The forward variant uses the nearest channel's own center frequency with no
            // conversion.
            return Band.getCurrentBand(this.getBandSelector()).getClosestChannel(channelNumber)
                    .getCenterFrequency();
        }
    }
}
