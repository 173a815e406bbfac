/*
 * Base class for a list row that holds a string value shown in the second column, optionally
 * followed by a unit label. Subclasses decide how the value is edited; this class only stores and
 * formats it.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.mainScreens.ScreenManager;

public abstract class ParameterListEntry extends ListEntry implements ListEntryCellRenderer.valueShower{
    
    protected String theValue = "";
    protected ScreenManager[] screenManagers;
    private String unitLabel = "";
    
    public ParameterListEntry(String key, ScreenManager[] screenManagers, String startValue){
        super(key);
        this.theValue = startValue;
        this.screenManagers = screenManagers;
    }
    
    public String value(){
        return theValue;
    }
    
    /**
     * "N/A" and "None" are shown bare; otherwise the label follows after a space, e.g. "12" with
     * "dB" gives "12 dB", and trim drops that space when the label is empty.
     */
    public String valueWithLabel() {
        String label = " " + unitLabel;
        if (theValue.equals("N/A") || theValue.equals("None")) {
            label = "";
        }
        return (theValue + label).trim();
    }
    
    public void setLabel(String value){
        unitLabel = value;
    }
    
    public String secondColumnValue() {
        return valueWithLabel();
    }
    
    public void setValue(String value) {
        theValue = value;
    }
}
