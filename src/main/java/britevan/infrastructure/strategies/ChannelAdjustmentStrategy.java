package britevan.infrastructure.strategies;

import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.util.chanstd.IChannel;
import britevan.infrastructure.util.chanstd.InvalidChannelException;
import britevan.infrastructure.util.chanstd.InvalidFrequencyException;
import britevan.infrastructure.valueobject.ValueInterface;

/**
 * Channel based frequency adjustment strategy.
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
public class ChannelAdjustmentStrategy
    implements AdjustmentStrategy {
    private final ValueInterface channelStep;
    private final BandSelector bandSelector;

    /**
     * Creates a strategy that steps a frequency by whole channels of the current band.
     *
     * @param channelStep number of channels per step
     * @param bandSelector selects the current band
     */
    public ChannelAdjustmentStrategy(ValueInterface channelStep, BandSelector bandSelector) {
        this.channelStep = channelStep;
        this.bandSelector = bandSelector;
    }

    public long stepUp(long frequency) {
        return doStep(frequency, getStep());
    }

    public long stepDown(long frequency) {
        return doStep(frequency, -getStep());
    }

    /**
     * A negative steps value moves down and a positive one moves up, one channel per unit. The
     * result is always a channel centre frequency, or the input frequency unchanged when a channel
     * lookup fails.
     */
    private long doStep(long frequencyMHz, int steps) {
        final Band band = Band.getCurrentBand(bandSelector);
        // Forward or reverse is decided from the starting frequency, so the result stays on the
        // same side of the band.
        boolean freqIsFwd = band.isFrequencyFwdChannel(frequencyMHz);

        double currChanNumber;
        try {
            currChanNumber = band.convertFrequencyToChannelNumber(frequencyMHz);
        } catch (InvalidFrequencyException e) {
            // A frequency the band cannot convert snaps to the band's default channel centre
            // instead of stepping.
            return band.getDefaultChannel().getCenterFrequency();
        }

        try {
            int step = Math.abs(steps);
            boolean forward = steps >= 0;
            // With zero steps nothing moves, and the result is the centre of the channel the input
            // falls in.
            for (int i = 0; i < step; i++) {
                currChanNumber = forward ? band.getNextChannel(currChanNumber) : band.getPrevChannel(currChanNumber);
            }

            IChannel nextChannel;
            if (freqIsFwd) {
                nextChannel = band.getChannelFwdByChannelNumber(currChanNumber);
            } else {
                nextChannel = band.getChannelRevByChannelNumber(currChanNumber);
            }

            return nextChannel.getCenterFrequency();
        } catch (InvalidChannelException e) {
            // Stepping past either end of the band leaves the frequency as it was.
            return frequencyMHz;
        }
    }

    /**
     * Read on every call rather than cached, so the current channelStep value is used.
     */
    private int getStep() {
        return channelStep.intValue();
    }

    /**
     * Scroll moves by the raw scroll count, not multiplied by channelStep.
     */
    public long scroll(long value, int steps) {
        return doStep(value, steps);
    }


}
