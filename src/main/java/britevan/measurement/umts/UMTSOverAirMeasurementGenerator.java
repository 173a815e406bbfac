package britevan.measurement.umts;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandChannelEmulator;
import britevan.infrastructure.measurement.Measurement;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Generates fixed UMTSOverAirMeasurement messages (For testing purposes)
 */
public class UMTSOverAirMeasurementGenerator extends UMTSMeasurementGenerator
{
   /**
    * The percentages wander a little from payload to payload. Payloads since the last Reset
    * Metrics, and the peak and sum of each percentage over them; set by the emulator's thread,
    * resetMetrics makes the next payload start them again.
    */
   private int capacity = 50000, utilization = 40000;
   private int samples, peakCapacity, peakUtilization;
   private long sumCapacity, sumUtilization;
   private volatile boolean resetMetrics;

   /**
    * Writes twenty ints in the order of getUMTSOverAirSensorReadings(). That is six percentages
    * (current, peak and average amplifier capacity, then utilization, in thousandths), then
    * NUM_TOPN (6) PN offsets, then six pilot values, then pilot dominance and multipath power.
    */
   void writeOverAirSensorChunk( DataOutput out ) throws IOException
   {
      if( resetMetrics )
      {
         resetMetrics = false;
         samples = peakCapacity = peakUtilization = 0;
         sumCapacity = sumUtilization = 0;
      }
      capacity = Math.max( 20000, Math.min( 80000, capacity - 100 + nextInt( 201 ) ) );
      utilization = Math.max( 10000, Math.min( 70000, utilization - 100 + nextInt( 201 ) ) );
      samples++;
      peakCapacity = Math.max( peakCapacity, capacity );
      peakUtilization = Math.max( peakUtilization, utilization );
      sumCapacity += capacity;
      sumUtilization += utilization;
      // Write overair second sensor chunk .
      out.writeInt( capacity );
      out.writeInt( peakCapacity );
      out.writeInt( (int) (sumCapacity / samples) );
      out.writeInt( utilization );
      out.writeInt( peakUtilization );
      out.writeInt( (int) (sumUtilization / samples) );
      out.writeInt( 423 );
      out.writeInt( 424 );
      out.writeInt( 425 );
      out.writeInt( 426 );
      out.writeInt( 427 );
      out.writeInt( 428 );
      out.writeInt( 5911 );
      out.writeInt( 6922 );
      out.writeInt( 7933 );
      out.writeInt( 5944 );
      out.writeInt( 6955 );
      out.writeInt( 7966 );
      out.writeInt( 1100 );
      out.writeInt( 2200 );
   }


   /**
    * Writes six ints in the order of getUMTSOverAirActuatorReadings(). The first value, 1, fills
    * resetMetrics.
    */
   void writeOverAirActuatorChunk( DataOutput out ) throws IOException
   {
      out.writeInt( 1 );
      out.writeInt( 4400 );
      out.writeInt( 2345 );
      out.writeInt( 6789 );
      out.writeInt( 1255 );
      out.writeInt( 1266 );
   }


   CommonUMTSMeasurementSettings getSettings()
   {
      return UMTSOverAirMeasurementSettings.instance();
   }


   /**
    * Reset Metrics, a umtsOa set of resetMetrics 1, starts the peaks and averages again.
    */
   public void setCommandChannelEmulator( CommandChannelEmulator emulator )
   {
      Command command = Command.makeSetCommand( UMTSOverAirMeasurementSettings.TOPIC_UMTS_OA );
      command.addProperty( UMTSOverAirMeasurementSettings.KEY_UMTSOA_RESET_METRICS,
                           UMTSOverAirMeasurementSettings.VALUE_UMTSOA_RESET_METRICS );
      emulator.addListener( command, new CommandChannelEmulator.EmulatorCommandListener() {
         public Command processCommand( Command theCommand )
         {
            resetMetrics = true;
            return null;
         }
      } );
   }


   protected Measurement unpack( DataInput in ) throws IOException
   {
      return UMTSOverAirMeasurement.unpack( in );
   }

}
