package britevan.measurement.dtf;

import britevan.infrastructure.valueobject.IntegerValue;

public class Cable extends IntegerValue
{
	public static final int TYPE_RG = 1;
	public static final int TYPE_HELIAX = 2;
	public static final int TYPE_CUSTOM = 0;
	private int cableKey;
	private int cableType;
	private String description;
	private int attenuation1;
	private int attenuation2;
	private long frequency1;
	private long frequency2;
	private short velocity;		

	public Cable(int cableKey, int cableType, String description, int attenuation1, int MHz1, int attenuation2, int MHz2, short velocity)
	{
		// The cable key becomes the IntegerValue's value, with the description alongside it.
		super(description, cableKey);
		this.cableKey = cableKey;
		this.cableType = cableType;
		this.description = description;
		this.attenuation1 = attenuation1;
		// The long literal keeps the multiplication in long. For example, 3000 MHz gives
		// 3,000,000,000 Hz, which is past the int range.
		this.frequency1 = MHz1 * 1000000l;
		this.attenuation2 = attenuation2;
		this.frequency2 = MHz2 * 1000000l;
		this.velocity = velocity;
	}

	public int getCableKey(){return cableKey;}
	public int getCableType(){return cableType;}
	public String getDescription(){return description;}
	public short getVelocity(){return velocity;}

	public boolean isRG(){return (cableType == Cable.TYPE_RG);}

	public boolean isHeliax(){return (cableType == Cable.TYPE_HELIAX);}

	/**
	 * Based on the dB attenuation and frequency of this cable,
	 * calculate the slope of the line containing these two points of (x,y):
	 * (attenuation1, frequency1) and (attenuation2, frequency2)
	 * 
	 * @return  slope, m, in y = mx + b
	 */ 
	protected float calculateSlope()
	{
		// attenuation1 and attenuation2 must differ, or this long division throws
		// ArithmeticException.
		float slope = (frequency2 - frequency1) / (attenuation2 - attenuation1);
		return slope;
	}
	
	
	/**
	 * Returns y-intercept, b, of the linear equation y = mx + b
	 */
	protected float calculateYIntercept()
	{
		float yIntercept =  frequency2 - calculateSlope() * attenuation2;
		return yIntercept;
	}

	
	
	/**
	 * Solves the line y = mx + b for x at the given frequency,
	 * scaled by 3.2808.
	 */
	public int getAttenuationInDbPer100Meters(long frequency)
	{
		int calculatedAttenuation;
		double frequencyToAttenuationSqFactor = 3.2808;
		float slope = calculateSlope();
		float yIntercept = calculateYIntercept();
		
		// Solves x = (y - b) / m, then truncates toward zero. For example, points (10, 100 MHz)
		// and (20, 200 MHz) give m = 1e7 and b = 0. At 150 MHz that is 15 * 3.2808 = 49.2,
		// returned as 49.
		calculatedAttenuation = (int) ((frequency - yIntercept) / slope * frequencyToAttenuationSqFactor);
		return calculatedAttenuation;
	}
}
