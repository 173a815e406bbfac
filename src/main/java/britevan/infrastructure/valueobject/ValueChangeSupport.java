package britevan.infrastructure.valueobject;

import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.StringActuator;
import britevan.infrastructure.util.Arrays;
import britevan.infrastructure.util.Comparator;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/*
   This class provides support for value changes. 
   It keeps and maintains a list of listeners
   who are interested in being notified of changes
   in a values value.
   
   Each ValueListener should only be added once to each value.
   This is policed by logging a warning if a listener
   with the same name already exists in the 
   list of listeners. (Does not prevent it from being
   added).
*/
public class ValueChangeSupport
{
	/**
	 * Shared by every instance. While recording, it holds one record per add, and a matching
	 * remove takes that record out again.
	 */
	private static final Logger logger = LogManager.getLogger(
	    ValueChangeSupport.class );
	private static Vector listenerLog;
	private static boolean recording;
	
	/** Warn when the number of listeners on a single value exceeds this number */
	private static int listenerCountWarningThreshold = 15;

	private Object value;
	private String valueIdString;
	/**
	 * Listeners are notified in the order they were added.
	 */
	private Vector listeners = new Vector();

	private static final String STRING_NA_VALUE="N/A";
	private static final String STRING_NULL_VALUE="NULL VALUE";
	private static final String STRING_NULL_OBJECT="NULL";
	private static final String STRING_UNKNOWN_VALUE_TYPE="UNKNOWN VALUE TYPE";

	/**
	   ValueChangeSupport constructor.
	   
	   @param value  Object that is the value for the changes.
	 */
	public ValueChangeSupport( Object value ) 
	{ 
		this.value = value; 
	}

	/***************************************************
	 * removeAllListeners
	 *
	 * This method removes all listeners.
	 *
	 ***************************************************/
	public void removeAllListeners()
	{
		listeners.removeAllElements();
	}
	

	/***************************************************
	 * Dispose
	 *
	 * This method disposes internal data.
	 *
	 ***************************************************/
	public void Dispose()
	{
		listeners.removeAllElements();
		listeners = null;
	}
	
	/***************************************************
	 * addValueListener
	 *
	 * This method adds a value listener for
	 * this ValueInterface object.
	 *
	 ***************************************************/
	public void addValueListener( ValueListener valueListener )
	{
		// Computed before the duplicate scan so each warning names the value. It is cached after
		// the first call.
		String valueIdString=getValueIdString();
		
		// perform some lightweight error checks
		if (valueListener == null)
            logger.error("null valueListener", new Exception("stack trace"));
		String valueListenerName=valueListener.getListenerName();
		// An unnamed listener gets a name built from its class and hash, so two different unnamed
		// listeners never match, but the same unnamed object added twice does.
		if (valueListenerName==null) {
			String valueListenerNameDefault1=valueListener.getClass()
			+"@"+Integer.toHexString(valueListener.hashCode());
            logger.warn(getValueTopic(value)+":"+getValuePropertyName(value)+
                "('"+getValueLabel(value)+"')"+
                "adding listener with name=null "+valueListenerNameDefault1);
			valueListenerName="null:"+valueListenerNameDefault1;
		}

		// see if the listener has already been installed:
		for (int i=0; i<listeners.size(); ++i) {
			ValueListener existingListener=(ValueListener)listeners.elementAt(i);
			// note getListenerName() can return null, if not set
			String existingListenerName=existingListener.getListenerName();
			if (existingListenerName==null) {
				existingListenerName="null:"+existingListener.getClass()
					+"@"+Integer.toHexString(existingListener.hashCode());
			}
			// same name (may not be same object)
			if (existingListenerName.equals(valueListenerName)) {

				// A matching name only warns. The listener is still added, so adding it twice
				// means it is notified twice.
				logger.warn(valueIdString+" apparent duplicate listener, existing: "+existingListenerName
				            +"@"+Integer.toHexString(existingListener.hashCode())
				            +", new: "+valueListenerName+"@"+Integer.toHexString(valueListener.hashCode()));
			}
		}
		listeners.addElement(valueListener);
		
		// warn if suspiciously many listeners per value
		int listenerCount = listeners.size();
		// Warns on every add past the threshold, so on the 16th add and each one after it.
		if (listenerCount > listenerCountWarningThreshold) {
            logger.warn("suspiciously high listener count for value '"+
                getValueLabel(value)+"' ("+listenerCount+")");
		}
		
        if(recording) 
        	logAdd(value, valueListener);
	}
	
