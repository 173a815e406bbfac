/*
 * Loads the cable catalogue from the classpath resource /britevan/dtf_cables.properties when
 * constructed, parsing each line into a Cable and filing it in the RG or Heliax vector according
 * to its type. The lookup methods then search those vectors linearly by cable key, returning
 * either the Cable itself or its position within a list. A parse error is logged and skips only
 * that line; a read error stops loading but keeps the cables already read.
 */
package britevan.measurement.dtf;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.valueobject.IntegerValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class Cables
{
	/**
	 * Same lazy Class lookup as the other static caches; cablesClass has no initializer, so the
	 * value set here is kept.
	 */
	private static final Logger logger = LogManager.getLogger(Cables.cablesClass == null ? cablesClass = loadClass("britevan.measurement.dtf.Cables") : Cables.cablesClass);

	/**
	 * These are initial capacities only; the vectors grow as lines are added.
	 */
	private Vector rgCables = new Vector(53);
	private Vector heliaxCables = new Vector(23);
	
	public Cables()
	{
		loadCables();
	}
	
	public Vector getRGCables(){return rgCables;}
	
	public Vector getHeliaxCables(){return heliaxCables;}
	
	
	public int getIndexByCableKey(int cableKey, Vector cableVector)
	{
		for(int i = 0; i < cableVector.size(); i++)
		{
			Cable cable = (Cable)cableVector.elementAt(i);
			if (cable.getCableKey() == cableKey)
			{
				return i;
			}
		}
		// A key that is not in the list also yields 0, the same result as a match at position 0.
		return 0;
	}

	public int getRGIndexByCableKey(int cableKey)
	{
		return getIndexByCableKey(cableKey, rgCables);
	}

	public int getHeliaxIndexByCableKey(int cableKey)
	{
		return getIndexByCableKey(cableKey, heliaxCables);
	}

	public int getIndexByCableKey(int cableKey)
	{
		// Because a miss yields 0, the larger result is the position in whichever list holds the
		// key. For example, a key at Heliax index 4 that is absent from RG gives max(0, 4) = 4. If
		// neither list holds the key, the result is 0.
		return Math.max(getRGIndexByCableKey(cableKey), getHeliaxIndexByCableKey(cableKey));
	}

	private void addCable(Cable cable)
	{
		if (cable == null) return;

		// Only TYPE_RG and TYPE_HELIAX cables are stored; a TYPE_CUSTOM or unknown type is
		// dropped, so getCable never finds it.
		if (cable.isRG())
			rgCables.addElement(cable);

		if (cable.isHeliax())
			heliaxCables.addElement(cable);
	}

	/**
	 * Parses a line of the form key=type|description|velocity|attenuation1|MHz1|attenuation2|MHz2.
	 * Returns null for blank, comment or malformed lines.
	 */
	static Cable getCableFromLine(String line)
	{
		Cable cable = null;
		
		try
		{
			line = line.trim();
			// Trimming also strips a trailing carriage return, because loadCables splits lines
			// only on newline.
			if (line.length() == 0) return null;
	
			if (line.startsWith("#")) return null;
			
			int equalsIndex = line.indexOf("=");
			if (equalsIndex < 0) return null;
			int key = Integer.parseInt(line.substring(0, equalsIndex));
			String value = line.substring(equalsIndex + 1);

			StringTokenizer tokens = new StringTokenizer(value, "|");

			if (!tokens.hasMoreTokens()) return null;

			// Fewer than seven fields or a non-numeric field throws; the catch logs it and the
			// method returns null.
			int cableType = Integer.parseInt(tokens.nextToken());
			String description = tokens.nextToken();
			short velocity		= Short.parseShort(tokens.nextToken());
			int attenuation1	= Integer.parseInt(tokens.nextToken());
			int MHz1			= Integer.parseInt(tokens.nextToken());
			int attenuation2	= Integer.parseInt(tokens.nextToken());
			int MHz2			= Integer.parseInt(tokens.nextToken());

			cable = new Cable(key, cableType, description, attenuation1, MHz1, attenuation2, MHz2, velocity);
		}
		catch (Exception ex)
		{
			logger.error("getCableFromLine() exception",ex);
		}

		return cable;
	}

	private void loadCables()
	{
		InputStream inStream = null;
		try
		{
		inStream = getClass().getResourceAsStream("/britevan/dtf_cables.properties");
		
		int ch;
		StringBuffer lineBuffer = new StringBuffer();
		// Reads one byte at a time and turns each byte into one char, passing the buffered line to
		// handleCableLine at every newline.
		while ((ch = inStream.read()) != -1)
		{
			if (ch == (int)'\n')
			{
				handleCableLine(lineBuffer);
				lineBuffer.setLength(0);
			}
			else
			lineBuffer.append((char)ch);
		}
		// Handles the last line when the resource does not end with a newline; an empty buffer
		// simply parses to null.
		handleCableLine(lineBuffer);
	  } 
		catch (IOException ex)
		{
		 logger.error ("Error reading in cable types.", ex);
		}
		finally
		{
			if (inStream != null)
			{
				try { inStream.close(); } catch (IOException ex) {}
			}
		}
	}

	private void handleCableLine(StringBuffer lineBuffer)
	{
		String line = lineBuffer.toString();
		Cable cable = getCableFromLine(line);
		addCable(cable);
	}

	public Cable getCable(int cableKey)
	{
		// The RG list is searched first, so if a key appears in both lists the RG cable is
		// returned.
		Cable rg = getCableFrom(cableKey, rgCables);
		if (rg != null) return rg;
		
		return getCableFrom(cableKey, heliaxCables);
	}
	
	public Cable getRGCable(int cableKey)
	{
		return getCableFrom(cableKey, rgCables);
	}
	
	public Cable getHeliaxCable(int cableKey)
	{
		return getCableFrom(cableKey, heliaxCables);
	}

	private static Cable getCableFrom(int cableKey, Vector cableVector)
	{
		for(int i = 0; i < cableVector.size(); i++)
		{
			Cable cable = (Cable)cableVector.elementAt(i);
			if (cable.getCableKey() == cableKey)
			{
				return cable;
			}
		}
		return null;
	}
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		int size;
		IntegerValue cable;
		
		size = rgCables.size();
		buffer.append("\nRG Cables ----------------------\n");
		for(int i = 0; i < size; i++)
		{
			cable = (Cable)rgCables.elementAt(i);
			buffer.append(cable.toString() + "\n");
		}
		
		size = heliaxCables.size();
		buffer.append("\nHeliax Cables ----------------------\n");
		for(int i = 0; i < size; i++)
		{
			cable = (Cable)heliaxCables.elementAt(i);
			buffer.append(cable.toString() + "\n");
		}

		return buffer.toString();
	}
	
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked exception into an unchecked error so the logger's static initializer can
      // call this.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class cablesClass;
}
