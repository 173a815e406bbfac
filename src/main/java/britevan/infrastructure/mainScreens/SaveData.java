/*
 * Writes one save block: the key line, a blank line, each non-empty tab-delimited row, then the
 * location string and a fixed trailer line, each preceded by a blank line. A null array writes no
 * rows, but every other line is still written.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.analyzer.LocationMonitor;

import java.io.PrintWriter;

public class SaveData {
	public static void saveData(TabDelimitable[] saveables, PrintWriter out, String key)
	{
		
		out.println(key);
		out.println();
		
		if (saveables != null)
		for (int i = 0; i < saveables.length; i++) {
			String t = saveables[i].toTabDelimitedString();
			if (!"".equals(t))
				out.println(t);		
		}
		out.println();
		out.println(LocationMonitor.instance().getStringForSaveData());
		out.println();
		out.println("Example Instruments Inc.");
	}
}