	/***************************************************
	 * removeValueListener
	 *
	 * This method removes a value listener for
	 * this ValueInterface object.
	 *
	 ***************************************************/
	public void removeValueListener( ValueListener valueListener )
	{
		// Removes only the first element that equals the argument.
		boolean removedListener = listeners.removeElement( valueListener );
		// A failed removal is reported only when debug logging is enabled, even though it logs at
		// warn level.
		if ( ! removedListener && logger.isDebugEnabled() ) {
			
			logger.warn("removeElement can't find ValuListener "+getValueLabel(value) );

		}
        if(recording) 
        	logRemove(value, valueListener);
	}
	
	/***************************************************
	 * hasListener
	 *
	 * This method returns whether the given listener
	 * is registered.
	 *
	 ***************************************************/
	public boolean hasListener( ValueListener valueListener )
	{
		return listeners.contains(valueListener);
	}
	
	/***************************************************
	 * getNumListeners
	 *
	 * This method returns the number of listeners.
	 *
	 ***************************************************/
	public int getNumListeners()
	{
		return listeners.size();
	}
	
	/***************************************************
	 * fireValueChanged
	 *
	 * This method fires a value change to all the 
	 * listeners, passing them the value object to 
	 * indicate who changed.
	 *
	 ***************************************************/
	public void fireValueChanged( ValueInterface vi )
	{
		// The label and value strings are built only when they would be logged. Throwable is
		// caught so that a failing getLabel or toString, or a null vi, cannot stop notification.
		if (listeners.size()>0 && logger.isDebugEnabled())  {
			String viLabel="<none>";
			String viValue="<none>";
			try {
				viLabel=vi.getLabel();
			} catch (Throwable throwable) {
			}
			try {
				viValue=value.toString();
			} catch (Throwable throwable) {
			}
			
			logger.debug("fireValueChanged ("+viLabel+"="
				+viValue+") "
			    +getValueTopic(value)+":"+getValuePropertyName(value)
			    +" listener count="+listeners.size());
		}

        
		// The size is re-read on each pass, so a listener added by a callback is notified in the
		// same pass. An exception from a listener ends the loop and later listeners are not
		// called.
		for (int i=0; i<listeners.size(); ++i ) {
			
		    ((ValueListener)listeners.elementAt( i )).valueChanged( vi ); 
		    
		}
	}
	
	/**************************************************************************
	* logAdd - adds the given ValueListener to the list being logged when 
	*          the recorder is recording. Recorded value changes so that they
	*          can be investigated for leaks.
	**************************************************************************/
	private static synchronized void logAdd(Object value, ValueListener listener)
	{
		// The exception is never thrown. It only captures the caller's stack for the detailed
		// report.
		listenerLog.addElement(
		    new LogElement(System.currentTimeMillis(),
		    value, new Exception("Stack trace"), listener) );
	}
	
	/**************************************************************************
	* logRemove - remove the given ValueListener from the list being logged 
	*          when the recorder is recording. Recorded value changes so that 
	*          they can be investigated for leaks.
	**************************************************************************/
	private static synchronized void logRemove(Object value, ValueListener listener)
	{
		boolean foundOne=false;
		for (int index=0; index<listenerLog.size(); index++) {
			LogElement lgElem=(LogElement)listenerLog.elementAt(index);
			// Matches by reference, not equals, on both the value and the listener.
			if (lgElem.value==value &&
			        lgElem.listener==listener) {
				// check for mulitple adds of the same ValueListener to same Value
			    if (foundOne) {
	                // A second matching record means the same listener was added to the same value
	                // more than once while recording.
	                logger.error("Multiple adds of the same listener exist! value="+
	                    value+" listener="+listener);
			    } 
			    listenerLog.removeElement(lgElem);
			    index--;
			    foundOne=true;
			}
		}
	}
	
	/**************************************************************************
	* startRecording - enables logging every add and remove of a ValueListener.
	**************************************************************************/
	public static void startRecording()
	{
		// Restarting discards every earlier record.
		recording = true;
		listenerLog = new Vector();
	}
	
