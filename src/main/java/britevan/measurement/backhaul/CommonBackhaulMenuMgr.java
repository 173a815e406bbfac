/*
 * Builds the menu buttons for a backhaul measurement screen and keeps them and the analyzer in
 * step with the shared measurement settings. The constructor binds the status, alarms, volume and
 * sound actuator buttons to settings values. prolog, which the screen calls on install, registers
 * listeners on the alarms, status, control mode and result panel values and pushes their current
 * values once; cleanup undoes this. The factory methods build the mode, get started, auto-config,
 * display, setup, tests and results buttons that subclasses arrange into menus. Auto-config swaps
 * the left menu and right slots 0 and 6, saving what it replaces so Back can restore it.
 */
package britevan.measurement.backhaul;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.html.HTMLManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.ActionButton;
import britevan.infrastructure.menu.DynamicMenuButton;
import britevan.infrastructure.menu.MeasurementMenuMgr;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuSymbol;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Subclasses supply the display menus, the selector that picks among them, and the left menu name
 * used by the diagnostics screen.
 */
public abstract class CommonBackhaulMenuMgr extends MeasurementMenuMgr {
	private static final Logger logger = LogManager.getLogger( CommonBackhaulMenuMgr.class ) ;
	protected BackhaulAnalyzer analyzer ;
	protected CommonBackhaulMeasurementSettings settings ;
	protected DelayPanel delayModePanel;
	protected ControlMenuAbstractFactory menuFactory ;
	protected MenuItem controlMenuButton ;
	protected SimpleMenuButton autoConfigButton ;
	protected MultiStateActuatorButton statusButton ;
	protected MultiStateActuatorButton alarmsButton ;
	protected ActuatorEditor volumeButton;
	protected MultiStateActuatorButton soundButton;
	/**
	 * The line listeners are created here but stay idle until prolog registers them.
	 */
	protected ValueListener alarmLineStateListener = new AlarmsLineChangeListener() ;
	protected ValueListener statusStateListener = new StatusLineChangeListener()  ;
	protected Menu savedLeftMenu ;
	protected MenuItem autoConfigCancelButton ;
	/**
	 * Null until prolog creates it, so addValueListeners and removeValueListeners should only run
	 * after prolog.
	 */
	protected ValueListener controlModeSoundListener ;
	protected abstract Menu [] createDisplayMenus() ;
	protected abstract DynamicMenuButton.MenuSelector createMap() ;
	protected abstract String getLeftMenuName() ;
	/**
	 * Forwards the chosen result panel index to the analyzer panel that the screen currently
	 * returns.
	 */
	protected ValueListener resultPanelListener = new ValueListener() {
        private String listenerName = ".resultPanelListener" ;
        private String backhaulClass = null ;
        public String getListenerName() {
            // The name is built on the first call rather than at construction; for a base name "X"
            // it becomes "X.resultPanelListener", and later calls reuse it because backhaulClass
            // is then set.
            if ( backhaulClass == null ) {
                backhaulClass = CommonBackhaulMenuMgr.this.getListenerBaseName() ;
                listenerName = backhaulClass + listenerName ;
            }
            return listenerName ;
        }
        public void valueChanged( ValueInterface vi ) {
            CommonBackhaulScreen backhaulScreen = ( CommonBackhaulScreen ) scn ;
            backhaulScreen.getBackhaulAnalyer().setResultsPanel( vi.intValue() );
        }
    } ;
	
