/*
 * Abstract backhaul measurement screen that passes menu, listener and panel work to its
 * CommonBackhaulMenuMgr. Installing runs the manager's prolog after the superclass install, and
 * uninstalling removes any setup screen and then runs cleanup. menuMgr and analyzer are never
 * assigned here; subclasses provide them. The panel shown depends on delay mode.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.Component;

public abstract class CommonBackhaulScreen extends MeasurementScreen {
	private static final Logger logger = LogManager.getLogger( CommonBackhaulScreen.class ) ;
	protected BackhaulAnalyzer analyzer ;
	protected ValueListener controlModeSoundListener ;
	protected CommonBackhaulMenuMgr menuMgr;
	protected CommonBackhaulMeasurementSettings settings ;
	protected abstract SetupScreen getSetupScreen() ;
	
	protected CommonBackhaulScreen( CommonBackhaulMeasurementSettings s ){
		super() ;
		settings = s ;
	}
	public void installScreen( ScreenManager sc ) {
		super.installScreen( sc ) ;
		menuMgr.prolog() ;
	}
	protected abstract Class getMeasurementClass() ;

	/**
	 * Always throws; subclasses that support test results override it.
	 */
	public String getTestResults( ScreenManager sc, String testModeName ) {
		throw new RuntimeException( "getTestResults() not implemented" ) ;
	}
	public void uninstallScreen( ScreenManager sc ) {
		super.uninstallScreen( sc) ;
		if ( getSetupScreen() != null ) { 
            getSetupScreen().uninstallScreen() ;
        }
        menuMgr.cleanup() ;
	}

	/**
	 * Builds the delay panel through the manager before measurement listeners are added.
	 */
	protected void setupAnalyzer() {
        menuMgr.createDelayModePanel() ;
	}
	/**
	 * The delay mode setting decides which panel is shown each time this is called.
	 */
	protected Component getAnalyzerPanel() {
		if ( settings.isDelayMode() ) {
			return menuMgr.getDelayModePanel();
		} else {
			return analyzer ;
		}
	}
	protected BackhaulAnalyzer getBackhaulAnalyer() {
		return ( BackhaulAnalyzer ) getAnalyzerPanel();
	}

	protected CommonBackhaulMenuMgr getMenuMgr() { return menuMgr ;	}

	/**
	 * The analyzer, the delay panel and the settings all take the measurements.
	 */
	protected void addMeasurementListeners() {
		menuMgr.addMeasurementListeners() ;
	}
	protected void removeMeasurementListeners() {
		menuMgr.removeMeasurementListeners() ;
	}
}