	/**************************************************************************
	* endRecording - disables logging of adds and removes of ValueListeners.
	**************************************************************************/
	public static void endRecording()
	{
		// The log is kept, so the report can still be produced after recording stops.
		recording = false;
	}
	
	/**************************************************************************
	* getRecordedTotalLiveListeners - returns the total listeners that exist
	**************************************************************************/
	public static int getRecordedTotalLiveListeners()
	{
		return listenerLog.size();
	}
	
	/**************************************************************************
	* getRecordingLog - returns a report of the adds and removes that have 
	*          happened. The listeners are organized by last value listened to.
	*          For each listener value there is information printed out
	*          about the observers of that value. A stack trace is supplied
	*          (for debugging) which reveals which controller the add occured 
	*          from. Note if there are layered controllers the topmost one
	*          may not provide the most valuable information. New listeners
	*          probably in the object that directly installs the listener 
	*          itself.
	**************************************************************************/
	public static String getRecordingLog(boolean detailed) throws CloneNotSupportedException
	{
		if(listenerLog==null) 
			return "No recorded data.";
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		
		pw.println("ValueChangeSupport recorded log report.");
		pw.println("Total live listeners: "+getRecordedTotalLiveListeners());
		pw.println();
		pw.println(
		    "Values with live listeners, grouped by value label, sorted by listener count");
		pw.println("Summary.");
		pw.println("==========================================================================="+
		           "=");

		/* 
		   Organize 
		   
		   for each value that is listened to. Make a record for the value, 
		   where the value identifier is the key field of the record, and 
		   the rest of the record is a vector of logElements making up all of the 
		   listeners of the value.
		 */
		Vector[] listenersByValue = new Vector[listenerLog.size()];
		// The array is sized to the record count, which is the most groups possible, since each
		// record opens at most one group.
		int numValues=0;
		for (int i=0; i<listenerLog.size(); ++i) {
			LogElement logElement=(LogElement)listenerLog.elementAt(i);
			// search for existing value label record
			int j = searchForValueGroupWithLabel(
			    listenersByValue, numValues, getValueLabel(logElement.value));
System.out.println("label='"+getValueLabel(logElement.value)+"' j="+j);
			// Groups are keyed by label, so different values that share a label are counted
			// together.
			if (j<0) {
				j=numValues;
				listenersByValue[numValues++] = new Vector();
			}
			listenersByValue[j].addElement(logElement);
		}

		// sort groups by listener count
		Arrays.sort(listenersByValue, 0, numValues, new VectorCountComparator());

		// The comparator orders ascending, so the report lists the groups with the fewest
		// listeners first.
		for (int i=0; i<numValues; ++i) {
			// output a line of report	
			Vector listenerList = listenersByValue[i];
			// Every group holds at least one record. The first record's listener name stands for
			// the whole group.
			LogElement logElement = (LogElement)listenerList.elementAt(0);
			// For example, a count of 7 padded to 3 and right-justified prints "  7".
			printPadded(pw, String.valueOf(listenerList.size()), 3, true);
			pw.print(' ');
			printPadded(pw, getValueLabel(logElement.value), 34, false);
			pw.print(' ');
			printPadded(pw, logElement.listener.getListenerName(), 36, false);
			pw.println();
		}
		pw.println();
		pw.println();

		if (detailed) {
			pw.println("Detail:");
			pw.println(
			  "============================================================================");
			pw.println("<detail>");
			for (int i=0; i<numValues; ++i) {
				Vector listenerList = listenersByValue[i];
				LogElement logElement = (LogElement)listenerList.elementAt(0);
				pw.println("  <value name=\""+getValueLabel(logElement.value)+
				    "\" listenerCount=\""+listenerList.size()+"\">");
				for (int j=0; j<listenerList.size(); ++j) {
					logElement = (LogElement)listenerList.elementAt(j);
					pw.println("    <listener class=\""+
					    logElement.listener.getClass().getName()+"\""
					    + " hashCode=\""+Integer.toHexString(logElement.listener.hashCode())+"\""
					    + " listenerBaseName=\""+logElement.listener.getListenerName()+"\""
					    + " addTime=\""+logElement.addTime+"\">");
					pw.println("      <addStack>");
					// Prints the stack captured when the listener was added.
					logElement.addStackTrace.printStackTrace(pw);
					pw.println("      </addStack>");
					pw.println("    </listener>");
				}
				pw.println("  </value>");
			}
			pw.println("</detail>");
			pw.println();
			pw.println();
		}
		
		return sw.toString();
	}
	
