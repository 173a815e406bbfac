package britevan.infrastructure.wheel;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

/**
 * This class consolidates generic wheel rotation events into
 * a {@link ScrollWheelEvent}.
 * <p>
 * To use it,
 * <li> create an instance of the class, 
 * <li> call addRotation() for each rotation event,
 * <li> call getElapsedTimeInMillis() to find out how long this Consolidator 
 *   has been working.
 * <li> then call createEvent()
 * <p>
 * Acceleration is applied when {@link #createEvent()} is called.
 */
public class WheelRotationConsolidator {
    
	/**
	 * The logger is keyed to this class; its Class object is looked up by name on first use and
	 * cached in wheelRotationConsolidatorClass.
	 */
	private static final Logger logger = LogManager.getLogger(
											WheelRotationConsolidator.wheelRotationConsolidatorClass == null 
											? (wheelRotationConsolidatorClass=loadClass("britevan.infrastructure.wheel.WheelRotationConsolidator"))
											: WheelRotationConsolidator.wheelRotationConsolidatorClass
										);

    /** The number of wheel ticks/rotation unit */
    private int ticksPerUnit;
    
    /** The shortest amount of time in which to process acceleration */ 
    private int minElapsedTime; 

    
    /** The system time when the first rotation was seen */
    private long initialTimeInMillis;

    /** The cummulative number of raw rotations */
    private int cummulativeRotation;

    /** 
     * The remainder of tick - consolidates the movements of less than a unit.
     * This variable is limited to -ticksPerUnit < value < ticksPerUnit
     */
    private int unitTickRemainder;
    
    /** The system time when the last event of the last sequence was seen */
    private long lastAddTimeInMillis; 

    /** The total number of rotation events recorded in this series */
    private int rotationEventsRecorded;

    /** The number of accelerated units that will be generated */
    private int acceleratedUnits;

    /** The number of accelerated rotations  that will be generated */
    private int acceleratedRotation;
    
    /** The time that this Consolidator was created */
    private long createTime;
    
    /** The total number of rotations recorded since the creation of this consolidator */
    private int historicalRotations;
    
    /**
     * Constructs the Consolidator.
     * 
     * @param ticksPerUnit The number of wheel ticks per rotation unit
     * @param initialTimeInMillis The initial time (in system milliseconds)
     * @param cummulativeRotation The initial number of cumulative rotation units
     * @param unitTickRemainder Remainder of a unit
     */
    public WheelRotationConsolidator(int ticksPerUnit,
                                     int minElapsedTime,
                                     long initialTimeInMillis,
                                     int cummulativeRotation,
                                     int unitTickRemainder)
    {
        // The carried remainder is added to the next total in applyAcceleration, so movement
        // smaller than a unit is not dropped.
        this.unitTickRemainder = unitTickRemainder;
        this.initialTimeInMillis = initialTimeInMillis;
        this.minElapsedTime = minElapsedTime;

        // createTime is never reset, so the history rates span the whole life of this object,
        // while initialTimeInMillis moves forward at each createEvent.
        this.createTime = this.initialTimeInMillis;
        
        this.ticksPerUnit = ticksPerUnit;
        this.cummulativeRotation = cummulativeRotation;
        // History sums magnitudes, so back-and-forth movement still raises the historical rate.
        this.historicalRotations = Math.abs(this.cummulativeRotation);

        // lastAddTimeInMillis should be set to the time that the initial rotation event was seen.
        this.lastAddTimeInMillis = this.initialTimeInMillis;

        // A nonzero starting rotation counts as the first recorded event; zero leaves the count at
        // 0.
        if (cummulativeRotation != 0) {
            this.rotationEventsRecorded++;
        }
        
        if (logger.isKeyPressEnabled())
            logger.keyPress("created with ticks/unit=" + ticksPerUnit 
            				+ ", cummulative="+cummulativeRotation
		            		+ ", remainder="+unitTickRemainder);
    }

