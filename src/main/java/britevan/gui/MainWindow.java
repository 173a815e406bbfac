/*
 * Builds and runs the client's single top-level window: it lays out two menu panels, a header with
 * an entry-field slot and a remote label, a status bar and a central display area, and keeps a
 * stack of screens with their menus. The static initializeApplication method is the entry point.
 * It registers the measurement factory and file systems, creates the one window, and wires up key,
 * scroll-wheel and measurement listeners. Last, it queues a task on the event thread that connects
 * the command channel, adapts the window to the model type and starts the measurement reader.
 * Reference and GPS state lives in a shared FreqRefState. Setting listeners and incoming
 * measurements update it, and each update rewrites the menu footers and the status dot.
 */
package britevan.gui;

import britevan.infrastructure.actuators.EntryField;
import britevan.infrastructure.analyzer.LocationMonitor;
import britevan.infrastructure.analyzer.LocationMonitorWindow;
import britevan.infrastructure.commChannel.CommandChannelEmulator;
import britevan.infrastructure.commChannel.CommandProcessor;
import britevan.infrastructure.mainScreens.Copyrights;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.Header;
import britevan.infrastructure.mainScreens.ModeScreen;
import britevan.infrastructure.mainScreens.PrintScreenMessageScreen;
import britevan.infrastructure.mainScreens.SaveDataMessageScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.mainScreens.StatusBar;
import britevan.infrastructure.mainScreens.StatusHandler;
import britevan.infrastructure.measurement.DefaultMeasurementFactory;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.measurement.SettingsModel;
import britevan.infrastructure.measurement.StubMeasurementFactory;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.scriptedTests.CertificationSuiteReader;
import britevan.infrastructure.scriptedTests.LocalUnixCardSoftwareFileSystem;
import britevan.infrastructure.scriptedTests.LocalUnixSoftwareFileSystem;
import britevan.infrastructure.scriptedTests.SoftwareFileSystem;
import britevan.infrastructure.scriptedTests.XmlCertificationSuiteReader;
import britevan.infrastructure.systemFunctions.BacklightAutoDimmer;
import britevan.infrastructure.util.DebugServer;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Platform;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.TextMessage;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.vfp.BritevanVirtualFrontPanel;
import britevan.infrastructure.vfp.ToroMainKeyFarmVFP;
import britevan.infrastructure.vfp.ToroUnderScreenVFP;
import britevan.infrastructure.wheel.ScrollWheelEvent;
import britevan.infrastructure.wheel.ScrollWheelListener;
import britevan.infrastructure.wheel.ScrollWheelManager;
import britevan.infrastructure.widgets.ELabel;
import britevan.measurement.powerSupply.PowerSupplyMonitor;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurement;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurementSettings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.BindException;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The main window of the application. Holds the menus, header, status bar and
 * the display area, and manages the stack of screens shown to the user.
 * */