	/**************************************************************************
	* searchForValueGroupWithLabel - returns the group index of the group with
	*          the given matching label. Returns -1 if not found.
	**************************************************************************/
	private static int searchForValueGroupWithLabel(
	        Vector[] groups, int numValues, String label)
	{
		for (int i=0; i<numValues; ++i) {
			// has this value already been recorded ?
			if (getValueLabel(((LogElement)(groups[i].elementAt(0))).value).equals(label)) {
				return i;
			}
		}
		return -1;
	}

	// Get a label for the given value in a safe manner.
	private static String getValueLabel(Object value)
	{
		String label;
		// Value is checked first. A null value fails every instanceof test and reaches the null
		// branch.
		if (value instanceof Value) {
			label = ((Value)value).getLabel();
		}
		else if ( value instanceof ListActuator ) {
			label=((ListActuator)value).getLabel();
		}
		else if ( value instanceof FrequencyActuator ) {
			label=((FrequencyActuator)value).getLabel();
		}
		else if ( value instanceof LongActuator ) {
			label=((LongActuator)value).getLabel();
		}
		else if ( value instanceof StringActuator ) {
			label=((StringActuator)value).getLabel();
		}
		else if ( value == null) {
			label = STRING_NULL_VALUE;
		}
		else {
			label = STRING_UNKNOWN_VALUE_TYPE+"("+value.getClass()+")";
		}
		
		// change any newlines or tabs for readability
		return label.replace('\n','_').replace('\r','_').replace('\t',' ');	
	}

	// Get a topic for the given value in a safe manner.
	private static String getValueTopic(Object value)
	{
		String label;
		if (value == null) {
			label = STRING_NULL_VALUE;
		}
		else if (value instanceof Value) {
			// A plain Value has no topic, so the N/A placeholder is returned.
			label = STRING_NA_VALUE;
		}
		else if ( value instanceof ListActuator ) {
			label=((ListActuator)value).getTopic();
		}
		else if ( value instanceof FrequencyActuator ) {
			label=((FrequencyActuator)value).getTopic();
		}
		else if ( value instanceof LongActuator ) {
			label=((LongActuator)value).getTopic();
		}
		else if ( value instanceof StringActuator ) {
			label=((StringActuator)value).getTopic();
		}
		else {
			label = STRING_UNKNOWN_VALUE_TYPE+"("+value.getClass()+")";
		}
		
		// A null from getTopic becomes the NULL placeholder constant.
		return label==null ? STRING_NULL_OBJECT : label;	
	}

	// Get a property name for the given value in a safe manner.
	private static String getValuePropertyName(Object value)
	{
		String label;
		if (value == null) {
			label = STRING_NULL_VALUE;
		}
		else if (value instanceof Value) {
			label=STRING_NA_VALUE;
		}
		else if ( value instanceof ListActuator ) {
			label=((ListActuator)value).getPropertyName();
		}
		else if ( value instanceof FrequencyActuator ) {
			label=((FrequencyActuator)value).getPropertyName();
		}
		else if ( value instanceof LongActuator ) {
			label=((LongActuator)value).getPropertyName();
		}
		else if ( value instanceof StringActuator ) {
			label=((StringActuator)value).getPropertyName();
		}
		else {
			label = STRING_UNKNOWN_VALUE_TYPE+"("+value.getClass()+")";
		}
		
		return label==null ? STRING_NULL_OBJECT : label;	
	}

