/*
 * Shows the signal-generator screen. installScreen creates the menu manager through the product
 * factory, refreshes the global and signal-generator settings, installs the left menu and starts
 * the menu manager's listeners, then puts a display panel on screen. uninstallScreen releases the
 * panel, the menu manager's listeners and the command processor in turn. The display panel listens
 * to five signal-generator actuators and, on any change, rewrites all its labels from their
 * current values and repaints. The screen reports "source" both as its command topic and as its
 * option name, and modulationAvailable asks the measurement factory for the cdmaSource option.
 */
package britevan.measurement.sigGen;

import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.util.OptionSecurity;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.infrastructure.widgets.EListCellRenderer;
import britevan.infrastructure.widgets.HydroBorder;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;

public class SigGenScreen extends Screen implements OptionSecurity {

    /**
     * Resources are looked up by the SigGenScreen class name. The class object is loaded once here
     * and cached in sigGenScreenClass, which has no initializer of its own and so keeps the value.
     */
    private static final Resources res =
	Resources.getResources((SigGenScreen.sigGenScreenClass == null ?
	SigGenScreen.sigGenScreenClass = loadClass(
	"britevan.measurement.sigGen.SigGenScreen") :
	SigGenScreen.sigGenScreenClass).getName());

    /**
     * Holds a format ID with a short and a long name; toString gives the short name, while the
     * shared renderer shows the long one.
     */
    static class ModulationFormat {

	static final EListCellRenderer renderer = new DefaultEListCellRenderer() {

	    protected String stringValue(Object value) {
		// Only ModulationFormat values can be rendered; any other value fails the cast.
		return ((ModulationFormat) value).getLongName();
	    }
	};
	private final int formatID;
	private final String shortName;
	private final String longName;

	public ModulationFormat(int formatID, String shortName, String longName) {
	    this.formatID = formatID;
	    this.shortName = shortName;
	    this.longName = longName;
	}

	public int getFormatID() {
	    return formatID;
	}

	public String getShortName() {
	    return shortName;
	}

	public String getLongName() {
	    return longName;
	}

	public String toString() {
	    return shortName;
	}
    }

    /* ******************************************************************* */
    // Members

    SigGenMenuMgr menuMgr;
    private DisplayPanel display;
    private final SigGenMeasurementSettings settings =
	SigGenMeasurementSettings.instance();

    /* ******************************************************************* */
    // Lifecycle...

    public void installScreen(ScreenManager scrnMgr) {

	// Order matters: the menu manager must exist before the left menu is built and prolog runs,
	// and the settings are refreshed before either reads them.
	super.installScreen(scrnMgr);

	createMenuMgr();
	DisplayGlobalMeasurementSettings.instance().refresh();
	settings.refresh();
	scrnMgr.installLeftMenu(buildLeftMenu());
	pressHomeButton();
	// The listeners added here are removed by cleanup in uninstallScreen.
	menuMgr.prolog();

	// The display is built after the menus, and its constructor reads the current settings at once
	// to fill its labels.
	display = new DisplayPanel(res.getBorderConfig("subpanelBorder"));	
	BorderWrapper wrapper = new BorderWrapper(display, res.getBorderConfig("border"), true);
	MeasurementFactory.instance().getCommandProcessor().setActive(
	    getTopic());
	scrnMgr.installDisplay(wrapper);

    }

    public void uninstallScreen(ScreenManager scrnMgr) {
	// Undoes installScreen: first the display listeners, then the menu listeners, then the command
	// processor topic.
	display.dispose();
	menuMgr.cleanup();
	MeasurementFactory.instance().getCommandProcessor().setInactive();
    }

    /* ******************************************************************* */
    // Menu manager

    protected SigGenMenuMgr createMenuMgr() {
	// The factory picks the concrete SigGenMenuMgr subclass; the result is stored in menuMgr,
	// which buildLeftMenu and getMenuMgr read.
	return menuMgr = ProductFactory.getInstance().createSigGenMenuMgr(
	    this, settings);
    }

    private String getTopic() {
	return "source";
    }

    Menu buildLeftMenu() {
	return menuMgr.buildLeftMenu();
    }

    public boolean modulationAvailable() {
	return
	    MeasurementFactory.instance().optionAvailable("cdmaSource");
    }