    /**
     * Adds a generic rotation event to this calculation
     * @param rotation The rotation at the time of recording
     */
    public synchronized void addRotation(int rotation) { 
        // Elapsed time runs from initialTimeInMillis to the wall-clock time of this call, not to
        // any event timestamp.
        lastAddTimeInMillis = System.currentTimeMillis();
        rotationEventsRecorded++; 
        cummulativeRotation += rotation;
        historicalRotations += Math.abs(rotation);
        
        if (logger.isKeyPressEnabled()) 
            logger.keyPress("addRotation("+rotation+") "
        					+ getElapsedTimeInMillis() + " ms"
                            + ", rot="+cummulativeRotation
                            + ", history: "+Long.toString(lastAddTimeInMillis-createTime)+" ms"
        					+ ", rot="+historicalRotations);
    }
    
    /** 
     * Creates a {@link ScrollWheelEvent} with acceleration applied. 
     */
    public ScrollWheelEvent createEvent() { 
        // Each call consumes the accumulated rotation, so a second call without addRotation yields
        // zero rotation and zero units.
        applyAcceleration();
    	return new ScrollWheelEvent(acceleratedUnits, acceleratedRotation);
    }
    
    
 
    public long getInitialTimeInMillis() {
        return initialTimeInMillis;
    }

    public void setInitialTimeInMillis(long initialTimeInMillis) {
        this.initialTimeInMillis = initialTimeInMillis;
    }

    public int getUnitTickRemainder() {
        return unitTickRemainder;
    }

    public int getTicksPerUnit() {
        return ticksPerUnit;
    }

    public void setTicksPerUnit(int ticksPerUnit) {
        this.ticksPerUnit = ticksPerUnit;
    }

    public int getRotationEventsRecorded() {
        return rotationEventsRecorded;
    }
    
    public int getElapsedTimeInMillis(){
        // Narrowed to int, so only spans below Integer.MAX_VALUE ms (about 24.8 days) are
        // meaningful.
        return (int) (lastAddTimeInMillis - initialTimeInMillis);
    }

    /**
     * Allocates the rotation into units, applies acceleration and resets
     * the counters.
     */
    protected synchronized void applyAcceleration() {

        // allocate the movement of the wheel into integral units
        int unitRemainder = unitTickRemainder;
        
        int totalTicks = unitTickRemainder + cummulativeRotation;		
        // ticksPerUnit must be nonzero. Division truncates toward zero, so with 3 ticks per unit a
        // total of 5 gives 1 unit and remainder 2, and -5 gives -1 and -2.
        int unitsToBeAccelerated = totalTicks / ticksPerUnit;               
        unitTickRemainder = totalTicks - unitsToBeAccelerated * ticksPerUnit;

        // round up/down at 2/3 of a unit
        int acceptableRemainder = (ticksPerUnit * 2) / 3;
        
        // Example: ticksPerUnit 4 gives acceptableRemainder 2, so a remainder of 3 becomes one
        // more unit with -1 carried over.
        if (unitTickRemainder < -acceptableRemainder) {
            unitsToBeAccelerated--;
            unitTickRemainder += ticksPerUnit;
        }
        else if (unitTickRemainder > acceptableRemainder) {
            unitsToBeAccelerated++;
            unitTickRemainder -= ticksPerUnit;    
        }
        if (logger.isKeyPressEnabled())
            logger.keyPress("applyAcceleration()"
            		        + " rot="+cummulativeRotation
            				+ ", rem="+unitRemainder
            				+ " =>"
            		        + " units="+unitsToBeAccelerated
            				+ ", new rem="+unitTickRemainder);

        // Apply acceleration to tick count and unit count.
        acceleratedRotation = applyRotationAcceleration(cummulativeRotation, getElapsedTimeInMillis());
        acceleratedUnits = applyUnitAcceleration(unitsToBeAccelerated, getElapsedTimeInMillis());

        // reset counters for next consolidation (merge)
        cummulativeRotation = 0;
        // The reset must come after both acceleration calls, because elapsed time drops to zero
        // once initialTimeInMillis equals lastAddTimeInMillis. The remainder and history counters
        // carry over.
        initialTimeInMillis = lastAddTimeInMillis;
        rotationEventsRecorded = 0;
    }
    
