/*
 * Reverse-side counterpart of ChannelFwd: the base frequency comes from the segment's reverse
 * base, and toString appends the reverse unit label after a space.
 */
package britevan.infrastructure.util.chanstd;

import britevan.infrastructure.util.Text;

public class ChannelRev extends AbstractChannel {
  private String revUnitLabel;

  public ChannelRev(double channelNumber, BandSegment bandSegment, String revUnitLabel) {
    super(channelNumber, bandSegment);
    this.revUnitLabel = revUnitLabel;
  }

  public ChannelRev(double channelNumber, BandSegment bandSegment) {
    super(channelNumber, bandSegment);
    // Text.Rev serves as the label when the caller supplies none.
    this.revUnitLabel = Text.Rev;
  }

  protected long getBandBaseFrequency() {
    return getBandSegment().getBandBaseRevFrequency();
  }

  public String toString() {
    return new StringBuffer().append(getChannelNumberString()).append(" ").append(this.revUnitLabel).toString();
  }

  public IChannel convertToReverse() {
    return this;
  }
}
