/*
 * Opens an editable text screen for naming a saved state and sends a "save" command when the name
 * is set. The constructor starts a background fetch of the writable states and prefills the name
 * from the current state. It also adds a button that opens a sorted list of existing states, where
 * a pick copies that name into the edit screen. When the name value changes, a name that matches a
 * fetched state needs confirmation in a message screen, and any other name is saved at once. The
 * static isActive flag tracks whether the edit screen is installed.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.menu.ItemSelectionEvent;
import britevan.infrastructure.menu.ItemSelectionListener;
import britevan.infrastructure.menu.ListScreen;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.systemFunctions.SavedState;
import britevan.infrastructure.systemFunctions.SavedStateList;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.TextMessage;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.DefaultEListModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StateSaver
{
	/**
	 * Also used by the prefetch thread, which is why it is static.
	 */
	static final Logger logger = LogManager.getLogger(
	        StateSaver.class);
	public static boolean isActive = false;
	/**
	 * Kept in a field so that InternalItemSelectionListener can write the chosen name into it.
	 */
	AlphaEditScreen alphaEditScreen;

	private StatePrefetcher prefetcher;

	public StateSaver(final ScreenManager screenManager)
	{
		prefetcher = new StatePrefetcher();
		// Started first, so the list has time to load before stateExists or createListScreen call
		// getStates, which waits at most 1000 ms.
		prefetcher.fetch();

		Value stateName = getCorrectStateForDisplay();
		alphaEditScreen = new AlphaEditScreen(stateName)
		{	
			public void installScreen(ScreenManager manager) 
			{
				super.installScreen(manager);
				isActive = true;
			}	
			
			public void uninstallScreen(ScreenManager manager) 
			{
				isActive = false;
				super.uninstallScreen(manager);
			}
		};
		alphaEditScreen.setSecondRightMenuItem(
		        createStateListButton(screenManager));
		// The listener is attached after the screen is built, so each later change of the name
		// value runs the existence check and the save.
		stateName.addValueListener(createValueChangeListener(screenManager));
		screenManager.pushScreen(alphaEditScreen);
	}

	protected Value getCorrectStateForDisplay()
	{

		SavedStateList stateList = MeasurementFactory.instance().getSavedStateList();
		String stateName = stateList.getCurrentState();

		// Example: a current state of "FactoryDefaults" or "Powerup" prefills "User", while "Lab"
		// prefills "Lab".
		if(stateName.equals("FactoryDefaults") ||
				stateName.equals("Powerup"))
		{
			stateName = "User";
		}

		return Value.createValue("Save state name", stateName);
	}

	private ValueListener createValueChangeListener(final ScreenManager screenManager)
	{
		class StateValueListener implements ValueListener
		{
			private final String listenerName = "stateNameListener";
			public String getListenerName()
			{
				return listenerName;
			}
			public void valueChanged(ValueInterface valueInterface)
			{
				final String stateName = valueInterface.toString();
				// stateExists calls getStates on this thread, so this can block up to the 1000 ms
				// timeout, and it rethrows a failed fetch.
				if (stateExists(stateName))
				{
					MessageScreen messageScreen = new MessageScreen(
					        TextMessage.SCREEN_SYSTEM_SETTINGS_SAVE_CONFIRM, true, 3);
					// Replaces the $SETTINGS$ placeholder in the confirmation text with the name
					// being saved.
					messageScreen.getHTMLRenderer().addVariableReplacment("$SETTINGS$", stateName);
					messageScreen.addListener(new MessageScreenListener()
					{
						public void messageScreenExit(int closeCode)
						{
							// Only close code 2 saves; any other way of closing the message drops
							// the save.
							if (closeCode == 2)
							{
								save(stateName);
							}
						}
					});
					screenManager.pushScreen(messageScreen);
				}
				else
				{
					save(stateName);
				}
			}

		}

		return new StateValueListener();
	}

	/**
	 * Exact, case-sensitive match against the prefetched writable states; after a timeout the list
	 * is empty, so the result is false and the save goes ahead without confirmation.
	 */
	boolean stateExists(String stateName)
	{
		SavedState[] states = prefetcher.getStates();
		for (int i = 0; i < states.length; i++)
		{
			if (states[i].getName().equals(stateName))
			{
				return true;
			}
		}
		return false;
	}

	void save(String stateName)
	{
		// Only sends the command; nothing here waits for it to complete or checks whether it
		// succeeded.
		Command command = new Command("save");
		command.addProperty("config", stateName);
		MeasurementFactory.instance().getCommandProcessor().send(command);
	}

	private MenuItem createStateListButton(final ScreenManager screenManager)
	{
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				screenManager.pushScreen(createListScreen());
			}
		};
		return new PushButton(Text.Select_name_from_existing_save_states,
		        "savedStateList",
		        actionListener);
	}

	protected Screen createListScreen()
	{
		// This array is the prefetcher's own, so the sort in findIndexForState reorders it for
		// later callers too.
		SavedState[] states = prefetcher.getStates();
		int     selected = findIndexForState(states);
		StateRecaller.SavedStateCellRenderer renderer = new StateRecaller.SavedStateCellRenderer(
		        MeasurementFactory.instance().getSavedStateList().getPowerUpState());
		DefaultEListModel model = new DefaultEListModel(states);

		return new ListScreen(model,
		        selected, createSelectionListener(), Text.Select_saved_state, renderer);
	}

	/**
	 * Falls back to the first entry when the current state is not among the writable states, for
	 * which the search gives -1.
	 */
	protected int findIndexForState(SavedState[] states)
	{
		SavedStateList stateList = MeasurementFactory.instance().getSavedStateList();
		int selected = StateRecaller.sortStatesAndGetCurrentStateIndex(
		        states, stateList.getCurrentState());
		if (selected == -1)
		{
			selected = 0;
		}
		return selected;
	}

	private ItemSelectionListener createSelectionListener()
	{
		return new InternalItemSelectionListener();
	}

	/**
	 * Not static, because it needs the enclosing alphaEditScreen; a pick only fills in the name
	 * and does not save.
	 */
	private class InternalItemSelectionListener implements ItemSelectionListener
	{
		public void itemSelected(ItemSelectionEvent itemSelectionEvent)
		{
			SavedState state = (SavedState) itemSelectionEvent.getValue();
			alphaEditScreen.setValue(state.getName());
		}
	}

	/**
	 * Loads the writable saved states on a separate thread and hands them over through volatile
	 * fields.
	 */
	static class StatePrefetcher
	{
		/**
		 * Volatile so that a value written by the fetch thread without the monitor is seen by
		 * getStates's loop.
		 */
		private volatile SavedState[] states;
		/**
		 * Stays set once a fetch fails, so while states is still null every later getStates call
		 * rethrows it.
		 */
		private volatile RuntimeException exception;

		private StatePrefetcher()
		{
		}

		public void fetch()
		{
			// Each call starts a new thread; the constructor calls it exactly once.
			new Thread()
			{
				public void run()
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("StatePrefetcher.run() fetching state list...");
					}
					doFetch();
					if (logger.isDebugEnabled())
					{
						logger.debug("StatePrefetcher.run() done fetching state list.");
					}
				}
			}.start();
		}

		/**
		 * Not synchronized, so a slow fetch does not hold getStates past its timeout.
		 */
		void doFetch()
		{
			try
			{
				states = MeasurementFactory.instance().getWritableSavedStates();
			}
			catch (RuntimeException e)
			{
				exception = e;
			}
		}

		/**
		 * Returns at once if the fetch has finished. Otherwise, since doFetch does not notify, the
		 * wait below normally ends only at the deadline, and the states are checked once more
		 * then.
		 */
		public synchronized SavedState[] getStates()
		{
			final int TIMEOUT = 1000;
			long waitUntil = System.currentTimeMillis() + TIMEOUT;
			try
			{
				while (states == null)
				{
					long now = System.currentTimeMillis();
					// Checked before the deadline, so a failed fetch reaches the caller as an
					// exception rather than as an empty list.
					if (exception != null)
					{
						throw exception;
					}
					if (now >= waitUntil)
					{
						logger.error("Timed out waiting for prefetched saved state list");
						// The empty array is stored, so later calls also return empty unless the
						// fetch thread later overwrites it.
						states = new SavedState[]{};
						break;
					}
					// doFetch stores its result without the monitor, so the loop sees it after this
					// wait. The argument is always at least 1, because wait(0) would block
					// indefinitely. Example: 400 ms after the start, it waits 600 ms.
					wait(waitUntil - now);
				}
			}
			catch (InterruptedException e)
			{
				// An interrupted wait is treated like a timeout and stores an empty list.
				states = new SavedState[]{};
			}
			return states;
		}
	}

}
