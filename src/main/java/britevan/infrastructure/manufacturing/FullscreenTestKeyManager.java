package britevan.infrastructure.manufacturing;

import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

import java.awt.event.KeyEvent;

class FullscreenTestKeyManager extends GlobalKeyManager {

	private static final Logger logger = LogManager.getLogger(FullscreenTestKeyManager.class); 


	protected FullscreenTestKeyManager(ScreenManager screenManager) {
		super(screenManager);
	}

	/* 
	 * 
	 * Overrides the default behavior of GlobalKeyManager while a fullscreen
	 * test is shown: the fullscreen component is removed and the key is
	 * handed to the global key manager as a softkey press.
	 * 
	 */
	public void keyPressed(KeyEvent keyEvent) {
		long current = System.currentTimeMillis();
		// Paired with completeKeyPressProcessing below, which is given the same start time taken
		// here.
		startKeyPressProcessing(keyEvent);
		if (logger.isDebugEnabled()) {
			logger.debug("keyEvent=" + keyEvent + ", keys in process="
					+ keyPressInProcessCount);
		}

		if (isModifierKey(keyEvent)) {
			// A modifier key only records its press time here. It still goes on to the softkey
			// handling below.
			lastKeyUndefinedStartMillis = current;
		}

		// leave fullscreen mode and let the global key manager process the key
		getScreenManager().uninstallFullscreenComponent();
		GlobalKeyManager globalKeyManager = makeInstance(getScreenManager());
		globalKeyManager.processSoftkeyPress(keyEvent);
		completeKeyPressProcessing(keyEvent, current);
	}
}