	/**
	 * Only creates the actuator buttons, each named by the listener base name plus a suffix; no
	 * listeners are registered until prolog.
	 */
	public CommonBackhaulMenuMgr(CommonBackhaulScreen scn, CommonBackhaulMeasurementSettings settings, BackhaulAnalyzer analyzer) {
		super(scn);
		this.settings = settings ;
		this.analyzer = analyzer;
		statusButton = new MultiStateActuatorButton( settings.getStatus(),
													getContextString("status"),
                                                    getListenerBaseName() + "statusButton") ;
		alarmsButton = new MultiStateActuatorButton( settings.getAlarms(),
													getContextString("alarms"),
                                                    getListenerBaseName() + "alarmsButton") ;
		volumeButton = new ActuatorEditor( settings.getAudioVolume(), getContextString("primary_audio_volume"),
                                            getListenerBaseName() + "volumeButton");
        soundButton = new MultiStateActuatorButton( settings.getAudioState(),
               getContextString("primary_audio_state"),
               getListenerBaseName() + "soundButton" ) ;
	}
	/**
	 * controlModeSoundListener is created before addValueListeners registers it.
	 */
	public void prolog() {
		settings.getAlarms().addValueListener(alarmLineStateListener) ;
		settings.getStatus().addValueListener(statusStateListener) ;
		controlModeSoundListener = new ValueListener() {
            private final String listenerName = CommonBackhaulMenuMgr.this.getListenerBaseName() +
                    ".controlModeSoundListener" ;
            public String getListenerName() {
                return listenerName ;
            }
            public void valueChanged(ValueInterface vi) {
                setButtonsBasedOnControlMode() ;
            }
        };
        // Enables or disables sound and volume, then passes the current alarms and status values
        // straight to their listeners, so the analyzer matches the settings before any value
        // changes.
        addValueListeners();
        setButtonsBasedOnControlMode();
        alarmLineStateListener.valueChanged( settings.getAlarms() );
        statusStateListener.valueChanged( settings.getStatus() );
	}

    /**
     * Removes every listener that prolog added before the superclass cleanup runs.
     */
    public void cleanup() {
        settings.getAlarms().removeValueListener(alarmLineStateListener) ;
        settings.getStatus().removeValueListener(statusStateListener) ;
        removeValueListeners() ;
        super.cleanup() ;
    }
	/**
	 * addMeasurementListeners and getDelayModePanel use delayModePanel, so this needs to run
	 * first; the screen's setupAnalyzer calls it.
	 */
	public void createDelayModePanel() {
		delayModePanel = new DelayPanel( analyzer.createDelayModeReadingFields(), settings );
		analyzer.setDelayPanel( delayModePanel) ;
	}
	public DelayPanel getDelayModePanel() { return delayModePanel ; }

