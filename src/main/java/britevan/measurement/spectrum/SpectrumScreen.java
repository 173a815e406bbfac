/*
 * Connects the spectrum measurement to the screen framework. setupAnalyzer builds the analyzer,
 * gets a menu manager from the product factory and hands that manager's marker button factory to
 * the analyzer. installScreen loads the shared settings before the superclass install, then runs
 * the menu manager's prolog. uninstallScreen removes the menu listeners and clears analyzer, menu
 * manager and settings. Test results reduce five chart limit groups to one pass or fail verdict.
 */
package britevan.measurement.spectrum;

import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.SaveDataUnsupportedException;
import britevan.infrastructure.mainScreens.Saveable;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.util.Text;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.PrintWriter;

public class SpectrumScreen extends MeasurementScreen {
	SpectrumAnalyzer analyzer;
	protected SpectrumMenuMgr menuMgr;
	boolean lowerLeft, left, middle, right, upperRight;
	private SpectrumMeasurementSettings settings;
	
	@Override
	public void installScreen(ScreenManager screenManager) {
		settings = SpectrumMeasurementSettings.instance();
		super.installScreen(screenManager);
		menuMgr.prolog();
	}
	
	@Override	
	public void uninstallScreen(ScreenManager screenManager) {
		// This guard lets a second uninstall, after menuMgr has been set to null, skip the
		// listener cleanup without a NullPointerException.
		if (menuMgr != null) {
			menuMgr.removeValueListeners();
			menuMgr.cleanup();
		}
		super.uninstallScreen(screenManager);
		// The references are cleared only after the superclass teardown. Using the screen again
		// needs setupAnalyzer to run again.
		menuMgr = null;
		analyzer = null;
		settings = null;
	}
	
	protected Menu buildLeftMenu() {
		return menuMgr.buildLeftMenu();
	}
	 
	protected void setupAnalyzer() {
		analyzer = new SpectrumAnalyzer();
		if (settings == null)
			settings = SpectrumMeasurementSettings.instance();
		// The analyzer and settings must be set before this line, because createMenuMgr passes
		// both to the factory.
		menuMgr = createMenuMgr();
		analyzer.setMarkerButtonFactory(menuMgr.getMarkerButtonFactory());
	}
	 
	protected SpectrumMenuMgr createMenuMgr() {
		return ProductFactory.getInstance().createSpectrumMenuMgr(this, settings, analyzer);
	}
	
	protected Command[] getInitialGetCommands() {
		return new Command[]{};
	}
	
	protected String getMeasurementName() {
		return "spectrum";
	}
	
	protected Component getAnalyzerPanel() {
		return analyzer;
	}
	
    protected Class getMeasurementClass(){
    	// The class is resolved once and cached in a static field that all instances share. If it
    	// cannot be found, loadClass throws NoClassDefFoundError.
    	return spectrumMeasurementClass == null? 
    		spectrumMeasurementClass = loadClass("britevan.measurement.spectrum.SpectrumMeasurement") 
    		: spectrumMeasurementClass;
    }
    
	public String getTopic(){
		return "spectrum";
	}
	
    @Override
	public void saveData(PrintWriter printWriter) throws SaveDataUnsupportedException {
		// Saving is delegated to the analyzer only when it implements Saveable. Otherwise the
		// exception tells the caller that this screen cannot save data.
		if (getAnalyzer() instanceof Saveable){
			Saveable analyzer = (Saveable)(getAnalyzer());
			analyzer.saveData(printWriter);
		} else {
			throw new SaveDataUnsupportedException();
		}
	}
    
    protected void refreshMeasurementSettings() {
		settings.refresh();
	}
	
	public Image filterPrintImage(Image image, Rectangle rect) {
		return ((SpectrumAnalyzer)analyzer).filterPrintImage(image, rect);
	}
	
    public String getTestResults(ScreenManager screenManager, String itemName) {	  
 		// The three empty strings fill the result line's middle columns, so only the pass or fail
 		// verdict is reported.
 		return formatResultLine(itemName, "", "", "", getPassOrFail((SpectrumMeasurement)analyzer.getMeasurement()));
    }

    String getPassOrFail(SpectrumMeasurement m){		
		SpectrumLineChart.PassFailResults passFailResults = SpectrumLineChart.PassFailResults.createPassFailResults(m, settings.getUpperLimits());
		
		// Each group passes only if the chart returned the exact TraceChart.passImage object,
		// since the check uses ==. The flags are kept on the screen after the call.
		lowerLeft = passFailResults.groupThreeLowerImage == TraceChart.passImage; 
		left = passFailResults.groupTwoLowerImage == TraceChart.passImage; 
		middle = passFailResults.groupOneImage == TraceChart.passImage;
		right = passFailResults.groupTwoUpperImage == TraceChart.passImage;
		upperRight = passFailResults.groupThreeUpperImage == TraceChart.passImage; 
		
		// One failing group, for example the upper group three, makes the whole result FAIL.
		return (lowerLeft && left && middle && right && upperRight)?  Text.PASS : Text.FAIL;
    }
    
    protected String limitValues(){
		return null;
    }
    
    public SpectrumMenuMgr getMenuMgr() {
    	return menuMgr;
    }
    
    static Class loadClass(final String className){
		 try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class spectrumMeasurementClass; 
}
