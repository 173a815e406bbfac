/*
 * Base class for screen menu managers that derives its identifiers from the runtime class name of
 * the concrete subclass. For class a.b.FooMgr, getContextId gives "a.b.FooMgr",
 * getContextString("x") gives "a.b.FooMgr.x" and getListenerBaseName gives "FooMgr". The listener
 * base name is computed once, on first use, and passed to the time and frequency button factory.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.mainScreens.Screen;

public class MenuMgr {

	public final Screen scn;
	// listenerBaseName is passed to lower level button factory
    protected String listenerBaseName;

	public MenuMgr(Screen scn) {
		this.scn = scn;
	}

	public String getContextString(String suffix) {
		return new StringBuffer().append( getClass().getName() ).append(".").append(suffix).toString();
	}

	public String getContextId() {
		return getClass().getName();
	}

	public String getListenerBaseName() {
		// compute the first time needed
		if (listenerBaseName == null) {
			listenerBaseName = getClass().getName();
			// With no dot in the name, the full class name is kept as the base name.
			int dot = listenerBaseName.lastIndexOf(".");
			if (dot > -1) {
				try {
					listenerBaseName = listenerBaseName.substring(dot + 1);
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		return listenerBaseName;
	}

	protected ListActuatorButton createTimeFreqRefButton() {
		return TimeFreqRefButtonFactory.createTimeFreqRefButton(this.getListenerBaseName());
    }

}
