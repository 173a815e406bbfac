/*
 * Carries one WCDMA over-air measurement as a set of Reading objects: the base UMTS sensor and
 * actuator readings inherited from UMTSMeasurement, plus ten over-air sensor readings and six
 * over-air actuator readings held in fields here. createReadings joins these groups into one
 * array, built once per instance, and the public index constants are positions in that array.
 * Instances come from a small static pool: unpack takes one through createOA and hands it to the
 * UMTSOverAirUnpacker singleton to be filled from the stream, and recycle returns it to the pool.
 * Getters and setters read and write the same Reading objects that the array holds.
 */
package britevan.measurement.umts;

import britevan.infrastructure.readings.BooleanReading;
import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

/**
 * Holds the (WCDMA) UMTS over air measurement messages received through the UMTS over air process.
 */
public class UMTSOverAirMeasurement extends UMTSMeasurement
{
   private static final long serialVersionUID = -3505941290581929945L;
   /**
    * Shared by every caller, since it is static; createOA takes instances from it and recycle puts
    * them back.
    */
   private static final Queue pool = new Queue( 3 );

   /**
    * Length of both top-N array readings below, the PN offsets and the pilots, so each is built
    * for six entries.
    */
   public static final int NUM_TOPN = 6;

   // Reading instances. IMPORTANT: they should be labelled by the SAME value 
   // they use on their read and write methods. This value should be equivalent
   // to the index in the array of readings.
   private IntegerReading currentPercentAmplifierCapacity = new IntegerReading(); 
   private IntegerReading peakPercentAmplifierCapacity = new IntegerReading();
   private IntegerReading averagePercentAmplifierCapacity = new IntegerReading();
   private IntegerReading currentPercentUtilization = new IntegerReading();
   private IntegerReading peakPercentUtilization = new IntegerReading();
   private IntegerReading averagePercentUtilization = new IntegerReading();
   private IntegerArrayReading topNPnOffsets = new IntegerArrayReading(NUM_TOPN);
   private IntegerArrayReading topNPilots = new IntegerArrayReading(NUM_TOPN);
   private IntegerReading pilotDominance = new IntegerReading();
   private IntegerReading multipathPower = new IntegerReading();
   /**
    * The six fields from here on are the over-air actuator readings, in the order
    * getUMTSOverAirActuatorReadings lists them; the ten fields above are the over-air sensors.
    */
   private BooleanReading resetMetrics = new BooleanReading();
   private IntegerReading maxAmplifierCapacity = new IntegerReading();
   private IntegerReading pilotDominanceThreshold = new IntegerReading();
   private IntegerReading multipathPowerThreshold = new IntegerReading();
   private IntegerReading pilotPowerActuator = new IntegerReading();
   private IntegerReading pccpchChannelPower = new IntegerReading();
   /** NOTE: UPDATE IN UMTSMEASUREMENT AS WELL!!!!!!!!!!!! */

