/*
 * Builds, at class load, a fixed catalogue of bands as public static Band constants, each made
 * from a name, mnemonic, menu label, forward base value, an array of AbstractBandSegment pieces, a
 * channel-scanner format looked up by name and an ACP format. Each constant is created through one
 * of four private addBand overloads, which construct the Band, append it to the shared BANDS
 * Vector and return it, so the Vector holds every constant in declaration order. Static fields
 * initialize top to bottom, which is why the scanner formats, the Vector and the shared segment
 * array sit above the constants that use them.
 */
package britevan.infrastructure.util.chanstd;

import britevan.infrastructure.util.Text;
import britevan.measurement.acp.ACPFormat;
import britevan.measurement.acp.ACPFormats;
import britevan.measurement.channelScanner.ChannelScannerFormat;
import britevan.measurement.channelScanner.ChannelScannerFormats;

import java.util.Vector;

public class Bands {
  /**
   * One instance serves every getFormatByName lookup below; it is declared first because static
   * fields initialize in source order, and a later declaration would leave it null when the first
   * band's arguments are evaluated, failing class initialization with a NullPointerException.
   */
  private static final ChannelScannerFormats channelScannerFormats = new ChannelScannerFormats();
  /**
   * Raw Vector of Band objects, filled by addBand as each constant below initializes; it must stay
   * above them, since an addBand call made while it is still null would throw, and callers receive
   * Object elements that they must cast.
   */
  private static final Vector BANDS = new Vector();
  /**
   * Three segments, all with step 30000L; the first two repeat the segments held in
   * US_CELLULAR_SEGMENTS but are separate objects, not that shared array. With one trailing int
   * this call goes through the eight-argument addBand, so 10 ends up as the marker icon and the
   * icon is -1.
   */
  public static final Band BAND_US_CELLULAR_CDMA = addBand(Text.North_American_Cellular_CDMA,
      Text._n_NA_Cell_CDMA, Text.CDMA_NA_Cell, 0, new BandSegment[] { new AbstractBandSegment(870000000L, 825000000L, 30000L, 991, 1023, 1023),
      new AbstractBandSegment(870000000L, 825000000L, 30000L, 1, 799, 0), new AbstractBandSegment(860040000L, 815040000L, 30000L, 1024, 1323, 1024) },
      channelScannerFormats.getFormatByName("CDMA"), ACPFormats.CDMA_CELL, 10);
  /**
   * Six segments with identical long values and a 50000L step whose first two ints run on without
   * gaps, 0–299 through 900–1199, each with 0 as its third int.
   */
  public static final Band BAND_US_PCS = addBand(Text.North_American_PCS_CDMA, Text._n_NA_PCS_CDMA, Text.CDMA_NA_PCS, 0, new BandSegment[] {
      new AbstractBandSegment(1930000000L, 1850000000L, 50000L, 0, 299, 0), new AbstractBandSegment(1930000000L, 1850000000L, 50000L, 300, 399, 0),
      new AbstractBandSegment(1930000000L, 1850000000L, 50000L, 400, 699, 0), new AbstractBandSegment(1930000000L, 1850000000L, 50000L, 700, 799, 0),
      new AbstractBandSegment(1930000000L, 1850000000L, 50000L, 800, 899, 0), new AbstractBandSegment(1930000000L, 1850000000L, 50000L, 900, 1199, 0) },
      channelScannerFormats.getFormatByName("CDMA"), ACPFormats.CDMA_PCS, 10);
  /**
   * Each of the four segments has its own pair of long values and a 12500L step; the values 800,
   * 1040 and 1200 fall between the first two ints of neighbouring segments and appear instead as
   * the third int of the segment that follows.
   */
  public static final Band BAND_JAPAN_CDMA = addBand(Text.Japan_CDMA, Text._n_Japan_CDMA, Text.CDMA_Japan, 0, new BandSegment[] {
      new AbstractBandSegment(860000000L, 915000000L, 12500L, 1, 799, 0), new AbstractBandSegment(843000000L, 898000000L, 12500L, 801, 1039, 800),
      new AbstractBandSegment(832000000L, 887000000L, 12500L, 1041, 1199, 1040), new AbstractBandSegment(838000000L, 893000000L, 12500L, 1201, 1600, 1200) },
      channelScannerFormats.getFormatByName("CDMA"), ACPFormats.CDMA_CELL, 10);
  /**
   * Single segment; shares the CDMA scanner format but has its own ACP format, CDMA_PCS_KOREAN.
   */
  public static final Band BAND_KOREAN_PCS = addBand(Text.Korean_PCS_CDMA, Text._n_Korean_PCS, Text.CDMA_Korea, 0, new BandSegment[] { new AbstractBandSegment(
      1840000000L, 1750000000L, 50000L, 0, 599, 0) }, channelScannerFormats.getFormatByName("CDMA"), ACPFormats.CDMA_PCS_KOREAN, 10);
  /**
   * Two segments with different long pairs and a 25000L step; the second segment's third int, 720,
   * equals its first int, while the first segment's third int is 0.
   */
  public static final Band BAND_SECONDARY_800 = addBand(Text.Secondary_800_CDMA, Text._n_Sec_800_CDMA, Text.CDMA_Sec_800, 0, new BandSegment[] {
      new AbstractBandSegment(851000000L, 806000000L, 25000L, 0, 719, 0), new AbstractBandSegment(935000000L, 896000000L, 25000L, 720, 919, 720) },
      channelScannerFormats.getFormatByName("CDMA"), ACPFormats.CDMA_CELL, 10);
  public static final Band BAND_IMT_2000 = addBand(Text.IMT_dash_2000_cdma2000, Text._n_IMT_dash_2000, Text.CDMA_IMT_dash_2K, 0, new BandSegment[] { new AbstractBandSegment(
      2110000000L, 1920000000L, 50000L, 0, 1199, 0) }, channelScannerFormats.getFormatByName("CDMA"), ACPFormats.CDMA_PCS, 10);
  /**
   * Ten arguments select the overload that also takes unit labels: Text.Dn and Text.Up go both to
   * the segment and to the band, and 9 becomes the marker icon with -1 as the icon. Every GSM band
   * below follows the same pattern.
   */
  public static final Band BAND_GSM_850 = addBand(Text.GSM_dash_850, Text._n_GSM_dash_850, Text.GSM_850, 0, new BandSegment[] { new AbstractBandSegment(
      869200000L, 824200000L, 200000L, 128, 251, 128, Text.Dn, Text.Up) }, channelScannerFormats.getFormatByName("GSM/EDGE/GPRS"), ACPFormats.GSM, 9,
      Text.Dn, Text.Up);
  public static final Band BAND_GSM_900 = addBand(Text.GSM_dash_900, Text._n_GSM_dash_900, Text.GSM_900, 0, new BandSegment[] { new AbstractBandSegment(
      935000000L, 890000000L, 200000L, 1, 124, 0, Text.Dn, Text.Up) }, channelScannerFormats.getFormatByName("GSM/EDGE/GPRS"), ACPFormats.GSM, 9, Text.Dn,
      Text.Up);
  /**
   * Two segments sharing the long pair; the second one starts at 975 and carries 1024 as its third
   * int, and BAND_RGSM_900 differs from this band only in its labels and in starting that second
   * segment at 955.
   */
  public static final Band BAND_EGSM_900 = addBand(Text.EGSM_dash_900, Text._n_EGSM_dash_900, Text.GSM_EGSM_dash_900, 0,
      new BandSegment[] { new AbstractBandSegment(935000000L, 890000000L, 200000L, 0, 124, 0, Text.Dn, Text.Up),
          new AbstractBandSegment(935000000L, 890000000L, 200000L, 975, 1023, 1024, Text.Dn, Text.Up) }, channelScannerFormats
          .getFormatByName("GSM/EDGE/GPRS"), ACPFormats.GSM, 9, Text.Dn, Text.Up);
  public static final Band BAND_GSM_PCS_1800 = addBand(Text.GSM_DCS_dash_1800, Text._n_GSM_DCS_dash_1800, Text.GSM_DCS_dash_1800, 0,
      new BandSegment[] { new AbstractBandSegment(1805200000L, 1710200000L, 200000L, 512, 885, 512, Text.Dn, Text.Up) }, channelScannerFormats
          .getFormatByName("GSM/EDGE/GPRS"), ACPFormats.GSM, 9, Text.Dn, Text.Up);
  public static final Band BAND_GSM_PCS_1900 = addBand(Text.GSM_PCS_dash_1900, Text._n_GSM_PCS_dash_1900, Text.GSM_PCS_dash_1900, 0,
      new BandSegment[] { new AbstractBandSegment(1930200000L, 1850200000L, 200000L, 512, 810, 512, Text.Dn, Text.Up) }, channelScannerFormats
          .getFormatByName("GSM/EDGE/GPRS"), ACPFormats.GSM, 9, Text.Dn, Text.Up);
  /**
   * Built once and passed by reference to both BAND_US_CELLULAR_TDMA and BAND_US_CELLULAR_AMPS, so
   * those two bands hold the very same segment objects; it must be declared above them, or they
   * would receive null.
   */
  private static final BandSegment[] US_CELLULAR_SEGMENTS = { new AbstractBandSegment(870000000L, 825000000L, 30000L, 991, 1023, 1023),
      new AbstractBandSegment(870000000L, 825000000L, 30000L, 1, 799, 0) };
  /**
   * Uses the shared US_CELLULAR_SEGMENTS array and, through the eight-argument addBand, marker
   * icon 8.
   */
  public static final Band BAND_US_CELLULAR_TDMA = addBand(Text.North_American_Cellular_TDMA, Text._n_NA_Cell_TDMA, Text.TDMA_NA_Cell, 0, US_CELLULAR_SEGMENTS,
      channelScannerFormats.getFormatByName("TDMA North America"), ACPFormats.TDMA, 8);
  /**
   * Single segment with a 30000L step, unlike the 50000L step of BAND_US_PCS.
   */
  public static final Band BAND_US_PCS_TDMA = addBand(Text.North_Amrican_PCS_TDMA, Text._n_NA_PCS_TDMA, Text.TDMA_NA_PCS, 0, new BandSegment[] { new AbstractBandSegment(
      1930200000L, 1849980000L, 30000L, 1, 1999, 0) }, channelScannerFormats.getFormatByName("TDMA North America"), ACPFormats.TDMA, 8);
  public static final Band BAND_IDEN_800 = addBand(Text.iDEN_dash_800, Text._n_iDEN_dash_800, Text.iDEN_800, 0, new BandSegment[] { new AbstractBandSegment(
      851000000L, 806000000L, 12500L, 1, 1519, 0) }, channelScannerFormats.getFormatByName("IDEN-800"), ACPFormats.IDEN_800, 7);
  /**
   * The only band passing a nonzero fwdBaseHertz, 250; every other call passes 0.
   */
  public static final Band BAND_IDEN_900 = addBand(Text.iDEN_dash_900, Text._n_iDEN_dash_900, Text.iDEN_900, 250, new BandSegment[] { new AbstractBandSegment(
      935006250L, 896006250L, 12500L, 1, 398, 0) }, channelScannerFormats.getFormatByName("IDEN-900"), ACPFormats.IDEN_900, 7);
  /**
   * Same segment array object as BAND_US_CELLULAR_TDMA, differing in scanner format, ACP format
   * and marker icon 4.
   */
  public static final Band BAND_US_CELLULAR_AMPS = addBand(Text.North_American_Cellular_AMPS, Text._n_NA_Cell_AMPS, Text.AMPS_NA_Cell, 0, US_CELLULAR_SEGMENTS,
      channelScannerFormats.getFormatByName("AMPS North America"), ACPFormats.AMPS, 4);
  /**
   * Four segments with two steps, 25000L and 20000L; their third ints are 1, 512, 1024 and 1792,
   * and in the middle two segments the third int is below the first.
   */
  public static final Band BAND_NMT_450 = addBand(Text.NMT_dash_450, Text._n_NMT_dash_450, Text.NMT_450, 0, new BandSegment[] {
      new AbstractBandSegment(460000000L, 450000000L, 25000L, 1, 300, 1), new AbstractBandSegment(421000000L, 411000000L, 25000L, 539, 871, 512),
      new AbstractBandSegment(461000000L, 451010000L, 20000L, 1039, 1473, 1024), new AbstractBandSegment(489000000L, 479000000L, 20000L, 1792, 2016, 1792) },
      channelScannerFormats.getFormatByName("NMT-450"), ACPFormats.NMT_450, 5);
  /**
   * Eleven arguments reach the full addBand directly, so 10550 is the icon and 11 the marker icon,
   * instead of the -1 the shorter overloads insert; each UMTS and UTRA band below passes two ints
   * the same way.
   */
  public static final Band BAND_UMTS = addBand(Text.UARFCN_UMTS, Text._n_UMTS, Text.WCDMA, 0, new BandSegment[] { new AbstractBandSegment(600000L,
      600000L, 200000L, 3, 13500, 3, Text.Dn, Text.Up) }, channelScannerFormats.getFormatByName("W-CDMA(UMTS)"), ACPFormats.UMTS, 10550, 11, Text.Dn,
      Text.Up);
  /**
   * Six segments, each repeating one number in all three int slots; the menu label Text.WCDMA is
   * the same as BAND_UMTS's, and the icon argument 1007 equals the first segment's number.
   */
  public static final Band BAND_UMTS_DISCRETE = addBand(Text.UARFCN_UMTS_Discrete, Text._n_UMTS_Discrete, Text.WCDMA, 0, new BandSegment[] {
      new AbstractBandSegment(871500000L, 916800000L, 20000L, 1007, 1007, 1007, Text.Dn, Text.Up),
      new AbstractBandSegment(872500000L, 917500000L, 20000L, 1012, 1012, 1012, Text.Dn, Text.Up),
      new AbstractBandSegment(876500000L, 921500000L, 20000L, 1032, 1032, 1032, Text.Dn, Text.Up),
      new AbstractBandSegment(877500000L, 922500000L, 20000L, 1037, 1037, 1037, Text.Dn, Text.Up),
      new AbstractBandSegment(882500000L, 927500000L, 20000L, 1062, 1062, 1062, Text.Dn, Text.Up),
      new AbstractBandSegment(887500000L, 932500000L, 20000L, 1087, 1087, 1087, Text.Dn, Text.Up) }, channelScannerFormats.getFormatByName("W-CDMA(UMTS)"),
      ACPFormats.UMTS, 1007, 11, Text.Dn, Text.Up);
  public static final Band BAND_UMTS_B = addBand(Text.UARFCN_Band_B_UMTS, Text._n_UMTS_dash_B, Text.WCDMA_B, 0, new BandSegment[] { new AbstractBandSegment(
      1850100000L, 1850100000L, 200000L, 0, 699, 0, Text.Dn, Text.Up) }, channelScannerFormats.getFormatByName("W-CDMA(UMTS)"), ACPFormats.UMTS, 12, 11,
      Text.Dn, Text.Up);
  public static final Band BAND_RGSM_900 = addBand(Text.RGSM_dash_900, Text._n_RGSM_dash_900, Text.GSM_RGSM_dash_900, 0, new BandSegment[] {
      new AbstractBandSegment(935000000L, 890000000L, 200000L, 0, 124, 0, Text.Dn, Text.Up),
      new AbstractBandSegment(935000000L, 890000000L, 200000L, 955, 1023, 1024, Text.Dn, Text.Up) }, channelScannerFormats
      .getFormatByName("GSM/EDGE/GPRS"), ACPFormats.GSM, 9, Text.Dn, Text.Up);
  public static final Band BAND_GSM_450 = addBand(Text.GSM_dash_450, Text._n_GSM_dash_450, Text.GSM_450, 0, new BandSegment[] { new AbstractBandSegment(
      460600000L, 450600000L, 200000L, 259, 293, 259, Text.Dn, Text.Up) }, channelScannerFormats.getFormatByName("GSM/EDGE/GPRS"), ACPFormats.GSM, 9, Text.Dn,
      Text.Up);
  public static final Band BAND_GSM_480 = addBand(Text.GSM_dash_480, Text._n_GSM_dash_480, Text.GSM_480, 0, new BandSegment[] { new AbstractBandSegment(
      489000000L, 479000000L, 200000L, 306, 340, 306, Text.Dn, Text.Up) }, channelScannerFormats.getFormatByName("GSM/EDGE/GPRS"), ACPFormats.GSM, 9, Text.Dn,
      Text.Up);
  /**
   * One segment spanning 1537–1738 in its first two ints, followed by nine single-number segments;
   * the icon argument 1537 matches the first segment.
   */
  public static final Band BAND_UTRA_BAND_IV = addBand(Text.UTRA_Band_IV, Text._n_UTRA_Band_IV, Text.UTRA_IV, 0, new BandSegment[] {
      new AbstractBandSegment(2112400000L, 2152600000L, 200000L, 1537, 1738, 1537, Text.Dn, Text.Up),
      new AbstractBandSegment(2112500000L, 2112500000L, 200000L, 1887, 1887, 1887, Text.Dn, Text.Up),
      new AbstractBandSegment(2117500000L, 2117500000L, 200000L, 1912, 1912, 1912, Text.Dn, Text.Up),
      new AbstractBandSegment(2122500000L, 2122500000L, 200000L, 1937, 1937, 1937, Text.Dn, Text.Up),
      new AbstractBandSegment(2127500000L, 2127500000L, 200000L, 1962, 1962, 1962, Text.Dn, Text.Up),
      new AbstractBandSegment(2132500000L, 2132500000L, 200000L, 1987, 1987, 1987, Text.Dn, Text.Up),
      new AbstractBandSegment(2137500000L, 2137500000L, 200000L, 2012, 2012, 2012, Text.Dn, Text.Up),
      new AbstractBandSegment(2142500000L, 2142500000L, 200000L, 2037, 2037, 2037, Text.Dn, Text.Up),
      new AbstractBandSegment(2147500000L, 2147500000L, 200000L, 2062, 2062, 2062, Text.Dn, Text.Up),
      new AbstractBandSegment(2152500000L, 2152500000L, 200000L, 2087, 2087, 2087, Text.Dn, Text.Up) },
      channelScannerFormats.getFormatByName("W-CDMA(UMTS)"), ACPFormats.UMTS, 1537, 11, Text.Dn, Text.Up);
  /**
   * Repeats the last eight single-number segments of BAND_UTRA_BAND_IV as new, separate objects,
   * without the 1537–1738 segment or 1887; its icon argument is 1887.
   */
  public static final Band BAND_UTRA_BAND_IV_DISCREET = addBand(Text.UTRA_Band_IV_Discrete, Text._n_UTRA_Band_IV_Discrete, Text.UTRA_IV_Discrete, 0,
      new BandSegment[] { new AbstractBandSegment(2117500000L, 2117500000L, 200000L, 1912, 1912, 1912, Text.Dn, Text.Up),
          new AbstractBandSegment(2122500000L, 2122500000L, 200000L, 1937, 1937, 1937, Text.Dn, Text.Up),
          new AbstractBandSegment(2127500000L, 2127500000L, 200000L, 1962, 1962, 1962, Text.Dn, Text.Up),
          new AbstractBandSegment(2132500000L, 2132500000L, 200000L, 1987, 1987, 1987, Text.Dn, Text.Up),
          new AbstractBandSegment(2137500000L, 2137500000L, 200000L, 2012, 2012, 2012, Text.Dn, Text.Up),
          new AbstractBandSegment(2142500000L, 2142500000L, 200000L, 2037, 2037, 2037, Text.Dn, Text.Up),
          new AbstractBandSegment(2147500000L, 2147500000L, 200000L, 2062, 2062, 2062, Text.Dn, Text.Up),
          new AbstractBandSegment(2152500000L, 2152500000L, 200000L, 2087, 2087, 2087, Text.Dn, Text.Up) }, channelScannerFormats
          .getFormatByName("W-CDMA(UMTS)"), ACPFormats.UMTS, 1887, 11, Text.Dn, Text.Up);

