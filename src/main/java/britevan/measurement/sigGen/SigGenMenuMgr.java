/*
 * Builds and holds the signal-generator menus: a left menu of frequency/channel, level and
 * modulation entries supplied by subclasses, an amplitude menu, and a Freq/Chan menu whose step
 * entry is swapped whenever the frequency/channel units change. The constructor creates the shared
 * editors once. prolog then subscribes two listeners, one to the units setting and one to the
 * modulation format, and cleanup removes them, so the two calls must come as a pair. The
 * modulation listener enables the PN offset editor only when the output is neither CW-modulated
 * nor in arb playback. It enables the reverse fundamental channel power editor only for format
 * values 800 and 802.
 */
package britevan.measurement.sigGen;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.menu.FrequencyChannelButtonFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuMgr;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.menu.SigGenButtonFactory;
import britevan.infrastructure.menu.TimeFreqRefButtonFactory;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.Graphics;

import javax.swing.JLabel;

public abstract class SigGenMenuMgr extends MenuMgr {

    /**
     * The logger is obtained for the SigGenScreen class, which is loaded by name on first use and
     * cached in the static sigGenScreenClass field declared near the end of this class.
     */
    private final Logger logger = LogManager.getLogger(sigGenScreenClass == null ?
	sigGenScreenClass = loadClass(
	    "britevan.measurement.sigGen.SigGenScreen") :
	sigGenScreenClass);

    /**
     * Called from prolog for the initial state and from modulationListener on each format change,
     * so the editor must already exist; the constructor ensures this through createMiscButtons.
     */
    protected void setRevFundEnabled(ValueInterface vi) {
	boolean cdmaOaModulation = isCdmaOaModulation(vi);
	reverseFundamentalChannelPowerButton.setEnabled(cdmaOaModulation);
    }

    private boolean isCdmaOaModulation(ValueInterface vi) {
	// True only for the two format values 800 and 802; every other value disables the reverse
	// fundamental channel power editor.
	return (vi.intValue() == 800 ||
	    vi.intValue() == 802);
    }

    /**
     * Label that can draw a thick bar under its text; the display panel uses two of them as an
     * on/off pair in which only the selected one is underlined.
     */
    protected static class UnderliningJLabel extends JLabel {

	private boolean underline;

	public UnderliningJLabel(String s) {
	    super(s);
	}

	protected void paintComponent(Graphics g) {
	    super.paintComponent(g);
	    if (underline) {
		g.setColor(getForeground());
		g.setFont(getFont());
		// The bar is 3 pixels tall and spans the full label width, starting 2 pixels below the
		// font ascent; with an ascent of 20 it covers rows 22 to 24. Setting the font first makes
		// getFontMetrics report the label's own font.
		g.fillRect(0, g.getFontMetrics().getAscent() + 2,
		    getSize().width, 3);
	    }
	}

	public boolean isUnderline() {
	    return underline;
	}

	/**
	 * Only stores the flag; the caller must repaint for the change to show.
	 */
	public void setUnderline(boolean underline) {
	    this.underline = underline;
	}
    }

    final SigGenMeasurementSettings settings;
    private ActuatorEditor freqChannelButton;
    private ActuatorEditor freqChanStepButton;
    /**
     * Set by createRightMenuWithTimeRef; unitsChangedListener compares against it and writes into
     * it, so that method has to run before a units change is delivered.
     */
    private Menu freqChanMenu;
    protected MenuItem modulationButton;
    protected ListActuatorButton modulationFormatButton;
    protected ActuatorEditor reverseFundamentalChannelPowerButton;
    protected ActuatorEditor pnOffsetButton;

    protected final ValueListener unitsChangedListener = new ValueListener() {

	private final String listenerName =
	    "SigGenScreen.unitsChangedListener";

	public String getListenerName() {
	    return listenerName;
	}

	// Each change builds a new step editor and puts it in slot 1 of the Freq/Chan menu, through
	// the right menu panel while that menu is shown there. This is needed because
	// createFreqChanStepButton picks a channel or frequency step actuator from the current units.
	public void valueChanged(ValueInterface vi) {
	    MenuPanel rightMenuPanel = scn.getScreenManager().getRightMenuPanel();
	    ActuatorEditor stepButton = createFreqChanStepButton();
	    if (rightMenuPanel.getMenu() == freqChanMenu) {
		rightMenuPanel.setMenuItem(stepButton, 1);
	    } else {
		freqChanMenu.setMenuItem(stepButton, 1);
	    }
	    rightMenuPanel.repaint();
	}
    };

    protected final ValueListener modulationListener = new ValueListener() {

	private final String listenerName =
	    "SigGenScreen.modulationListener";

	public String getListenerName() {
	    return listenerName;
	}

	public void valueChanged(ValueInterface vi) {
	    // Uses the same rule as createPnOffsetButton does for the initial state, so the editor
	    // stays consistent after format changes.
	    final boolean enabled = !SigGenMeasurementSettings.instance().isCwModulated()
		&& !SigGenMeasurementSettings.instance().isArbPlayback();
	    pnOffsetButton.setEnabled(enabled);
	    setRevFundEnabled(vi);
	}
    };