   // Array indexes
   public static final int SCRAMBLING_CODE = 0;
   public static final int FREQUENCY_ERROR = SCRAMBLING_CODE + 1;        // 1
   public static final int CHANNEL_POWER  =  FREQUENCY_ERROR + 1;        // 2
   public static final int CDP_VALID = CHANNEL_POWER + 1;                // 3
   public static final int EVM  =  CDP_VALID + 1;                        // 4 
   public static final int PCDE  =   EVM + 1;                            // 5
   public static final int CARRIER_FEEDTHROUGH  =  PCDE + 1;             // 6
   public static final int NOISE_FLOOR  =  CARRIER_FEEDTHROUGH + 1;      // 7
   public static final int CPICH  =  NOISE_FLOOR + 1;                    // 8
   public static final int DIFF_PICH_POWER  =  CPICH + 1;                // 9
   public static final int DIFF_PSCH_POWER  =  DIFF_PICH_POWER + 1;      // 10
   public static final int DIFF_SSCH_POWER  =  DIFF_PSCH_POWER + 1;      // 11
   public static final int DIFF_PCCPCH_POWER  =  DIFF_SSCH_POWER + 1;    // 12
   public static final int DIFF_SCCPCH_POWER  =  DIFF_PCCPCH_POWER + 1;  // 13
   public static final int CDP_TRACE_THRESHOLD  =  DIFF_SCCPCH_POWER + 1;// 14 
   public static final int NUM_BARS  =  CDP_TRACE_THRESHOLD + 1;         // 15
   public static final int CDP_TRACE  =  NUM_BARS + 1;                   // 16
   public static final int CDP_SPREAD_FACTORS  =  CDP_TRACE + 1;         // 17
   // Next are oa
   public static final int CDP_CHANNEL_NUMBERS  =  CDP_SPREAD_FACTORS + 1;//18
   /**
    * The ten over-air sensor indexes, 19 to 28, match the ten entries of
    * getUMTSOverAirSensorReadings in order; they land there only while the base UMTS sensor array
    * fills positions 0 to 18, that is, has 19 entries.
    */
   public static final int CURRENT_PERCENT_AMPLIFIER_CAPACITY = CDP_CHANNEL_NUMBERS + 1;//19
   public static final int PEAKER_PERCENT_AMPLIFIER_CAPACITY = CURRENT_PERCENT_AMPLIFIER_CAPACITY+ 1;//20
   public static final int AVERAGE_PERCENT_AMPLIFIER_CAPACITY = PEAKER_PERCENT_AMPLIFIER_CAPACITY + 1;//21
   public static final int CURRENT_PERCENT_UTILIZATION = AVERAGE_PERCENT_AMPLIFIER_CAPACITY + 1;//22
   public static final int PEAKER_PERCENT_UTILIZATION = CURRENT_PERCENT_UTILIZATION + 1;  //23
   public static final int AVERAGE_PERCENT_UTILIZATION = PEAKER_PERCENT_UTILIZATION + 1; //24 
   public static final int TOP_N_PNOFFSET = AVERAGE_PERCENT_UTILIZATION + 1; //25
   public static final int TOP_N_PILOTS = TOP_N_PNOFFSET + 1;  //26
   public static final int PILOT_DOMINANCE  =  TOP_N_PILOTS + 1;          //27
   public static final int MULT_PATH_POWER  =  PILOT_DOMINANCE + 1;       //28
   // These are the actuators
   public static final int ACTUATOR_ID_BASE  =  MULT_PATH_POWER + 1;  //29
   /**
    * FREQUENCY shares ACTUATOR_ID_BASE's value, so the base actuator block starts at 29 and runs
    * through PICH_ENABLED at 43, which holds only while the base actuator array has 15 entries.
    */
   public static final int FREQUENCY  = ACTUATOR_ID_BASE;  //29
   public static final int MANUAL_SCRAMBLING_CODE = FREQUENCY + 1;  //30
   public static final int AUTO_SCRAMBLING_CODE_SEARCH = MANUAL_SCRAMBLING_CODE + 1; //31
   public static final int SPEED_OF_THE_MEASUREMENT  = AUTO_SCRAMBLING_CODE_SEARCH + 1;//32
   public static final int THRESHOLD_OFFSET  =    SPEED_OF_THE_MEASUREMENT + 1;                //33
   public static final int THRESHOLD_OFFSET_LEVEL  =   THRESHOLD_OFFSET + 1;      //34
   public static final int AUTO_THRESHOLD  =   THRESHOLD_OFFSET_LEVEL + 1;       //35
   public static final int ATTENUATION  =     AUTO_THRESHOLD + 1;             //36
   public static final int AVERAGING_STATE  =    ATTENUATION + 1;           //37
   public static final int NUM_AVERAGES          =                 AVERAGING_STATE + 1;          //38 
   public static final int SCCPCH_CH             =                 NUM_AVERAGES+1;               //39 
   public static final int PICH_CH               =                 SCCPCH_CH + 1;             //40
   public static final int SCCPCH_SF             =                 PICH_CH+1;               //41
   public static final int SCCPCH_ENABLED        =                 SCCPCH_SF + 1;             //42
   public static final int PICH_ENABLED          =                 SCCPCH_ENABLED + 1;             //43
   /**
    * RESET_METRICS to PCCPCH_POWER, 44 to 49, match getUMTSOverAirActuatorReadings in order: with
    * 19 base sensors, 10 over-air sensors and 15 base actuators, that block starts at 19 + 10 + 15
    * = 44.
    */
   public static final int RESET_METRICS         =                 PICH_ENABLED + 1;             //44
   public static final int MAX_AMPLIFIER_CAPACITY =                RESET_METRICS+ 1;           //45
   public static final int PILOT_DOMINANCE_THRESHOLD =            MAX_AMPLIFIER_CAPACITY+ 1;        //46
   public static final int MULTI_PATH_POWER_THRESHOLD =         PILOT_DOMINANCE_THRESHOLD + 1;         //47 
   public static final int PILOT_POWER           =                 MULTI_PATH_POWER_THRESHOLD + 1;           //48
   public static final int PCCPCH_POWER          =                 PILOT_POWER+ 1;           //49
   /**
    * From 50 on, the indexes cover the group A readings, which createReadings appends last.
    */
   public static final int AVERAGE_COUNT         =                 PCCPCH_POWER+1;  
   public static final int METRICS_ENABLED       =                 AVERAGE_COUNT+1;  
   public static final int HSDPA_STATE           =                 METRICS_ENABLED + 1;         //52
   public static final int IFEQ_STATUS           =                 HSDPA_STATE + 1;         //53
   public static final int EVM_MODE           =                    IFEQ_STATUS + 1;         //54
   public static final int CDP_POWER              =                 EVM_MODE + 1;         //55
   //when adding index here also add to UMTSMEASUREMENT

