/*
 * Base panel for backhaul analyzers: a card layout switches between a loading indicator and a main
 * card made of a mode title, a status frame and a combined alarms and results area. Subclasses
 * supply reading fields, bit rows, and the alarm, status and result panels through abstract hooks,
 * which the constructor calls before anything else. The result panel on show is picked by key from
 * the common settings, and the alarm, status and current result panels together supply the rows
 * written when data is saved. A slip reference listener greys or whitens the frame labels as that
 * setting changes.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.analyzer.Analyzer;
import britevan.infrastructure.mainScreens.DefaultProgressIndicator;
import britevan.infrastructure.mainScreens.SaveDataUnsupportedException;
import britevan.infrastructure.mainScreens.Saveable;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.readings.DoubleReadingField;
import britevan.infrastructure.readings.IntegerReadingField;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.ProgressIndicator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class BackhaulAnalyzer extends JPanel
        implements MeasurementListener, Analyzer, Saveable {

    static String INVALID_STATE = "----------";

    protected Container alarmsAndResultsPanel;

    protected Container alarmsFrame;
    private final JPanel t1ModeTitle;
    private Container statusFrame;
    protected Component resultsPanelComponent;
    private ProgressIndicator progressIndicator;
    private CardLayout cardLayout;

    static final String MAIN_PANEL= "main";
    static final String PROGRESS_PANEL= "progress";

    /**
     * Set by setResultsPanel. getCurrentReadingFields and getSavableFields read it, so they need a
     * result panel to have been selected; the constructor does this.
     */
    private ResultPanel currentResultsPanel;
    /**
     * Holds the panels from getResultPanels in the order returned; getResultsPanel searches it by
     * result key.
     */
    private Vector resultPanels;

    /**
     * These labels are recoloured by the slip reference listener. A subclass must fill the array
     * during its init hooks, because the constructor fires that listener once at its end.
     */
    protected ELabel[] frameELabels;

    // Reading Fields
    protected IntegerReadingField delayUnitIntervals;
    protected DoubleReadingField delayMicroseconds;
    protected DoubleReadingField delayKiloFeet;
    protected DoubleReadingField delayMiles;
    protected DoubleReadingField delayKilometers;

    protected IntegerReadingField primaryRecieverLevelDbdsx;
    protected IntegerReadingField primaryReceiverLevelVpp;
    protected IntegerReadingField primaryFrequency;
    protected ReadingField primaryElapsedTime;

    protected CommonBackhaulMeasurementSettings settings;
    protected ReadingField[] primaryFrequencyFields;
    protected String listenerBaseName;

    private ValueListener slipRefListener = new ValueListener() {
        // Prefixed with the base name on the first request and fixed after that; for example, a
        // class named a.b.MyAnalyzer gives MyAnalyzer.slipRefListener.
        private String listenerName = ".slipRefListener";
        private String backhaulClass = null;

        public String getListenerName() {
            if (backhaulClass == null) {
                backhaulClass = getListenerBaseName();
                listenerName = backhaulClass + listenerName;
            }
            return listenerName;
        }

        public void valueChanged(ValueInterface valueResponse) {
            for (int i = 0; i < frameELabels.length; i++)
                frameELabels[i].setChunkColor(0, getColor(valueResponse));
        }

        // A value of 0 greys the first chunk of each frame label; any other value shows it white.
        private Color getColor(ValueInterface valueResponse) {
            if (valueResponse.intValue() == 0)
                return Color.gray;
            return Color.white;
        }
    };

    private StatusPanel currentStatusPanel;
    protected DelayPanel delayModePanel;

    public BackhaulAnalyzer(CommonBackhaulMeasurementSettings settings) {
        // init runs before this.settings is assigned and before any subclass field initializer or
        // constructor code, so the hooks see settings as null and must not depend on subclass
        // state set there.
        init();

        this.settings = settings;
        setBackground(PanelProperties.BG_COLOR);
        cardLayout = createCardLayout();
        setLayout(cardLayout);

        Container content = new JPanel();
        // One column and three rows: the mode title goes in cell 0,0, the status frame in 0,1, and
        // the alarms and results area in 0,2.
        content.setLayout(new TableLayout(
                new float[][]{{-1},{-2, -1, 200}}));

        t1ModeTitle = getModeTitle();
        content.add(t1ModeTitle, "0, 0");

        statusFrame = new JPanel(new BorderLayout());
        statusFrame.setBackground(null);
        setStatusPrimaryLine();
        content.add(statusFrame, "0, 1");

        // Built before the result panels are collected, because updateResultsSubPanel below adds
        // the chosen result component to this area.
        alarmsAndResultsPanel = createAlarmsAndResultsPanel();

        // Add result panels to collection
        ResultPanel[] rPanels = getResultPanels();
        resultPanels = new Vector(rPanels.length);
        for (int i = 0; i < rPanels.length; i++) {
            ResultPanel resultPanel = rPanels[i];
            resultPanels.addElement(resultPanel);
        }

        updateResultsSubPanel();
        content.add(alarmsAndResultsPanel, "0, 2");
        add(content, MAIN_PANEL);

        // The progress card is shown first; the main card appears only after a subclass calls
        // showMainPanel.
        progressIndicator = new DefaultProgressIndicator(Text.MEASUREMENT_LOADING);
        add((Component) progressIndicator, PROGRESS_PANEL);
        progressIndicator.start();
        cardLayout.show(this, PROGRESS_PANEL);

        settings.getSlipRef().addValueListener(slipRefListener);
        // Called once directly so the frame label colours match the current slip reference before
        // any change event arrives.
        slipRefListener.valueChanged(settings.getSlipRef());
    }

    /**
     * Detaches the slip reference listener, then stops the progress indicator and removes its
     * listeners. The cast assumes the DefaultProgressIndicator created in the constructor.
     */
    public void dispose() {
        settings.getSlipRef().removeValueListener(slipRefListener);
        slipRefListener = null;
        if (progressIndicator != null) {
            ((DefaultProgressIndicator) progressIndicator).stop();
            ((DefaultProgressIndicator) progressIndicator).removeAllListeners();
            progressIndicator = null;
        }
    }

    public String getListenerBaseName() {
        // Computed once and cached. It strips the package, so a.b.MyAnalyzer becomes MyAnalyzer,
        // and a name with no dot is kept whole.
        if (listenerBaseName == null) {
            listenerBaseName = getClass().getName();
            int index = listenerBaseName.lastIndexOf(".");
            if (index > -1) {
                try {
                    // class without package name then
                    listenerBaseName =
                            listenerBaseName.substring(index + 1);
                }
                catch (Exception e) {
                }
            }
        }
        return listenerBaseName;
    }

    protected CardLayout createCardLayout() {
        return new CardLayout();
    }

    /**
     * Allows an analyzer to hide some or all of the contents
     * of it Alarm and Result Panels to disply an exception
     * or alternatve instuctions.
     */
    public void setResultAndAlarmsPanel(Component component) {
        // Replaces everything in the area, including the alarms frame;
        // restoreAlarmsAndResultsPanel puts the alarms frame and the last result component back.
        alarmsAndResultsPanel.removeAll();
        alarmsAndResultsPanel.add(component);
        validate();
        repaint();
    }

    /**
     * return a JComponent representing a collection of primary and secondary alarms and LED results
     */
    private JComponent createAlarmsAndResultsPanel()
    {
        // This local panel becomes the alarmsAndResultsPanel field once the constructor assigns
        // the return value. alarmsFrame is filled now with the primary line alarms.
        JPanel alarmsAndResultsPanel = new JPanel(new BorderLayout());
        alarmsAndResultsPanel.setBackground(null);

        alarmsFrame = new JPanel(new BorderLayout());
        alarmsFrame.setBackground(null);
        setAlarmsPrimaryLine();

        alarmsAndResultsPanel.add(alarmsFrame, BorderLayout.WEST);

        // resultsPanelComponent Gets added in updateResultsSubPanel() called
        // from the constructor of BackhaulAnalyzer after the getResultPanels()
        // method finishes instantiating result panel objects

        return alarmsAndResultsPanel;
    }

    public void restoreAlarmsAndResultsPanel() {
        alarmsAndResultsPanel.removeAll();
        alarmsAndResultsPanel.add(alarmsFrame, BorderLayout.WEST);
        // Reuses the component most recently set by setResultsPanel.
        alarmsAndResultsPanel.add(resultsPanelComponent, BorderLayout.CENTER);
        validate();
        repaint();
    }

    void setAlarmsPrimaryLine() {
        swapOutComponent(getPrimaryAlarmsPanel().createComponent(), alarmsFrame);
    }

    void setAlarmsSecondaryLine() {
        swapOutComponent(getSecondaryAlarmsPanel().createComponent(), alarmsFrame);
    }

    /**
     * The status variants differ only in the flags passed to createStatusPanel: primary only,
     * secondary only, or both.
     */
    void setStatusPrimaryLine() {
        setStatusPanel(createStatusPanel(true, false));
    }

    void setStatusSecondaryLine() {
        setStatusPanel(createStatusPanel(false, true));
    }

    void setStatusLineBoth() {
        setStatusPanel(createStatusPanel(true, true));
    }

    public void addNotify() {
        // Each time the panel joins a hierarchy, the result area is rebuilt from the current
        // setting, so a result panel value changed while detached is shown.
        super.addNotify();
        updateResultsSubPanel();
    }

    private void setStatusPanel(StatusPanel sp) {
        swapOutComponent(sp.createComponent(), statusFrame);
        // This status panel becomes the source of status rows for getSavableFields.
        currentStatusPanel = sp;
    }

    private void swapOutComponent(Component alarmsSubPanel, Container alarmsFrame) {
        // Each frame holds at most one child, so the old child at index 0 is removed before the
        // new one is added.
        if(alarmsFrame.getComponentCount() > 0)
            alarmsFrame.remove(0);
        alarmsFrame.add(alarmsSubPanel);
        alarmsFrame.validate();
        repaint();
    }

    private void updateResultsSubPanel() {
        setResultsPanel(getCurrentResultPanel());
    }

    protected ResultPanel getCurrentResultPanel() {
        // Uses the result panel value from the common settings as the key; a key with no matching
        // panel makes getResultsPanel throw.
        return getResultsPanel(getCommonSettings().getResultPanel().intValue());
    }

    /**
     * @return the settings shared by all backhaul analyzers
     */
    protected abstract CommonBackhaulMeasurementSettings getCommonSettings();

    public void setResultsPanel(int selectedValue) {
        setResultsPanel(getResultsPanel(selectedValue));
    }

    public ResultPanel getResultsPanel(int selectedValue) {
        // A linear search by result key: the first panel with a matching key wins, and no match
        // throws RuntimeException.
        for (int i = 0; i < resultPanels.size(); i++) {
            ResultPanel panel = (ResultPanel) resultPanels.elementAt(i);
            if (panel.getResultKey() == selectedValue)
                return panel;
        }
        throw new RuntimeException("Unknown result panel key: " + selectedValue);
    }

    public void setResultsPanel(ResultPanel resultPanel) {
        currentResultsPanel = resultPanel;
        Component resultsComponent = getResultSubPanelComponent(resultPanel);
        // Null only on the first call, from the constructor, when there is no earlier component to
        // remove.
        if (resultsPanelComponent != null)
            alarmsAndResultsPanel.remove(resultsPanelComponent);
        alarmsAndResultsPanel.add(resultsComponent, BorderLayout.CENTER);
        resultsPanelComponent = resultsComponent;
        validate();
        repaint();
    }

    /**
     * Subclasses must return the component that displays the given result panel
     */
    protected abstract Component getResultSubPanelComponent(ResultPanel currentResultsPanel);

    ResultPanel getResultPanel(String panelTitle) {
        return getResultPanels()[getIndexOfResultPanel(panelTitle)];
    }

    int getIndexOfResultPanel(String panelTitle) {
        // Matches on panel name and returns that panel's position in the array from
        // getResultPanels, which getResultPanel uses to index the same method's result. No match
        // throws IllegalStateException.
        for (int i = 0; i < getResultPanels().length; i++)
            if (getResultPanels()[i].getPanelName().equals(panelTitle))
                return i;
        throw new IllegalStateException("Panel title not found with title " + panelTitle);
    }

    public JPanel getT1ModeTitle() {
        return t1ModeTitle;
    }

    ReadingField[] getCurrentReadingFields() {
        return currentResultsPanel.getReadingFields();
    }

    /**
     * Build up fields to save to file from the status, alarms and current result panels.
     */
    protected TabDelimitable[] getSavableFields() {
        // Alarm rows come from the primary panel when the alarms setting value is 0, and from the
        // secondary panel otherwise.
        TabDelimitable[] alarms = (settings.getAlarms().getSelectedValue().intValue() == 0)
                ? getPrimaryAlarmsPanel().getTabDelimitedFields()
                : getSecondaryAlarmsPanel().getTabDelimitedFields();
        TabDelimitable[] status = currentStatusPanel.getTabDelimitedFields();
        TabDelimitable[] resultModePanelData = currentResultsPanel.getTabDelimitedFields();

        // Rows are laid out as status, then alarms, then results. For example, 3 status, 4 alarm
        // and 5 result rows give a 12-entry array with alarms at 3 to 6 and results at 7 to 11.
        TabDelimitable[] savedData = new TabDelimitable[status.length + alarms.length + resultModePanelData.length];

        System.arraycopy(status, 0, savedData, 0, status.length);
        System.arraycopy(alarms, 0, savedData, status.length, alarms.length);
        System.arraycopy(resultModePanelData, 0, savedData, status.length + alarms.length, resultModePanelData.length);
        return savedData;
    }

    public abstract void measurementReceived(Measurement measurement);

    public abstract void saveData(PrintWriter pw) throws SaveDataUnsupportedException;

    protected void showMainPanel() {
        cardLayout.show(this, MAIN_PANEL);
    }

    public ReadingField[] createDelayModeReadingFields() {
        // The order is fixed: unit intervals, microseconds, kilofeet, miles, kilometers. Each
        // entry is whatever initReadingFields assigned, so it is null if a subclass leaves that
        // field unset.
        return new ReadingField[] {delayUnitIntervals,
                delayMicroseconds,
                delayKiloFeet,
                delayMiles,
                delayKilometers};
    }

    private void init() {
        // Reading fields are created first so the alarm panels, bit rows and frequency group built
        // next can refer to them.
        initReadingFields();
        initAlarmsPanels();

        initBitRows();

        initResultPanels();
    }

    /**
     * Groups the primary frequency and elapsed time reading fields.
     */
    protected void initResultPanels() {
        // Runs after initReadingFields, so it picks up the primary frequency and elapsed time
        // fields that hook assigned.
        primaryFrequencyFields =
                new ReadingField[] {primaryFrequency, primaryElapsedTime};
    }

    /**
     * Subclasses must return the alarms panel for the primary line
     */
    protected abstract AlarmsPanel getPrimaryAlarmsPanel();

    /**
     * Subclasses must return the alarms panel for the secondary line
     */
    protected abstract AlarmsPanel getSecondaryAlarmsPanel();

    /**
     * Method to build a collection ResultsPanel objects.
     */
    protected abstract ResultPanel[] getResultPanels();

    protected abstract void initAlarmsPanels();

    protected abstract void initBitRows();

    protected abstract void initReadingFields();

    /**
     * Method to build a collection of status bits not shown using LEDs
     */
    protected abstract ReadingBitRow[] getStatusTextRows();

    /**
     * Method to build a collection of status bits shown by lighting LEDS
     */
    protected abstract ReadingBitRow[] getStatusLedRows();

    public abstract Measurement getMeasurement();

    protected abstract StatusPanel createStatusPanel
        (boolean showPrimaryStatus, boolean showSecondardStatus);

    protected abstract JPanel getModeTitle();

    public void setDelayPanel(DelayPanel delayPanel) {
        delayModePanel = delayPanel;
    }
}
