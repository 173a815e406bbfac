/*
 * Common view of a channel: its number, center frequency, text form and conversions between
 * forward, reverse and neutral forms.
 */
package britevan.infrastructure.util.chanstd;

public interface IChannel {
  long getCenterFrequency();

  double getChannelNumber();

  public String toString();

  IChannel convertToReverse(String revUnitLabel);

  IChannel convertToForward(String fwdUnitLabel);

  IChannel convertToNeutral();
}