   private Reading[] readings = createReadings();


   // Static methods /////////////////////////////////////////////////////////////

   /**
    * Unpacks a DataInput stream into a UMTS over air measurement message.
    * @param in the DataInput stream instance from where the data is unpacked.
    * @return a UMTS over air measurement instance.
    * @exception IOException if an IO error occurs.
    */
   public static UMTSMeasurement unpack( DataInput in ) throws IOException
   {
      // The instance may be a recycled one, and createOA does not clear its readings, so values
      // from its earlier use stay until something sets them again.
      UMTSOverAirMeasurement measurement = createOA();
      // Returns whatever the unpacker returns rather than the local variable, so callers should
      // use the result.
      return UMTSOverAirUnpacker.instance().unpackMeasurement( measurement, in );
   }


   // Public methods /////////////////////////////////////////////////////////////

   protected Reading[] getUMTSOverAirSensorReadings()
   {
      // Builds a new array on each call, but every entry is a field reference, so repeated calls
      // give the same Reading objects; this order fixes indexes 19 to 28.
      return 
         new Reading[] 
         {
            currentPercentAmplifierCapacity, 
            peakPercentAmplifierCapacity, 
            averagePercentAmplifierCapacity,
            currentPercentUtilization,
            peakPercentUtilization,
            averagePercentUtilization,
            topNPnOffsets,
            topNPilots,
            pilotDominance,
            multipathPower,
         };
   }

   protected Reading[] getUMTSOverAirActuatorReadings()
   {
      // This order fixes indexes 44 to 49, from resetMetrics at 44 to pccpchChannelPower at 49.
      return 
         new Reading[]
         {
            resetMetrics,
            maxAmplifierCapacity, 
            pilotDominanceThreshold, 
            multipathPowerThreshold, 
            pilotPowerActuator, 
            pccpchChannelPower, 
         };

   }


   /**
    * Called from the readings field initializer, which runs after the reading fields declared
    * above it are assigned, so the over-air arrays hold real objects. Each group getter is called
    * twice, once for its length and once for its contents, and both calls yield the same
    * references.
    */
   public Reading[] createReadings()
   {
      int sensorcount = getUMTSSensorReadings().length;
      int oasensorcount = getUMTSOverAirSensorReadings().length;
      int actcount = getUMTSActuatorReadings().length;
      int oaactcount = getUMTSOverAirActuatorReadings().length;
      int gaactcount = getUMTSAddedReadingsGroupA().length; 

      // The length is the sum of the five groups, so adding a reading to any group shifts every
      // index after it.
      Reading[] readings = new Reading[sensorcount + oasensorcount + actcount + oaactcount + gaactcount];
      System.arraycopy( getUMTSSensorReadings(), 0, readings, 0, sensorcount );
      System.arraycopy( getUMTSOverAirSensorReadings(), 0, readings, sensorcount, oasensorcount );
      // Each copy starts where the previous group ends: sensors, over-air sensors, actuators,
      // over-air actuators, then group A.
      System.arraycopy( getUMTSActuatorReadings(), 0, readings, sensorcount + oasensorcount, actcount );
      System.arraycopy( getUMTSOverAirActuatorReadings(), 0, readings, sensorcount + oasensorcount + actcount, oaactcount );
      System.arraycopy( getUMTSAddedReadingsGroupA(), 0, readings, sensorcount + oasensorcount + actcount + oaactcount, gaactcount );

      return readings;
   }

   static UMTSOverAirMeasurement createOA()
   {
      // A null from the pool means nothing was available, and a fresh instance is built instead.
      UMTSOverAirMeasurement wn = (UMTSOverAirMeasurement) pool.dequeue();

      if ( wn == null )
      {
         return new UMTSOverAirMeasurement();
      }   

      return wn;
   }

   /** 
    * Puts back this UMTSMeasurement instance into the pool
    */
   public void recycle()
   {
      // The caller should stop using this instance afterwards, since createOA can hand it to the
      // next unpack with its readings unchanged.
      pool.enqueue( this );
   }


