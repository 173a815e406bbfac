package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.widgets.DefaultEListCellRenderer;

public class ListEntryCellRenderer extends DefaultEListCellRenderer {
	
	/** valueShower (interface) */
	public interface valueShower { 
		/** returns string for the second column */
		public String secondColumnValue(); 
		
	} // end: valueShower
	
	/** Constructor: */
	public ListEntryCellRenderer() {
		// Two columns, each given width 50.
		super(new int[] { 50, 50 });
	} // end: ListEntryCellRenderer()

	/**
	 * returns the objects for the standard 2 column format
	 */
	protected String[] columnValues(Object obj) {
		// Every rendered object must implement valueShower, otherwise the cast throws
		// ClassCastException.
		String[] values = { obj.toString(),
		// downcast to get value - not using reflection for this
		// since do not want to have to implement the obvious interface
				((valueShower) obj).secondColumnValue() };
		return values;
	} // end: columnValues

} // end: class ListEntryCellRenderer