    public String optionName() {
	// The option name matches the command topic set active in installScreen.
	return getTopic();
    }

    public SigGenMenuMgr getMenuMgr() {
	return menuMgr;
    }

    /* ******************************************************************* */
    // Display panel...

    private static class DisplayPanel extends JPanel implements ValueListener {

	private Font labelFont;
	private Font bigValueFont;
	private Font smallValueFont;
	private JLabel freqChanLabel;
	private JLabel freqChanValue;
	private JLabel amplitudeValue;
	private JLabel modulationValue;
	private JLabel outLossTextAndValue;
	private SigGenMenuMgr.UnderliningJLabel rfOffButton;
	private SigGenMenuMgr.UnderliningJLabel rfOnButton;
	/**
	 * The five actuators are fetched once at construction; the constructor listens to each of them
	 * and dispose removes the same five.
	 */
	private final FrequencyActuator freqChan =
	    SigGenMeasurementSettings.instance().getCenterFrequency();
	private final LongActuator amplitude =
	    SigGenMeasurementSettings.instance().getAmplitude();
	private final ListActuator rfOnOff =
	    SigGenMeasurementSettings.instance().getRFOnOff();
	private final ListActuator modulationFormat =
	    SigGenMeasurementSettings.instance().getModulationFormat();
	private final LongActuator rfOutLoss =
	    SigGenMeasurementSettings.instance().getRfOutLoss();
	private final String listenerName = "SigGenScreen.DisplayPanel.listener";

	DisplayPanel(HydroBorderPainterConfig config) {
	    // The outer grid has two columns and three rows: frequency and amplitude share the top
	    // row, and modulation and RF on/off each span both columns below.
	    super(new TableLayout(new float[][]{
		    {0.5f, -1.0f},
		    {-1.0f, 0.25f, 0.25f}
		}));

	    labelFont = new Font("SansSerif", Font.BOLD, 24);
	    bigValueFont = new Font("SansSerif", Font.PLAIN, 24);
	    smallValueFont = new Font("SansSerif", Font.PLAIN, 16);

	    Color bgColor = config.getBackgroundColor();

	    // A null background makes the outer panel take its parent's colour; only the sub-panels
	    // paint bgColor.
	    setBackground(null);
	    // One border object is shared by all four sub-panels: 4 pixels of space, then the hydro
	    // border, then 4 more pixels inside.
	    CompoundBorder compoundBorder =
		BorderFactory.createCompoundBorder(
		BorderFactory.createCompoundBorder(
		BorderFactory.createEmptyBorder(4, 4, 4, 4),
		new HydroBorder(config, true)),
		BorderFactory.createEmptyBorder(4, 4, 4, 4));
	    JPanel panel;

	    // Current frequency/channel selection goes in the upper left

	    panel = new JPanel(new TableLayout(new float[][]{
		    {-1.0f},
		    {0.1f, 0.3f, 0.3f, -1.0f}
		}));
	    panel.setBorder(compoundBorder);
	    panel.setBackground(bgColor);

	    // The label starts empty; updateLabels fills it from the actuator's own label.
	    panel.add(freqChanLabel = newLabelLabel(""), "0, 1");
	    panel.add(freqChanValue = newValueLabel(bigValueFont), "0, 2");

	    add(panel, "0,0");

	    // Amplitude (power level) goes in the upper right

	    panel = new JPanel(new TableLayout(new float[][]{
		    {-1.0f},
		    {0.1f, 0.3f, 0.3f, -1.0f}
		}));
	    panel.setBorder(compoundBorder);
	    panel.setBackground(bgColor);

	    panel.add(newLabelLabel(Text.Amplitude), "0, 1");

	    panel.add(amplitudeValue = newValueLabel(bigValueFont), "0, 2");

	    // Small-font line under the amplitude that shows the output loss text and value.
	    panel.add(outLossTextAndValue = newValueLabel(smallValueFont),
		"0, 3");

	    add(panel, "1,0");

	    // The current modulation format goes on the second row, spanning both columns

	    panel = new JPanel(new GridLayout(2, 1));
	    panel.setBorder(compoundBorder);
	    panel.setBackground(bgColor);

	    panel.add(newLabelLabel(Text.Modulation + " " + Text.Format));

	    panel.add(modulationValue = newValueLabel(smallValueFont));

	    add(panel, "0,1,1,1");


	    // RF on/off selection goes on the third row

	    panel = new JPanel(new TableLayout(new float[][]{
		    {-1.0f, 20f, -1.0f},
		    {0.5f, -1.0f}
		}));
	    panel.setBorder(compoundBorder);
	    panel.setBackground(bgColor);

	    panel.add(newLabelLabel(Text.RF), "0,0,2,0");
	    // On is right-aligned in the first column and Off left-aligned in the third, so they sit
	    // on either side of the 20-pixel middle column, with the RF heading spanning all three
	    // above.
	    panel.add(
		rfOnButton = new SigGenMenuMgr.UnderliningJLabel(Text.On),
	    "0,1,r,c");

	    rfOnButton.setForeground(Color.white);
	    rfOnButton.setBackground(bgColor);
	    rfOnButton.setFont(bigValueFont);
	    panel.add(rfOffButton = new SigGenMenuMgr.UnderliningJLabel(Text.Off),
		"2,1,l,c");
	    rfOffButton.setForeground(Color.white);
	    rfOffButton.setBackground(bgColor);
	    rfOffButton.setFont(bigValueFont);
	    add(panel, "0,2,1,2");

	    // Register listeners, so the display follows the settings

	    freqChan.addValueListener(this); //                center freq
	    amplitude.addValueListener(this); //               RF output power
	    rfOnOff.addValueListener(this); //                 RF on/off
	    modulationFormat.addValueListener(this); //        modulation format
	    rfOutLoss.addValueListener(this); //               RF output loss

	    // Prime the pump

	    updateLabels();
	}

