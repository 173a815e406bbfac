package britevan.infrastructure.analyzer;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.strategies.DistanceFeetStrategy;
import britevan.infrastructure.strategies.DistanceMetersStrategy;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurement;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Single shared holder of the latest TimeFreqRefMeasurement. It is created only through
 * initialize() and notifies ChangeListeners on each update.
 */
public class LocationMonitor
    implements MeasurementListener
{
    /**
     * Carries the stack trace of the first creation, so a second initialize() reports both
     * locations.
     */
    private static class AlreadyInitializedException extends RuntimeException
    {
        private final Exception firstInitializationBacktrace;

        public void printStackTrace(PrintStream s)
        {
            super.printStackTrace(s);
            s.println("Location of first initialization:");
            firstInitializationBacktrace.printStackTrace(s);
        }

        public void printStackTrace(PrintWriter s)
        {
            super.printStackTrace(s);
            s.println("Location of first initialization:");
            firstInitializationBacktrace.printStackTrace(s);
        }

        public AlreadyInitializedException(Exception firstInitializationBacktrace)
        {
            super("LocationMonitor already initialized");
            this.firstInitializationBacktrace = firstInitializationBacktrace;
        }
    }


    /**
     * Captured at construction for AlreadyInitializedException to report.
     */
    private Exception creationTrace = new Exception("Backtrace");
    private static LocationMonitor instance;
    private TimeFreqRefMeasurement tfrMeas;
    private Vector listeners;
    private static final int HundredThousandScale = 0x186a0;
    private static final int SecondsPerDegree = 3600;
    private static final int SecondsPerMinute = 60;

    protected LocationMonitor()
    {
       listeners = new Vector(0);
       MeasurementFactory.instance().getMeasurementReader().addMeasurementListener(this, timeFreqRefMeasurementClass == null ? (timeFreqRefMeasurementClass = classForName("britevan.measurement.timeFreqRef.TimeFreqRefMeasurement")) : timeFreqRefMeasurementClass);
    }

    /**
     * Null until initialize() has run.
     */
    public static LocationMonitor instance()
    {
        return instance;
    }

    public void measurementReceived(final Measurement newData)
    {
        // The swap and the listener notifications both run inside the task queued here, not on the
        // caller's thread.
        EventDispatchThread.invokeLater(new Runnable() {
            public void run()
            {
                setMeasurement(newData);
                fireChangeEvent();
            }
        }, "LocationMonitor.measurementReceived");
    }

    /**
     * The previous measurement is recycled before it is replaced. Any other measurement type fails
     * the cast.
     */
    private void setMeasurement(Measurement newData)
    {
        if(tfrMeas != null)
            tfrMeas.recycle();
        tfrMeas = (TimeFreqRefMeasurement)newData;
    }

    public void addChangeListener(ChangeListener listener)
    {
        listeners.addElement(listener);
    }

    public void removeChangeListener(ChangeListener listener)
    {
        listeners.removeElement(listener);
    }

    private void fireChangeEvent()
    {
        ChangeEvent event = new ChangeEvent(this);
        for(int c = 0; c < listeners.size(); c++)
            ((ChangeListener)listeners.elementAt(c)).stateChanged(event);

    }

    /**
     * The getters below dereference tfrMeas unchecked. Call this first, or they throw
     * NullPointerException.
     */
    public boolean isDataAvailable()
    {
        return tfrMeas != null;
    }

    /**
     * Only a valid flag of exactly 1 counts as locked.
     */
    public boolean isGpsLocked()
    {
        return tfrMeas.getGpsDataValid() == 1;
    }

    public String getLatitude()
    {
        return formatLatitude(tfrMeas.getCurrentLatitude());
    }

    public String getLongitude()
    {
        return formatLongitude(tfrMeas.getCurrentLongitude());
    }

    public String getAltitude_feet()
    {
        return DistanceFeetStrategy.INSTANCE.format(tfrMeas.getCurrentAltitude());
    }

    public String getAltitude_meters()
    {
        return DistanceMetersStrategy.INSTANCE.format(tfrMeas.getCurrentAltitude());
    }

    public int getSatelliteCount()
    {
        return tfrMeas.getNumSatellite();
    }

    public String getTime()
    {
        // The current time is scaled by 1000 into the milliseconds that Date expects.
        return timeFormatter(tfrMeas.getCurrentTime() * 1000L);
    }

    public static String timeFormatter(long timeMillis)
    {
        Date date = new Date();
        date.setTime(timeMillis);
        return date.toString();
    }

    /**
     * Positive values get N and negative get S, with zero unsuffixed. The sign is stripped before
     * formatting.
     */
    static String formatLatitude(long value)
    {
        if(value > 0L)
            return formatLatLong(value, " N");
        if(value < 0L)
            return formatLatLong(-value, " S");
        else
            return formatLatLong(value, "");
    }

    static String formatLongitude(long value)
    {
        if(value > 0L)
            return formatLatLong(value, " E");
        if(value < 0L)
            return formatLatLong(-value, " W");
        else
            return formatLatLong(value, "");
    }

    /**
     * The value is in hundred-thousandths of a degree, and seconds are truncated. For example,
     * 3712345 gives 37 degrees. The remainder 12345 × 3600 / 100000 = 444 s, which prints as 37°
     * 7' 24".
     */
    private static String formatLatLong(long value, String lastPart)
    {
        long degrees = value / HundredThousandScale;
        long totalSeconds = (Math.abs(value % HundredThousandScale) * SecondsPerDegree) / HundredThousandScale;
        long minutes = totalSeconds / SecondsPerMinute;
        long seconds = totalSeconds % SecondsPerMinute;
        StringBuffer retString = new StringBuffer(64);
        retString.append(degrees).append("\u00b0 ").append(minutes).append("' ").append(seconds).append("\"").append(lastPart);
        return retString.toString();
    }

    /**
     * Falls back to "GPS Not Locked" unless data exists and GPS is locked.
     */
    public String getStringForSaveData()
    {
        if(isDataAvailable() && isGpsLocked())
        {
            StringBuffer retStr = new StringBuffer("Latitude: ");
            retStr.append(getLatitude()).append("\n");
            retStr.append("Longitude: ").append(getLongitude()).append("\n");
            retStr.append("Altitude in Meters: ").append(getAltitude_meters()).append("\n");
            retStr.append("Altitude in Feet: ").append(getAltitude_feet()).append("\n");
            retStr.append("Satellites Tracked: ").append(getSatelliteCount()).append("\n");
            retStr.append("Time: ").append(getTime()).append("\n");
            return retStr.toString();
        } else
        {
            return "GPS Not Locked";
        }
    }

    /**
     * A second call throws, carrying the first creation trace.
     */
    public static void initialize()
    {
        if(instance != null)
        {
            throw new AlreadyInitializedException(instance.creationTrace);
        } else
        {
            instance = new LocationMonitor();
            return;
        }
    }

    /**
     * Allowed only in unit test mode, so tests can call initialize() again.
     */
    public static void clearInstance()
    {
        if(!RuntimeConfiguration.isUnitTestMode())
            throw new RuntimeException("Hey! You can't call this in production code!");
        else
            instance = null;
    }

    static Class timeFreqRefMeasurementClass;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
