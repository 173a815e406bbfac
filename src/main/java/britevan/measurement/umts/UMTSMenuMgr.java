/*
 * Builds and maintains the soft-key menus of the UMTS analyzer screen. The left menu holds
 * frequency, level, display, averaging, setup and marker entries, with nested display, codogram,
 * active code table, channel setup and limits submenus, and most of their buttons bind directly to
 * actuators in the shared CommonUMTSMeasurementSettings. Pushbuttons forward to the UMTSAnalyzer
 * to clear codogram history, page or scroll the active code table, and swap its bottom panel for
 * limits. After the menus are built, prolog registers value listeners that keep enabled states and
 * sub-texts in step with the settings, and cleanup removes them before the base class cleans up.
 * The marker factory must exist before the left menu is built, and the menus must exist before
 * listeners are added, because both paths dereference fields set by earlier steps.
 */
package britevan.measurement.umts;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.actuators.TrimodeActuatorButton;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.marker.ActivityMarkerButtonFactory;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.ActionButton;
import britevan.infrastructure.menu.FrequencyChannelButtonFactory;
import britevan.infrastructure.menu.LevelButtonFactory;
import britevan.infrastructure.menu.MeasurementMenuMgr;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.menu.TimeFreqRefButtonFactory;
import britevan.infrastructure.units.PrefixedUnitsConversion;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.measurement.cdma.CdmaMenuMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu manager for the UMTS measurement; the screen it receives is reached through the inherited
 * scn field for context strings, listener names and the right menu panel.
 */
public class UMTSMenuMgr extends MeasurementMenuMgr {
    protected static final Logger logger = LogManager.getLogger(UMTSMenuMgr.class);

    /**
     * Target of every pushbutton action here: codogram reset, active code table paging and rows,
     * and the limits bottom panel swap.
     */
    protected final UMTSAnalyzer analyzer;

    /**
     * Source of nearly every actuator the buttons edit; the listeners below also read it to
     * refresh enabled states and sub-texts.
     */
    final CommonUMTSMeasurementSettings settings;

    /**
     * Kept so setupFreqChanUnitsListener can pass it on after createFreqChanMenu has built it; it
     * is null before that.
     */
    private Menu freqChanMenu;
    /**
     * Read by the view mode and codogram listeners, which index into its items by position, so the
     * item order in createDisplayMenu must stay fixed.
     */
    private Menu displayMenu;
    private Menu limitsMenu;
    /**
     * The two pages of the setup menu, each holding a button that installs the other page in the
     * right panel.
     */
    protected Menu more1of2SetupMenu, more2of2SetupMenu;
    /** The menu button that brings up the limits menu */
    protected SubMenuButton limitsMenuButton;
    private SubMenuButton codogramSubMenu;

    /**
     * Held so the view mode listener can enable or disable it, and so focusPositionButton can
     * compare it with the item shown in the right panel.
     */
    private MenuItem positionButton;
    private ActionButton widthButton;
    /**
     * Assigned in createMarkerMenuButton and read in buildLeftMenu, so the factory must be created
     * first.
     */
    private ActivityMarkerButtonFactory markerButtonFactory;
    private MultiStateActuatorButton metricsButton;

    /**
     * Keeps the position and width buttons enabled only while the first view mode is selected; it
     * is also called directly by the codogram and active code table listeners to reapply that rule
     * after they change enabled states.
     */
    private ValueListener viewModeListener = new ValueListener() {
        private String listenerName = ".viewModeListener";
        private String baseName = null;

        // The full name is built on the first call by prefixing the screen's listener base name,
        // then cached, so later calls return the same string.
        public String getListenerName() {
            if (baseName == null) {
                baseName = scn.getListenerBaseName();
                listenerName = baseName + listenerName;
            }
            return listenerName;
        }

        public void valueChanged(final ValueInterface value) {
            // The enable and default-item changes run on the event thread, whatever thread the
            // actuator notifies from.
            EventDispatchThread.runOnEventThread("viewModeListener", new Runnable() {
                public void run() {
                    // The result is true only when the selected view mode is 0 and the first
                    // display item, the view toggle, is itself enabled; the single & evaluates
                    // both sides. For example, view mode 1 gives false, so position and width grey
                    // out and the default item becomes -1.
                    boolean enabled = value.intValue() == 0 & displayMenu.getItems()[0].isEnabled();
                    // Position and width only apply to the first view mode
                    positionButton.setEnabled(enabled);
                    widthButton.setEnabled(enabled);
                    if (enabled) {
                        // Set the cursor back to "Position".
                        displayMenu.setDefaultItem(1);
                    }
                    else {
                        // Prevent the cursor from moving from another menu to the top/silent
                        // menu by itself.
                        displayMenu.setDefaultItem(-1);
                    }
                }
            });
            scn.getScreenManager().getRightMenuPanel().repaint();
        }
    };
    /**
     * Attached to the view toggle so that after a view change the cursor lands on the position
     * button, but only while the display menu is the one showing.
     */
    private ActionListener focusPositionButton = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            MenuPanel mp = scn.getScreenManager().getRightMenuPanel();
            MenuItem[] items = mp.getMenuItems();

