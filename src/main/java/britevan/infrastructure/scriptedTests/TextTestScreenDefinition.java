/*
 * Definition for a plain text screen; it stores the signal-generator start flag and builds a
 * TextScreen bound to itself.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.mainScreens.Screen;

public class TextTestScreenDefinition extends TestScreenDefinition {

	 TextTestScreenDefinition(String upperText, String textOrFilename,
	SoftwareFileSystem fileLocation, String id, boolean startSigGen) {

		super(upperText, textOrFilename, fileLocation, id);

		this.startSigGen = startSigGen;

	}


 public Screen getScreen(ScriptedTest scriptedTest) {
 		return new TextScreen(this, scriptedTest);
 }

}
