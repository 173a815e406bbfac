package britevan.infrastructure.measurement;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Timer;
import britevan.infrastructure.util.VectorMap;

import java.util.Vector;

/**
 * Reads measurements and delivers each one to the listeners registered for
 * the measurement's class. How the data is obtained is left to subclasses.
 */
public abstract class MeasurementReader
{
    private static final Logger logger = LogManager.getLogger(MeasurementReader.class);
    
    /**
     * A map of listeners, keyed by measurement class.
     */
    private VectorMap listenerMap = new VectorMap();

    private final Timer fireMeasOverhead = new Timer("MeasurementReader/fireMeasurementReceivedOverhead");

    /**
     * Start the reader.
     */
    public void start()
    {
		doStart();
	}
    
    /**
     * Stop the reader.
     */
    public void stop()
    {
    	doStop();   	
    }
    
    protected abstract void doStart();
    protected abstract void doStop();
    
    /**
     * Resets the channel the measurement data is received on.
     */
	public abstract void resetDataChannel();
    
    /**
     *  Let the command processor know that you are ready to receive
     *  
     */
    protected final void readyToReceive()
    {
        MeasurementFactory.instance().getCommandProcessor().readyToReceive();
    }
    
    /**
     * Add a listener for a specific Measurement class
     */
    public void addMeasurementListener(MeasurementListener listener, Class measurementClass)
    { 
        // A null listener is ignored and readyToReceive is not called.
        if (listener != null)
        {
        	synchronized(listenerMap)
        	{
        		if (logger.isDebugEnabled())
        		{
        			logger.debug("addMeasurementListener() listeners=" + listenerMap.size());
        		}
        		listenerMap.addItem(measurementClass,listener);
        	}
        	// Called outside the lock after every successful add; it needs a registered
        	// MeasurementFactory whose command processor is available.
        	readyToReceive();  
		}
    }
        
    /**
     * Remove a listener.
     */
    public MeasurementListener removeMeasurementListener(MeasurementListener listener, Class measurementClass)
    {
    	synchronized(listenerMap)
    	{
    		if (logger.isDebugEnabled())
    		{
    			logger.debug("removeMeasurementListener() listeners=" + listenerMap.size());
    		}
    		return((MeasurementListener)listenerMap.removeItem(measurementClass,listener));
    	}
    }
    
    /**
     * For removing ALL listeners of a particular class
     */
    public void removeAllMeasurementListeners(Class measurementClass)
    {
    	synchronized(listenerMap)
    	{
    		listenerMap.removeAll(measurementClass);
    	}
    }
    
    protected void fireMeasurementReceived(Measurement measurement)
	{
		MeasurementListener[] listeners = null;
		

        // The timer covers only copying the listener list, not the listener calls.
        fireMeasOverhead.start();

		// Listeners are copied under the lock and called outside it, so a listener may add or
		// remove listeners without changing who receives this measurement.
		synchronized (listenerMap)
		{
			// The lookup key is the measurement's runtime class, so a listener registered under a
			// superclass or interface key is not found here.
			Vector setOfItems = listenerMap.getItems(measurement.getClass());
			if (setOfItems.size() != 0)
			{
				listeners = new MeasurementListener[setOfItems.size()];
				setOfItems.copyInto((Object[])listeners);
			} else
			{
				listeners = new MeasurementListener[0];
			}
		}
		fireMeasOverhead.stop();
		
		if (logger.isDebugEnabled())
        {
            logger.debug("fireMeasurementReceived() firing measurement event for class: "
                    + measurement.getClass() + " to " + listeners.length + " listeners");
        }
		// An unchecked exception from one listener propagates out and the remaining listeners are
		// not called for this measurement.
		for (int i = 0; i < listeners.length; i++)
			 listeners[i].measurementReceived(measurement);
		
	}
}