   public int getCurrentPercentAmplifierCapacity()
   {
      return currentPercentAmplifierCapacity.intValue();
   }


   public int getPeakPercentAmplifierCapacity()
   {
      return peakPercentAmplifierCapacity.intValue();
   }


   public int getAveragePercentAmplifierCapacity()
   {
      return averagePercentAmplifierCapacity.intValue();
   }


   public int getCurrentPercentUtilization()
   {
      return currentPercentUtilization.intValue();
   }


   public int getPeakPercentUtilization()
   {
      return peakPercentUtilization.intValue();
   }


   public int getAveragePercentUtilization()
   {
      return averagePercentUtilization.intValue();
   }


   public int[] getTopNPilotsValues()
   {
      return topNPilots.getTrace();
   }


   public int getPilotDominance()
   {
      return pilotDominance.intValue();
   }


   public int getMultipathPower()
   {
      return multipathPower.intValue();
   }


   public boolean isResetMetrics()
   {
      return resetMetrics.booleanValue();
   }


   public int getMaxAmplifierCapacity()
   {
      return maxAmplifierCapacity.intValue();
   }


   public int getPilotDominanceThreshold()
   {
      return pilotDominanceThreshold.intValue();
   }


   public int getMultipathPowerThreshold()
   {
      return multipathPowerThreshold.intValue();
   }


   public int getPilotPowerActuator()
   {
      return pilotPowerActuator.intValue();
   }


   public int getPCCPCHPowerActuator()
   {
      return pccpchChannelPower.intValue();
   }


   // Protected methods //////////////////////////////////////////////////////////

   protected void setCurrentPercentAmplifierCapacity( int percentage )
   {
      currentPercentAmplifierCapacity.setValue(percentage);
   }


   protected void setPeakPercentAmplifierCapacity( int percentage )
   {
      peakPercentAmplifierCapacity.setValue(percentage);
   }


   protected void setAveragePercentAmplifierCapacity( int percentage )
   {
      averagePercentAmplifierCapacity.setValue(percentage);
   }


   protected void setCurrentPercentUtilization( int percentage )
   {
      currentPercentUtilization.setValue(percentage);
   }


   protected void setPeakPercentUtilization( int percentage )
   {
      peakPercentUtilization.setValue(percentage);
   }


   protected void setAveragePercentUtilization( int percentage )
   {
      averagePercentUtilization.setValue(percentage);
   }

   public void setTopNPilotValues( int[] values )
   {
      topNPilots.setTrace(values);
   }


   void setPilotDominance( int dominance )
   {
      pilotDominance.setValue(dominance);
   }


   void setMultipathPower( int multipath )
   {
      multipathPower.setValue(multipath);
   }


   void setResetMetrics( boolean value )
   {
      resetMetrics.setValue(value);
   }


   void setPilotPowerActuator( int power )
   {
      pilotPowerActuator.setValue(power);

   }


   void setMaxAmplifierCapacity( int amplifier )
   {
      maxAmplifierCapacity.setValue(amplifier);
   }


   void setPilotDominanceThreshold( int threshold )
   {
      pilotDominanceThreshold.setValue(threshold);
   }


   void setMultipathPowerThreshold( int threshold )
   {
      multipathPowerThreshold.setValue(threshold);
   }

   public int[] getTopPnOffsets()
   {
      return topNPnOffsets.getTrace();
   }

   public void setTopNPnOffsets( int[] topn)
   {
      topNPnOffsets.setTrace(topn);
   }

   // Overriden methods ////////////////////////////////////////////////////////////
   public boolean isPilotDominanceAboveLimit()
   {
      // Strict comparison: a dominance equal to the threshold is not above it, so 5000 against
      // 5000 gives false.
      return (pilotDominance.intValue() > pilotDominanceThreshold.intValue()); 
   }

   public boolean isMultipathPowerBelowLimit()
   {
      // Also strict: a power equal to the threshold is not below it.
      return (multipathPower.intValue() < multipathPowerThreshold.intValue());
   }

   public Reading[] getReadings()
   {
      // Returns the array built at construction, not a copy, so its entries are the same objects
      // the getters and setters use.
      return readings;
   }

   public String getMeasurementTitle()
   {
      return Text.WCDMA_Ovr_Air;
   }

   public void invalidatePilotDominance()
   {
      // Marks the value with -1; against any threshold of 0 or more, isPilotDominanceAboveLimit
      // then returns false.
      pilotDominance.setValue(-1);
   }
}