  /**
   * Shortest form, for bands with no unit labels: forwards to the nine-argument overload with -1
   * in the iconID slot, so the caller's iconID arrives there as markerIconID.
   */
  private static Band addBand(String name, String mnemonic, String menuLabel, int fwdBaseHertz, BandSegment[] segments,
      ChannelScannerFormat scannerFormat, ACPFormat channelScannerDisplayer, int iconID) {
    return addBand(name, mnemonic, menuLabel, fwdBaseHertz, segments, scannerFormat, channelScannerDisplayer, -1, iconID);
  }

  /**
   * Appends the new Band to BANDS before returning it, so every constant built through here is
   * also listed, in the order the fields initialize.
   */
  private static Band addBand(String name, String mnemonic, String menuLabel, int fwdBaseHertz, BandSegment[] segments,
      ChannelScannerFormat scannerFormat, ACPFormat channelScannerDisplayer, int iconID, int markerIconID) {
    Band band = new Band(name, mnemonic, menuLabel, fwdBaseHertz, segments, scannerFormat, channelScannerDisplayer, iconID, markerIconID);
    BANDS.addElement(band);
    return band;
  }

  /**
   * Labelled form used by the GSM bands: the same -1 substitution as the eight-argument overload,
   * with the caller's iconID becoming markerIconID and both unit labels passed through.
   */
  private static Band addBand(String name, String mnemonic, String menuLabel, int fwdBaseHertz, BandSegment[] segments,
      ChannelScannerFormat scannerFormat, ACPFormat channelScannerDisplayer, int iconID, String fwdUnitLabel, String revUnitLabel) {
    return addBand(name, mnemonic, menuLabel, fwdBaseHertz, segments, scannerFormat, channelScannerDisplayer, -1, iconID, fwdUnitLabel, revUnitLabel);
  }

  /**
   * Full form: builds the Band with both unit labels and appends it to BANDS just as the
   * unlabelled overload does.
   */
  private static Band addBand(String name, String mnemonic, String menuLabel, int fwdBaseHertz, BandSegment[] segments,
      ChannelScannerFormat scannerFormat, ACPFormat channelScannerDisplayer, int iconID, int markerIconID, String fwdUnitLabel,
      String revUnitLabel) {
    Band band = new Band(name, mnemonic, menuLabel, fwdBaseHertz, segments, scannerFormat, channelScannerDisplayer, iconID, markerIconID, fwdUnitLabel,
        revUnitLabel);
    BANDS.addElement(band);
    return band;
  }

  /**
   * Returns the live BANDS Vector itself, not a copy, so a package class that adds or removes
   * elements changes the list every other caller sees.
   */
  static Vector getBands() {
    return BANDS;
  }
}
