/*
 * Shows a test screen with header text at the top, a picture chosen by
 * GraphicsTestScreenDefinition in the middle and a footer telling the user which cable to connect.
 * The footer text is picked from the running test's id. installScreen hands the running test to
 * the definition before building the panel, because the definition chooses the image from that
 * test's settings.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.mainScreens.FixedPanel;
import britevan.infrastructure.mainScreens.ScreenManager;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class GraphicScreen extends ScriptedTestScreen {
  
  protected GraphicsTestScreenDefinition testScreenDefinition;
  private static final String ID_RX0_RECEIVE_PATH_GAIN="rx0-receieve-path-gain";
  private static final String ID_RX1_RECEIVE_PATH_GAIN="rx1-receive-path-gain";
  private static final String ID_RF_IN_PATH_LOSS="rf-in-path-loss";
  private static final String ID_RF_OUT_PATH_LOSS="rf-out-path-loss";
  private static final String ID_POWER_METER_PATH_LOSS="power-meter-path-loss";
  private static final String ID_MEASURE_DEVICE_LOSS="measure-device-loss-";
  JTextArea footer;
  
  public GraphicScreen(GraphicsTestScreenDefinition testScreenDefinition, 
      ScriptedTest test) {
    super(testScreenDefinition.getUpperText(), test);
    this.testScreenDefinition = testScreenDefinition;
  }
  
  public void installScreen(ScreenManager screenManager) {
    super.installScreen(screenManager);
    // This must come before createGraphicsPanel: getImageIconFromFile picks the file index from
    // the definition's scriptedTest, so the index then follows this screen's test.
    testScreenDefinition.setScriptedTest(scriptedTest);
    screenManager.installDisplay(createGraphicsPanel(
        new BorderLayout(0, 0), BorderLayout.NORTH, BorderLayout.CENTER));
    screenManager.getRightMenuPanel().installMenu(makeRightMenu());
  }

  private JPanel createGraphicsPanel(LayoutManager layout, 
      String tPosition, String mPosition) {
    JPanel panel = new JPanel(layout);
    FixedPanel graphicPanel = new FixedPanel(
        testScreenDefinition.getImageIconFromFile());
    // headerText is the upper text passed to the superclass constructor.
    panel.add(createJtextArea(headerText), tPosition);
    panel.add(graphicPanel, mPosition);
    // The footer area is kept in a field, unlike the header, so that it stays reachable after the
    // panel is built.
    footer = createJtextArea(getFooterText());
    panel.add(footer, BorderLayout.SOUTH);
    return panel;
  }
  
  String getFooterText() {
  	// This is a prefix match, so any id beginning with "measure-device-loss-" gets this text. It
  	// is checked before the exact-match ids.
  	if(scriptedTest.getId().startsWith(ID_MEASURE_DEVICE_LOSS)) {
  	  return "Make Cable Connection To: Device under Test";
  	}
  	else if(scriptedTest.getId().equals(ID_RF_IN_PATH_LOSS) || 
  			scriptedTest.getId().equals(ID_RF_OUT_PATH_LOSS) ||
  			scriptedTest.getId().equals(ID_POWER_METER_PATH_LOSS)) {
  		return "Make Cable Connection To: See Picture Above";
  	}
  	else if(scriptedTest.getId().equals(ID_RX0_RECEIVE_PATH_GAIN)) {
  		return("Connect: DUT OUTPUT-TRM MAIN input cable " 
	  		     + "  DUT INPUT-DPM Main Antenna Input");
  	}
  	else if(scriptedTest.getId().equals(ID_RX1_RECEIVE_PATH_GAIN)) {
  		return("Connect: DUT OUTPUT-TRM DIV input cable  " 
	    		   + " DUT INPUT-DPM Diversity Ant Input");
    }else {
    	// Any id not matched above asks the site test type for the device name, using the current
    	// site configuration values.
    	return "Make Cable Connection To: " +
    	  SiteTestType.getInstance().getConnectionDeviceName(
    	  SiteConfigurationValues.instance()); 
  	}
  }
}
