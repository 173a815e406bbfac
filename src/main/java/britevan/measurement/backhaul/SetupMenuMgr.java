/*
 * Builds and tears down the two-page setup menu for a backhaul measurement screen. prolog is the
 * entry point. It takes the screen manager from the owning screen, creates the setup panel and its
 * bordered wrapper, and asks the subclass for both menu pages. It then links the pages with a More
 * item, installs the first page and the display, and registers one shared listener on each setting
 * so any change repaints the panel. The create*Button helpers add each item to the setup panel as
 * they build it, so they work only after prolog has made that panel. cleanup removes the listeners
 * that prolog registered.
 */
package britevan.measurement.backhaul;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.mainScreens.SetupPanel;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DefaultEListModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public abstract class SetupMenuMgr
{    
	/**
	 * Receives every setup item built through addToSetupPanel; null until prolog runs.
	 */
	private SetupPanel setupPanel;
	/**
	 * Wraps setupPanel with the border read from the T1Screen resources; createDisplay places it
	 * in the center of the display.
	 */
	private BorderWrapper border;
	protected Menu firstSetupMenu;
    /**
     * Taken from scn in prolog, so the owning screen must have its screen manager set before
     * prolog is called.
     */
    private ScreenManager screenManager;
    
    protected CommonBackhaulMeasurementSettings settings;
    
    protected SetupScreen scn;

    public SetupMenuMgr(SetupScreen scn, CommonBackhaulMeasurementSettings settings)
    {
        this.scn = scn;   
        this.settings = settings;
        scnStatic = scn;    
    }

    public void prolog()
    {
    	screenManager = scn.getScreenManager();
    	setupPanel = new SetupPanel();
    	// The resource bundle is looked up by the T1Screen class name, which is loaded on first
    	// use and cached in t1ScreenClass.
    	border = new BorderWrapper(
    			setupPanel, 
    			Resources.getResources((t1ScreenClass==null ? (t1ScreenClass=loadClass("britevan.measurement.backhaul.T1Screen")) : t1ScreenClass).getName()).getBorderConfig("border"), true);

		// Create the top level menu of the setup menu structure.
		firstSetupMenu = createFirstSetupMenu();

		// The second page is reachable only through the More item placed in slot 6 of the first
		// page.
		Menu secondSetupMenu = createSecondSetupMenu();

		MenuItem moreMenuItem = createMoreButton(secondSetupMenu, Text.More_n_1_of_2);

		firstSetupMenu.setMenuItem(moreMenuItem, 6);
		// addCancelButton must run before installRightMenu below, because it saves the menu and
		// display shown at that moment so Cancel can restore them.
		if (ModelTypeMgr.instance().getModelType() != 0)
			addCancelButton(secondSetupMenu);
		screenManager.installRightMenu(firstSetupMenu);
		screenManager.installDisplay(createDisplay());
		
		// Listeners are added last; removeValueListeners removes the same set of settings, so the
		// two lists must stay matched.
		addValueListeners();
	}
	
	/**
	 * Model types other than 0 show the setup menus in place of the menu holding the Setup button.
	 * The sixth item of the first page moves to the free sixth slot of the second page, More takes
	 * its place, and a cancel button returns to that menu and its display.
	 */
	private void addCancelButton(Menu secondSetupMenu)
	{
		// Captured before prolog installs the setup menu, so these are the menu and display that
		// were showing before setup opened.
		final Menu menu = screenManager.getRightMenuPanel().getMenu();
		final Component display = screenManager.getInstalledDisplay();
		secondSetupMenu.setMenuItem(firstSetupMenu.getItems()[5], 5);
		// Index 6 holds the More item placed by prolog; after this line both slot 5 and slot 6 of
		// the first page point to it until the cancel button replaces slot 6.
		firstSetupMenu.setMenuItem(firstSetupMenu.getItems()[6], 5);
		firstSetupMenu.setMenuItem(new PushButton(Text.Cancel, "cancel", new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Listeners are removed before the previous screen comes back, so setting changes
				// no longer repaint the setup panel.
				cleanup();
				screenManager.installDisplay(display);
				screenManager.installRightMenu(menu);
			}
		}), 6);
	}

	/**
	 * Only removes listeners, including those of the subclass through
	 * removeAdditionalValueListeners; the panel and menus stay as built.
	 */
	public void cleanup()
	{
		removeValueListeners();
	}
	
	/**
	 * One instance is registered on every setting, and removeValueListeners passes this same
	 * instance back.
	 */
	protected ValueListener valueListener = new ValueListener()
										{
											private String listenerName = ".valueListener";
											
											private String backhaulClass = null;
											// Builds the name on the first call and caches it: a
											// base name of Foo gives Foo.valueListener; later
											// calls return the stored string.
											public String getListenerName()
											{
												if ( null == backhaulClass )
												{
													backhaulClass = getListenerBaseName();
													listenerName = backhaulClass + listenerName;
												}
												return listenerName;
											}
											public void valueChanged(ValueInterface value) 
											{ 
												// Only repaint the setup panel; no forced redraw.
												getSetupPanel().repaint();
											}
										};
	
	/**
	 * Takes the simple name of the runtime class by cutting after the last dot and caches it, so
	 * a.b.FooMgr gives FooMgr and a name with no dot is kept whole. It prefixes every listener
	 * name built here, so each subclass gets its own names.
	 */
	public String getListenerBaseName()
	{
		if (null == listenerBaseName )
		{
			listenerBaseName = getClass().getName();
			int i = listenerBaseName.lastIndexOf( "." );
			if ( i > -1 ) try { listenerBaseName = listenerBaseName.substring( i+1 ); } catch ( Exception ignore ) {/* ignore */}
		}
		return listenerBaseName;
	}

	protected String listenerBaseName;
	
	private void addValueListeners()
	{
		settings.getLineCode().addValueListener(valueListener);
		settings.getTestPattern().addValueListener(valueListener);
		settings.getRxInput().addValueListener(valueListener);
		settings.getFraming().addValueListener(valueListener);
		settings.getTxClock().addValueListener(valueListener);
		settings.getFillData().addValueListener(valueListener);
		settings.getSlipRef().addValueListener(valueListener);
		settings.getSecondaryTx().addValueListener(valueListener);
		addAdditionalValueListeners();
	}
	
	protected void removeValueListeners()
	{
		settings.getLineCode().removeValueListener(valueListener);
		settings.getTestPattern().removeValueListener(valueListener);
		settings.getRxInput().removeValueListener(valueListener);
		settings.getFraming().removeValueListener(valueListener);
		settings.getTxClock().removeValueListener(valueListener);
		settings.getFillData().removeValueListener(valueListener);
		settings.getSlipRef().removeValueListener(valueListener);
		settings.getSecondaryTx().removeValueListener(valueListener);
		removeAdditionalValueListeners();
	}
	
   SetupPanel getSetupPanel(){return setupPanel;}
		
    /**
     * Stacks the mode title above the bordered setup panel; it uses border, so it works only after
     * prolog has run.
     */
    public Component createDisplay()
    {
        JPanel combinedDisplays = new JPanel(new BorderLayout());
        combinedDisplays.add(new ModeTitle(settings), BorderLayout.NORTH);
        combinedDisplays.add(border, BorderLayout.CENTER);
        return combinedDisplays;
    }
    
    /**
     * The returned item only switches the right-hand menu to the given page; its command string is
     * empty.
     */
    protected PushButton createMoreButton(final Menu menu, String label)
    {
        return new PushButton(label, "", new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                scn.getScreenManager().installRightMenu(menu);                            
            }
        } );
    }
    
    protected MenuItem createRxInputButton()
    {
        return createSetupButton(settings.getRxInput(), SetupScreen.getContextString("rxinput"));
    }
    
    protected MenuItem createFramingButton()
    {                           
        return createSetupButton(settings.getFraming(), SetupScreen.getContextString("framing"));
    }
    
    /**
     * Numeric settings get an inline editor, and list settings (overload below) get a submenu
     * button; both are added to the setup panel before being returned.
     */
    protected MenuItem createSetupButton(LongActuator a, String name)
    {
    	return addToSetupPanel(new ActuatorEditor(a, name, getListenerBaseName()+".longSetupButton"));
    }
    
    protected MenuItem createSetupButton(ListActuator a, String name)
    {
    	return addToSetupPanel(new ActuatorSubMenuButton(a, name, true, getListenerBaseName()+".listSetupButton"));
    }
    
    /**
     * Builds the line code submenu with every value of the list except the last one, and adds it
     * to the setup panel.
     */
    protected MenuItem createLineCodeButton()
    {
        ActuatorSubMenuButton button = 
        	new ActuatorSubMenuButton(settings.getLineCode(), SetupScreen.getContextString("linecode"), true, getListenerBaseName()+".lineCodeButton")
            {
                protected ValueInterface[] getButtonValues(ValueListInterface valueList)
                {
                    return getArrayWithoutLastOne(valueList);
                }
            };
        addToSetupPanel(button);
        return button;
    }
    
    private MenuItem addToSetupPanel(MenuItem item) 
    {
    	setupPanel.addItem(item);
    	return item;
	}

	/**
	 * Enabled only in channel mode; the state is set once here, when the item is created.
	 */
	protected MenuItem createFillDataButton()
    {
		MenuItem item = createSetupButton(settings.getFillData(), 
								SetupScreen.getContextString("filldata"));
    	item.setEnabled(settings.isChannelMode());
		return item;		
    }
    
    protected MenuItem createSlipRefButton()
    {
    	MenuItem item = createSetupButton(settings.getSlipRef(), 
    							SetupScreen.getContextString("slipref"));
    	// The slip reference is disabled in delay or emulate mode; for example, delay mode on
    	// gives enabled false.
    	boolean enabled = !settings.isDelayMode() && !settings.isEmulateMode();
    	item.setEnabled(enabled);
		return item;
    }

    protected MenuItem createSecondTxButton()
    {
    	MenuItem item = createSetupButton(settings.getSecondaryTx(), 
    							SetupScreen.getContextString("secondtx"));
    	// Same rule as the slip reference button.
    	boolean enabled = !settings.isDelayMode() && !settings.isEmulateMode();
    	item.setEnabled(enabled);
		return item;
    }

    protected MenuItem createPatternSetupButton()
    {
    	// The static builder does not add the item to the panel, so this wrapper adds it itself.
    	MenuItem item = createPatternButton(settings, getListenerBaseName());
    	addToSetupPanel(item);
    	return item;
    }
    
	/**
	 * Offers every test pattern except the last one in its list model; this method does not add
	 * the item to any panel.
	 */
	public static MenuItem createPatternButton(CommonBackhaulMeasurementSettings settings, String listenerBaseName )
    {
        return new ListActuatorButton(settings.getTestPattern(), 
				   		      SetupScreen.getContextString("pattern"),listenerBaseName + ".patternButton")
		{
			protected DefaultEListModel createListModel(ListActuator l)
            {
                return new DefaultEListModel(getArrayWithoutLastOne(l));
            }
		};
    }
    
    /**
     * Copies all but the final entry, so a list of 4 values yields its first 3, at indexes 0 to 2.
     * An empty list gives length -1 and a NegativeArraySizeException. Each copied entry must be a
     * Value, or arraycopy throws ArrayStoreException.
     */
    static Value[] getArrayWithoutLastOne(ValueListInterface valueList)
    {
        ValueInterface[] allValues = valueList.getValueList();
        Value valuesWithoutLast[] = new Value[allValues.length-1];
        System.arraycopy(allValues, 0, valuesWithoutLast, 0, valuesWithoutLast.length); 
        return valuesWithoutLast;        
    }
        
    /**
     * Called from prolog after setupPanel exists. The menu must accept an item in slot 6 and, for
     * model types other than 0, have items at indexes 5 and 6.
     */
    protected abstract Menu createFirstSetupMenu(); 

    protected abstract Menu createSecondSetupMenu(); 

	/**
	 * Called at the end of addValueListeners; removeValueListeners calls
	 * removeAdditionalValueListeners to undo it.
	 */
	protected abstract void addAdditionalValueListeners();
	
	protected abstract void removeAdditionalValueListeners();
	
	/**
	 * Turns a missing class into NoClassDefFoundError, so a failed lookup surfaces as an unchecked
	 * error.
	 */
	static Class loadClass( String name )
	{
		try { return Class.forName(name); }
		catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
	}
	private static SetupScreen scnStatic;
	
	/**
	 * Filled by the lookup in prolog on first use; null until then.
	 */
	static Class t1ScreenClass;
}
