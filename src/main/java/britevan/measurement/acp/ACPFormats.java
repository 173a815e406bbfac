/*
 * Builds the fixed set of adjacent channel power formats once, when the class is first loaded.
 * Each public constant is made by one of two addFormat overloads. The overload builds an ACPFormat
 * and appends it to the shared static list, so the list holds every constant in the order the
 * constants are declared. getFormats hands out that list, and there is no way to add a format from
 * outside the class.
 */
package britevan.measurement.acp;

import britevan.infrastructure.util.Text;

import java.util.Vector;

public class ACPFormats{
    /**
     * This must stay declared above the constants. Static initializers run in textual order, so if
     * it came after them it would still be null when the first addFormat call reached addElement,
     * and class loading would fail with a NullPointerException.
     */
    private static Vector formats = new Vector();

    /**
     * The last argument, the format's integer value, runs from 0 to 10 in declaration order. It
     * therefore equals each constant's position in formats, from 0 for this one to 10 for TETRA.
     */
    public static final ACPFormat CDMA_CELL = addFormat(Text.CDMA_Cell,
        Text.CDMA_Cellular,
        1230000,
        5000,
        30000,
        10000,
        750000,
        30000,
        1,
        false,
        0
    );

    public static final ACPFormat CDMA_PCS = addFormat(Text.CDMA_PCS,
        Text.CDMA_PCS,
        1230000,
        5000,
        30000,
        10000,
        885000,
        30000,
        1,
        false,
        1);

    /**
     * This is the only constant built with the long overload. It gives three adjacent channels,
     * each with its own bandwidth, and its own step sizes between them. Its channel format of 4
     * has only bit 2 set.
     */
    public static final ACPFormat CDMA_PCS_KOREAN = addFormat(Text.CDMA_Korea,
        Text.CDMA_Korea,
        1230000,    //center chan bandwidth
        5000,       //center chan meas time
        30000,      //adjacent chan bandwidth
        30000,      //adj chan bandwidth2
        1000000,    //adj chan bandwidth3
        10000,      //adjacent chan meas time
        885000,     //center to adjacent step size
        1095000,    //adjacent to adjacent step size
        270000,     //adjacent to adjacent step size2
        0,          //adjacent to adjacent step size3
        3,          //number of adjacent channels
        4,          //channel format
        false,      //frequency Error
        2
    );

    /**
     * It has two adjacent channels. The center-to-adjacent and adjacent-to-adjacent steps are
     * equal, so the adjacent channels are evenly spaced out from the center.
     */
    public static final ACPFormat UMTS = addFormat(Text.W_dash_CDMA_,
        Text.W_dash_CDMA_,
        3840000,    //center chan bandwidth
        2000,       //center chan meas time
        3840000,    //adjacent chan bandwidth
        2000,       //adjacent chan meas time
        5000000,    //center to adjacent step size
        5000000,    //adjacent to adjacent step size
        2,          //number of adjacent channels
        false,
        3
    );

    public static final ACPFormat GSM = addFormat(Text.GSM,
        Text.GSM_slash_EDGE_slash_GPRS,
        200000,
        23077,
        30000,
        10000,
        200000,
        200000,
        3,
        false,
        4
    );

    public static final ACPFormat TDMA = addFormat(Text.TDMA_NA,
        Text.TDMA_North_America,
        30000,
        40000,
        30000,
        40000,
        30000,
        30000,
        3,
        true,
        5
    );

    public static final ACPFormat IDEN_800 = addFormat(Text.iDEN_dash_800,
        Text.iDEN_dash_800,
        25000,
        20000,
        25000,
        20000,
        25000,
        25000,
        1,
        true,
        6
    );

    public static final ACPFormat IDEN_900 = addFormat(Text.iDEN_dash_900,
        Text.iDEN_dash_900,
        25000,
        20000,
        25000,
        20000,
        25000,
        25000,
        1,
        true,
        7
    );

    public static final ACPFormat AMPS = addFormat(Text.AMPS_30kHz,
        Text.AMPS_North_America,
        30000,
        10000,
        30000,
        10000,
        30000,
        30000,
        1,
        true,
        8
    );

    public static final ACPFormat NMT_450 = addFormat(Text.NMT_dash_450,
        Text.NMT_dash_450,
        25000,
        20000,
        25000,
        20000,
        25000,
        25000,
        3,
        true,
        9
    );

    public static final ACPFormat TETRA = addFormat(Text.Tetra,
        Text.Tetra,
        25000,
        57000,
        25000,
        57000,
        25000,
        25000,
        3,
        true,
        10
    );

    /**
     * Builds a format with the short ACPFormat constructor, so its extended fields are zero. It
     * appends the format to formats before returning it, which is what puts the constant into the
     * list.
     */
    private static ACPFormat addFormat(
        String name,
        String description,
        int centerChanBandwidth,
        int centerChanMeasTime,
        int adjChanBandwidth,
        int adjChanMeasTime,
        int centerToAdjacentStepSize,
        int adjacentToAdjacentStepSize,
        int numAdjacentChannels,
        boolean hasFreqError,
        int value){
        
        ACPFormat format = new ACPFormat(
            name,
            description,
            centerChanBandwidth,
            centerChanMeasTime,
            adjChanBandwidth,
            adjChanMeasTime,
            centerToAdjacentStepSize,
            adjacentToAdjacentStepSize,
            numAdjacentChannels,
            hasFreqError,
            value
        );
            
        formats.addElement(format);

        return format;
    }

    /**
     * Same as the overload above, but it passes every extended field through to the long ACPFormat
     * constructor.
     */
    private static ACPFormat addFormat(
        String name,
        String description,
        int centerChanBandwidth,
        int centerChanMeasTime,
        int adjChanBandwidth,
        int adjChanBandwidth2,
        int adjChanBandwidth3,
        int adjChanMeasTime,
        int centerToAdjacentStepSize,
        int adjacentToAdjacentStepSize,
        int adjacentToAdjacentStepSize2,
        int adjacentToAdjacentStepSize3,
        int numAdjacentChannels,
        int channelFormat,
        boolean hasFreqError,
        int value){
        
        ACPFormat format = new ACPFormat(
            name,
            description,
            centerChanBandwidth,
            centerChanMeasTime,
            adjChanBandwidth,
            adjChanBandwidth2,
            adjChanBandwidth3,
            adjChanMeasTime,
            centerToAdjacentStepSize,
            adjacentToAdjacentStepSize,
            adjacentToAdjacentStepSize2,
            adjacentToAdjacentStepSize3,
            numAdjacentChannels,
            channelFormat,
            hasFreqError,
            value
        );
            
        formats.addElement( format );

        return format;
    }

    /**
     * The class is only static members, so there is nothing to instantiate.
     */
    private ACPFormats() {}

    /**
     * Returns the shared Vector itself, whose elements are the ACPFormat constants in declaration
     * order. Anything a caller adds to it or removes from it changes the list for every later
     * caller.
     */
    public static Vector getFormats() {
        return formats;
    }
}
