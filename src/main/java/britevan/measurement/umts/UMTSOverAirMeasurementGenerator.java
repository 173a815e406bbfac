package britevan.measurement.umts;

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
    * Writes twenty ints in the order of getUMTSOverAirSensorReadings(). That is six percentages,
    * then NUM_TOPN (6) PN offsets, then six pilot values, then pilot dominance and multipath
    * power.
    */
   void writeOverAirSensorChunk( DataOutput out ) throws IOException
   {
      // Write overair second sensor chunk .
      out.writeInt( 9990 );
      out.writeInt( 8880 );
      out.writeInt( 7770 );
      out.writeInt( 6660 );
      out.writeInt( 5550 );
      out.writeInt( 4440 );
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


   protected Measurement unpack( DataInput in ) throws IOException
   {
      return UMTSOverAirMeasurement.unpack( in );
   }

}
