/*
 * A channel with no direction label: it prints only the channel number, yet takes its base
 * frequency from the segment's forward base, as ChannelFwd does.
 */
package britevan.infrastructure.util.chanstd;

public class ChannelNeutral extends AbstractChannel {
  public ChannelNeutral(double channelNumber, BandSegment bandSegment) {
    super(channelNumber, bandSegment);
  }

  protected long getBandBaseFrequency() {
    return getBandSegment().getBandBaseFwdFrequency();
  }

  public String toString() {
    return getChannelNumberString();
  }

  public IChannel convertToNeutral() {
    return this;
  }
}
