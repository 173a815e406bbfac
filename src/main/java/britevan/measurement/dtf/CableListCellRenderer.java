/*
 * Renders each cable as a two-column row (description and velocity text) built once per cable and
 * kept in a Hashtable keyed by the Cable object. The rows are rebuilt whenever the system DTF
 * units setting differs from the value recorded at the last build.
 */
package britevan.measurement.dtf;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.units.Conversion;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;

import java.util.Hashtable;

public class CableListCellRenderer extends DefaultEListCellRenderer
{
	private static final int[] columnWidths = new int[]{50,50};
	private Hashtable lines = new Hashtable();
	private ListActuator cableList;
	private int cachedUnits;

	public CableListCellRenderer(ListActuator cableList)
	{
		super(columnWidths);
		this.cableList = cableList;
		cacheCableProperties(); // extract values from cables and cache them for easy use later
	}
	
	private void cacheCableProperties()
	{
		// Assumes the list actuator's value list is a Cable array; any other array type fails this
		// cast.
		Cable[] cables = (Cable[]) cableList.getValueList();
		Conversion velConversion = DtfMeasurementSettings.instance().getCableVelocity().getConversion();

		for(int i = 0; i < cables.length; i++)
		{
			Cable cable = cables[i];
			String[] line = new String[2];
			line[0] = cable.getDescription();
			// Velocity is formatted through the DTF cable-velocity setting's conversion, so the
			// text follows that setting.
			line[1] = Text.Vel + " " + velConversion.toString(cable.getVelocity());
			
			lines.put(cable, line);
		}
		
		// Recorded after the rows are built; cacheisStale compares the current setting against it.
		cachedUnits = SystemMeasurementSettings.instance().getDtfUnits().intValue();
	}

	protected String[] columnValues(Object listValue)
	{
		// A rebuild replaces each cable's row under the same key; an object that is not in the
		// cache yields null.
		if (cacheisStale()) cacheCableProperties();
		return (String[]) lines.get(listValue);
	}

	private boolean cacheisStale()
	{
		return SystemMeasurementSettings.instance().getDtfUnits().intValue() != cachedUnits;
	}

}
