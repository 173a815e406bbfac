/*
 * Holds the settings of one named adjacent channel power format: bandwidths, measurement times and
 * step sizes for the center and adjacent channels, the adjacent channel count, a channel format
 * number and a frequency error flag. The name, description and integer value go to IntegerValue.
 * All fields are final and are set only by the two constructors, so an instance never changes
 * after it is built. The short constructor fills only the first adjacent bandwidth and step size
 * and sets the rest to zero.
 */
package britevan.measurement.acp;

import britevan.infrastructure.valueobject.IntegerValue;

public class ACPFormat extends IntegerValue{
    private final int centerToAdjacentStepSize;
    private final int adjacentToAdjacentStepSize;
    private final int adjacentToAdjacentStepSize2;
    private final int adjacentToAdjacentStepSize3;
    private final int centerChanBandwidth;
    private final int adjChanBandwidth;
    private final int adjChanBandwidth2;
    private final int adjChanBandwidth3;
    private final int centerChanMeasTime;
    private final int adjChanMeasTime;
    private final int channelFormat;
    private final boolean freqError;
    private final int numAdjacentChannels;
    

    /**
     * For formats with only one kind of adjacent channel. The second and third adjacent
     * bandwidths, the second and third adjacent-to-adjacent step sizes and the channel format are
     * all set to 0, so their getters return 0 for instances built here.
     */
    public ACPFormat( String name, String description,
        int centerChanBandwidth,
        int centerChanMeasTime,
        int adjChanBandwidth,
        int adjChanMeasTime,
        int centerToAdjacentStepSize,
        int adjacentToAdjacentStepSize,
        int numAdjacentChannels,
        boolean freqErr,
        int value
        ) {
            
        super( name, description, value );
        this.centerToAdjacentStepSize = centerToAdjacentStepSize;
        this.adjacentToAdjacentStepSize = adjacentToAdjacentStepSize;
        this.adjacentToAdjacentStepSize2 = 0;
        this.adjacentToAdjacentStepSize3 = 0;
        this.centerChanBandwidth = centerChanBandwidth;
        this.adjChanBandwidth = adjChanBandwidth;
        this.adjChanBandwidth2 = 0;
        this.adjChanBandwidth3 = 0;
        this.centerChanMeasTime = centerChanMeasTime;
        this.adjChanMeasTime = adjChanMeasTime;
        this.numAdjacentChannels = numAdjacentChannels;
        this.channelFormat = 0;
        this.freqError = freqErr;
    }
    
    /**
     * For formats whose adjacent channels differ from one another. Every field comes from its
     * argument, including up to three adjacent bandwidths and step sizes and the channel format
     * number.
     */
    public ACPFormat( String name, String description,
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
        boolean freqErr,
        int value
        ) {
            
        super( name, description, value );
        this.centerToAdjacentStepSize = centerToAdjacentStepSize;
        this.adjacentToAdjacentStepSize = adjacentToAdjacentStepSize;
        this.adjacentToAdjacentStepSize2 = adjacentToAdjacentStepSize2;
        this.adjacentToAdjacentStepSize3 = adjacentToAdjacentStepSize3;
        this.centerChanBandwidth = centerChanBandwidth;
        this.adjChanBandwidth = adjChanBandwidth;
        this.adjChanBandwidth2 = adjChanBandwidth2;
        this.adjChanBandwidth3 = adjChanBandwidth3;
        this.centerChanMeasTime = centerChanMeasTime;
        this.adjChanMeasTime = adjChanMeasTime;
        this.numAdjacentChannels = numAdjacentChannels;
        this.channelFormat = channelFormat;
        this.freqError = freqErr;
    }
    
    public int getAdjacentToAdjacentStepSize() {
        return adjacentToAdjacentStepSize;
    }
    public int getAdjacentToAdjacentStepSize2() {
        return adjacentToAdjacentStepSize2;
    }
    public int getAdjacentToAdjacentStepSize3() {
        return adjacentToAdjacentStepSize3;
    }
    public int getAdjChanBandwidth() {
        return adjChanBandwidth;
    }
    public int getAdjChanBandwidth2() {
        return adjChanBandwidth2;
    }
    public int getAdjChanBandwidth3() {
        return adjChanBandwidth3;
    }
    public int getAdjChanMeasTime() {
        return adjChanMeasTime;
    }
    /**
     * Returns the channelFormat field, which is 0 for any instance built with the short
     * constructor.
     */
    public int getAdjChanFormats() {
        return channelFormat;
    }
    public int getCenterChanBandwidth() {
        return centerChanBandwidth;
    }
    public int getCenterChanMeasTime() {
        return centerChanMeasTime;
    }
    public int getCenterToAdjacentStepSize() {
        return centerToAdjacentStepSize;
    }
    public int getNumAdjacentChannels() {
        return numAdjacentChannels;
    }
    /**
     * Returns the flag exactly as it was passed to the constructor.
     */
    public boolean isFreqError(){
        return freqError;
    }
}