//---------------------------------------------------------------------------------
public class MainWindow
	extends JFrame
	implements ScreenManager, ScrollWheelListener {
	private static final Logger logger = LogManager.getLogger(MainWindow.class);
	private static final Resources res = Resources.getResources(MainWindow.class.getName());
	/**
	 * The content pane uses a CardLayout with two cards. The "normal" card holds globalPanel. The
	 * "fullscreen" card holds whatever component is passed to installFullscreenComponent.
	 */
	private static final String CARD_NORMAL = "normal";
	private static final String CARD_FULLSCREEN = "fullscreen";

	/*
	 *  Set once the command channel is connected and the measurement reader is started.
	 */
	public static boolean serverIOReady = false;

///////////////////////////////////////////////////////////////////////////////
// instance properties

	private CardLayout							windowManager;

	/** holds the menus, header, status bar and display */
	private JPanel										mainPanel;
	/* holds the main panel and the virtual front panel */
	private JPanel										globalPanel;

	/**
	 * This is the component currently in the fullscreen card, or null. It is kept so that the next
	 * install or uninstall can remove it from the content pane.
	 */
	private Component									fullscreenComponent;

	private BacklightAutoDimmer					backlightAutoDimmer;

	/**
	 * This is assigned by initKeyManager, which initializeApplication calls right after
	 * construction. The queued runnable in setLocalEnabled dereferences it.
	 */
	private GlobalKeyManager						keyManager;

	private JPanel 									headerPanel; /* Holds the header */
	private Header 									header;	/* Top part of main window, holds the entry field */
	
	private MenuPanel 							leftMenuPanel = new MenuPanel(this);
	private MenuPanel 							rightMenuPanel = new MenuPanel(this);
	private StatusBar 							statusBar;
	private JPanel 									displayPanel; /* Where the measurement screen goes */

	/**
	 * The component now inside displayPanel. installDisplay compares against it to skip
	 * reinstalling the same component, and removes it before adding a new one.
	 */
	private Component 								installedDisplay;
	/**
	 * The screen on top of the stack. It is not itself stored in screenStateStack, so the stack
	 * size equals the number of screens beneath it.
	 */
	private Screen 									installedScreen;

	// screenStateStack stores the state of all menus and screens prior to the current one,
	//   so when the current screen is popped, the previous
	//   state (screen, display, menus and their selected items) is recovered
	private Vector									screenStateStack = new Vector();
	/**
	 * The field shown in the center of the header, or null. Scroll-wheel events and unconsumed key
	 * presses are forwarded to it.
	 */
	private EntryField 							currentEntryField;
	/**
	 * Holds the latest reference and GPS values. It is written by the two setting listeners and by
	 * updateStateAndDisplay, and read when the right menu dot color and the footers are computed.
	 */
	private final FreqRefState					freqRefState = new FreqRefState();
	
	private ELabel 									remoteLabel;
	/**
	 * Marked volatile so that isLocal, read from any thread, sees the value setLocalEnabled stores
	 * at once, before its queued GUI update has run.
	 */
	private volatile boolean					localEnabled = true;
	private ValueListener						mainWindowFreqRefListener;
	private ValueListener						mainWindowTimeRefListener;
	/**
	 * This is static and assigned in the constructor, but its body reads the static window field.
	 * It must therefore only run after initializeApplication has stored the new instance, which is
	 * why it is queued at the very end of that method.
	 */
	private static Runnable									runInitializeApplication;
	private MeasurementListener					mainWindowTimeFreqRefMeasurementListener;
	
	
	
	/**
	 * Creates a new top-level window.
	 * */
	public MainWindow()
	{
		// The constructor only builds the component tree and the listeners. Sizing, showing and
		// all server I/O happen later, in initializeApplication and in runInitializeApplication.
		super(Text.Agilent_Test_Set_Client);

		if (logger.isDebugEnabled())
			logger.debug("MainWindow()");
		Color background = MenuPanel.BG_COLOR;
		setBackground(background);
		windowManager = new CardLayout();
		getContentPane().setLayout(windowManager);
		getContentPane().setBackground(null);

		///////////////////////////////////////////////////////
		//	This is the top level panel that holds everything, including virtual
		//  front panel
		//
		globalPanel = new JPanel(new BorderLayout());
		globalPanel.setBackground(null);


		///////////////////////////////////////////////////////
		
		mainPanel = new JPanel(new BorderLayout(8,0));
		mainPanel.setBackground(background);

		// The two menu panels are linked to each other before they are added to the layout.
		initMenus();
		leftMenuPanel.setFooter(Text.GPS_Unlocked);
		rightMenuPanel.setFooter("");
		mainPanel.add(leftMenuPanel, BorderLayout.WEST);
		mainPanel.add(rightMenuPanel, BorderLayout.EAST);

		// The label starts hidden. setLocalEnabled(false) shows it, and setLocalEnabled(true)
		// hides it again.
		remoteLabel = new ELabel(1);
		remoteLabel.setVAlignment(2);
		remoteLabel.setChunk(0, Text.Remote);
		remoteLabel.setChunkAttributes(0, res.getColor("remoteLabel.color"),
				res.getFont("remoteLabel.font"));
		remoteLabel.setVisible(false);
		
		headerPanel = createHeaderPanel();
		headerPanel.add(remoteLabel, BorderLayout.EAST);
		
		// headerPanel must exist first: the remote label sits in its EAST slot, and installField
		// later puts entry fields in its CENTER.
		header = new Header(headerPanel);

		Container contentPanel = new JPanel(new BorderLayout(0, 2));

		contentPanel.add(header, BorderLayout.NORTH);
		statusBar = new StatusBar();
		contentPanel.add(statusBar, BorderLayout.SOUTH);


		displayPanel = new JPanel(new BorderLayout());

		installDisplay(new Copyrights());

		contentPanel.add(displayPanel, "Center");
		mainPanel.add(contentPanel, "Center");

		///////////////////////////////////
		globalPanel.add(mainPanel, BorderLayout.CENTER);
		// Only the normal card is added here. The fullscreen card is added on demand.
		getContentPane().add(globalPanel, CARD_NORMAL);
		/////////////////////////////////

		mainWindowFreqRefListener = new ValueListener () {
			private static final String listenerName = "mainWindowFreqRefListener";
			public String getListenerName() { return listenerName; }
	        public void valueChanged(ValueInterface value) {
				// A new frequency reference setting marks the external lock as lost until the next
				// measurement reports it again. The dot falls back to the color implied by the
				// setting alone.
				freqRefState.referenceFreq = value.intValue();
				freqRefState.externalFrequencyLocked = false;
				updateFreqRefDisplay();
	        }
    	};
		mainWindowTimeRefListener = new ValueListener () {
			private static final String listenerName = "mainWindowTimeRefListener";
			public String getListenerName() { return listenerName; }
	        public void valueChanged(ValueInterface value) {
				// A new time reference clears the GPS-valid flag and the PPS state. The left
				// footer shows "unlocked" until the next TimeFreqRefMeasurement arrives.
				freqRefState.referenceTime = value.intValue();
				freqRefState.gpsDataValid = false;
				freqRefState.ppsPresent = 0;
				updateFreqRefDisplay();
	        }
    	};
    	// Runs on the event thread after the window exists. It hands the window to the factory as
    	// its screen manager, routes command-processor status to the status bar and connects. It
    	// then adjusts the layout for the model and starts the measurement reader. serverIOReady
    	// is set only after all of these steps.
    	runInitializeApplication = new Runnable() {
    			public void run() {
    				MeasurementFactory factory = MeasurementFactory.instance();
    				factory.setScreenManager(window);
    				CommandProcessor cmdProc = factory.getCommandProcessor();
    				cmdProc.setStatusHandler(window.statusBar);
    				cmdProc.connect();
    				window.configureForModel();

	        		if (logger.isDebugEnabled()) logger.debug("MainWindow() starting measurement reader");
	        		// Set up the listener that will get the measurements from the analyzer
					factory.getMeasurementReader().start();
					
					window.statusBar.getPowerSupplyIndicator().setLicenses();

					MainWindow.serverIOReady = true;
				}
	    	};
		// Measurements can arrive on the reader's thread. The cast assumes the listener was
		// registered only for TimeFreqRefMeasurement, and the state update is moved onto the event
		// thread.
		mainWindowTimeFreqRefMeasurementListener = new MeasurementListener () {
            public void measurementReceived(Measurement measurement) {
                final TimeFreqRefMeasurement timeFreqRefMeasurement =
                		(TimeFreqRefMeasurement) measurement;

                EventDispatchThread.invokeLater(
					new Runnable() {
						public void run() {
							updateStateAndDisplay(timeFreqRefMeasurement);
						}
					},
					"MainWindow.TimeFreqRefMeasurement");
            }
        };

		// Keys, front-panel buttons and scroll-wheel moves all call keyPressed on this dimmer to
		// mark user activity.
		backlightAutoDimmer = new BacklightAutoDimmer();
		backlightAutoDimmer.installPowerSupplyMeasurementListener();
		
		// Closing the window sends a close command to the server and exits the VM.
		this.addWindowListener(new ExitOnWindowClosingListener(this));
	}
	
	/**
	 * Sets the title for the model type and, when not embedded, adds the virtual front panel.
	 */
	private void configureForModel()
	{
		/* N1996x has a different title */
		if (ModelTypeMgr.instance().getModelType() == 1) {
			// Model type 1 hides the left menu panel. installLeftMenu sends left menus to the
			// right panel for any model type other than 0.
			getLeftPanel().setVisible(false);
			window.setTitle(Text.N1996x_Client);
		} else {
			this.setTitle(Text.E749x_Client);
		}
		
		// Off the embedded target, the frame is hidden and enlarged to make room for the virtual
		// front panel, then re-centered. For example, a 640x480 window for a model other than 1
		// becomes 640x640. On a 1280x1024 screen it is placed at ((1280-640)/2, (1024-640)/2) =
		// (320, 192).
		if (!RuntimeConfiguration.isEmbedded()) {
			window.hide();
			Point location = new Point(0, 0);
			Dimension size = this.getSize();
			
			if (ModelTypeMgr.instance().getModelType() == 1) {
				globalPanel.add(new ToroUnderScreenVFP(this), BorderLayout.SOUTH);
				globalPanel.add(new ToroMainKeyFarmVFP(this), BorderLayout.EAST);
				size.height += 80;
				size.width += 400;
			} else {
				globalPanel.add(new BritevanVirtualFrontPanel(this), BorderLayout.SOUTH);
				size.height += 160;
			}
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			location.x = (screenSize.width - size.width) / 2;
			location.y = (screenSize.height - size.height) / 2;
			this.setLocation(location);
			this.setSize(size);
			this.show();
		}
		
		this.repaint();
	}
	
	/**
	 * This is protected so that a subclass can supply a different header container. Callers expect
	 * BorderLayout positions EAST and CENTER to be available.
	 */
	protected JPanel createHeaderPanel()
	{
		return new JPanel(new BorderLayout());
	}
	
	void initializeInputListeners() {
		// The frame takes the focus so that its key listener receives key events. Each event goes
		// to whatever GlobalKeyManager.instance() returns at that moment.
		requestFocus();
		addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent ke) {
				backlightAutoDimmer.keyPressed();
				getDelegate().keyPressed(ke);
			}
			public void keyReleased(KeyEvent ke) { getDelegate().keyReleased(ke); }
			public void keyTyped(KeyEvent ke) { getDelegate().keyTyped(ke); }
			private GlobalKeyManager getDelegate() { return GlobalKeyManager.instance(); }
		});
		ScrollWheelManager.instance().addScrollWheelListener(this);
	}	

	/**
	 * A press on the virtual front panel counts as activity for the backlight dimmer, as a key
	 * press does.
	 */
	public void panelButtonPressed() {
		backlightAutoDimmer.keyPressed();
	}

		/**
		 * Adding the measurement listener is queued on the event thread, while the two setting
		 * listeners are attached at once. The measurement class is loaded once and cached in the
		 * static field.
		 */
		private void registerGpsMeasurementListener() {
            // The registration is queued on the EventDispatchThread
        	EventDispatchThread.invokeLater(
				new Runnable() {
					public void run() {
       			 		MeasurementFactory.instance().getMeasurementReader().
            	 			addMeasurementListener(   
											mainWindowTimeFreqRefMeasurementListener,
											timeFreqRefMeasurementClass == null ? (timeFreqRefMeasurementClass = loadClass("britevan.measurement.timeFreqRef.TimeFreqRefMeasurement")): timeFreqRefMeasurementClass);
        		}
            },
            "addTimeFreqRefMeasurement");

        // Listen to changes of the time and frequency reference settings
        TimeFreqRefMeasurementSettings.instance().getTimeRef().addValueListener(mainWindowTimeRefListener);
        TimeFreqRefMeasurementSettings.instance().getTimeFreqRef().addValueListener(mainWindowFreqRefListener);
	}
	
	/**
	 * The right footer shows the label of the selected time/frequency reference, along with the
	 * status dot. The left footer only reflects gpsDataValid.
	 */
	protected void updateFreqRefDisplay()
	{
        MenuPanel rightMenu = getRightMenuPanel();
        // Display the currently selected reference
        rightMenu.setFooter(TimeFreqRefMeasurementSettings.instance().getTimeFreqRef().getSelectedValue().getLabel());
        rightMenu.setGpsDotColor(freqRefState.getDotColorForRightMenu());
        
        MenuPanel leftMenu = getLeftMenuPanel();
        if (freqRefState.gpsDataValid) {
            leftMenu.setFooter(Text.GPS_Locked);
        }
        else {
            leftMenu.setFooter(Text.GPS_Unlocked);
        }
	}
	

	/**
	 * Updates the reference state from the latest measurement and refreshes the menu footers.
	 * @param tfrm
	 */
	public void updateStateAndDisplay(TimeFreqRefMeasurement tfrm)
	{
        freqRefState.referenceTime = tfrm.getTimeReference();
        // The measurement reports GPS validity as an int, and any nonzero value counts as valid.
        // The PPS state is copied into the settings value so that other listeners of that value
        // see it.
        freqRefState.gpsDataValid = (tfrm.getGpsDataValid() != 0);
        freqRefState.ppsPresent = tfrm.getPpsPresent();
        TimeFreqRefMeasurementSettings.instance().getPpsState().setValue( freqRefState.ppsPresent );

		freqRefState.referenceFreq =  tfrm.getFrequencyReference();
		freqRefState.externalFrequencyLocked = tfrm.isExternalFrequencyLocked();

        updateFreqRefDisplay();		
	}
	
	private void initMenus() {
		leftMenuPanel.setOtherMenu(rightMenuPanel);
		rightMenuPanel.setOtherMenu(leftMenuPanel);
	}
	
	////////////////////////////////
	// ScreenManager interface
	
	public void installFullscreenComponent(Component component) 
	{
		if (logger.isDebugEnabled())
			logger.debug("installFullscreenComponent()");
		
		// Only one fullscreen component is kept at a time. Installing a new one first drops the
		// old one from the card layout.
		if (fullscreenComponent != null)
			getContentPane().remove(fullscreenComponent);

		fullscreenComponent = component;
		
		getContentPane().add(fullscreenComponent, CARD_FULLSCREEN);

		windowManager.show(getContentPane(), CARD_FULLSCREEN);

		getContentPane().validate();
		getContentPane().repaint();
	}
	
	public void uninstallFullscreenComponent() 
	{
		if (logger.isDebugEnabled())
			logger.debug("uninstallFullscreenComponent()");

		// Does nothing if no fullscreen component is installed. Otherwise it removes that
		// component and switches back to the normal card.
		if (fullscreenComponent == null)
			return;

		getContentPane().remove(fullscreenComponent);
		fullscreenComponent = null;

		windowManager.show(getContentPane(), CARD_NORMAL);

		getContentPane().validate();
		getContentPane().repaint();
	}
	
	
	/**
	 * Adds a new screen to the screen stack.
	 * <p>
	 * This implies that the current screen is saved internally, and the new screen is
	 * loaded into the main window.
	 */
	public void pushScreen(Screen screen) 
	{
		// The current screen is saved only if one exists. So the first screen pushed, or the one
		// pushed by loadScreen, leaves the stack empty.
		if (screen == null) 
			throw new IllegalArgumentException("Null screen passed to loadScreen()");
			
		if (logger.isDebugEnabled()) {
			logger.debug("pushScreen() " + screen);
			dumpScreenStack();
		}
		
		// Remember the current screen, before installing a new one
		if (installedScreen != null) {
			// The snapshot stores the display component and both menus with their selected items.
			// popScreen can then restore the layout exactly as it was, even if the new screen
			// replaces any of them.
			ScreenState current = new ScreenState();
			current.screen = installedScreen;
			current.display = installedDisplay;
			current.leftMenu = getLeftMenuPanel().getMenu();
			current.leftMenuSelectedItem = getLeftMenuPanel().getSelectedItem();
			current.rightMenu = rightMenuPanel.getMenu();
			current.rightMenuSelectedItem = rightMenuPanel.getSelectedItem();
			
			screenStateStack.addElement(current);
		}
		
		installedScreen = screen;
		// The new screen installs its own display, menus and fields through this window's
		// ScreenManager methods.
		installedScreen.installScreen(this);
		
		if (logger.isDebugEnabled()) {
			logger.debug("pushScreen() done");
			dumpScreenStack();
		}
	}
	
	/**
	 * Returns an empty string when there is no screen beneath the current one. Otherwise it
	 * returns the title of the left menu saved with that screen.
	 */
	public String getPreviousScreenMenuTitle() {
		if (screenStateStack.isEmpty()) {
			return "";
		}
		else {
			return ((ScreenState) this.screenStateStack.lastElement()).leftMenu.getTitle();
		}
	}
	
	/**
	 * Returns null when the stack is empty. Otherwise it returns the screen directly beneath the
	 * current one, without removing it.
	 */
	public Screen getPreviousScreen() {
		if (screenStateStack.isEmpty()) {
			return null;
		}
		else {
			 return ((ScreenState) this.screenStateStack.lastElement()).screen;
		}
	}

	/**
	 * Returns the saved screens in push order, oldest first, without the current screen. Any
	 * exception while copying is swallowed, and the method then returns null.
	 */
	public Vector getScreenStack() {
		try {
			int nElements = screenStateStack.size();
			Vector vSc = new Vector(nElements);
			for (int i = 0; i < nElements; i++) {
			vSc.addElement(((MainWindow.ScreenState)screenStateStack.elementAt(i)).screen);
		}
		return vSc;
		}
		catch (Exception e){ }
		return null;
	}
	
	public StatusHandler getStatusHandler() {
		return statusBar;
	}
	
	/** Restore the previous screen and menu state. */
	public void popScreen() 
	{
		if (logger.isDebugEnabled()) {
			logger.debug("popScreen()");
			dumpScreenStack();
		}
		
		// Nothing happens when no screen is installed. If the stack is empty, the current screen
		// is uninstalled and installedScreen stays null, while the display and menus are left as
		// they are.
		if (installedScreen != null) {
			uninstallCurrentScreen();

			int stateCount = screenStateStack.size();
			if (stateCount > 0) {
				ScreenState top = (ScreenState) screenStateStack.elementAt(stateCount - 1);
				installedScreen = top.screen;
				screenStateStack.removeElementAt(stateCount - 1);

				// The saved display is reinstalled only if one was recorded. installDisplay skips
				// the work if that display is still the installed one.
				if (top.display != null) 
					installDisplay(top.display);

				leftMenuPanel.installMenu(top.leftMenu);
				leftMenuPanel.focusButton(top.leftMenuSelectedItem);
				rightMenuPanel.installMenu(top.rightMenu);
				rightMenuPanel.focusButton(top.rightMenuSelectedItem);

				// Coming back to a mode screen clears any leftover status text.
				if (installedScreen instanceof ModeScreen) {
					// Clear the status field
					statusBar.setStatus("");
				}
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("popScreen() done");
			dumpScreenStack();
		}
	}

	/**
	 * Loads a new app screen.
	 * This should be called when changing between major states of the interface.
	 */
	public void loadScreen(Screen rootScreen) 
	{
		if (logger.isDebugEnabled())
			logger.debug("loadScreen() screen=" + rootScreen);
		
		// After uninstallAllScreens the stack is empty and no screen is installed. pushScreen
		// therefore installs the root without saving anything beneath it.
		uninstallAllScreens();
		pushScreen(rootScreen);
	}

	/** FOR DEBUGGING */
	private void dumpScreenStack()
	{
		StringBuffer sb = new StringBuffer();
		
		for (int run = 0; run < screenStateStack.size(); run++) {
			ScreenState state = (ScreenState) screenStateStack.elementAt(run);
			sb.append("    state[" + run + "] = " + state.screen + "\n");
		}
		sb.append("    current = " + installedScreen + "\n");
		
		logger.debug("dumpScreenStack() : \n" + sb.toString());
	}
	
	/**
	 * Gets rid of any displayed screens and resets the state stack. 
	 */
	private void uninstallAllScreens() 
	{
		if (logger.isDebugEnabled()) {
			logger.debug("uninstallAllScreens() installedScreen=" + installedScreen);
			dumpScreenStack();
		}

		// Each popScreen uninstalls the top screen and restores the one beneath it. The last
		// remaining screen is then uninstalled explicitly. This runs only when a screen is
		// installed.
		if (installedScreen != null) {
			while (screenStateStack.size() > 0) popScreen();
			uninstallCurrentScreen();
		}
	}
	
	private void uninstallCurrentScreen()
	{
		// This requires installedScreen to be non-null. Removing a print or save message screen
		// also clears the status text it left in the status bar.
		if (installedScreen instanceof PrintScreenMessageScreen ||
				installedScreen instanceof SaveDataMessageScreen) {
			statusBar.setStatus("");
		}
		installedScreen.uninstallScreen(this);
		installedScreen = null;
	}

	public Screen getCurrentScreen()
	{
		return installedScreen;
	}
	
	///////////////////////////////
	
    /**
     * Returns the mainPanel of this application.
     */
    public static JPanel getRootPanel()
	{
        // This reads the static window field, so it only works after initializeApplication has
        // created the window.
        return window.mainPanel;
    }
	
	public MenuPanel getLeftMenuPanel() { return leftMenuPanel; }
	public MenuPanel getRightMenuPanel() { return rightMenuPanel; }

	public void installRightMenu(Menu menu) 
	{
		getRightMenuPanel().installMenu(menu);
	}

	public void installLeftMenu(Menu menu) 
	{
		// Only model type 0 uses the left panel. Every other model type puts left menus into the
		// right panel.
		if (ModelTypeMgr.instance().getModelType() != 0)
		{
			getRightMenuPanel().installMenu(menu);
		}
		else
		{
			getLeftMenuPanel().installMenu(menu);
		}
	}

	public void clearRightMenu()
	{
		getRightMenuPanel().clear();
	}
		
	/**
	 * Displays the specified component, adding it to the main window. A side-effect of this
	 * is the removal of any previously installed <code>Component</code>.
	 */
	public void installDisplay(Component displayElem) 
	{
		// skip a redundant reinstall of the same component
		if (displayElem == this.installedDisplay) return;
		
		// Any earlier display is removed first, so displayPanel holds at most the one component
		// added here.
		if (installedDisplay != null)
			displayPanel.remove(installedDisplay);
		installedDisplay = displayElem;
		displayPanel.add(displayElem);
		displayPanel.validate();
		displayPanel.repaint();
	}

	public Component getInstalledDisplay() { return installedDisplay; }
	
	/** 
	 * Adds a text field into the Main Window 
	 */
	public void installField(EntryField field)
	{
		// Adds the field to the CENTER of the header and keeps a reference to it for key and
		// scroll-wheel forwarding.
		ASSERT_CALLED_FROM_GUI_THREAD("installField");
		currentEntryField = field;
		headerPanel.add(currentEntryField, BorderLayout.CENTER);
		headerPanel.validate();
		headerPanel.repaint();
	}
	
	/** 
	 * Removes a text field from the Main Window 
	 */
	public void uninstallField()
	{
		ASSERT_CALLED_FROM_GUI_THREAD("uninstallField");
		
		// The field is disposed before it is removed from the header. The call is a no-op when no
		// field is installed.
		if (currentEntryField != null) {
			currentEntryField.dispose();
			headerPanel.remove(currentEntryField);
			headerPanel.validate();
			headerPanel.repaint();
			currentEntryField = null;
		}
	}
	
	private void ASSERT_CALLED_FROM_GUI_THREAD(String methodName)
	{
		// This check only reports. Off the event thread it prints a stack trace to stderr and
		// returns, and in unit-test mode it stays silent.
		if (RuntimeConfiguration.isUnitTestMode() ||
				SwingUtilities.isEventDispatchThread())
			return;
		
		System.err.println("-----");
		System.err.println("ASSERT_CALLED_FROM_GUI_THREAD: assertion failed, method: " + methodName);
		Thread.dumpStack();
		System.err.println("-----");
	}
	
	/**
	 * Force an immediate paint of the main window.
	 * Should be used only when latency needs to be reduced.
	 */
	public void repaintImmediately()
	{
		paintEntireComponentImmediately((JComponent) getContentPane());
	}

	public boolean isGpsLocked() { 
		return freqRefState.gpsDataValid;
	}

	public Color getGpsDotColor() { 
		return freqRefState.getDotColorForRightMenu();
	}
	
	/**
	 * Paints the whole component right now.
	 */
	private void paintEntireComponentImmediately(JComponent component)
	{
		// paintImmediately paints synchronously instead of queuing a repaint. It must be called on
		// the event thread.
		component.paintImmediately (0, 0, component.getWidth(), component.getHeight());
	}
	
	// ScrollWheelListener interface
	////////////////////////////////

	public void scrollWheelMoved(ScrollWheelEvent evt) {
		// Every wheel move counts as user activity for the dimmer. The movement itself goes only
		// to the current entry field, if there is one.
		backlightAutoDimmer.keyPressed();
		if (currentEntryField != null)
			currentEntryField.scrollWheelMoved(evt);
	}
	
	public void scrollWheelMoveComplete() {
		if (currentEntryField != null)
			currentEntryField.scrollWheelMoveComplete();
	}

	public boolean isLocal() {
		return localEnabled;
	}

	public void setLocalEnabled(final boolean enabled) {
		// The flag is stored right away. The label, header layout, right-menu buttons and key
		// manager are updated later on the event thread. Local enabled hides the remote label and
		// enables the buttons.
		this.localEnabled = enabled;
		EventDispatchThread.invokeLater(
				new Runnable () { public void run() {
					remoteLabel.setVisible(!enabled);
					remoteLabel.invalidate();
					header.validate();
					rightMenuPanel.setButtonsEnabled(enabled);
					keyManager.setLocalEnabled(enabled);
				}}, "MainWindow.setLocalEnabled");
	}

    public void printScreen() 
    {
	    // The root panel is printed into an offscreen image the size of its bounds. The status bar
	    // shows each stage as it happens.
	    statusBar.setStatus("Capturing Screen Data");
	    Image gpsLocImage = null;
	    Rectangle mainWindowBounds = getRootPanel().getBounds();
	    Image fullImage = createImage(mainWindowBounds.width, 
	                           	   	  mainWindowBounds.height);
	    Graphics g = fullImage.getGraphics();
	    boolean isLight = SystemMeasurementSettings.instance().getPrintSchemeActuator().intValue() == 1;
	    // For the light print scheme the backgrounds are brightened twice while printing.
	    // Afterwards they are reset to MenuPanel.BG_COLOR, not to the colors they had before.
	    if (isLight) {
			mainPanel.setBackground(mainPanel.getBackground().brighter().brighter());
			this.setBackground(getBackground().brighter().brighter());
	    }
		getRootPanel().print(g);
		mainPanel.setBackground(MenuPanel.BG_COLOR);
		this.setBackground(MenuPanel.BG_COLOR);
				
	    Image displayImage = fullImage;
		statusBar.setStatus("Formatting Screen Data");

		// Pull out the display portion of the print image, so we can convert it to light/dark
		if (isLight) {
		    // The display's bounds are converted to coordinates relative to the root panel, which
		    // is the origin of the printed image. For example, a display at screen (108,40) inside
		    // a root at (100,20) becomes (8,20). The current screen then filters that region of
		    // the image.
		    Point displayLoc = displayPanel.getLocationOnScreen();
		    Rectangle imageDisplayBounds = displayPanel.getBounds();
		    displayLoc.x = displayLoc.x - this.getRootPanel().getLocationOnScreen().x;
		    displayLoc.y = displayLoc.y - this.getRootPanel().getLocationOnScreen().y;
		    imageDisplayBounds.x = displayLoc.x;
		    imageDisplayBounds.y = displayLoc.y;
		    displayImage = getCurrentScreen().filterPrintImage(fullImage, imageDisplayBounds);
		}
		
	    // A separate GPS location image is rendered only when the location toggle is 1.
	    if (DisplayGlobalMeasurementSettings.instance().getGpsLocationToggle().intValue() == 1) {
	        gpsLocImage = LocationMonitorWindow.instance().renderToImage(isLight);
	    }
	    statusBar.setStatus("Saving Screen Data");
		// Saving is queued on the EventDispatchThread
    	EventDispatchThread.invokeLater( 
    		new PrintScreenThread(displayImage, gpsLocImage, isLight),
			"MainWindow.printScreen");
    }

	public void keyPressed(KeyEvent evt) 
	{
		// The current screen sees the key first. The entry field gets it only if the screen did
		// not consume it.
		if (getCurrentScreen() != null) {
			getCurrentScreen().keyPressed(evt);
		}
		if (!evt.isConsumed() && currentEntryField != null) {
			currentEntryField.keyPressed(evt);
		}
	}
	
	public void handlePreset() {
		if (getCurrentScreen() != null) {
			getCurrentScreen().handlePreset();
		}
		
	}

	public String getHelpContext() 
	{
		// There is no null check, so this must only be called while a screen is installed.
		return getCurrentScreen().getHelpContext();
	}

	/**
	 * Despite its name, this starts no thread. It is a Runnable run on the event thread that
	 * pushes a PrintScreenMessageScreen carrying the captured images and the light-scheme flag.
	 */
	private class PrintScreenThread implements Runnable {
	    Image screenImage;
	    Image gpsLocImage;
	    boolean lightBackground;
	  
	    PrintScreenThread(Image screenImage, Image gpsLocImage, boolean lightBackground) {
	        this.screenImage  = screenImage;
	  	    this.gpsLocImage  = gpsLocImage;
	  	    this.lightBackground = lightBackground;
	    }
	    
	    public void run() {
		    PrintScreenMessageScreen msg = new PrintScreenMessageScreen(
						TextMessage.MEDIA_SCREEN_SAVE_PENDING, 
						true, 
						4, 
						MainWindow.this, 
						screenImage,
						gpsLocImage,
						lightBackground);
			pushScreen(msg);
	    }
	}

	/**
	 * Simple struct to hold the data necessary to recover a screen and menu state 
	 */
	private static class ScreenState 
	{
		/**
		 * Each entry records one screen beneath the current one: the display it showed, and both
		 * menus with their focused items.
		 */
		Screen screen;
		Component display;
		Menu leftMenu;
		Menu rightMenu;
		MenuItem leftMenuSelectedItem;
		MenuItem rightMenuSelectedItem;
	}

	private static class FreqRefState
	{
		int referenceFreq;
		boolean externalFrequencyLocked;
		int referenceTime;
		boolean gpsDataValid;
		int ppsPresent;
		/**
		 * The dot is red by default. When the frequency reference follows the time reference,
		 * ppsPresent 1 gives green and 2 gives yellow. The internal 10 MHz reference, or an
		 * external reference that is locked, gives green. For example, an external reference with
		 * no lock stays red.
		 */
		public Color getDotColorForRightMenu() {
			Color dotColor = Color.red;
			if (referenceFreq == SettingsModel.VALUE_USE_TIME_REF) {
				if (ppsPresent == 2)
					dotColor = Color.yellow;
				else if (ppsPresent == 1)
					dotColor = Color.green;
			} else if (referenceFreq == SettingsModel.VALUE_INT_10M
					|| externalFrequencyLocked) {
				dotColor = Color.green;
			}
			return dotColor;
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// static members
	
	static Class timeFreqRefMeasurementClass;
	/**
	 * These Class objects are loaded lazily by loadClass and cached, so each name is resolved only
	 * once.
	 */
	static Class powerSupplyMeasurementClass;
	static Class fastMathClass;

	/**
	 * The single window instance, assigned inside initializeApplication. The static accessors and
	 * runInitializeApplication depend on it.
	 */
	private static MainWindow window;

	public static void main(String[] args) throws BindException {
		initializeApplication();
	}
						
	
	/** convenience method */
	public static MenuPanel getLeftPanel() { return window.leftMenuPanel; }
	public static MenuPanel getRightPanel() { return window.rightMenuPanel; }

	public static MainWindow initializeApplication() throws BindException {
		// Sets the US locale for the whole VM before anything is created.
		Locale.setDefault(Locale.US);
		return initializeApplication(false);
	}

	public static MainWindow initializeApplication(boolean testing) throws BindException {
		// Only the first call builds the application. Later calls return the existing window.
		if (window == null) {
			
				// stub analysis
			if (RuntimeConfiguration.runningInStubMode())
			{
				// In stub mode the measurement factory is backed by a local command channel
				// emulator that is started and fed sample messages. Otherwise the default factory
				// is used. The factory must be registered before the constructor and the listener
				// registrations below call MeasurementFactory.instance().
				CommandChannelEmulator cce = new CommandChannelEmulator(5028);
				cce.start();
				cce.sendSampleMessages();
				MeasurementFactory.registerInstance(new StubMeasurementFactory(cce));
			}
			else {
				MeasurementFactory.registerInstance(new DefaultMeasurementFactory());
			}
			CertificationSuiteReader.setInstance(new XmlCertificationSuiteReader());
			SoftwareFileSystem.registerFileSystem(
					new LocalUnixSoftwareFileSystem("Internal Storage", 
													"/flash/software"));
			SoftwareFileSystem.registerFileSystem(
					new LocalUnixCardSoftwareFileSystem("CF card", 
												 	    "/flash/mnt/cf/software",
												 	    1));
			SoftwareFileSystem.registerFileSystem(
					new LocalUnixCardSoftwareFileSystem("PCMCIA card", 
													    "/flash/mnt/pcmcia/software",
													    0));

			window = new MainWindow();
			window.initKeyManager();
			
			// The default size is 640x480, adjusted by UIHelper. When the client is not embedded,
			// the window is centered. On a 1280x1024 screen that gives ((1280-640)/2,
			// (1024-480)/2) = (320, 272).
			Point location = new Point(0, 0);
			Dimension size = new Dimension(640, 480);
			UIHelper.fixWindowLocation(location);
			UIHelper.fixWindowSize(size);
			if (!RuntimeConfiguration.isEmbedded()) {
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				location.x = (screenSize.width - size.width) / 2;
				location.y = (screenSize.height - size.height) / 2;
			}
			window.setLocation(location);
			window.setSize(size);
			
			DebugServer.startup();

			// In testing mode the window is created but never shown.
			if (!testing) window.show();

			if (logger.isInfoEnabled())
				logger.info("Display area: " + window.displayPanel.getSize());

			window.registerGpsMeasurementListener();
			window.registerBatteryMeasurementListener();
			
			LocationMonitor.initialize();
			Platform.initializeScrollWheelManager(window);
			initializeFastMath();
			window.initializeInputListeners();
			
			// This is queued last, after the window is stored and all listeners are in place.
			// Connecting to the server and starting the measurement reader then happen on the
			// event thread, once everything they rely on exists.
			EventDispatchThread.invokeLater(runInitializeApplication, 
											"MainWindow.initializeApplication");
		}

		return window;
	}

	void initKeyManager() {
		// Creates the global key manager for this window. setLocalEnabled later relies on that
		// instance.
		keyManager = GlobalKeyManager.makeInstance(this);
		Platform.initializeKeyEventFilter();
	}

	// Register Battery Measurement listener
	private void registerBatteryMeasurementListener() {
		// Listen to Power Supply measurements
		MeasurementFactory.instance().getMeasurementReader().
				addMeasurementListener(
					PowerSupplyMonitor.instance(),
					powerSupplyMeasurementClass == null ?
							(powerSupplyMeasurementClass = loadClass(
								"britevan.measurement.powerSupply.PowerSupplyMeasurement"))
								: powerSupplyMeasurementClass);
	}


	/** 
	 * Eager initialization of static tables.
	 * Prevents annoying delays during runs.
	 */
	private static Class initializeFastMath()
	{
		// Class.forName initializes the class, so its static tables are computed here at startup
		// rather than on first use.
		if (logger.isDebugEnabled())
			logger.debug("Computing FastMath tables");
		return fastMathClass == null ? 
				(fastMathClass = loadClass("britevan.infrastructure.util.FastMath")) 
				: fastMathClass;			
	}
		
		
	/*
	 * Saves us from writing lots of ugly try-catch code.
	 */
	static Class loadClass(String name) {
		// ClassNotFoundException is turned into an unchecked NoClassDefFoundError, so callers need
		// no try-catch and a missing class aborts the caller.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