	/**
	 * Must be called when the panel is removed; each listener added in the constructor is removed
	 * here.
	 */
	public void dispose() {
	    // Deregister listeners

	    freqChan.removeValueListener(this); //                center freq
	    amplitude.removeValueListener(this); //               RF output power
	    rfOnOff.removeValueListener(this); //                 RF on/off
	    modulationFormat.removeValueListener(this); //        modulation format
	    rfOutLoss.removeValueListener(this); //               RF output loss
	}

	private JLabel newLabelLabel(String text) {

	    JLabel label = new JLabel(text, SwingConstants.CENTER);
	    label.setFont(labelFont);
	    label.setForeground(Color.white);
	    label.setBackground(null);
	    return label;
	}

	private JLabel newValueLabel(Font font) {

	    JLabel label = new JLabel("", SwingConstants.CENTER);
	    label.setFont(font);
	    label.setForeground(Color.white);
	    label.setBackground(null);
	    return label;
	}

	private void updateLabels() {
	    freqChanLabel.setText(freqChan.getLabel());
	    freqChanValue.setText(freqChan.toString());

	    amplitudeValue.setText(amplitude.toString());

	    modulationValue.setText(modulationFormat.
		getSelectedValue().getLongLabel());

	    outLossTextAndValue.setText(Text.RF_OUT_Loss + " "
		+ rfOutLoss);

	    // Any nonzero RF value counts as on, and exactly one of On and Off is underlined; for
	    // example, 0 underlines Off only.
	    final boolean rfOn = rfOnOff.intValue() != 0;
	    selectRadioButton(rfOffButton, !rfOn);
	    selectRadioButton(rfOnButton, rfOn);

	    // The whole panel is hidden while the center frequency is 0 and shown for any other value.
	    setVisible(freqChan.longValue() != 0L);
	}

	private void selectRadioButton(SigGenMenuMgr.UnderliningJLabel label, boolean select) {
	    label.setUnderline(select);
	}

	public String getListenerName() {
	    return listenerName;
	}

	/**
	 * A change to any of the five actuators triggers a full relabel; the repaint is needed because
	 * setUnderline does not repaint by itself.
	 */
	public void valueChanged(ValueInterface vi) {
	    updateLabels();
	    repaint();
	}
    }

    static Class sigGenScreenClass;

    /**
     * Same as SigGenMenuMgr.loadClass: a missing class becomes NoClassDefFoundError, so the static
     * initializer of res needs no try block.
     */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