	/**
	 * Sound and volume can only be used in channel mode.
	 */
	private void setButtonsBasedOnControlMode() {
		if ( settings.isChannelMode() ) {
			soundButton.setEnabled( true ) ;
			volumeButton.setEnabled( true ) ;
		} else {
			soundButton.setEnabled( false ) ;
			volumeButton.setEnabled( false ) ;
		}
	}
	/**
	 * Shared by several buttons: it resets the HTML cache session, then installs the delay panel
	 * or the analyzer, depending on delay mode.
	 */
	ActionListener createLoadBackhaulAnalyzerActionListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HTMLManager.resetCacheSession() ;
				scn.getScreenManager().installDisplay( ((CommonBackhaulScreen) scn).getAnalyzerPanel() );
			}
		} ;			
	}

	/**
	 * All three readers are registered for the screen's measurement class.
	 */
	protected void addMeasurementListeners() {
		MeasurementFactory.instance().getMeasurementReader().addMeasurementListener(analyzer, ((CommonBackhaulScreen) scn).getMeasurementClass() ) ;
		MeasurementFactory.instance().getMeasurementReader().addMeasurementListener(delayModePanel, ((CommonBackhaulScreen) scn).getMeasurementClass() ) ;
		MeasurementFactory.instance().getMeasurementReader().addMeasurementListener(settings, ((CommonBackhaulScreen) scn).getMeasurementClass() ) ;
	}
	protected void removeMeasurementListeners() {
		MeasurementFactory.instance().getMeasurementReader().removeMeasurementListener(analyzer, ((CommonBackhaulScreen) scn).getMeasurementClass() ) ;
		MeasurementFactory.instance().getMeasurementReader().removeMeasurementListener(settings, ((CommonBackhaulScreen) scn).getMeasurementClass() ) ;
		MeasurementFactory.instance().getMeasurementReader().removeMeasurementListener(delayModePanel, ((CommonBackhaulScreen) scn).getMeasurementClass() ) ;
	}
	/**
	 * Sends the chosen mode to the control mode value, then returns to the test mode menu.
	 */
	PushButton createModeActionButton(String title, String contextKey, final int mode) {
		return new PushButton( title, getContextString(contextKey), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setControlMode(mode) ;
				pressGetStartedTestModeButton() ;
			}
		} ) ;
	}
	/**
	 * Like createModeActionButton, but also sends 1 to the transmit clock between setting the mode
	 * and leaving.
	 */
	PushButton createT1MonitorModeActionButton(String title, String contextKey, final int mode) {
		return new PushButton( title, getContextString(contextKey), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setControlMode(mode) ;
				settings.getTxClock().send(1) ;
				pressGetStartedTestModeButton() ;
			}
		} ) ;
	}
	
	private void setControlMode(int mode) {
		settings.getControlMode().send( mode );
	}

	/**
	 * The submenu is empty; pressing it shows messageFile in a BackhaulModeDisplay, and its cancel
	 * button, titled Back, reloads the analyzer panel.
	 */
	MenuItem createGetStartedButton(String messageFile) {
		SubMenuButton button = new SubMenuButtonWithDisplay( this, Text.Get_Started, getContextString("get.started"), messageFile,
				new Menu( Text.Get_Started, new MenuItem [0] ) ) ;
		button.setCancelButtonTitle( Text.Back )  ;
		return button ;
	}

	private void pressGetStartedTestModeButton() {
		// Other model types show the test mode menus in place of the left menu; the cancel button
		// of the mode's submenu returns to the test mode menu and the analyzer, as the home button
		// does.
		if ( ModelTypeMgr.instance().getModelType() == 0 )
			scn.pressHomeButton() ;
		else
			scn.getScreenManager().getRightMenuPanel().getMenuItems()[6].press() ;
	}
	/**
	 * Seven-slot menu with only slot 0 filled; enabled state comes from autoConfigValid, checked
	 * once here at creation.
	 */
	private void createAutoConfigButton() {
		SimpleMenuButton button = new SimpleMenuButton( Text.Auto_Config, getContextString("primary_auto_config"),
				new Menu( Text.Auto_Config, 
				new MenuItem[] {	
					createPrimaryAutoConfigButton(),
					null,
					null,
					null,
					null,
					null,
					null
				} ) );
		button.addActionListener( createLoadBackhaulAnalyzerActionListener() ) ;
		enableOrDisableAutoConfigButton( button );
		autoConfigButton = button ;
	}
	/**
	 * Start and restart both build a fresh auto-config panel and run it; start also swaps the
	 * menus, and the back button added below reverses that swap.
	 */
	protected PushButton createPrimaryAutoConfigButton() {
		final PushButton backButton = new PushButton( Text.Back, "" ) ;
		final PushButton restartAutoConfigButton =
			new PushButton(Text.Restart_n_Primary_n_Auto_Config,
					getContextString("restartAutoConfig"), new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					loadAutoConfPanel() ;
				}
			}) ;
		final PushButton startAutoConfigButton = new PushButton( Text.Start_n_Primary_n_Auto_Config, getContextString("startAutoConfig"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadAutoConfPanel() ;
				// The left menu is saved before the blank one goes in; saveLeftMenu ignores the
				// blank menu, so pressing start twice keeps the real menu.
				saveLeftMenu( scn.getScreenManager().getLeftMenuPanel().getMenu() );
				scn.getScreenManager().getLeftMenuPanel().installMenu( blankMenu );
				// Slot 6 is empty on model type 0 and holds the cancel button on other model types.
				autoConfigCancelButton = scn.getScreenManager().getRightMenuPanel().getMenuItems()[6];
				scn.getScreenManager().getRightMenuPanel().setMenuItem( restartAutoConfigButton, 0 );
				scn.getScreenManager().getRightMenuPanel().setMenuItem( backButton, 6 );
				scn.getScreenManager().getRightMenuPanel().repaintNow() ;
			}
		} ) ;
		backButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) {
                // The normal results and alarms panels come back first, then the saved left menu,
                // with start back in slot 0.
                analyzer.restoreAlarmsAndResultsPanel();
                scn.getScreenManager().getLeftMenuPanel().installMenu( restoreLeftMenu() );
                if ( ModelTypeMgr.instance().getModelType() == 0 )
                    scn.getScreenManager().getLeftMenuPanel().focusButton( autoConfigButton );
                scn.getScreenManager().getRightMenuPanel().setMenuItem( startAutoConfigButton, 0 );
                // Puts back what slot 6 held before start.
                scn.getScreenManager().getRightMenuPanel().setMenuItem( autoConfigCancelButton, 6 );
                scn.getScreenManager().getRightMenuPanel().repaintNow() ;
            }
        } );
		return startAutoConfigButton ;
	}

	/**
	 * Seven empty slots; saveLeftMenu compares by identity against this instance.
	 */
	final Menu blankMenu = new Menu( "", new MenuItem[] { null, null, null, null, null, null, null } ) ;

	private void saveLeftMenu( Menu leftMenu ) {
		// If the blank menu is already installed, the earlier saved menu is kept, so
		// restoreLeftMenu still returns the real one.
		if ( leftMenu == blankMenu ) return ;
		savedLeftMenu = leftMenu ;
	}
	private Menu restoreLeftMenu() {
		return savedLeftMenu ;
	}
	/**
	 * Each call makes a new model from the settings, puts its panel into the analyzer's results
	 * and alarms area, and only then starts auto-configuration.
	 */
	private void loadAutoConfPanel() {
		final AutoConfSettingsModel model = new AutoConfSettingsModel( settings ) ;
		CommonBackhaulScreen backhaulScreen = ( CommonBackhaulScreen ) scn ;
		BackhaulAnalyzer backhaulAnalyzer = ( BackhaulAnalyzer ) backhaulScreen.getAnalyzer() ;
		backhaulAnalyzer.setResultAndAlarmsPanel( new AutoConfPanel( model ) );
		model.startAutoConfig();
	}
	
    /**
     * Sends a set command on the screen's topic with measState 2.
     */
    public MenuItem createRestartButton() {
    	return new PushButton(Text.Restart,
				getContextString("restart"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Command cmd = Command.makeSetCommand(((CommonBackhaulScreen)scn).getTopic()) ;
				cmd.addProperty("measState", 2L) ;
				MeasurementFactory.instance().getCommandProcessor().send(cmd) ;
			}
		}) ;
    }

	/**
	 * Subclasses change the rule by overriding autoConfigValid.
	 */
	protected void enableOrDisableAutoConfigButton( SimpleMenuButton button ) {
		button.setEnabled( autoConfigValid() ) ;
	}

	/**
	 * By default auto-config is always allowed.
	 */
	protected boolean autoConfigValid() { return true ; }
	
	/**
	 * Built once on first request, so the back button focuses the same instance that the left menu
	 * holds.
	 */
	protected SimpleMenuButton getAutoConfigButton() {
		if ( autoConfigButton == null ) createAutoConfigButton();
		return autoConfigButton;
	}

	/**
	 * createMap is called before createDisplayMenus; pressing the button also reloads the analyzer
	 * panel.
	 */
	MenuButton createDisplayButton() {
		DynamicMenuButton.MenuSelector map = createMap();
		DynamicMenuButton button = new DynamicMenuButton( Text.Display_n_Sound, getContextString("display"),
				createDisplayMenus(), map ) ;
		button.addActionListener( createLoadBackhaulAnalyzerActionListener() ) ;
		return button ;
	}
    MultiStateActuatorButton getStatusButton() { return statusButton ; }
    MultiStateActuatorButton getAlarmsButton() { return alarmsButton ; }

	MenuItem createSetupButton() { return new SetupButton(); }

	/**
	 * Installs the setup screen when pressed, and uninstalls it when the button loses focus or is
	 * removed from its container, so the setup screen does not outlast the button.
	 */
	public class SetupButton extends ActionButton {
		public SetupButton() {
			super(Text.Setup, getContextString("setup")) ;
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					((CommonBackhaulScreen)scn).getSetupScreen().installSetupScreen( scn.getScreenManager() );
					// Other model types show the setup menus in place of the menu holding this button.
					if ( ModelTypeMgr.instance().getModelType() == 0 )
						getMenuPanel().focusButton(SetupButton.this) ;
					// Repaints whether or not the button took focus.
					repaintNow() ;
				}
			}) ;
		}
        public void setFocused( boolean focused ) {
            super.setFocused( focused ) ;
            if ( ! isFocused()) {
                if ( null != ((CommonBackhaulScreen) scn).getSetupScreen() ) {
                    ((CommonBackhaulScreen) scn).getSetupScreen().uninstallScreen() ;
                }
            }
        }
		public void removeNotify() {
			if ( null != ((CommonBackhaulScreen) scn).getSetupScreen() ) {
				((CommonBackhaulScreen)scn).getSetupScreen().uninstallScreen() ;
			}
			super.removeNotify() ;
		}
		/**
		 * Adds the submenu symbol on top of the usual button extras.
		 */
		protected void drawExtras( Graphics g, int x, int y, int w, int h ) {
			super.drawExtras( g, x, y, w, h ) ;
			MenuSymbol.draw( g, x, y, w, h ) ;
		}
	} ;
    /**
     * Registers the listeners that prolog relies on; removeValueListeners, called from cleanup, is
     * its exact inverse.
     */
    protected void addValueListeners() {
        settings.getControlMode().addValueListener( controlModeSoundListener ) ;
        settings.getResultPanel().addValueListener( resultPanelListener );
    }
    public void removeValueListeners() {
        settings.getControlMode().removeValueListener( controlModeSoundListener ) ;
        settings.getResultPanel().removeValueListener( resultPanelListener ) ;
    }

	/**
	 * Keeps the analyzer's status display matching settings.getStatus(); prolog also calls it once
	 * directly.
	 */
	private class StatusLineChangeListener implements ValueListener {
		private final String listenerName = CommonBackhaulMenuMgr.this.getListenerBaseName() + 
			".statusLineChangeListener" ;

		/* (non-Javadoc)
		 * @see britevan.infrastructure.valueobject.ValueListener#getListenerName()
		 */
		public String getListenerName() {
            return listenerName ;
		}
		/* (non-Javadoc)
		 * @see britevan.infrastructure.valueobject.ValueListener#valueChanged(britevan.infrastructure.valueobject.ValueInterface)
		 */
		public void valueChanged(ValueInterface vi) {
			// 0 = primary line, 1 = secondary line, otherwise both
			if (vi.intValue() == 0)
				analyzer.setStatusPrimaryLine();
			else if (vi.intValue() == 1)
				analyzer.setStatusSecondaryLine();
			else
				analyzer.setStatusLineBoth();
		}
	}
	/**
	 * Only 0 and 1 are valid; any other value, for example 2, is logged as an error and the
	 * analyzer is left unchanged.
	 */
	private class AlarmsLineChangeListener implements ValueListener {
        private final String listenerName = CommonBackhaulMenuMgr.this.getListenerBaseName() +
            ".alarmsLineChangeListener" ;
		public String getListenerName() {
            return listenerName ;
		}
		public void valueChanged(ValueInterface vi) {
			if (vi.intValue() == 0)
				analyzer.setAlarmsPrimaryLine();
			else if (vi.intValue() == 1)
				analyzer.setAlarmsSecondaryLine();
			else
				logger.error( "Illegal Alarms Line State " + vi ) ;
		}
	}
	/*
	 * Don't inline this class.
	 */
    protected static class SubMenuButtonWithDisplay extends SubMenuButton { 

		private String fileToDisplay ;
		/**
		 * The class is static and has no outer instance, so it keeps the manager to reach its
		 * screen and settings.
		 */
		private final CommonBackhaulMenuMgr menuMgr ;
		/**
		 * The cancel button reloads the analyzer panel through the manager's shared listener.
		 */
		public SubMenuButtonWithDisplay(CommonBackhaulMenuMgr b, String title, String contextStr, String msgFile, Menu menu) {
			super(title, contextStr, menu);
			menuMgr = b ;
			setCancelButtonActionListener( menuMgr.createLoadBackhaulAnalyzerActionListener() ) ;
			fileToDisplay = msgFile ;
		}
		/**
		 * Shows the submenu first, then places the message file display over the analyzer area.
		 */
		public void press() {
			super.press() ;
			menuMgr.scn.getScreenManager().installDisplay( new BackhaulModeDisplay( fileToDisplay, menuMgr.settings )) ;
		} 
	}
    /**
     * Pushes a diagnostics screen named by the left menu name for this measurement class onto the
     * screen stack.
     */
    protected PushButton createVerificationButton() {
        return new PushButton( Text.Verification, getContextString( "VerificaionTest"), new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                scn.getScreenManager().pushScreen( new DiagnosticsScreen( getLeftMenuName(),
                        ((CommonBackhaulScreen) scn).getMeasurementClass() ) );
            }
        } );
    }
    /**
     * Slot 0 is left empty and verification sits in slot 1.
     */
    protected MenuItem createTestsButton() {
        return new SimpleMenuButton( Text.Tests, getContextString("T1.Tests"),
            new Menu( Text.Tests, new MenuItem [] { null, createVerificationButton() } ) )  ;
	}
    /**
     * Bound to the same result panel value that resultPanelListener watches, so once prolog has
     * run, choosing a result changes the analyzer's results panel.
     */
    public MenuItem createResultsButton() {
		return new ListActuatorButton( settings.getResultPanel(), getContextString("backhaul.results"),
                getListenerBaseName() + ".resultsButton" ) ;
	}
}
