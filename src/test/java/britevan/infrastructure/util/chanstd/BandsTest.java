/*
 * Checks two forward channels of the discrete UTRA band IV: 1912 at 2117.5 MHz and 2062 at 2147.5
 * MHz, so 150 channels span 30 MHz.
 */
package britevan.infrastructure.util.chanstd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BandsTest {

    @Test
    void discreteUtraBandFourChannelsLieAtTheirListedFrequencies() throws Exception {
        Band band = Bands.BAND_UTRA_BAND_IV_DISCREET;
        assertEquals(2117500000L, band.getChannelFwdByChannelNumber(1912).getCenterFrequency());
        assertEquals(2147500000L, band.getChannelFwdByChannelNumber(2062).getCenterFrequency());
    }
}
