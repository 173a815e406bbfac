/*
 * A channel on the forward side of its band segment: its base frequency comes from the segment's
 * forward base, and its text is the channel number, a space and a forward unit label.
 */
package britevan.infrastructure.util.chanstd;

import britevan.infrastructure.util.Text;

public class ChannelFwd extends AbstractChannel {
  /**
   * Package-visible; set to Text.Fwd when the two-argument constructor is used.
   */
  String fwdUnitLabel;

  public ChannelFwd(double channelNumber, BandSegment bandSegment, String fwdUnitLabel) {
    super(channelNumber, bandSegment);
    this.fwdUnitLabel = fwdUnitLabel;
  }

  public ChannelFwd(double channelNumber, BandSegment bandSegment) {
    super(channelNumber, bandSegment);
    this.fwdUnitLabel = Text.Fwd;
  }

  protected long getBandBaseFrequency() {
    return getBandSegment().getBandBaseFwdFrequency();
  }

  public String toString() {
    return new StringBuffer().append(getChannelNumberString()).append(" ").append(this.fwdUnitLabel).toString();
  }

  public IChannel convertToForward() {
    return this;
  }
}
