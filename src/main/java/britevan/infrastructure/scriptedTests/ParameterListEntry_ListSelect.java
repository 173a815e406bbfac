/*
 * List row whose value is picked from a ListScreen. doEvent pushes that screen onto the first
 * screen manager. Choosing an item stores its display string as the value, notifies every
 * registered ActionListener and asks the current ConfigurationScreen to refresh its list models.
 * The screen starts with a single placeholder entry until setElistModel swaps in real items.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.ListScreen;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.infrastructure.widgets.DefaultEListModel;
import britevan.infrastructure.widgets.EListCellRenderer;
import britevan.infrastructure.widgets.EListModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

public class ParameterListEntry_ListSelect extends ParameterListEntry {
    private ListScreen listScreen;
    Vector listeners = new Vector();

    public ParameterListEntry_ListSelect(String key, ScreenManager sms[], String startValue) {
        super(key,sms,startValue);
        listScreen = new ListScreen(getEListModel(),
                                0,
                                buildListener(),
                                key,
                                getCellRenderer());
    }
    public ParameterListEntry_ListSelect(String key, ScreenManager sm, String startValue) {
        this(key, new ScreenManager[]{sm},startValue);
    }

    public void addListener(ActionListener l){
        listeners.addElement(l);
    }

    public void doEvent(){
        screenManagers[0].pushScreen(getListScreen());
    }
    
    protected ListScreen getListScreen(){
        return listScreen;
    }

    protected EListModel getEListModel() {
        return new DefaultEListModel(new String[]{"- - - - -"});
    }

    /**
     * items must be non-empty whenever the current value is not among them, because the fallback
     * reads items[0]. For example, value "B" with items {"A","B"} is kept, while value "C" becomes
     * "A".
     */
    public void setElistModel(Object[] items){
        listScreen.setModel(new DefaultEListModel(items));
        // Set to the first item in the list if it is not a recognized listEntry.
        boolean found = false;
        for (int i = 0; i < items.length; i++) {
            found = found | theValue.equals(items[i]);
        }
        if (!found) {
            theValue = getDisplayString(items[0]);
        }
    }

    protected EListCellRenderer getCellRenderer(){
        return new DefaultEListCellRenderer();
    }

    /**
     * The new value is stored before listeners run, so both they and the refresh see it. The
     * screen on top of the first manager is cast to ConfigurationScreen; any other screen type
     * there throws ClassCastException.
     */
    protected ItemSelectionListener buildListener(){
        return new ItemSelectionListener() {
            public void itemSelected(ItemSelectionEvent evt) {
                theValue = getDisplayString(evt.getValue());
                for (Enumeration e = listeners.elements();e.hasMoreElements();){
                    ActionListener aList = (ActionListener)e.nextElement();
                    // this creates a new event instead of reusing the one
                    // passed in, so that it can set the command to be the value
                    aList.actionPerformed(new ActionEvent(theValue,0,theValue));
                }
                ((ConfigurationScreen)screenManagers[0].getCurrentScreen()).updateListModels(SiteTestType.getInstance());
            }
        };
    }

    protected String getDisplayString(Object value){
        return value.toString();
    }
}
