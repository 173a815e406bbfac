/*
 * Holds one CDMA over-air measurement as a set of mutable Reading objects. The over-air sensor
 * readings cover amplifier capacity and utilization (current, peak and average), the top PN
 * offsets and pilots, CDP validity, pilot dominance and multipath power. The actuator readings
 * cover reset metrics, pilot power, amplifier capacity, the two thresholds, and sync and page
 * channel power. createReadings splices both groups between the superclass's first-sensor,
 * actuator and second-sensor groups into one ordered array, built once per instance. Instances
 * come from a static pool through createOA and go back through recycle, and unpack lets
 * CdmaOverAirUnpacker fill a pooled instance from a DataInput.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.readings.BooleanReading;
import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

public class CdmaOverAirMeasurement extends CdmaMeasurement
{
    /**
     * Fixed so serialized instances stay readable; changing it makes Java serialization reject any
     * data written with the old value.
     */
    private static final long  serialVersionUID = -3505941290581929945L;
    /**
     * One pool shared by every instance. Only createOA takes from it and only recycle puts into
     * it, so every entry is a CdmaOverAirMeasurement.
     */
    private static final Queue pool             = new Queue(3);

    //--- OverAir Sensor fields ---

    private IntegerReading currentPercentAmplifierCapacity = new IntegerReading();
    private IntegerReading peakPercentAmplifierCapacity    = new IntegerReading();
    private IntegerReading averagePercentAmplifierCapacity = new IntegerReading();

    private IntegerReading currentPercentUtilization       = new IntegerReading();
    private IntegerReading peakPercentUtilization          = new IntegerReading();
    private IntegerReading averagePercentUtilization       = new IntegerReading();

    /**
     * Built with 3. The over-air payload generator in this package writes exactly three ints for
     * each of the two top-N arrays.
     */
    private IntegerArrayReading topNPnOffsets              = new IntegerArrayReading(3);
    private IntegerArrayReading topNPilots                 = new IntegerArrayReading(3);

    private BooleanReading      cdpValid                   = new BooleanReading();
    private IntegerReading      pilotDominance             = new IntegerReading();
    private IntegerReading      multipathPower             = new IntegerReading();


    //--- OverAir Actuator fields ---
    private BooleanReading resetMetrics               = new BooleanReading();
    private IntegerReading pilotPowerActuator         = new IntegerReading();
    private IntegerReading maxAmplifierCapacity       = new IntegerReading();
    private IntegerReading pilotDominanceThreshold    = new IntegerReading();
    private IntegerReading multipathPowerThreshold    = new IntegerReading();

    private IntegerReading syncChannelPower           = new IntegerReading();
    private IntegerReading pageChannelPower           = new IntegerReading();


    /**
     * Constants 12 to 22 name the eleven readings of getReadingsBetweenFirstSensorAndActuator in
     * that list's order. Constants 37 to 43 name the seven readings of
     * getReadingsBetweenActuatorAndSecondSensor in that list's order. Adding or moving a reading
     * in either list shifts the position of everything after it in createReadings.
     */
    public static final int PN_OFFSET                            = 0; //sensors
    public static final int FREQ_ERROR                           = 1;
    public static final int CHANNEL_POWER                        = 2;
    public static final int PILOT_DELAY                          = 3;
    public static final int ESTIMATED_RHO                        = 4;
    public static final int CARRIER_FEED_THROUGH                 = 5;
    public static final int NOISE_FLOOR                          = 6;
    public static final int PILOT_POWER                          = 7;

    public static final int DIFF_SYNC_POWER                      = 8;
    public static final int DIFF_PAGE_POWER                      = 9;
    public static final int DIFF_QUICK_PAGE_POWER                = 10;
    public static final int CDP_TRACE_THRESHOLD                  = 11;

    public static final int CURRENT_PERCENT_AMPLIFIER_CAPACITY   = 12;
    public static final int PEAKER_PERCENT_AMPLIFIER_CAPACITY    = 13;
    public static final int AVERAGE_PERCENT_AMPLIFIER_CAPACITY   = 14;
    public static final int CURRENT_PERCENT_UTILIZATION          = 15;
    public static final int PEAKER_PERCENT_UTILIZATION           = 16;
    public static final int AVERAGE_PERCENT_UTILIZATION          = 17;
    public static final int TOP_N_PNOFFSET                       = 18;
    public static final int TOP_N_PILOTS                         = 19;
    public static final int CDP_VALID                            = 20;
    public static final int PILOT_DOMINANCE                      = 21;
    public static final int MULT_PATH_POWER                      = 22;

    //actuators
    public static final int CENTER_FREQ                          = 23;
    public static final int PN_INCREMENT                         = 24;
    public static final int PN_OFFSET_ACTUATOR                   = 25;
    public static final int AUTO_PN_OFFSET                       = 26;
    public static final int THRESHOLD_OFFSET                     = 27;
    public static final int THRESHOLD_SETTING                    = 28;
    public static final int AUTO_THRESHOLD                       = 29;
    public static final int MEASUREMENT_LOSS                     = 30;
    public static final int RADIO_CONFIG                         = 31;
    public static final int MEASUREMENT_TIME                     = 32;
    public static final int AVERAGING_STATE                      = 33;
    public static final int NUM_AVERAGES                         = 34;
    public static final int PAGING_CHANNELS                      = 35;
    public static final int QUICK_PAGING_CHANNELS                = 36;
    public static final int RESET_METRICS                        = 37;
    public static final int PILOT_POWER_ACTUATOR                 = 38;
    public static final int MAX_AMPLIFIER_CAPACITY               = 39;
    public static final int PILOT_DOMINANCE_THRESHOLD            = 40;
    public static final int MULTI_PATH_POWER_THRESHOLD           = 41;
    public static final int SYNC_CHANNEL_POWER                   = 42;
    public static final int PAGE_CHANNEL_POWER                   = 43;

    public static final int NUM_BARS                             = 44;
    public static final int CHANNEL_TYPES                        = 45;
    public static final int CHANNEL_WIDTHS                       = 46;
    public static final int CHANNEL_NUMBERS                      = 47;
    public static final int CHANNEL_LEVELS                       = 48;
    public static final int AVERAGE_COUNT                        = 49;


    /**
     * Must stay below all the Reading field declarations. Field initializers run in declaration
     * order, so declaring this earlier would copy null references into the array.
     */
    private Reading[] readings = createReadings();

    /**
     * Takes a pooled or new instance from createOA and hands it to the unpacker to fill. Nothing
     * in this class clears a recycled instance first, so its readings hold old values until the
     * unpacker sets them.
     */
    public static CdmaMeasurement unpack(DataInput in) throws java.io.IOException
    {
        return (CdmaMeasurement)(CdmaOverAirUnpacker.instance().unpackMeasurement(createOA(), in));
    }

    /**
     * Returns a new array on each call, but it always holds the same field objects, so the array
     * built in createReadings shares them with the getters and setters.
     */
    protected Reading[] getReadingsBetweenFirstSensorAndActuator()
    {
        return new Reading[] {
                                 currentPercentAmplifierCapacity, 
                                 peakPercentAmplifierCapacity,    
                                 averagePercentAmplifierCapacity, 

                                 currentPercentUtilization,       
                                 peakPercentUtilization,          
                                 averagePercentUtilization,       

                                 topNPnOffsets,                   
                                 topNPilots,                      
                                 cdpValid,                        
                                 pilotDominance,                  
                                 multipathPower,                  
                             };

    }    

    /**
     * The order here fixes where each actuator reading lands, directly after the superclass
     * actuator group in createReadings.
     */
    protected Reading[] getReadingsBetweenActuatorAndSecondSensor()
    {
        return new Reading[] {
                                 resetMetrics,
                                 pilotPowerActuator,
                                 maxAmplifierCapacity,
                                 pilotDominanceThreshold,
                                 multipathPowerThreshold,
                                 syncChannelPower,
                                 pageChannelPower,

                             };
    }    

    /**
     * Each group getter is called once to get its length and again to copy it. This works because
     * each call returns the same Reading objects. The eleven middle readings land at positions sz1
     * to sz1+10, and the seven actuator extras start at sz1+11+sz3.
     */
    public Reading[] createReadings()
    {
        int sz1 = getFirstSensorReadings().length;
        int sz2 = getReadingsBetweenFirstSensorAndActuator().length;
        int sz3 = getActuatorReadings().length;
        int sz4 = getReadingsBetweenActuatorAndSecondSensor().length;
        int sz5 = getSecondSensorReadings().length;

        Reading[] readings = new Reading[sz1+sz2+sz3+sz4+sz5];

        System.arraycopy(getFirstSensorReadings(),                      0, readings, 0,             sz1);
        System.arraycopy(getReadingsBetweenFirstSensorAndActuator(),    0, readings, sz1,           sz2);
        System.arraycopy(getActuatorReadings(),                         0, readings, sz1+sz2,       sz3);
        System.arraycopy(getReadingsBetweenActuatorAndSecondSensor(),   0, readings, sz1+sz2+sz3,   sz4);
        System.arraycopy(getSecondSensorReadings(),                     0, readings, sz1+sz2+sz3+sz4, sz5);

        return readings;
    }

    /****************************************************************************/
    /**
     *   Takes a measurement from the pool, or creates a new one if the pool
     *   is empty.
     */

    static CdmaOverAirMeasurement createOA()
    {
        // The cast holds because recycle enqueues only this class's instances. A null from the
        // pool means it had nothing to give, and a fresh instance is built.
        CdmaOverAirMeasurement ret = (CdmaOverAirMeasurement)pool.dequeue();
        if (ret == null)
            return new CdmaOverAirMeasurement();
        return ret;
    }

    /**
     * After this call the caller must stop using the instance, because createOA may hand the same
     * object to the next unpack.
     */
    public void recycle()
    {
        pool.enqueue(this);
    }

    /**
     * For the emulated payload, the percentages are in thousandths of a percent, so a value of
     * 50000 means 50 percent.
     */
    public int getCurrentPercentAmplifierCapacity()           { return currentPercentAmplifierCapacity.intValue();}
    public int getPeakPercentAmplifierCapacity()              { return peakPercentAmplifierCapacity.intValue();}
    public int getAveragePercentAmplifierCapacity()           { return averagePercentAmplifierCapacity.intValue();}

    public int getCurrentPercentUtilization()                 { return currentPercentUtilization.intValue();}
    public int getPeakPercentUtilization()                    { return peakPercentUtilization.intValue();}
    public int getAveragePercentUtilization()                 { return averagePercentUtilization.intValue();}

    /**
     * Returns the trace held by the top-N pilots reading. Element 0 is the value
     * isValidForMetricDisplay tests.
     */
    public int[] getTopNPilotsValues()                        { return topNPilots.getTrace();}
    public int getPilotDominance()                            { return pilotDominance.intValue();}
    public int getMultipathPower()                            { return multipathPower.intValue();}

    public boolean isResetMetrics()                           { return resetMetrics.booleanValue();}
    public int getPilotPowerActuator()                        { return pilotPowerActuator.intValue();}
    public int getMaxAmplifierCapacity()                      { return maxAmplifierCapacity.intValue();}
    public int getPilotDominanceThreshold()                   { return pilotDominanceThreshold.intValue();}
    public int getMultipathPowerThreshold()                   { return multipathPowerThreshold.intValue();}
    protected void setCurrentPercentAmplifierCapacity(int v)  { currentPercentAmplifierCapacity.setValue(v);}


    protected void setPeakPercentAmplifierCapacity(int v)     { peakPercentAmplifierCapacity.setValue(v);}
    protected void setAveragePercentAmplifierCapacity(int v)  { averagePercentAmplifierCapacity.setValue(v);}  

    protected void setCurrentPercentUtilization(int v)        { currentPercentUtilization.setValue(v);}  
    protected void setPeakPercentUtilization(int v)           { peakPercentUtilization.setValue(v);}     
    protected void setAveragePercentUtilization(int v)        { averagePercentUtilization.setValue(v);}  

    public void setTopNPilotValues(int[] v)       { topNPilots.setTrace(v);}  

    /* package */  void setCdpValid(boolean v)                         { cdpValid.setValue(v);}          
    /* package */  void setPilotDominance(int v)                       { pilotDominance.setValue(v);}    
    /* package */  void setMultipathPower(int v)                       { multipathPower.setValue(v);}    

    /* package */  void setResetMetrics(boolean v)                     { resetMetrics.setValue(v);}      
    /* package */  void setPilotPowerActuator(int v)                   { pilotPowerActuator.setValue(v);}
    /* package */  void setMaxAmplifierCapacity(int v)                 { maxAmplifierCapacity.setValue(v);}
    /* package */  void setPilotDominanceThreshold(int v)              { pilotDominanceThreshold.setValue(v);}
    /* package */  void setMultipathPowerThreshold(int v)              { multipathPowerThreshold.setValue(v);}  


    public int[] getTopPnOffsets()                                              { return topNPnOffsets.getTrace(); }
    public                     void setTopNPnOffsets(int[] topPnOffsets)        { this.topNPnOffsets.setTrace(topPnOffsets); }

    /**
     * Strictly greater, so a value equal to the threshold gives false. With dominance 1100 and
     * threshold 2345, as the emulator sends, the result is false.
     */
    public boolean isPilotDominanceAboveLimit()                                 { return this.pilotDominance.intValue() > this.pilotDominanceThreshold.intValue(); }
    /**
     * Strictly less, so equality gives false. With multipath power 2200 and threshold 6789, as the
     * emulator sends, the result is true.
     */
    public boolean isMultipathPowerBelowLimit()                                 { return this.multipathPower.intValue() < this.multipathPowerThreshold.intValue(); }

    public boolean isValidForMetricDisplay()
    {
        // If the superclass check fails, the && skips the array read. A first pilot of exactly
        // -21000 fails the test, while -20999 passes.
        return super.isValidForMetricDisplay() && (this.topNPilots.getTrace()[0] > -21000);  // don't show metrics if not enough signal
    }

    /**
     * Returns the same array built at construction every time, not a new copy.
     */
    public Reading[] getReadings()          { return readings; }

    public String getMeasurementTitle()     { return Text.CDMA_Over_Air; }
    /**
     * Setting -1 makes isPilotDominanceAboveLimit false whenever the threshold is -1 or more.
     */
    public void   invalidatePilotDominance(){ this.pilotDominance.setValue(-1); }


}
