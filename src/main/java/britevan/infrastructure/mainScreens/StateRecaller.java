/*
 * Shows a list of the readable saved states so the user can pick one to recall. showRecallScreen
 * takes the saved state list from MeasurementFactory, sorts the readable states by name, finds the
 * current state's index to preselect, and pushes a StateRecallerScreen. Picking an item sends a
 * "recall" command naming that state. The screen sets the shared static isActive flag while it is
 * installed. The sort and search helpers and the cell renderer are package-visible, and StateSaver
 * reuses them for its own list.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.ListScreen;
import britevan.infrastructure.systemFunctions.SavedState;
import britevan.infrastructure.systemFunctions.SavedStateList;
import britevan.infrastructure.util.Arrays;
import britevan.infrastructure.util.Comparator;
import britevan.infrastructure.util.StringComparator;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.infrastructure.widgets.DefaultEListModel;
import britevan.infrastructure.widgets.EListCellRenderer;
import britevan.infrastructure.widgets.EListModel;

public class StateRecaller
{
	/**
	 * Static and shared by every StateRecallerScreen; it is true only between installScreen and
	 * uninstallScreen.
	 */
	public static boolean isActive = false;
    public static void showRecallScreen(ScreenManager manager)
    {
        SavedStateList states = MeasurementFactory.instance().getSavedStateList();
        SavedState[] readableStates = states.getReadableStates();
        // Gives -1 when the current state is not among the readable states, and that -1 is passed
        // on as the selected index.
        int currentStateIndex = sortStatesAndGetCurrentStateIndex(
            readableStates, states.getCurrentState());

        manager.pushScreen(new StateRecallerScreen(
            new DefaultEListModel(readableStates),
            currentStateIndex,
            new RecallStateSelectionListener(),
            Text.Recall_State,
            new SavedStateCellRenderer(states.getPowerUpState())));
    }

    /**
     * Sorts the caller's array in place, so the same array comes back reordered; the index
     * returned refers to that sorted order.
     */
    static int sortStatesAndGetCurrentStateIndex(SavedState[] states,
        String currentStateName)
    {
        Arrays.sort(states, new SavedStateNameComparator());
        return search(states, currentStateName);
    }

    /**
     * Linear scan with exact, case-sensitive equals; on duplicate names the first match wins, and
     * a null currentStateName matches nothing, so -1.
     */
    static int search(SavedState[] states, String currentStateName)
    {
        for (int i = 0; i < states.length; i++)
        {
            if (states[i].getName().equals(currentStateName))
                return i;
        }
        return -1;
    }

    public static class StateRecallerScreen extends ListScreen
    {
        public StateRecallerScreen(EListModel model, int selected,
            ItemSelectionListener listener, String label, EListCellRenderer renderer)
        {
            super(model, selected, listener, label, renderer);
        }
        
        public void installScreen(ScreenManager manager) {
        	super.installScreen(manager);
        	// Set after the superclass install, and cleared before the superclass uninstall below,
        	// so the flag is true only while the screen is fully installed.
        	StateRecaller.isActive = true;
        }
        
        public void uninstallScreen(ScreenManager manager) {
        	StateRecaller.isActive = false;
        	super.uninstallScreen(manager);
        }
    }

    /**
     * Marks the power-up state in the list by appending Text.Power_Up to its name.
     */
    static class SavedStateCellRenderer extends DefaultEListCellRenderer
    {
        private final String powerUpState;

        public SavedStateCellRenderer(String powerUpState)
        {
            this.powerUpState = powerUpState;
        }

        protected String stringValue(Object value)
        {
            SavedState state = (SavedState) value;
            // A power-up state literally named "Powerup" is shown bare; a power-up state named
            // "Lab" is shown as "Lab" followed by Text.Power_Up.
            if (state.getName().equals(powerUpState) &&
                !state.getName().equals("Powerup"))
            {
                return state.getName() + Text.Power_Up;
            }
            else
            {
                return state.getName();
            }
        }
    }

    private static class RecallStateSelectionListener implements
        ItemSelectionListener
    {
        /**
         * Sends a "recall" command whose "config" property is the chosen state's name; this method
         * does not close the screen.
         */
        public void itemSelected(ItemSelectionEvent event)
        {
            SavedState savedState = (SavedState)event.getValue();
            Command command = new Command("recall");
            command.addProperty("config", savedState.getName());
            MeasurementFactory.instance().getCommandProcessor().send(command);
        }
    }

    /**
     * Orders SavedState objects by name only, delegating to StringComparator; it casts both
     * arguments, so every element must be a SavedState.
     */
    static class SavedStateNameComparator implements Comparator
    {
        private final Comparator stringComparator;

        public SavedStateNameComparator()
        {
            stringComparator = new StringComparator();
        }

        public int compare(Object ss1, Object ss2)
        {
            SavedState s1 = (SavedState) ss1;
            SavedState s2 = (SavedState) ss2;
            return stringComparator.compare(s1.getName(), s2.getName());
        }
    }

	
}
