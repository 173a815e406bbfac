/*
 * Redirects the global key-handling hooks into a KeyboardTestModel, so that a keyboard test screen
 * counts each key instead of acting on it. Each overridden hook increments one counter in the
 * model, and the model then notifies its listeners. The escape-local key is the one exception: it
 * pops the current screen, which ends the test.
 */
package britevan.infrastructure.manufacturing;

import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.ScreenManager;

import java.awt.event.KeyEvent;

/**
 * Counts key presses in the keyboard test model.
 */
class KeyboardTestKeyManager extends GlobalKeyManager {

	private final KeyboardTestModel model;

	KeyboardTestKeyManager(final ScreenManager screenManager, final KeyboardTestModel model) {
		super(screenManager);
		this.model = model;
	}

	protected void handleSystemKeyPress() {
		model.incrementSystemKeyCount();
	}

	/**
	 * Only the digits and the period are counted here. A digit character maps to the number-key
	 * slot of the same value, so '7' increments slot 7, and any other character is ignored.
	 */
	protected void handleUnhandledKeyPress(KeyEvent keyEvent) {
		if (keyEvent.getKeyChar () =='0') {
			model.incrementNumberKeyCount(0);
		} else if (keyEvent.getKeyChar () =='1') {
			model.incrementNumberKeyCount(1);
		} else if (keyEvent.getKeyChar () =='2') {
			model.incrementNumberKeyCount(2);
		} else if (keyEvent.getKeyChar () =='3') {
			model.incrementNumberKeyCount(3);
		} else if (keyEvent.getKeyChar () =='4') {
			model.incrementNumberKeyCount(4);
		} else if (keyEvent.getKeyChar () =='5') {
			model.incrementNumberKeyCount(5);
		} else if (keyEvent.getKeyChar () =='6') {
			model.incrementNumberKeyCount(6);
		} else if (keyEvent.getKeyChar () =='7') {
			model.incrementNumberKeyCount(7);
		} else if (keyEvent.getKeyChar () =='8') {
			model.incrementNumberKeyCount(8);
		} else if (keyEvent.getKeyChar () =='9') {
			model.incrementNumberKeyCount(9);
		} else if (keyEvent.getKeyChar () =='.') {
			model.incrementDotCount();
		}
	}

	protected void handlePrintScreenKeyPress() {
		model.incrementPrintScreenCount();
	}

	protected void handleModeKeyPress() {
		model.incrementModeCount();
	}

	/**
	 * This key is not counted, because it is the way out of the test screen.
	 */
	protected void handleEscapeLocalKeyPress() {
		getScreenManager().popScreen();
	}

	protected void handlePresetKeyPress() {
		model.incrementPresetCount();
	}

	protected void handleHelpKeyPress() {
		model.incrementHelpCount();
	}

	/**
	 * The event itself is not inspected; only the press is counted.
	 */
	protected void handleBackSpaceKeyPress(KeyEvent keyEvent) {
		model.incrementBackSpaceCount();
	}

	protected void handleBackLightKeyPress() {
		model.incrementBacklightCount();
	}

	protected void handleSaveDataKeyPress() {
		model.incrementSaveDataCount();
	}

	public void handleUpArrowKeyPress(KeyEvent evt){
		model.incrementUpArrowCount();
	}
	public void handleDownArrowKeyPress(KeyEvent evt){
		model.incrementDownArrowCount();
	}

	protected void handleSaveStateKeyPress(){
		model.incrementSaveStateCount();
	}

	protected void handleRecallStateKeyPress(){
		model.incrementRecallStateCount();
	}

}