            // Index 1 of the display menu is the position button, so this identity check confirms
            // that the installed right menu is the display menu before moving focus.
            if (items[1] == positionButton) {
                mp.focusButton(positionButton);
            }
        }
    };

    /**
     * Assigned in createCodogramMenu; the codogram listener walks its items by index.
     */
    private Menu codogramMenu;

    /**
     * Follows the codogram enabled setting by enabling or disabling every codogram control after
     * the on/off button, and blocks the metrics button while the codogram is on.
     */
    private ValueListener codogramEnabledValueListener = new ValueListener() {
        private String listenerName = ".codogramEnabledValueListener";
        private String baseName = null;

        public String getListenerName() {
            if (baseName == null) {
                baseName = scn.getListenerBaseName();
                listenerName = baseName + listenerName;
            }
            return listenerName;
        }

        public void valueChanged(ValueInterface value) {
            boolean enabled = value.booleanValue();
            MenuItem[] items = codogramMenu.getItems();

            // Index 0, the codogram on/off button, is never touched, so it stays usable; the loop
            // runs from 1 and stops at 6 or at the end of the array. With the five codogram items,
            // indices 1 to 4 are visited: reset, capture interval, the empty slot (skipped as
            // null) and palette.
            for (int i = 1; i < items.length && i != 6; i++) {
                if (items[i] != null) {
                    items[i].setEnabled(enabled);
                }
            }
            // While the codogram is enabled, the metrics button is disabled.
            MenuItem[] vItems = displayMenu.getItems();
            // Index 5 of the display menu is the metrics button in the order built by
            // createDisplayMenu.
            vItems[5].setEnabled(!enabled);
            // Reapplies the view mode rule with the current selection, so position and width
            // reflect the view mode again after this change.
            viewModeListener.valueChanged(settings.getViewMode().getSelectedValue());

            scn.getScreenManager().getRightMenuPanel().repaint();
        }
    };

    private Menu activeCodeChTableMenu;
    private SubMenuButton activeCodeChTableSubMenu;
    /**
     * Follows the active code table enabled setting, enabling its page and row buttons only while
     * the table is on.
     */
    private ValueListener activeCodeChTableEnabledListener = new ValueListener() {
        private String listenerName = ".activeCodeChTableEnabledListener";
        private String baseName = null;

        public String getListenerName() {
            if (baseName == null) {
                baseName = scn.getListenerBaseName();
                listenerName = baseName + listenerName;
            }
            return listenerName;
        }

        public void valueChanged(ValueInterface value) {
            boolean enabled = value.booleanValue();
            MenuItem[] items = activeCodeChTableMenu.getItems();

            // Starts at 1 so the table's own on/off button stays usable; with five items this
            // covers page up, page down, row up and row down.
            for (int i = 1; i < items.length && i != 6; i++) {
                if (items[i] != null) {
                    items[i].setEnabled(enabled);
                }
            }
            viewModeListener.valueChanged(settings.getViewMode().getSelectedValue());
            scn.getScreenManager().getRightMenuPanel().repaint();
        }
    };

    protected SubMenuButton sccpchButton;
    protected SubMenuButton pichButton;

    private Menu sccpchSubmenu;
    private Menu pichSubmenu;

    /**
     * One listener is registered on all five S-CCPCH and PICH actuators, and a change to any of
     * them rebuilds both submenu sub-texts.
     */
    private ValueListener sccpchAndPICHUpdateListener = new ValueListener() {
        private String listenerName = ".sccpchAndPichUpdateListener";
        private String baseName = null;

        public String getListenerName() {
            if (baseName == null) {
                baseName = scn.getListenerBaseName();
                listenerName = baseName + listenerName;
            }
            return listenerName;
        }

        public void valueChanged(ValueInterface value) {
            updateSCCPCHAndPICHSubtext();
        }
    };

    /**
     * Only stores references; menus are built later by buildLeftMenu and the other create methods,
     * and listeners are added in prolog.
     */
    public UMTSMenuMgr(UMTSScreen screen, CommonUMTSMeasurementSettings settings, UMTSAnalyzer analyzer) {
        super(screen);
        this.settings = settings;
        this.analyzer = analyzer;
    }

    /** Builds the left menu. */
    protected Menu buildLeftMenu() {
        // Arguments are evaluated left to right, so the frequency, level, display and setup menus
        // and their fields are created in that order; the null entries leave empty soft-key slots,
        // and markerButtonFactory must already be set by createMarkerMenuButton.
        return new Menu(getLeftMenuTitle(), new MenuItem[] { createFreqChanMenu(), createLevelMenu(),
                createDisplayMenu(), null, createAverageSweepButton(settings.getNumAverages(), settings.getAveraging()),
                createSetupMenu(), markerButtonFactory.getMenuButton() });
    }

    protected String getLeftMenuTitle() {
    	// The title follows whether the HSDPA analysis option is installed, the same check that
    	// gates the HSDPA button and the QAM EVM limit.
    	if (MeasurementFactory.instance().optionAvailable("hsdpaAn")) {
    		return Text.HSDPA_Anl_dot_;    		
    	}
    	else {
    		return Text.W_dash_CDMA_Anl_dot_;    		
    	}
    }

    /**
     * Builds the HSDPA toggle bound to the settings' HSDPA actuator; without the option, the
     * setting is reset to 0 before the button is returned disabled, so the measurement cannot stay
     * in HSDPA mode.
     */
    protected MultiStateActuatorButton createHsdpaButton() {
    	MultiStateActuatorButton hsdpaAnlBtn = new MultiStateActuatorButton(
                settings.getHsdpa(), "hsdpa", scn.getListenerBaseName() + ".hsdpaButton");
    	boolean optAvailable = MeasurementFactory.instance().optionAvailable("hsdpaAn");

    	if (optAvailable == false) {
    		settings.getHsdpa().send(0);  // force hsdpa off
    	}
    	hsdpaAnlBtn.setEnabled(optAvailable);
    	return hsdpaAnlBtn;
    }

    private MenuItem createFreqChanMenu() {
        // The trailing 0 passed to Menu is also given to the level menu; the Trimode button pairs
        // an auto/manual scrambling code actuator with the manual code value.
        freqChanMenu = new Menu(Text.Freq_slash_Chan, new MenuItem[] {
                new ActuatorEditor(settings.getCenterFreq(), scn.getContextString("frequencyChannel.cf"), scn
                        .getListenerBaseName()
                        + ".freqChanButton"),
                null,
                new TrimodeActuatorButton(settings.getScramblingCodeAuto(), scn
                        .getContextString("frequencyChannel.sc"), settings.getScramblingCode(), scn
                        .getListenerBaseName()
                        + ".scramblingCodeButton"),
                null,
                TimeFreqRefButtonFactory.createTimeFreqRefButton(scn.getListenerBaseName()),
                FrequencyChannelButtonFactory.createChanStdSelectButton(scn.getContextString("chan.std"), scn
                        .getListenerBaseName()),
                MeasurementMenuMgr.createFreqChanUnitsButton(scn.getListenerBaseName()) }, 0);

        // The button label spans two lines, joined by a newline after the slash.
        return new SimpleMenuButton(Text.Freq_slash_Chan + "/\n" + Text.Time_Ref, scn
                .getContextString("frequencyChannel"), freqChanMenu);
    }

    private MenuItem createLevelMenu() {
        return new SimpleMenuButton(Text.Level_slash_n_Location, "level", new Menu(Text.Level_slash_n_Location,
                new MenuItem[] {
                        new MultiStateActuatorButton(settings.getReference(), scn.getContextString("ref.level"), scn
                                .getListenerBaseName()
                                + ".refLevelButton"),
                        null,
                        new ActuatorEditor(settings.getScaleDiv(), scn.getContextString("level.scaleDivision"), scn
                                .getListenerBaseName()
                                + ".scaleDivButton"),
                        LevelButtonFactory.createGpsLocationButton(scn),
                        null,
                        null,
                        MeasurementMenuMgr.createLossButton(DisplayGlobalMeasurementSettings.instance()
                                .getStashingInLoss(), settings.getRFInLoss(), DisplayGlobalMeasurementSettings
                                .instance().getInLossToggle(), scn.getContextString("rf.in.loss"), scn
                                .getListenerBaseName()
                                + ".RfInLossButton") }, 0));
    }

    /**
     * Creates the position, width, metrics and view buttons and stores them in fields before the
     * menu is assembled, because the listeners refer to them by field and by index.
     */
    protected SimpleMenuButton createDisplayMenu() {
        /*
         * Display Menu:
         * 0. View Mode
         * 1. Cursor Position
         * 2. Cursor Width
         * 3. Codogram (submenu)
         * 4. Active Code and Channel Table (submenu)
         * 5. Metrics Enabled
         */
        positionButton = new ActuatorEditor(settings.getPosition(),
                                            scn.getContextString("position"),
                                            scn.getListenerBaseName() + ".positionButton");
        widthButton = new MultiStateActuatorButton(settings.getWidth(),
                                                   scn.getContextString("width"),
                                                   scn.getListenerBaseName() + ".widthButton");
        metricsButton = new MultiStateActuatorButton(settings.getMetricsEnabled(),
                                                     scn.getContextString("metrics.enabled"),
                                                     scn.getListenerBaseName() + ".metricsButton");
        ActionButton viewToggleButton = new MultiStateActuatorButton(
                                            settings.getViewMode(),
                                            scn.getContextString("view"),
                                            scn.getListenerBaseName() + ".viewToggleButton");
        // Ties the view toggle to focusPositionButton so each press can move the cursor to the
        // position editor.
        viewToggleButton.addActionListener(focusPositionButton);
        displayMenu = new Menu(Text.Display, new MenuItem[] {
                viewToggleButton,
                positionButton,
                widthButton,
                createCodogramSubMenuButton(),
                createActiveCodeChTableSubMenuButton(),
                metricsButton
        });

        return new SimpleMenuButton(Text.Display, scn.getContextString("display"), displayMenu);
    }

    private SubMenuButton createCodogramSubMenuButton() {
        // The final true is passed to every submenu button in this class; the cancel button is
        // relabelled Back to return to the display menu.
        codogramSubMenu = new SubMenuButton(Text.Codogram, scn.getContextString("display"), createCodogramMenu(), true);
        codogramSubMenu.getCancelButton().setText(Text.Back);

        return codogramSubMenu;
    }

    public Menu createCodogramMenu() {
        // Index 0 must remain the enabled toggle, because the codogram listener skips only that
        // index when it disables the rest.
        codogramMenu = new Menu(Text.Codogram, new MenuItem[] {
                new MultiStateActuatorButton(settings.getCodogramEnabled(),
                                             scn.getContextString("codogram.enabled"),
                                             scn.getListenerBaseName() + ".codogramEnabledButton"),
                createResetCodogramButton("codogramResetMetrics"),
                new ActuatorEditor(settings.getSpectrogramCaptureInterval(),
                                   "codogramCaptureInterval",
                                   scn.getListenerBaseName() + ".captureIntervalButton"),
                null,
                new ActuatorSubMenuButton(settings.getCodogramPalette(),
                                          scn.getContextString("codogram.palette"), true,
                                          scn.getListenerBaseName() + ".codogramPaletteButton")
        });

        return codogramMenu;
    }

    private MenuItem createResetCodogramButton(String context) {
        // Clearing goes straight to the analyzer's codogram history; the settings are not changed.
        return new PushButton(Text.Reset_n_Codogram, context, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                analyzer.clearCodogramHistory();
            }
        });
    }

    private SubMenuButton createActiveCodeChTableSubMenuButton() {
        activeCodeChTableSubMenu = new SubMenuButton(Text.Active_Code_n_Ch_Table, scn
                .getContextString("display"), createActiveCodeChTableMenu(), true);
        activeCodeChTableSubMenu.getCancelButton().setText(Text.Back);

        return activeCodeChTableSubMenu;
    }

    public Menu createActiveCodeChTableMenu() {
        // Index 0 must remain the enabled toggle, because the active table listener enables or
        // disables every later item.
        activeCodeChTableMenu = new Menu(Text.Act_dot_Code_Tbl_dot_, new MenuItem[] {
                new MultiStateActuatorButton(settings.getActiveCodeChTableEnabled(),
                                             scn.getContextString("activeCodeChTable.enabled"),
                                             scn.getListenerBaseName() + ".activeCodeChTableEnabledButton"),
                createPageUpButton("activeCodeChTablePageUp"),
                createPageDownButton("activeCodeChTablePageDown"),
                createRowUpButton("activeCodeChTableRowUp"),
                createRowDownButton("activeCodeChTableRowDown")
        });

        return activeCodeChTableMenu;
    }

    private MenuItem createPageUpButton(String context) {
        // The four paging and row buttons each forward one call to the analyzer's active code
        // channel table, fetched again at every press.
        return new PushButton(Text.Page_Up, context, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                analyzer.getActiveCodeChTable().pageUp();
            }
        });
    }

    private MenuItem createPageDownButton(String context) {
        return new PushButton(Text.Page_Down, context, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                analyzer.getActiveCodeChTable().pageDown();
            }
        });
    }

    private MenuItem createRowUpButton(String context) {
        return new PushButton(Text.Row_Up, context, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                analyzer.getActiveCodeChTable().rowUp();
            }
        });
    }

    private MenuItem createRowDownButton(String context) {
        return new PushButton(Text.Row_Down, context, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                analyzer.getActiveCodeChTable().rowDown();
            }
        });
    }

    /**
     * Both channel submenus and their buttons are built before createSetupMenus, which places
     * sccpchButton and pichButton on the first setup page.
     */
    protected SimpleMenuButton createSetupMenu() {
        // Create the sub-sub menu for S-CCPCH
        sccpchSubmenu = new Menu(Text.S_CCPCH, new MenuItem[] {
                new MultiStateActuatorButton(settings.getSCCPCHEnabled(),
                        "sccpch", scn.getListenerBaseName() + ".sccpchEnabledButton"),
                new ActuatorSubMenuButton(settings.getSCCPCHSpreadFactor(),
                                          "sccpch", false,
                                          scn.getListenerBaseName() + ".sccpchSfButton"),
                new ActuatorEditor(settings.getSCCPCHLocation(),
                        "sccpch", scn.getListenerBaseName() + ".sccpchNumButton")
        });

        // Create the sub-sub menu for PICH.
        // The PICH spread factor is fixed, so its button is shown disabled.
        MenuItem pichContainer;
        // The PICH spread factor editor edits a standalone value of 256 rather than a setting, and
        // updateSCCPCHAndPICHSubtext uses the same literal 256, so both must change together.
        pichSubmenu = new Menu(Text.PICH, new MenuItem[] {
                new MultiStateActuatorButton(settings.getPICHEnabled(),
                        "pich", scn.getListenerBaseName() + ".pichEnabledButton"),
                pichContainer = new ActuatorEditor(Value.createValue(Text.Spread_n_Factor, 256),
                        "pich", scn.getListenerBaseName() + ".pichSfButton"),
                new ActuatorEditor(settings.getPICHLocation(),
                        "pich", scn.getListenerBaseName() + ".pichNumButton")
        });
        pichContainer.setEnabled(false);
        
        sccpchButton = new SubMenuButton(Text.S_CCPCH, "sccpch", sccpchSubmenu, true);
        pichButton = new SubMenuButton(Text.PICH, "pich", pichSubmenu, true);
        // Both buttons must exist before this call, since it writes the sub-text of each.
        updateSCCPCHAndPICHSubtext();
        sccpchButton.setCancelButtonTitle(Text.Back);
        pichButton.setCancelButtonTitle(Text.Back);

        createSetupMenus();

        // Now package them into the top most menu.
        return new SimpleMenuButton(Text.Setup, scn.getContextString("setup"), more1of2SetupMenu);
    }

    /**
     * Creates the more1of2SetupMenu and more2of2SetupMenu menus.
     */
    protected void createSetupMenus() {
        // Each page has seven slots, with nulls as blanks; the last slot of each page switches to
        // the other page.
        more1of2SetupMenu = new Menu(Text.Setup, new MenuItem[] {
                makeThresholdButton(),
                makeThresholdOffsetButton(),
                makeMeasTimeButton(),
                createHsdpaButton(),
                sccpchButton,
                pichButton,
                createMoreButton(Text.More_n_1_of_2) });

        // The EVM mode and equalizer status buttons are given an empty context string, and their
        // listener names come from getListenerBaseName rather than scn's.
        more2of2SetupMenu = new Menu(Text.Setup, new MenuItem[] {
                createLimitsButton(),
                null,
                null,
                null,
                new MultiStateActuatorButton(settings.getEvmMode(), "", getListenerBaseName() + ".evmMode"),
                new MultiStateActuatorButton(settings.getEqStatus(), "", getListenerBaseName() + ".eqStatus"),
                createMore2Button(Text.More_n_2_of_2) });
    }

    /**
     * Both pages are created together in createSetupMenus, so the page installed by this action
     * exists by the time the button can be pressed.
     */
    protected PushButton createMoreButton(String moreButtonName) {
        return new PushButton(moreButtonName, "", new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Choose more2of2SetupMenu in the right panel.
                scn.getScreenManager().installRightMenu(more2of2SetupMenu);
            }
        });
    }

    protected PushButton createMore2Button(String moreButtonName) {
        return new PushButton(moreButtonName, "", new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Choose more1of2SetupMenu in the right panel.
                scn.getScreenManager().installRightMenu(more1of2SetupMenu);
            }
        });
    }

    /** Creates and returns the button that brings up the limits menu. */
    protected SubMenuButton createLimitsButton() {
        // Sub-buttons 0 to 3 cover frequency error, EVM, PCDE and CPICH, matching the toggle
        // indices passed to createOnOffLimitsButton; the three nulls pad the page to seven slots.
        limitsMenu = new Menu(Text.Limits, new MenuItem[] { createFreqErrorLimitsButton(),
                createEvmLimitsButton(), createPcdeLimitsButton(), createCpichLimitsButton(), null, null, null });
        SubMenuButton subMenuButton = new SubMenuButton(Text.Limits, getContextString("Limits"), limitsMenu, true);
        subMenuButton.setCancelButtonTitle(Text.Back);
        // Opening the limits menu calls settings.setAllLimits each time the button is pressed.
        subMenuButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                settings.setAllLimits();
            }
        });
        return subMenuButton;
    }

    private MenuItem createFreqErrorLimitsButton() {
        // The submenu holds the on/off toggle, the upper limit editor and the lower limit Trimode
        // button, in that order.
        SubMenuButton osb = new SubMenuButton(Text.Freq_Error_Limits, getContextString("freqErrorLimits"), new Menu(
                Text.Freq_Error, new MenuItem[] { createOnOffLimitsButton(0),
                        new ActuatorEditor(settings.getFreqErrorUpperLimit(), getContextString("freqErrorLimits"),
                                getListenerBaseName() + ".freqErrorULimits"), createFreqErrorLowerLimitButton() }),
                true);
        osb.setCancelButtonTitle(Text.Back);
        return osb;
    }

    private MenuItem createFreqErrorLowerLimitButton() {
        // Both value slots point at the same lower limit actuator; with index 0 marked read-only,
        // one mode shows the limit without letting it be edited.
        TrimodeActuatorButton tmab = new TrimodeActuatorButton(settings.getFreqErrorLowerLimitMode(),
                getContextString("freqErrorLimits"), new ValueInterface[] { settings.getFreqErrorLowerLimit(),
                        settings.getFreqErrorLowerLimit() }, getListenerBaseName() + ".freqErrorLLimits");
        // The first value is shown as a read-only value.
        tmab.setReadOnlyValueIndex(0);
        return tmab;
    }

    private MenuItem createEvmLimitsButton() {
        // Holds the on/off toggle, the QPSK-only upper limit editor and the QAM upper limit
        // editor, which depends on the HSDPA option.
        SubMenuButton osb = new SubMenuButton(Text.EVM_Limits, getContextString("freqErrorLimits"), new Menu(Text.EVM,
                new MenuItem[] { createOnOffLimitsButton(1),
                        new ActuatorEditor(settings.getEvmUpperLimit_QpskOnly(), getContextString("evmLimits"),
                                getListenerBaseName() + ".evmULimit1"), createEvmUpperLimitButton_inclQam() }), true);
        osb.setCancelButtonTitle(Text.Back);
        return osb;
    }

    private MenuItem createEvmUpperLimitButton_inclQam() {
        MenuItem button = new ActuatorEditor(settings.getEvmUpperLimit_inclQam(), getContextString("evmLimits"),
                getListenerBaseName() + ".evmULimit2");
        // The QAM limit stays visible without the HSDPA option but cannot be edited.
        boolean enabled = MeasurementFactory.instance().optionAvailable("hsdpaAn");
        button.setEnabled( enabled );
        return button;
    }

    private MenuItem createPcdeLimitsButton() {
        // PCDE has only an upper limit, so its submenu has two entries.
        SubMenuButton osb = new SubMenuButton(Text.PCDE_Limits, getContextString("pcdeLimits"), new Menu(Text.PCDE,
                new MenuItem[] { createOnOffLimitsButton(2),
                        new ActuatorEditor(settings.getPcdeUpperLimit(), getContextString("pcdeLimits"),
                                getListenerBaseName() + ".pcdeULimits") }), true);
        osb.setCancelButtonTitle(Text.Back);
        return osb;
    }

    private MenuItem createCpichLimitsButton() {
        // CPICH has both an upper and a lower limit editor after its toggle.
        SubMenuButton osb = new SubMenuButton(Text.CPICH_Limits, getContextString("cpichLimits"), new Menu(Text.CPICH,
                new MenuItem[] { createOnOffLimitsButton(3),
                        new ActuatorEditor(settings.getCpichUpperLimit(), getContextString("cpichLimits"),
                                getListenerBaseName() + ".cpichULimits"),
                        new ActuatorEditor(settings.getCpichLowerLimit(), getContextString("cpichLimits"),
                                getListenerBaseName() + ".cpichLLimits") }), true);
        osb.setCancelButtonTitle(Text.Back);
        return osb;
    }

    /**
     * Builds the on/off toggle for limit group i, read from settings.limitsToggleAt(i); the
     * callers pass 0 for frequency error, 1 for EVM, 2 for PCDE and 3 for CPICH.
     */
    private MenuItem createOnOffLimitsButton(int i) {
        ActionButton linOnOffButton = new MultiStateActuatorButton(settings.limitsToggleAt(i), "", getListenerBaseName()
                + ".linOnOff");
        // Called once at build time, so the bottom panel matches the current limit state before
        // any press.
        setSettingsShowLimits();
        linOnOffButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Every press refreshes the bottom panel, then allows validation right away.
                setSettingsShowLimits();
                settings.allowValidationNow();
            }
        });
        return linOnOffButton;
    }

    /**
     * Updates the analyzer's bottom panel from the limits summary state.
     */
    public void setSettingsShowLimits() {
        // The analyzer receives the current limits summary state from the settings and switches
        // its bottom panel to match.
        analyzer.swapBottomPanel(settings.getLimitsSummaryState());
    }

    private void updateSCCPCHAndPICHSubtext() {
        // Reads the current values at call time, so it runs once at build time and again whenever
        // sccpchAndPICHUpdateListener fires.
        sccpchButton.setSubText(makeChannelSetupButtonText(settings.getSCCPCHSpreadFactor().intValue(), settings
                .getSCCPCHLocation().intValue(), settings.getSCCPCHEnabled()));

        pichButton.setSubText(makeChannelSetupButtonText(256, settings.getPICHLocation()
                .intValue(), settings.getPICHEnabled()));
    }

    /**
     * Formats "spreadFactor(slot)", a newline, then Enabled or Disabled; for example, spread
     * factor 128, slot 3 and a non-zero enabled index give "128(3)" above Enabled.
     */
    private String makeChannelSetupButtonText(int spreadFactor, int slot, ListActuator enabledIndex) {
        StringBuffer buf = new StringBuffer();
        buf.append(spreadFactor);
        buf.append('(');
        buf.append(slot);
        buf.append(')');
        buf.append('\n');

        // Only index 0 counts as disabled; any other index of the enabled actuator counts as
        // enabled.
        if (enabledIndex.intValue() != 0) {
            buf.append(Text.Enabled);
        }
        else {
            buf.append(Text.Disabled);
        }

        return buf.toString();
    }

    /**
     * Pairs the threshold auto/manual actuator with the threshold level value on one Trimode
     * button for the first setup page.
     */
    TrimodeActuatorButton makeThresholdButton() {
        return new TrimodeActuatorButton(settings.getThresholdAuto(), scn.getContextString("thresholdLevel"), settings
                .getThresholdLevel(), scn.getListenerBaseName() + ".thresholdLevel");
    }

    ActuatorEditor makeThresholdOffsetButton() {
        return new ActuatorEditor(settings.getThresholdOffset(), scn.getContextString("thresholdOffset"), scn
                .getListenerBaseName()
                + ".thresholdOffset");
    }

    MultiStateActuatorButton makeMeasTimeButton() {
        return new MultiStateActuatorButton(settings.getSpeedOfTheMeasurement(), scn.getContextString("meas.time"),
                scn.getListenerBaseName() + ".measTimeButton");
    }

    /**
     * The channel actuator starts with empty strings and only gets a channel-unit conversion; the
     * factory is stored so buildLeftMenu can take its menu button, and the same factory is
     * returned to the caller.
     */
    public MarkerButtonFactory createMarkerMenuButton() {
        LongActuator chActuator = new LongActuator("", "", "");
        chActuator.setConversion(new PrefixedUnitsConversion(Text.Chan));
        markerButtonFactory = new ActivityMarkerButtonFactory((MeasurementScreen) scn, null, null, chActuator, false);
        return markerButtonFactory;
    }

    public void setupFreqChanUnitsListener() {
        // Needs freqChanMenu, so it can only run after createFreqChanMenu; addValueListeners calls
        // it for this reason after the menus exist.
        setupFreqChanUnitsListener(freqChanMenu, 1);
    }

    public void prolog() {
        // Listeners are attached here rather than in the constructor, because they dereference
        // menu fields set while the menus are built.
        addValueListeners();
    }

    public void cleanup() {
        // Listeners are detached before the base class cleanup, so no settings change can reach
        // this manager's menus after cleanup.
        removeValueListeners();
        super.cleanup();
    }

    public void addValueListeners() {
        ListActuator viewMode = settings.getViewMode();
        viewMode.addValueListener(viewModeListener);
        // Called once with the current selection so position and width match the view mode at
        // once, not only after the next change.
        viewModeListener.valueChanged(viewMode.getSelectedValue());
        setupFreqChanUnitsListener();

        // The same listener goes on five actuators, and removeValueListeners must detach it from
        // each of the same five.
        settings.getSCCPCHEnabled().addValueListener(sccpchAndPICHUpdateListener);
        settings.getSCCPCHSpreadFactor().addValueListener(sccpchAndPICHUpdateListener);
        settings.getSCCPCHLocation().addValueListener(sccpchAndPICHUpdateListener);
        settings.getPICHEnabled().addValueListener(sccpchAndPICHUpdateListener);
        settings.getPICHLocation().addValueListener(sccpchAndPICHUpdateListener);

        settings.getCodogramEnabled().addValueListener(codogramEnabledValueListener);
        settings.getActiveCodeChTableEnabled().addValueListener(activeCodeChTableEnabledListener);
    }

    /**
     * Mirrors addValueListeners actuator for actuator; a listener added there but not removed here
     * would keep updating these menus after cleanup.
     */
    public void removeValueListeners() {
        settings.getViewMode().removeValueListener(viewModeListener);

        settings.getSCCPCHEnabled().removeValueListener(sccpchAndPICHUpdateListener);
        settings.getSCCPCHSpreadFactor().removeValueListener(sccpchAndPICHUpdateListener);
        settings.getSCCPCHLocation().removeValueListener(sccpchAndPICHUpdateListener);
        settings.getPICHEnabled().removeValueListener(sccpchAndPICHUpdateListener);
        settings.getPICHLocation().removeValueListener(sccpchAndPICHUpdateListener);

        settings.getCodogramEnabled().removeValueListener(codogramEnabledValueListener);
        settings.getActiveCodeChTableEnabled().removeValueListener(activeCodeChTableEnabledListener);
    }

    protected String getMeasurementName() {
        // Fixed identifier of this measurement, returned to the base menu manager.
        return "umtsAn";
    }
}
