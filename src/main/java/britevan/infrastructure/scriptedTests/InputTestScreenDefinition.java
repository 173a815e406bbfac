/*
 * A screen definition whose getScreen builds an InputScreen. The id, text or file name, file
 * location and upper text go unchanged to TestScreenDefinition.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.mainScreens.Screen;

public class InputTestScreenDefinition extends
	  TestScreenDefinition {

	  /** constructor */
	  InputTestScreenDefinition(String id, String textOrFilename,
			    SoftwareFileSystem fileLocation, String upperText) {
	    super(id, textOrFilename, fileLocation, upperText);
	  }


	  public Screen getScreen(ScriptedTest test) { return 
	      new InputScreen(this, test); }
	  
} // end: class InputTestScreenDefinition