	/* Get the topic:property(if available). Returns a zero length string if
	   neither is available for this argument. */
	private static String getValueTopicProperty(Object value) 
	{
		/*
		 Characterized by <topic>:<propertyName>
		 
		 If the name equals 'N/A', 'NULL' or 'NULL VALUE', or starts with
		 'UNKNOWN VALUE TYPE', then it is a placeholder and not to be used
		 in this context.
		 */
		StringBuffer sb = new StringBuffer("");
		String topic = getValueTopic(value);
		String propertyName = getValuePropertyName(value);
		// The placeholder checks compare references. They rely on the helpers returning these
		// exact constant objects, so a topic equal to a placeholder but not the same object is
		// kept.
		if (topic != STRING_NA_VALUE && 
		    topic != STRING_NULL_OBJECT && 
		    topic != STRING_NULL_VALUE &&
		    !topic.startsWith(STRING_UNKNOWN_VALUE_TYPE))
		{
			sb.append(topic);
		}
		if (propertyName != STRING_NA_VALUE && 
		    propertyName != STRING_NULL_OBJECT && 
		    propertyName != STRING_NULL_VALUE &&
		    !propertyName.startsWith(STRING_UNKNOWN_VALUE_TYPE))
		{
			// For example, topic "Freq" and property "Center" give "Freq:Center". A property alone
			// gives "Center" with no colon.
			if (sb.length()>0) sb.append(":");
			sb.append(propertyName);
		}
		
		return sb.toString();
	}
	
	/**
	   getValueIdString
	   
 	   Get the identifier of this value. Value identifiers take the form
 	   of Topic:PropertyName('label').
 	   
 	   Note that all of these are optional. If Topic or PropertyName is
 	   available then the label is placed in parentheses.
 	   If neither a label nor Topic or PropertyName are present, the
 	   identifier becomes the object class name followed by the hex hash code.
 	   
	   @returns The identifier String.
	 *   
	 */
	public String getValueIdString()
	{
		/* Value labels are likely to aid in identification, so
		   prefer these rather than class name and hex code. */
		if (valueIdString==null) {
			// get label
			String valueLabel=getValueLabel(value);
			// Computed once and cached. Later label or topic changes are not reflected.
			String valueTopicProperty=getValueTopicProperty(value);
			String valueIdLabel="";
			// Matches "NULL VALUE" and also any real label that begins with "NULL". Both drop the
			// label part.
			if (valueLabel.startsWith("NULL") ||
				valueLabel.startsWith(STRING_UNKNOWN_VALUE_TYPE))
			{
				
			}
			else if (valueTopicProperty.length()>0) {
				// For example, topic "T", property "P" and label "L" give "T:P('L')". With no
				// topic or property the result is "'L'".
				valueIdLabel="('"+valueLabel+"')";
			}
			else {
				valueIdLabel="'"+valueLabel+"'";
			}
			if (valueIdLabel.length()==0 && valueTopicProperty.length()==0) {
				// There is no separator between the class name and the hex hash.
				valueTopicProperty = value==null ? STRING_NULL_VALUE : value.getClass().getName()
				    + Integer.toHexString(value.hashCode());
			}
			valueIdString=valueTopicProperty+valueIdLabel;
		}
		return valueIdString;
	}
	
	private static void printPadded(PrintWriter writer, String what, 
	                                int pad, boolean rightJust)
	{
		// listener names may be null
		if (what == null) {
			what = "null";
		}
		// A string longer than pad is printed whole, never truncated. Only the padding is left
		// out.
		if (!rightJust) {
			writer.print(what);
		}
		for (int i=pad-what.length(); i>0; i--) {
			writer.print(' ');
		}
		if (rightJust) {
			writer.print(what);
		}
		
	}


	/**
	 * One record per add made while recording. addTime is in milliseconds since the epoch.
	 */
	private static class LogElement 
	{
		final long addTime;
		final Throwable addStackTrace;
		final Object value;
		final ValueListener listener;

		public LogElement( long addTime, Object value, Throwable exception, 
			ValueListener listener )
		{
			this.addTime = addTime;
			this.value = value;
			this.addStackTrace = exception;
			this.listener = listener;
		}
	}


	/**
	 * VectorCountComparator
	 */
	private static class VectorCountComparator implements Comparator
	{
	    public int compare(Object o1, Object o2)
	    {
	        Vector v1=(Vector) o1;
	        Vector v2=(Vector) o2;
	        int listeners1=v1.size();
	        int listeners2=v2.size();
	        // Orders by group size, ascending. Equal sizes compare as 0.
	        return
	            listeners1<listeners2 ? -1 : (listeners1==listeners2 ? 0 : 1);
	    }
	}
}
