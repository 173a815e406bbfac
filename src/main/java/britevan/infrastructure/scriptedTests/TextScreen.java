/*
 * Shows a text-only test screen whose content comes from the definition, with %CHANNEL% replaced
 * by the site's configured channel, in a read-only word-wrapped area under an optional header
 * area. When the screen fires a signal-generator command, it supplies the definition's amplitude
 * and records the amplitude in use in InputScreen.pmAmplitude.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.measurement.sigGen.SigGenMeasurementSettings;

import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class TextScreen extends ScriptedTestScreen {

	 private JTextArea contentJTextArea;
	protected TextTestScreenDefinition testScreenDefinition;
	static final String CHANNEL = "%CHANNEL%";

	public TextScreen (TextTestScreenDefinition testScreenDefinition,
	   ScriptedTest scriptedTest) {

		super(testScreenDefinition.getUpperText(), scriptedTest);
		this.testScreenDefinition = testScreenDefinition;
		startSigGen = testScreenDefinition.startSigGen;

	}

  protected void doScreenSpecificInstallConfig(ScreenManager screenManager){
	  Container contentPanel = new JPanel();
	  createContentJtextArea();
	  // The header area is added only for non-null, non-empty header text; otherwise the content
	  // area is the panel's only child.
	  if (headerText != null && !headerText.equals(""))
	  contentPanel.add(createJtextArea(headerText));
	  contentPanel.add(contentJTextArea);
     getScreenManager().installDisplay(contentPanel);
	  screenManager.getRightMenuPanel().installMenu(makeRightMenu());
  }

  private void createContentJtextArea() {
	 String textToUse = testScreenDefinition.getTextOrFilename();
	 textToUse = replaceTokens(textToUse);
	 contentJTextArea = new JTextArea(textToUse);

	  contentJTextArea.setSize(getDesiredWidth(), 50);
	  contentJTextArea.setLineWrap(true);
	  contentJTextArea.setWrapStyleWord(true);
	  contentJTextArea.setEditable(false);
  }

	/**
	 * contentJTextArea is null until doScreenSpecificInstallConfig has run, so this must be called
	 * after installation.
	 */
	protected void setAreaText(String newText) {
		 contentJTextArea.setText(newText);
		 contentJTextArea.repaint();
	 }


	protected String replaceTokens(String text) {
		text = setToken(text, CHANNEL, SiteConfigurationValues.instance().getChannel());
	   return text;
	}

  protected void doScreenSpecificFireOffSigGenCommand(Command command) {
	super.doScreenSpecificFireOffSigGenCommand(command);
	 // On a first run the definition's amplitude is sent as srcAmp; on a rerun no srcAmp is added
	 // and the amplitude already held in SigGenMeasurementSettings is recorded instead.
	 if (!scriptedTest.isRerun()) {
		 command.addProperty("srcAmp", testScreenDefinition.amplitude);
		 InputScreen.pmAmplitude = testScreenDefinition.amplitude;
	 } else {
		 InputScreen.pmAmplitude = SigGenMeasurementSettings.instance()
				 									.getAmplitude().longValue();
	 }
  }

  }