    /**
     * The buttons are built here, before prolog. Any override of
     * createFundamentalChannelPowerButton therefore runs before the subclass constructor has set
     * its own fields.
     */
    public SigGenMenuMgr(SigGenScreen scn,
	SigGenMeasurementSettings settings) {
	super(scn);
	this.settings = settings;
	createMiscButtons();
    }

    protected abstract MenuItem createFreqChanButton();

    protected abstract MenuButton createLevelButton();

    protected abstract MenuItem createModulationButton();

    Menu buildLeftMenu() {
	// Seven slots: the three subclass-built entries come first and the remaining four are left
	// null.
	return new Menu(Text.Sig_Gen, new MenuItem[]{
		createFreqChanButton(),
		createLevelButton(),
		createModulationButton(),
		null,
		null,
		null,
		null
		});
    }

    public void prolog() {
	// The reverse fundamental channel power state is set from the current format before listening,
	// because the listener only fires on later changes.
	setRevFundEnabled(settings.getModulationFormat().getSelectedValue());
	DisplayGlobalMeasurementSettings.instance().getChanFreqUnits().
	    addValueListener(unitsChangedListener);
	settings.getModulationFormat().addValueListener(modulationListener);
    }

    /**
     * Removes exactly the two listeners prolog added; skipping this leaves them attached to the
     * settings after the screen is uninstalled.
     */
    public void cleanup() {
	DisplayGlobalMeasurementSettings.instance().getChanFreqUnits().
	    removeValueListener(unitsChangedListener);
	settings.getModulationFormat().removeValueListener(modulationListener);
    }

    /**
     * Creates each editor once; the step editor built here is later replaced only inside the menu,
     * by unitsChangedListener, and this field keeps the first one.
     */
    private void createMiscButtons() {
	freqChannelButton =
	    SigGenButtonFactory.createFrequencyButton(scn);
	freqChanStepButton = createFreqChanStepButton();
	modulationFormatButton =
	    SigGenButtonFactory.createModulationFormatButton(scn, Text.Format);
	pnOffsetButton = createPnOffsetButton();
	reverseFundamentalChannelPowerButton =
	    createFundamentalChannelPowerButton();
    }

    /**
     * RF on/off and amplitude come ahead of the step editor from createAmplitudeStepButton, and
     * the loss entry takes the last of seven slots.
     */
    protected Menu createLevelMenu() {
	return new Menu(Text.Amplitude, new MenuItem[]{
		SigGenButtonFactory.createRfButton(scn),
		SigGenButtonFactory.createAmplitudeButton(scn),
		createAmplitudeStepButton(),
		null,
		null,
		null,
		SigGenButtonFactory.createLossButton(scn)
	    }, 1);
    }

    ActuatorEditor createAmplitudeStepButton() {
	return new ActuatorEditor(
	    SigGenMeasurementSettings.instance().getAmplitudeStep(),
	    getContextString("amplitude.step"),
	    getListenerBaseName() + ".amplitudeStep");
    }

    ActuatorEditor createFreqChanStepButton() {
	// With channel units selected, the step edits the channel step setting; otherwise it edits the
	// frequency step, and each case gets its own listener name and context string.
	if (DisplayGlobalMeasurementSettings.instance().isChannelSelected()) {
	    return new ActuatorEditor(
		SigGenMeasurementSettings.instance().getChanStep(),
		getContextString("channel.step"),
		getListenerBaseName() + ".chanStep");
	}
	return new ActuatorEditor(
	    SigGenMeasurementSettings.instance().getFrequencyStep(),
	    getContextString("frequency.step"),
	    getListenerBaseName() + ".freqStep");
    }

    public Menu createRightMenuWithTimeRef(ScreenManager scrnMgr) {
	// Slot 1 holds the step editor, the same slot that unitsChangedListener overwrites; moving it
	// would put the replacement in the wrong place.
	return freqChanMenu = new Menu(Text.Freq_slash_Chan, new MenuItem[]{
		freqChannelButton,
		freqChanStepButton,
		TimeFreqRefButtonFactory.createTimeFreqRefButton(
		    getListenerBaseName()),
		SigGenButtonFactory.createPersistButton(scn,
		    Text.Persist_n_Sig_Gen),
		null,
		FrequencyChannelButtonFactory.createChanStdSelectButton(
		    getContextString("chan.std"),
		    getListenerBaseName()),
		MeasurementScreen.createFreqChanUnitsButton(
		    getListenerBaseName() + ".freqChanUnitsButton")
	    }, 0);
    }

    protected ActuatorEditor createFundamentalChannelPowerButton() {
	return new ActuatorEditor(SigGenMeasurementSettings.instance().
	    getRfchPwr(), getContextString("rfchPwr"),
	    getListenerBaseName() + ".rfChPwrButton");
    }

    ActuatorEditor createPnOffsetButton() {
	final ActuatorEditor editor =
	    new ActuatorEditor(SigGenMeasurementSettings.instance().
	    getPNOffset(), getContextString("pnOffset"),
	    getListenerBaseName() + ".pnOffsetButton");
	editor.setEnabled(!SigGenMeasurementSettings.instance().isCwModulated()
	    && !SigGenMeasurementSettings.instance().isArbPlayback());
	return editor;
    }

    protected String getMeasurementName() {
	return "adjChan";
    }

    static Class sigGenScreenClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the call can sit
     * inside a field initializer without a try block.
     */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
