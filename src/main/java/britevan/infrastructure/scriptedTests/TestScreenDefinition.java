/*
 * Describes one screen of a scripted test and builds the matching Screen for it. Static factory
 * methods create each concrete subtype by passing the shared upper text, text or file names, file
 * location and id to one of two package constructors, then filling extra package fields such as
 * amplitude or the range bounds directly. getScreen later turns a definition into a live Screen
 * for a ScriptedTest. Screens read their content through getTextOrFilename, which resolves names
 * ending in .txt through the SoftwareFileSystem.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.util.Text;

public abstract class TestScreenDefinition {

	 /**
	  * Doubles as the lookup key passed to the SoftwareFileSystem when the text comes from a file;
	  * subclasses may overwrite it.
	  */
	 protected String id;

	private String upperText;
	/**
	 * Either literal screen text or a .txt name; stays null for definitions built with the
	 * file-name constructor.
	 */
	private String textOrFilename;
	private String[] fileNames;  // used for graphics
	static final String FAIL = Text.FAIL;
	static final String PASS = Text.PASS;
	String actuatorLabel;
	boolean startSigGen;
	/**
	 * Sent as the srcAmp property of signal-generator commands by TextScreen on a first run.
	 */
	long amplitude;
	long rangeValidatorMin;
	long rangeValidatorMax;
	int whichActuator;
	SoftwareFileSystem fileLocation;

 public static TextTestScreenDefinition createTextScreenDefinition(String upperText,
			String textOrFilename,
			SoftwareFileSystem fileLocation,
			String id,
			boolean startSigGen,
			long amplitude) {

		// Amplitude is not a constructor argument, so it is set on the built object before
		// returning.
		TextTestScreenDefinition tsd =  new TextTestScreenDefinition(
			upperText, textOrFilename, fileLocation, id, startSigGen);

		tsd.amplitude = amplitude;
		return tsd;
 }

 public static ValueStoreTestScreenDefinition createValueStoreScreenDefinition(String upperText,
			SoftwareFileSystem fileLocation,
			String id,
			String actuatorName) {
	return new ValueStoreTestScreenDefinition(
			upperText, fileLocation, id, actuatorName);

 }

 public static GraphicsTestScreenDefinition createGraphicScreenDefinition(String upperText,
			String[] fileNames,
			SoftwareFileSystem fileLocation,
			String id,
			boolean startSigGen) {
	return new GraphicsTestScreenDefinition(
			upperText, fileNames, fileLocation, id, startSigGen);

 }

 public static InputTestScreenDefinition createInputScreenDefinition(String upperText,
			String textOrFilename,
			String actuatorLabel,
			boolean signalGenerator,
			long amplitude,
			long rangeValidatorMin,
			long rangeValidatorMax,
			int whichActuator,
			SoftwareFileSystem fileLocation,
			String id){
		// The constructor takes only the shared fields; the input-specific settings are assigned
		// afterwards through package access.
		InputTestScreenDefinition itsd = new InputTestScreenDefinition(
			upperText, textOrFilename, fileLocation, id);
		itsd.actuatorLabel = actuatorLabel;
		itsd.startSigGen = signalGenerator;
		itsd.amplitude = amplitude;
		itsd.rangeValidatorMin = rangeValidatorMin;
		itsd.rangeValidatorMax = rangeValidatorMax;
		itsd.whichActuator = whichActuator;
		return itsd;
 }


	public static PassFailTestScreenDefinition createPassFailScreenDefinition(
			String upperText,
			String textOrFilename,
			String passText,
			String failText,
			SoftwareFileSystem fileLocation,
			String id, boolean startSigGen){

		return new PassFailTestScreenDefinition(upperText, textOrFilename,
			passText, failText, fileLocation, id, startSigGen);

 }

	public static CalibrationTestScreenDefinition createCallibrateScreenDefinition(
			SoftwareFileSystem fileLocation,
			String upperText,
		   String[] fileNames){
			return new CalibrationTestScreenDefinition(fileLocation,
						upperText, fileNames);

	}

   /**
    * Both power-meter factories build the same type and differ only in the integer code handed to
    * the constructor.
    */
   public static PowerMeterFunctionTestScreenDefinition createZeroScreenDefinition(
		   SoftwareFileSystem fileLocation,
		   String upperText, boolean startSigGen) {
	  int zero = 3;
	  return new PowerMeterFunctionTestScreenDefinition(fileLocation,
				upperText, zero, startSigGen);
  }

   public static PowerMeterFunctionTestScreenDefinition createCalibratePmScreenDefinition(
		   SoftwareFileSystem fileLocation,
		   String upperText, boolean startSigGen) {
	  int calibrate = 2;
	  return new PowerMeterFunctionTestScreenDefinition(fileLocation,
				upperText, calibrate, startSigGen);
  }


 /* package protected constructor */
 TestScreenDefinition(String upperText, String textOrFilename,
    SoftwareFileSystem fileLocation, String id) {

	 this.upperText = upperText;
	 this.textOrFilename = textOrFilename;
	 this.fileLocation = fileLocation;
	 this.id = id;
 }

 /* package protected constructor */
 TestScreenDefinition(String upperText, String[] fileNames,
    SoftwareFileSystem fileLocation, String id) {
	 this.upperText = upperText;
	 this.fileNames = fileNames;
	 this.fileLocation = fileLocation;
	 this.id = id;

 }


 public String getUpperText () {
	 return upperText;
 }


 /**
  * For a .txt name the content is fetched using both the id and the name; any other string is
  * returned unchanged as the text. Calling this when textOrFilename is null throws
  * NullPointerException.
  */
 public String getTextOrFilename () {
	 if (isFile()) {
		 return fileLocation.getText(id, textOrFilename);
	 } else {
		 return textOrFilename;
	 }
 }

 private boolean isFile () {
		// Case-sensitive suffix test, so a name ending in .TXT is treated as literal text.
		return textOrFilename.endsWith(".txt");
 }

 public String[] getFileNames() {
	return fileNames;
 }

 public abstract Screen getScreen(ScriptedTest st);
}