    /**
     * Modifies the given numeric value to accelerated rotation units
     */
    protected int applyRotationAcceleration(int rotation, int elapsedTime) {

    // Clamping avoids dividing by zero when all rotations arrive at once; minElapsedTime must be
    // positive for this.
    if (elapsedTime < minElapsedTime)   
            elapsedTime = minElapsedTime;
        
        int history = (int) (lastAddTimeInMillis - createTime); 
        if (history < minElapsedTime)
            history = minElapsedTime;

        // The accelerator is fetched on every call, so a replacement takes effect at the next
        // event.
        WheelAccelerator accl = ScrollWheelManager.getAccelerator();
        
        // keep fractional factors as integers
        int pc = 1000;
        
        // percieved rate is the absolute movement over the time elapsed. 
        int percievedRate = pc * Math.abs(rotation) / elapsedTime;
        
        // historical rate is the total movement over the lifetime of this consolidator. 
        int historicalRate = pc * historicalRotations / history;
        
        // apply rotation factor 
        int recentACF = (accl.getCurrentWeight()
                         * accl.getRotationAccelerationFactor(percievedRate));
        
        int historyACF = (accl.getHistoryWeight()
                          * accl.getRotationAccelerationFactor(historicalRate));
        
        // The weighted average of the two factors needs a nonzero total weight.
        int totalWeight = accl.getCurrentWeight() + accl.getHistoryWeight();
        
        int factor = (recentACF + historyACF) / totalWeight;
        
        // Factors are in thousandths: factor 1500 on rotation 6 gives 9. Truncation toward zero
        // can turn small movements into 0.
        int acceleratedValue = factor * rotation / pc;
        
        if (logger.isKeyPressEnabled())
            logger.keyPress("Acceleration:"
        					+ "rotation="+rotation
        					+ ", elapsed="+elapsedTime
        					+ "=> factor="+Float.toString((float)factor/pc)
        					+ "=> accl value="+acceleratedValue);
        
        return acceleratedValue;
    }

    /** 
     * Modifies the given unit value to accelerated units and returns it.
     */
    protected int applyUnitAcceleration(int unitValue, int elapsedTime) {

        if (elapsedTime < minElapsedTime)   
            elapsedTime = minElapsedTime;

        int history = (int) (lastAddTimeInMillis - createTime); 
        if (history < minElapsedTime)
            history = minElapsedTime;

        WheelAccelerator accl = ScrollWheelManager.getAccelerator();
        
        // keep floating point values as integers
        int pc = 1000;
        
        // percieved rate is the absolute movement over the time elapsed. 
        int percievedRate = pc * Math.abs(unitValue) / elapsedTime;

        // a history unit is a set of rotations that would amount to one unit
        int historicalRate = pc * historicalRotations / ticksPerUnit / history;
        
        // apply unit factor
        int recentACF = (accl.getCurrentWeight()
                         * accl.getUnitAccelerationFactor(percievedRate));
        
        // Unlike the rotation version, the history rate here is in units, since
        // historicalRotations is divided by ticksPerUnit first.
        int historyACF =  (accl.getHistoryWeight()
                           * accl.getUnitAccelerationFactor(historicalRate));
        
        int totalWeight = accl.getCurrentWeight() + accl.getHistoryWeight();
        
        int factor = (recentACF + historyACF) / totalWeight;

        
        // Example: factor 900 on 1 unit gives 0, so slow single units can vanish.
        int acceleratedValue = factor * unitValue / pc;
        
        if (logger.isKeyPressEnabled())
            logger.keyPress("Acceleration:"
            				+ "units="+unitValue
        					+ ", elapsed="+elapsedTime
        					+ "=> factor="+Float.toString((float)factor/pc)
        					+ "=> accl value="+acceleratedValue);

        return acceleratedValue;
    }
    
    static Class wheelRotationConsolidatorClass;
	static Class loadClass(String className) {
		try {
			return (Class.forName(className)); 
        }
        catch(ClassNotFoundException e) {
			// Rethrown as an Error, so a failure inside the static logger initializer surfaces as
			// a class-loading error.
			throw new NoClassDefFoundError(e.getMessage());
        }	
	}

}
