/*
 * Builds the Level/Location menu for a screen: an autoscale button, editors for the
 * reference-level and scale-per-division actuators, and a GPS location toggle. The constructor
 * stores the screen, analyzer and actuators. dtfMode is copied into the autoscale button when the
 * menu is built, so setDtfMode must come before createMinimalLevelMenu to take effect. Model type
 * 0 gets a SimpleMenuButton and other model types get a SubMenuButton holding the same items.
 */
package britevan.infrastructure.menu;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.util.Text;

public class LevelButtonFactory {


	private final Screen screen;
	private LongActuator refLevel;
	private LongActuator scaleDiv;
	private final TraceAnalyzer analyzer;
	private final boolean invertedScale;
	/**
	 * Defaults to false until setDtfMode is called.
	 */
	private boolean dtfMode;

	public LevelButtonFactory(Screen screen, TraceAnalyzer analyzer, LongActuator refLevel, LongActuator scaleDiv, boolean invertedScale) {
		this.screen = screen;
		this.analyzer = analyzer;
		this.invertedScale = invertedScale;
		this.scaleDiv = scaleDiv;
		this.refLevel = refLevel;
	}
	
	public MenuButton createMinimalLevelMenu() {  
		// Both branches build an identical Menu; only the wrapping button class differs.
		if(ModelTypeMgr.instance().getModelType() == 0) {
			return new SimpleMenuButton(Text.Level_slash_n_Location, screen.getContextString("level"),
				new Menu(Text.Level, 
						new MenuItem[] {
							createAutoscaleButton(), createRefLevelButton(refLevel), createScaleDivButton(scaleDiv), 
							createGpsLocationButton(screen)
						},1));
			}
		else {
			return new SubMenuButton(Text.Level_slash_n_Location, screen.getContextString("level"),
						new Menu(Text.Level, 
								new MenuItem[] {
										createAutoscaleButton(), createRefLevelButton(refLevel), createScaleDivButton(scaleDiv), 
									    createGpsLocationButton(screen)
								},1));
		}
	}

	private MenuItem createAutoscaleButton() {
		AutoscaleButton autoscaleButton = new AutoscaleButton(Text.Autoscale, screen.getContextString("level.autoScale"), refLevel, scaleDiv, analyzer, invertedScale);
		autoscaleButton.setDtfMode(dtfMode);
		return autoscaleButton;
	}

	private MenuItem createScaleDivButton(LongActuator actuator) {
		// The listener name is the screen's base name plus a fixed suffix, so each button on the
		// screen is named uniquely.
		return new ActuatorEditor(actuator, screen.getContextString("level.scaleDivision"), screen.getListenerBaseName() + ".scaleDivButton");
	}

	private MenuItem createRefLevelButton(LongActuator actuator) {
		return new ActuatorEditor(actuator, screen.getContextString("level.referenceLevel"), screen.getListenerBaseName() + ".refLevelButton");
	}

	public static MenuItem createGpsLocationButton(Screen screen) {
		// This method is static and reads the global GPS toggle, so it can be used without a
		// factory instance.
		return new MultiStateActuatorButton(DisplayGlobalMeasurementSettings.instance().getGpsLocationToggle(),
				screen.getContextString("showGpsLocation"), screen.getListenerBaseName() + ".gspLocationToggleButton");
	}

	public void setDtfMode(boolean dtfMode) {
		this.dtfMode = dtfMode;
	}

}
