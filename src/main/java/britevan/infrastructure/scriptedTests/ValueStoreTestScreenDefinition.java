/*
 * Defines a text screen that displays a live average insertion loss and stores it when the step
 * completes. Its screen activates the antInsLoss command processor, listens for
 * TwoPortInsertionLossMeasurement results, and rewrites its text on each one. For the two
 * receive-path gain tests it also loads limits from the site configuration and shows pass or fail.
 * On completion the value is saved either as an rfout, pm or rfin loss or as a result line, and
 * the command processor is made inactive.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurement;

public class ValueStoreTestScreenDefinition extends TextTestScreenDefinition {

	 String actuatorName;
	String upperLimitInfo = "";
	String lowerLimitInfo = "";
	double highLimit = Double.POSITIVE_INFINITY;
	double lowLimit = Double.NEGATIVE_INFINITY;
	private String testId;
	/**
	 * Static, so every instance shares the latest measurement, held in thousandths: 456 is shown
	 * as 0.456 dB.
	 */
	static int value = 456;
	/**
	 * Filled on the first listener registration, so Class.forName runs only while this field is
	 * still null.
	 */
	static Class twoPortInsertionLossMeasurementClass;
	 ValueStoreTestScreenDefinition(String upperText,
			SoftwareFileSystem fileLocation,
			String id) {

		this(upperText, fileLocation, id, null);
	}

	 ValueStoreTestScreenDefinition(String upperText,
			SoftwareFileSystem fileLocation,
			String id,
			String actuatorName) {

		// Passes empty text and false, so the content starts blank and the start flag is false.
		super(upperText, "", fileLocation, id, false);
		this.actuatorName = actuatorName;

	}

  public Screen getScreen(ScriptedTest test) {
		  // Stored before the screen is built because the ValueTextScreen constructor reads testId
		  // to choose limits.
		  testId = test.getId();
		  return new ValueTextScreen(this, test);
   }


   private String renderValue() {
	  double displayableValue = (float) value / 1000.0;

	  // For the gain tests the shared value is negated in place: a reading of 2500 becomes -2500,
	  // is shown as -2.5 dB and is compared with limits in the same thousandths. Because value is
	  // shared, storeValue later saves the negated figure.
	  if (testId.equals("rx1-receive-path-gain") || testId.equals("rx0-receieve-path-gain")){
		String passFail = "P A S S";
		value *= -1;
		displayableValue = (float) value / 1000.0;
		if (value > highLimit || value < lowLimit) passFail = "F A I L";
		upperLimitInfo = "\n UPPER LIMIT : " + (highLimit /1000.0);
		lowerLimitInfo = " LOWER LIMIT : " + (lowLimit /1000.0) + "\n\n\n ---- "	+
		 											 	  passFail + " ----\n";
	  }

 	  return upperLimitInfo + "\n\n Current Value : " +
 	  			 	 	new Double(displayableValue).toString() + (" dB\n\n") +
															   lowerLimitInfo ;
   }

   static Class loadClass(String name) {
     try {
        return Class.forName(name);
	} catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage());
	}
   }

  private class ValueTextScreen extends TextScreen {

	  public ValueTextScreen (ValueStoreTestScreenDefinition testScreenDefinition,
		   						ScriptedTest st) {

	   		 super(testScreenDefinition, st);

  			 MeasurementFactory.instance().getCommandProcessor().setActive("antInsLoss");
			 MeasurementFactory.instance().getMeasurementReader().addMeasurementListener(
			 			new MeasurementListener() {

						public void measurementReceived(Measurement measurement) {
							  value = ((TwoPortInsertionLossMeasurement) measurement)
						  	  	  		.getAverageInsertionLoss();
								setAreaText(renderValue());
						}
					},  twoPortInsertionLossMeasurementClass == null ? twoPortInsertionLossMeasurementClass =
			 	loadClass("britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurement") :
		 			twoPortInsertionLossMeasurementClass);

			// the definition's id is set to the receive path name being compared against
			ValueStoreTestScreenDefinition.this.id = "rx1-receive-path-gain";
			// Tests other than the two gain tests return here, leaving the limits at their
			// infinite defaults.
			if (!testId.equals("rx1-receive-path-gain")) {
				ValueStoreTestScreenDefinition.this.id = "rx0-receieve-path-gain";
				if (!testId.equals("rx0-receieve-path-gain")) {
					return;
				}
			}
			SiteConfigurationValues siteConfigValues = SiteConfigurationValues.instance();
			ValueStoreTestScreenDefinition.this.id = "rx1-receive-path-gain";
			if (testId.equals("rx1-receive-path-gain")) {
				lowLimit = Double.valueOf(siteConfigValues.getSiteTestType().getRxUpperLimit(1));
				highLimit = Double.valueOf(siteConfigValues.getSiteTestType().getrxLowerLimit(1));
			} else {
				lowLimit = Double.valueOf(siteConfigValues.getSiteTestType().getRxUpperLimit(0));
				highLimit = Double.valueOf(siteConfigValues.getSiteTestType().getrxLowerLimit(0));
			}
     }


	 /**
	  * Runs after the base step, then saves the last measured value and deactivates the command
	  * processor activated in the constructor.
	  */
	 protected void doStuff() {
		 super.doStuff();
		 storeValue();
		 MeasurementFactory.instance().getCommandProcessor().setInactive();
	 }

 	 private void storeValue(){

	  	SiteConfigurationValues siteConfigValues;
  		siteConfigValues = SiteConfigurationValues.instance();
  		// Converts thousandths to units as text, e.g. 456 becomes "0.456".
  		String v = String.valueOf( new Double(value).doubleValue() / 1000.0);
  		if ("rfout".equalsIgnoreCase(actuatorName)) {
  			siteConfigValues.setRfOutLoss(v,true);
  			ConfigurationScreen.getInstance().updateLosses();
  		} else if ("pm".equalsIgnoreCase(actuatorName)) {
			siteConfigValues.setPowerMeterLoss(v,true);
  			ConfigurationScreen.getInstance().updateLosses();
		} else if ("rfin".equalsIgnoreCase(actuatorName)) {
			siteConfigValues.setRfInLoss(v,true);
  			ConfigurationScreen.getInstance().updateLosses();
		} else {
					// Infinite defaults are kept as they are; finite limits are divided by 1000
					// before the result line is built.
					double lowLim = lowLimit;
					double highLim = highLimit;
					if (lowLimit != Double.NEGATIVE_INFINITY) lowLim /= 1000.0;
					if (highLimit != Double.POSITIVE_INFINITY) highLim /= 1000.0;
					String resultLine = MeasurementScreen.createResultLine(value, highLim,lowLim
				                                    ,scriptedTest.getName(), "dB");

				MeasurementResults.getInstance().writeResults(resultLine,
	 											getScreenManager(), scriptedTest.getIndex());
		}

	}
  }
}
