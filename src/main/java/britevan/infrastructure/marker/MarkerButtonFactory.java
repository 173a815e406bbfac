/*
 * Builds and drives the marker soft-key menu for a measurement screen: it creates four markers
 * from shared marker settings, attaches stepping validators to their normal and delta values, and
 * registers listeners so that mode and value changes refresh button states and notify the trace
 * analyzer. Each instance builds one menu through one of the create*MenuButton methods, and slot 1
 * (and slot 2 when trace buttons exist) is swapped to the selected marker's own buttons whenever
 * the selection changes. Peak-search state for max, min and activity peaks lives in three
 * PeakButtonData holders shared by the push buttons and their action listeners. The constructor
 * must run before a menu is made, setMeasurement enables the type buttons once a trace exists, and
 * dispose removes listeners before it disposes the markers.
 */
package britevan.infrastructure.marker;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.actuators.TrimodeActuatorButton;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.menu.ActionButton;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.peakSearch.ActivityFinder;
import britevan.infrastructure.peakSearch.PeakFinder;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MarkerButtonFactory {
  /**
   * Number of markers createMarkers builds; every per-marker array here is sized from it or from
   * markers.length.
   */
  protected static final int MARKER_COUNT = 4;
  /**
   * Menu slot that setSelectedMarker fills with the selected marker's type button;
   * updateMarkerActionButtonEnabledStates and updateActivity read its enabled state to gate the
   * other buttons.
   */
  protected static final int MARKER_TYPE_BUTTON_INDEX = 1;
  /**
   * Menu slot that setSelectedMarker overwrites with the selected marker's trace button, but only
   * when markerTraceButtons was built.
   */
  protected static final int MARKER_TRACE_BUTTON_INDEX = 2;

  protected MeasurementScreen screen;
  protected Menu markerMenu;
  protected TrimodeActuatorButton[] markerTypeButtons;
  protected Marker[] markers;

  /**
   * Min-peak search state; filled only when the min-peak menu variant is built.
   */
  private final PeakButtonData minPeakData = new PeakButtonData();

  /**
   * Max-peak search state; its peak button is also adopted as activeData.peakButton by
   * updateActivity.
   */
  protected final PeakButtonData maxPeakData = new PeakButtonData();

  /**
   * Activity-peak state, updated by updateActivity and by MarkerToPeakAction, which copies its
   * activity finder and peak button into this holder.
   */
  protected final PeakButtonData activeData = new PeakButtonData();

  /**
   * Actuator from markerSettings whose int value indexes markers; selectedMarkerListener routes
   * its changes to setSelectedMarker.
   */
  private ListActuator selectedMarker;
  private ActuatorSubMenuButton[] markerTraceButtons;
  private ValueInterface xCenterValue, yTopValue;
  /**
   * Taken from freqBasedTrace; picks the relative delta validator in createMarkers, is passed to
   * every Marker, and makes the mode listener compute the view center in x units rather than in
   * trace indices.
   */
  protected boolean relativeDelta;
  private ValueListener selectedMarkerListener;
  private ValueListener[] modeListeners, markerUpdatedListeners;
  protected IndexSteppingValidator normalValidator;
  /**
   * One relative validator per marker, built whether or not relativeDelta is set, so
   * disposeMarkers can dispose every entry.
   */
  protected RelativeSteppingValidator deltaValidators[] = new RelativeSteppingValidator[MARKER_COUNT];

  protected MarkerSettings markerSettings;

  public MarkerButtonFactory() {}

  /**
   * Builds no trace buttons, so markerTraceButtons stays null and setSelectedMarker never fills
   * slot 2.
   */
  public MarkerButtonFactory(MeasurementScreen screen, ValueInterface xCenterValue, ValueInterface yTopValue, LongActuator xRefValue, boolean freqBasedTrace) {
    this.screen = screen;
    this.xCenterValue = xCenterValue;
    this.yTopValue = yTopValue;
    this.relativeDelta = freqBasedTrace;

    MarkerSettingsFactory msf = MarkerSettingsFactory.instance();
    this.markerSettings = msf.getMarkerSettings(screen.getTopic(), xRefValue);
    // Settings are refreshed before createMarkers reads their per-marker models.
    this.markerSettings.refresh();
    markers = createMarkers(screen.getTraceAnalyzer(), markerSettings);

    selectedMarker = markerSettings.getSelectedMarker();
    markerTypeButtons = new TrimodeActuatorButton[markers.length];
    for (int i = 0; i < markerTypeButtons.length; i++) {
      markerTypeButtons[i] = makeMarkerTypeButton(markers[i]);
      // Type buttons stay disabled until setMeasurement supplies a trace.
      markerTypeButtons[i].setEnabled(false);
    }
    markerTraceButtons = null;
    // Listener registration comes last because createListeners sizes its arrays from
    // markers.length.
    addValueListeners();
  }

  public MarkerButtonFactory(MeasurementScreen screen, ValueInterface xCenterValue, ValueInterface yTopValue,
                             LongActuator xRefValue, boolean freqBasedTrace, Value[] defaultMarkerValues, MarkerSettingsFactory msf) {
    // Delegates with an empty suffix, so the settings key is the screen topic alone.
    this(screen, xCenterValue, yTopValue, xRefValue, freqBasedTrace, defaultMarkerValues, msf, "");
  }

  public MarkerButtonFactory(MeasurementScreen screen, ValueInterface xCenterValue, ValueInterface yTopValue,
                             LongActuator xRefValue, boolean freqBasedTrace, Value[] defaultMarkerValues,
                             MarkerSettingsFactory msf, String markerSettingsSuffix) {
    setupSettings(screen, xCenterValue, yTopValue, freqBasedTrace, msf, xRefValue, defaultMarkerValues,
        markerSettingsSuffix);

    // setupSettings must run first: createMarkers reads both markerSettings and relativeDelta.
    markers = createMarkers(screen.getTraceAnalyzer(), markerSettings);

    setupMarkerButtons();
  }

  /**
   * Stores the screen inputs and obtains settings keyed by the topic followed by the suffix,
   * passing the default marker values, then refreshes them.
   */
  protected void setupSettings(MeasurementScreen screen, ValueInterface xCenterValue,
                               ValueInterface yTopValue, boolean freqBasedTrace, MarkerSettingsFactory msf,
                               LongActuator xRefValue, Value[] defaultMarkerValues, String markerSettingsSuffix) {
    this.screen = screen;
    this.xCenterValue = xCenterValue;
    this.yTopValue = yTopValue;
    this.relativeDelta = freqBasedTrace;

    this.markerSettings =
        msf.getMarkerSettings(screen.getTopic() + markerSettingsSuffix, xRefValue, defaultMarkerValues);
    this.markerSettings.refresh();
  }

  /**
   * Requires markers to exist; builds one disabled type button and one disabled trace button per
   * marker, then registers the listeners.
   */
  protected void setupMarkerButtons() {
 
    selectedMarker = markerSettings.getSelectedMarker();

    markerTypeButtons = new TrimodeActuatorButton[markers.length];
    for (int i = 0; i < markerTypeButtons.length; i++) {
      markerTypeButtons[i] = makeMarkerTypeButton(markers[i]);
      markerTypeButtons[i].setEnabled(false);
    }

    markerTraceButtons = new ActuatorSubMenuButton[markers.length];
    for (int i = 0; i < markerTraceButtons.length; i++) {
      markerTraceButtons[i] = makeMarkerTraceButton(markers[i]);
      markerTraceButtons[i].setEnabled(false);
    }
    addValueListeners();

  }

  /**
   * Creates the <code>ValueListener</code>s for the <code>MarkerButtonFactory</code>.
   * The <code>ValueListener</code>s are not registered here;
   * addValueListeners does that.
   *
   * @param screen  The screen the MarkerButtonFactory uses to
   *   create its names.
   */
  private void createListeners(final MeasurementScreen screen) {
    // Any change of the selected-marker actuator re-slots the menu to that marker's buttons.
    selectedMarkerListener = new ValueListener() {
      private final String listenerName = screen.getListenerBaseName() + ".selectedMarkerListener";

      public String getListenerName() {
        return listenerName;
      }

      public void valueChanged(ValueInterface newMarker) {
        int newIndex = newMarker.intValue();
        MarkerButtonFactory.this.setSelectedMarker(newIndex);
      }
    };

    // One mode listener and one update listener per marker index, kept so removeValueListeners can
    // unregister the same instances.
    modeListeners = new ValueListener[markers.length];
    markerUpdatedListeners = new ValueListener[markers.length];
    for (int i = 0; i < markers.length; i++) {
      modeListeners[i] = createModeListener(screen.getTraceAnalyzer(), markers[i]);
      markerUpdatedListeners[i] = createMarkerUpdatedListener(screen.getTraceAnalyzer(), i);
    }
  }

  /**
   * Fired by a marker's mode, normal value or delta value; it recomputes the activity peak index
   * for the current marker, then tells the analyzer the marker moved.
   */
  protected ValueListener createMarkerUpdatedListener(final TraceAnalyzer ta, final int markerIndex) {
    return new ValueListener() {
      private final String listenerName =
          ta.getMarkerListenerBaseName() + ".marker" + markerIndex + "UpdatedListener";

      public String getListenerName() {
        return listenerName;
      }

      public void valueChanged(ValueInterface newValue) {
        MarkerButtonFactory.this.updateActivity();
        ta.markerUpdated();
      }
    };
  }

  /**
   * Creates fresh listener instances on every call, then registers them; a marker's mode value
   * gets both the update listener and the mode listener, while its normal and delta values get
   * only the update listener.
   */
  public void addValueListeners() {
    createListeners(screen);
    selectedMarker.addValueListener(selectedMarkerListener);
    for (int i = 0; i < markers.length; i++) {
      markers[i].getModel().getMode().addValueListener(markerUpdatedListeners[i]);
      markers[i].getModel().getMode().addValueListener(modeListeners[i]);
      markers[i].getModel().getNormalValue().addValueListener(markerUpdatedListeners[i]);
      markers[i].getModel().getDeltaValue().addValueListener(markerUpdatedListeners[i]);
    }
  }

  /**
   * Unregisters the instances stored by createListeners and clears the arrays and the
   * selected-marker listener.
   */
  private void removeValueListeners() {
    selectedMarker.removeValueListener(selectedMarkerListener);
    for (int i = 0; i < markers.length; i++) {
      markers[i].getModel().getMode().removeValueListener(markerUpdatedListeners[i]);
      markers[i].getModel().getMode().removeValueListener(modeListeners[i]);
      markers[i].getModel().getNormalValue().removeValueListener(markerUpdatedListeners[i]);
      markers[i].getModel().getDeltaValue().removeValueListener(markerUpdatedListeners[i]);
      markerUpdatedListeners[i] = null;
      modeListeners[i] = null;
    }
    selectedMarkerListener = null;
  }

  /**
   * All normal values share one IndexSteppingValidator on the analyzer; each marker also gets its
   * own RelativeSteppingValidator anchored on its normal value, which guards the delta value only
   * when relativeDelta is set, otherwise the delta shares the normal validator.
   */
  private Marker[] createMarkers(TraceAnalyzer ta, MarkerSettings markerSets) {
    Marker[] allMarkers = new Marker[MARKER_COUNT];

    normalValidator = new IndexSteppingValidator(ta);

    for (int i = 0; i < allMarkers.length; i++) {
      MarkerModel model = markerSets.getModel(i);

      model.getNormalValue().setValidator(normalValidator);

      deltaValidators[i] = new RelativeSteppingValidator(ta, model.getNormalValue());
      IndexSteppingValidator deltaValidator = relativeDelta ? deltaValidators[i] : normalValidator;

      model.getDeltaValue().setValidator(deltaValidator);
      allMarkers[i] = new Marker(ta, model, relativeDelta);
    }
    return allMarkers;
  }

  /**
   * Disposes each marker and its relative validator, then the shared normal validator, and drops
   * the validator array.
   */
  protected void disposeMarkers(Marker[] markers) {
    for (int i = 0; i < markers.length; i++) {
      markerSettings.getModel(i);

      this.markers[i].dispose();
      this.markers[i] = null;

      deltaValidators[i].dispose();
      deltaValidators[i] = null;
    }

    normalValidator.dispose();
    normalValidator = null;

    deltaValidators = null;
  }

  /**
   * On the first switch out of OFF it parks the normal marker at the view center, and on the first
   * switch to DELTA it starts the delta at the normal value; the shown flags are sent first so
   * each placement happens once per model.
   */
  private ValueListener createModeListener(final TraceAnalyzer traceAnalyzer, final Marker marker) {

    ValueListener vl = new ValueListener() {
      private final String listenerName = traceAnalyzer.getListenerBaseName() + ".markerModeListener";

      public String getListenerName() {
        return listenerName;
      }
    
      public void valueChanged(ValueInterface newMode) {
        if ((!marker.getModel().hasNormMarkerBeenShown()) && (newMode != MarkerModel.OFF)) {
          marker.getModel().getNormValueShown().send(1L);

          TraceMeasurement trace = null;
          trace = traceAnalyzer.getTraceMeasurement();

          if (trace != null) {
            long start = traceAnalyzer.getViewStartValue();
            long stop = traceAnalyzer.getViewStopValue();
            long center;
            if (relativeDelta) {
              // Midpoint as start plus half the span, so start and stop are never summed; e.g.
              // start 1000 and stop 2000 give 1500.
              center = start + (stop - start) / 2;
            } else {
              // Index mode snaps the center to a real trace point: start index 10 and stop index
              // 25 give 10 + 7 = 17, and the x value of index 17 is sent.
              int startIndex = trace.getIndexForXValue(start);
              int stopIndex = trace.getIndexForXValue(stop);
              int centerIndex = startIndex + ((stopIndex - startIndex) / 2);
              center = trace.getXValueForIndex(centerIndex);
            }
            marker.getModel().getNormalValue().send(center);
          }
        }

        if ((!marker.getModel().hasDeltaMarkerBeenShown()) && (newMode == MarkerModel.DELTA)) {
          marker.getModel().getDeltaValueShown().send(1L);
          // The delta starts at the current normal position.
          marker.setDeltaValue(marker.getModel().getNormalValue().longValue());
        }

        // Mode changes can flip showingNormal, which gates the action buttons.
        updateMarkerActionButtonEnabledStates();
        updateActivity();
      }
    };
    return vl;
  }

  /**
   * Reconfigures every marker model's values, e.g. after the x-axis unit changes.
   */
  public void updateMarkerXValueUnits() {
    for (int i = 0; i < markers.length; i++) {
      markers[i].getModel().configureValues();
    }
  }

  public Marker[] getMarkers() {
    // Callers get a new array, but the Marker objects in it are the ones this factory uses.
    return (Marker[]) markers.clone();
  }

  public int getCurrentMarkerActiveIndex() {
    // Reads the index last set by updateActivity, MarkerToPeakAction or the active-peak actions;
    // -1 before any of them ran.
    return activeData.peakIndex.value;
  }

  /**
   * Compares trace indices rather than raw x values, so a marker anywhere within the peak's sample
   * bin counts as on it; false when no activity finder exists or it found no peaks.
   */
  public boolean getCurrentMarkerAtActiveIndex(TraceAnalyzer traceAnalyzer) {
    if ((activeData.activeFinder != null) && (activeData.activeFinder.getNumPeaks() > 0)) {
      TraceMeasurement myTrace = traceAnalyzer.getTraceMeasurement();
      int indexClosestToMarker = myTrace.getIndexForXValue(getCurrentMarker().getAbsoluteValue());
      int indexClosestToPeak = myTrace.getIndexForXValue(activeData.activeFinder.getPeakXValue(activeData.peakIndex.value));
      return indexClosestToMarker == indexClosestToPeak;
    }
    return false;
  }

  protected MenuItem createMarkerSelectButton() {
    return new MultiStateActuatorButton(selectedMarker, "",
        screen.getListenerBaseName() + ".markerSelectButton");
  }

  public MenuButton getMenuButton() {
    return createMenuButton();
  }

  /**
   * Layout: slot 0 selects the marker, slot 1 is filled with the type button by setSelectedMarker,
   * then max-peak and next-peak, then the center and ref-level buttons, which stay null when their
   * target value was not supplied.
   */
  protected MenuButton createMenuButton() {

    makeMarkerToMaxPeakButtons();

    MenuItem[] items =
        new MenuItem[]{
            createMarkerSelectButton(),
            null,  
            maxPeakData.peakButton,
            maxPeakData.nextPeakRightButton,
            xCenterValue != null ? makeMarkerToCenterFrequencyButton() : null,
            yTopValue != null ? makeMarkerToRefLevelButton() : null
        };
    MenuButton result = makeMenuButton(items);
    // Must follow makeMenuButton, since setSelectedMarker writes into markerMenu.
    setSelectedMarker(0);

    return result;
  }

  public MenuButton getMenuButtonWithMinPeaks() {
    return createMenuButtonWithMinPeaks();
  }

  /**
   * Same slot 0 and 1 layout as createMenuButton, with min-peak buttons in place of the center and
   * ref-level buttons; both peak holders are rebuilt first so their buttons exist.
   */
  private MenuButton createMenuButtonWithMinPeaks() {
    makeMarkerToMinPeakButtons();
    makeMarkerToMaxPeakButtons();

    MenuItem[] items =
        new MenuItem[]{
            createMarkerSelectButton(),
            null,  
            maxPeakData.peakButton,
            maxPeakData.nextPeakRightButton,
            minPeakData.peakButton,
            minPeakData.nextPeakRightButton
        };
    MenuButton result = makeMenuButton(items);
    setSelectedMarker(0);

    return result;
  }

  public MenuButton getMenuButtonWithTrace() {
    return createMenuButtonWithTrace();
  }

  /*
    * This method creates a Menu with buttons including
    * a marker trace select button.
    */
  protected MenuButton createMenuButtonWithTrace() {
    // Slots 1 and 2 start empty and are filled by setSelectedMarker(0) below.
    makeMarkerToMaxPeakButtons();
    MenuItem[] items =
        new MenuItem[]{
            createMarkerSelectButton(),
            null,  //for the marker type button, installed on revisit
            null,  //for the trace select button, installed on revisit
            maxPeakData.peakButton,
            maxPeakData.nextPeakRightButton,
            xCenterValue != null ? makeMarkerToCenterFrequencyButton() : null,
            yTopValue != null ? makeMarkerToRefLevelButton() : null
        };
    MenuButton result = makeMenuButton(items);
    setSelectedMarker(0);

    return result;
  }

  /**
   * Allows one menu per factory and throws on a second call; model type 0 gets a SimpleMenuButton,
   * any other type a SubMenuButton.
   */
  protected MenuButton makeMenuButton(MenuItem[] items) {
    if (markerMenu != null) {
      throw new RuntimeException("You already made a menu with this MarkerButtonFactory; you can't make another");
    }
    markerMenu = new Menu(Text.Marker, items, 1);
    if (ModelTypeMgr.instance().getModelType() == 0) {
      return new SimpleMenuButton(Text.Marker, getScreen().getContextString("marker"), markerMenu);
    } else {
      return new SubMenuButton(Text.Marker, getScreen().getContextString("marker"), markerMenu);
    }
  }

  /**
   * Lazily creates the activity finder and runs it over the activity trace, with 0, 0 as the start
   * and length arguments. When peaks exist it stores the peak nearest the current marker and takes
   * the max-peak button as its label target. Once a menu exists, the left and right active buttons
   * are enabled only if the type button is enabled and the marker shows its normal value.
   */
  public void updateActivity() {
    TraceAnalyzer ta = screen.getTraceAnalyzer();
    TraceMeasurement traceMeas = ta.getTraceMeasurement();
    if ((activeData != null) && (traceMeas != null)) {
      if (activeData.activeFinder == null) {
        activeData.activeFinder = traceMeas.createActivityFinder();
      }
      if (activeData.activeFinder != null) {
        Marker m = getCurrentMarker();
        int[] rawTrace = traceMeas.getActivityTrace();
        activeData.activeFinder.processTrace(rawTrace, 0, 0, traceMeas);
        if ((activeData.activeFinder.getNumPeaks() > 0) && (m != null) &&
            (activeData.peakIndex != null)) {
          activeData.peakIndex.setValue(activeData.activeFinder.findPeakIndex(m.getAbsoluteValue()));
          activeData.peakButton = maxPeakData.peakButton;
          if (markerMenu != null) {
            boolean bEnableButtons =
                markerMenu.getItems()[MARKER_TYPE_BUTTON_INDEX].isEnabled() &&
                    m.getMarkerModel().showingNormal();
            activeData.nextPeakRightButton.setEnabled(bEnableButtons);
            activeData.nextPeakLeftButton.setEnabled(bEnableButtons);
          }
        }
      }
    }
  }

  /**
   * Looks up the peak nearest the current marker and labels the peak button with a one-based
   * position; e.g. index 2 of 5 peaks reads "3/5".
   */
  private void updateMaxPeakIndex() {
    if (maxPeakData.peakFinder != null) {
      int i = maxPeakData.peakFinder.getIndexForAbsoluteValue(getCurrentMarker().getAbsoluteValue());
      maxPeakData.peakIndex.setValue(i);
    }
    String s;
    if (maxPeakData.peakIndex.value < 0 ||
        maxPeakData.peakIndex.value > maxPeakData.peakFinder.getNumPeaks()) {
      s = "";
    } else {
      s = (maxPeakData.peakIndex.value + 1) +
          "/" + maxPeakData.peakFinder.getNumPeaks();
    }
    maxPeakData.peakButton.setBodyText(s);
  }

  /**
   * Keeps the activity index in step after a max-peak step moves the marker to freq.
   */
  private void updateActivePeakIndex(long freq) {
    if (activeData.activeFinder != null) {
      int act = activeData.activeFinder.findPeakIndex(freq);
      activeData.peakIndex.setValue(act);
    }
  }

  private void makeMarkerToMinPeakButtons() {
    // -1 means no search has run, so updateEnabledState keeps next-peak disabled until
    // MarkerToPeakAction sets the index to 0.
    minPeakData.peakIndex = new MutableInteger(-1);
    minPeakData.nextPeakRightButton = new PushButton(Text.Marker_To_n_Next_Min, "marker.toNextMinPeak");
    minPeakData.nextPeakRightAction = new MarkerToNextPeakRightAction(minPeakData);
    minPeakData.nextPeakRightButton.addActionListener(minPeakData.nextPeakRightAction);
    minPeakData.nextPeakRightButton.setEnabled(false);
    minPeakData.peakButton =
        new PushButton(Text.Marker_To_n_Min, "marker.toMinPeak", new MarkerToPeakAction(minPeakData, activeData, true));
  }

  /**
   * Rebuilds the max-peak holder: fresh index, a disabled next-peak button with its action, and a
   * peak button that runs the search without inverting for min peaks.
   */
  protected void makeMarkerToMaxPeakButtons() {
    maxPeakData.peakIndex = new MutableInteger(-1);
    maxPeakData.nextPeakRightButton = new PushButton(Text.Marker_To_n_Next_Peak, "marker.toNextPeak");
    maxPeakData.nextPeakRightAction = new MarkerToNextPeakRightAction(maxPeakData);
    maxPeakData.nextPeakRightButton.addActionListener(maxPeakData.nextPeakRightAction);
    maxPeakData.nextPeakRightButton.setEnabled(false);
    maxPeakData.peakButton =
        new PushButton(Text.Marker_To_n_Peak, "marker.toPeak", new MarkerToPeakAction(maxPeakData, activeData, false));
  }

  /**
   * Builds both active-channel step buttons, disabled, sharing one index through activeData.
   */
  protected void makeMarkerToActiveButtons() {
    activeData.peakIndex = new MutableInteger(-1);
    activeData.nextPeakRightButton = new PushButton(Text.Marker_To_n_Next_Active_n_Ch_Right, "marker.toNextActiveRight");
    activeData.nextPeakRightAction = new MarkerToNextActiveRightAction(activeData);
    activeData.nextPeakRightButton.addActionListener(activeData.nextPeakRightAction);
    activeData.nextPeakRightButton.setEnabled(false);
    activeData.nextPeakLeftButton = new PushButton(Text.Marker_To_n_Next_Active_n_Ch_Left, "marker.toNextActiveLeft");
    activeData.nextPeakLeftAction = new MarkerToNextActiveLeftAction(activeData);
    activeData.nextPeakLeftButton.addActionListener(activeData.nextPeakLeftAction);
    activeData.nextPeakLeftButton.setEnabled(false);
  }

  /**
   * Returns null when there is no center value, which leaves that menu slot empty.
   */
  PushButton makeMarkerToCenterFrequencyButton() {
    if (xCenterValue == null) {
      return null;
    }
    return
        new PushButton(Text.Center_Freq_n_To_Marker,
            "marker.to.cf", new MarkerToCenterFrequencyAction());
  }

  public PushButton makeMarkerToRefLevelButton() {
    if (yTopValue == null) {
      return null;
    }
    return
        new PushButton(Text.Ref_Level_n_To_Marker,
            "marker.toRefLevel", new MarkerToRefLevelAction());
  }

  /**
   * Copies the current marker's absolute power into the top reference value, then sends it so
   * listeners apply it.
   */
  class MarkerToRefLevelAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Marker marker = getCurrentMarker();
      yTopValue.setValue(marker.getAbsolutePowerLevel());
      yTopValue.send();
    }
  }

  /**
   * Copies the current marker's absolute x value into the center value and sends it.
   */
  class MarkerToCenterFrequencyAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Marker marker = getCurrentMarker();
      xCenterValue.setValue(marker.getAbsoluteValue());
      xCenterValue.send();
    }
  }

  /**
   * Steps right through activity peaks, clamping at the last one: with 3 peaks, index 2 becomes 3
   * and is clamped back to 2. It then updates the max-peak label for the new position.
   */
  protected class MarkerToNextActiveRightAction extends MarkerToNextPeakRightAction {
    public MarkerToNextActiveRightAction(PeakButtonData data) {
      super(data);
    }

    public void actionPerformed(ActionEvent e) {
      Marker marker = getCurrentMarker();

      int numPeaks = data.activeFinder.getNumPeaks();
      ++data.peakIndex.value;
      if (data.peakIndex.value >= numPeaks) {
        data.peakIndex.setValue(numPeaks - 1);
      }
      marker.setAbsoluteValue(data.activeFinder.getPeakXValue(data.peakIndex.value));
      MarkerButtonFactory.this.updateMaxPeakIndex();
      updateEnabledState();
    }

    void updateEnabledState() {
      boolean buttonEnabled = data.peakIndex.value >= 0 &&
          data.peakIndex.value < data.activeFinder.getNumPeaks();
      data.nextPeakRightButton.setEnabled(buttonEnabled);
    }
  }

  /**
   * Steps left through activity peaks. At the last index, if the marker lies to the right of that
   * peak's x, the index stays and the marker snaps back onto it; otherwise it decrements, clamped
   * at 0. E.g. with 4 peaks at index 3 and the marker past peak 3, it stays at 3.
   */
  protected class MarkerToNextActiveLeftAction extends MarkerToNextPeakLeftAction {
    public MarkerToNextActiveLeftAction(PeakButtonData data) {
      super(data);
    }

    public void actionPerformed(ActionEvent e) {
      Marker marker = getCurrentMarker();
      int currIndex = MarkerButtonFactory.this.activeData.peakIndex.value;
      if (currIndex == (data.activeFinder.getNumPeaks() - 1)) {
        if (marker.getAbsoluteValue() > data.activeFinder.getPeakXValue(data.peakIndex.value)) {
          data.peakIndex.value = currIndex;
        } else {
          --data.peakIndex.value;
        }
      } else {
        --data.peakIndex.value;
      }
      if (data.peakIndex.value < 0) {
        data.peakIndex.setValue(0);
      }
      marker.setAbsoluteValue(data.activeFinder.getPeakXValue(data.peakIndex.value));
      MarkerButtonFactory.this.updateMaxPeakIndex();
      updateEnabledState();
    }

    void updateEnabledState() {
      boolean buttonEnabled = data.peakIndex.value >= 0;
      data.nextPeakLeftButton.setEnabled(buttonEnabled);
    }
  }

  /**
   * The label shows the current index plus one, then the marker moves to that peak and the index
   * advances. After a search resets the index to 0 with 3 peaks, clicks read 1/3, 2/3 and 3/3;
   * after the third the index is 3, and updateEnabledState disables the button.
   */
  protected class MarkerToNextPeakRightAction implements ActionListener {
    protected final PeakButtonData data;

    public MarkerToNextPeakRightAction(PeakButtonData data) {
      this.data = data;
    }

    public void actionPerformed(ActionEvent e) {
      Marker marker = getCurrentMarker();
      String s;
      if (data.peakIndex.value < 0 || data.peakIndex.value > data.peakFinder.getNumPeaks()) {
        s = "";
      } else {
        s = (data.peakIndex.value + 1) +
            "/" + data.peakFinder.getNumPeaks();
      }
      data.peakButton.setBodyText(s);
      // Post-increment: the marker lands on the peak at the old index, and the next click targets
      // the following one.
      long freq = data.peakFinder.getPeakXValue(data.peakIndex.value++);
      MarkerButtonFactory.this.updateActivePeakIndex(freq);
      marker.setAbsoluteValue(freq);
      updateEnabledState();
    }

    void updateEnabledState() {
      boolean buttonEnabled = data.peakIndex.value >= 0 && data.peakIndex.value < data.peakFinder.getNumPeaks();
      data.nextPeakRightButton.setEnabled(buttonEnabled);
    }
  }

  /**
   * Mirror of the right action using post-decrement: the marker moves to the peak at the current
   * index, then the index drops by one.
   */
  protected class MarkerToNextPeakLeftAction implements ActionListener {
    protected final PeakButtonData data;

    public MarkerToNextPeakLeftAction(PeakButtonData data) {
      this.data = data;
    }

    public void actionPerformed(ActionEvent e) {
      Marker marker = getCurrentMarker();
      String s;
      if (data.peakIndex.value < 0 || data.peakIndex.value > data.peakFinder.getNumPeaks()) {
        s = "";
      } else {
        s = (data.peakIndex.value + 1) +
            "/" + data.peakFinder.getNumPeaks();
      }
      data.peakButton.setBodyText(s);
      marker.setAbsoluteValue(data.peakFinder.getPeakXValue(data.peakIndex.value--));
      updateEnabledState();
    }

    void updateEnabledState() {
      boolean buttonEnabled = data.peakIndex.value >= 0 && data.peakIndex.value < data.peakFinder.getNumPeaks();
      data.nextPeakRightButton.setEnabled(buttonEnabled);
    }
  }

  /**
   * Mutable holder shared by a group of buttons and their actions; the make* methods and the
   * actions write its fields in place.
   */
  protected static class PeakButtonData {
    PeakFinder peakFinder;
    ActivityFinder activeFinder;
    MutableInteger peakIndex;

    ActionButton peakButton;
    ActionButton nextPeakRightButton;
    ActionButton nextPeakLeftButton;

    MarkerToNextPeakRightAction nextPeakRightAction;
    MarkerToNextPeakLeftAction nextPeakLeftAction;
  }

  /**
   * Runs a peak search over the visible part of the selected marker's trace, then moves the marker
   * to the first peak.
   */
  private class MarkerToPeakAction implements ActionListener {
    private final PeakButtonData data;
    private final boolean shouldFindMinPeaks;

    MarkerToPeakAction(PeakButtonData peakData, PeakButtonData activeData, boolean shouldFindMinPeaks) {
      this.data = peakData;
      this.shouldFindMinPeaks = shouldFindMinPeaks;
    }

    public void actionPerformed(ActionEvent e) {
      TraceAnalyzer ta = screen.getTraceAnalyzer();
      TraceMeasurement traceMeas = ta.getTraceMeasurement();
      if (data.peakFinder == null) {
        data.peakFinder = traceMeas.createPeakFinder();
      }
      // XOR: the data is inverted when exactly one of "trace displayed inverted" and "looking for
      // minima" holds, so a normal trace searched for minima is inverted, while an inverted trace
      // searched for minima is not.
      boolean shouldInvert = traceMeas.isTraceInverted() ^ shouldFindMinPeaks;
      Marker m = MarkerButtonFactory.this.getCurrentMarker();
      int markerTrace = m.getMarkerModel().getMarkerTraceIndex();
      int[] rawTrace = traceMeas.getMarkerTrace(markerTrace);
      if (shouldInvert) {
        rawTrace = TraceMeasurement.inverted(rawTrace);
      }
      int start = traceMeas.getIndexForXValue(ta.getViewStartValue());
      // Plus one makes the stop index inclusive: start index 10 and stop index 20 give a length of
      // 11.
      int end = traceMeas.getIndexForXValue(ta.getViewStopValue()) + 1;
      int length = end - start;
      data.peakFinder.processTrace(rawTrace, start, length, traceMeas);

      // Restarts stepping at the first peak and enables next-peak before the delegated step below.
      data.peakIndex.value = 0;
      data.nextPeakRightButton.setEnabled(true);
      if (data.activeFinder == null) {
        data.activeFinder = traceMeas.createActivityFinder();
      }
      if (data.activeFinder != null) {
        rawTrace = traceMeas.getActivityTrace();
        // The activity finder is seeded with the first max peak's index, and its resulting peak
        // index is copied into activeData together with the finder and this peak button.
        data.activeFinder.setMaxPeakIndex(data.peakFinder.getFirstPeakIndex());
        data.activeFinder.processTrace(rawTrace, 0, 0, traceMeas);

        activeData.peakIndex.setValue(data.activeFinder.getMaxPeakIndex());
        activeData.peakButton = data.peakButton;
        activeData.activeFinder = data.activeFinder;
      }
      // Reuses the next-peak step, so the marker moves to peak 0, the label reads "1/n" and the
      // index becomes 1.
      data.nextPeakRightAction.actionPerformed(e);
    }
  }

  public Marker getCurrentMarker() {
    // Falls back to marker 0 when no selection actuator is set.
    return selectedMarker != null ? markers[selectedMarker.intValue()] : markers[0];
  }

  /**
   * Precondition: markerMenu must exist, so call it only after makeMenuButton. Each outgoing item
   * gets removeNotify before it is replaced. The menu is reinstalled only when it is the one on
   * the right panel, so the visible panel picks up the new buttons; the panel is repainted either
   * way.
   */
  protected void setSelectedMarker(int selectedMarkerChoice) {
    if (markerMenu.getItems()[MARKER_TYPE_BUTTON_INDEX] != null) {
      markerMenu.getItems()[MARKER_TYPE_BUTTON_INDEX].removeNotify();
    }
    markerMenu.getItems()[MARKER_TYPE_BUTTON_INDEX] = markerTypeButtons[selectedMarkerChoice];

    if (markerMenu.getItems()[MARKER_TRACE_BUTTON_INDEX] != null) {
      markerMenu.getItems()[MARKER_TRACE_BUTTON_INDEX].removeNotify();
    }

    if (markerTraceButtons != null) {
      markerMenu.getItems()[MARKER_TRACE_BUTTON_INDEX] = markerTraceButtons[selectedMarkerChoice];
    }
    
    updateMarkerActionButtonEnabledStates();
    getScreen().getTraceAnalyzer().markerUpdated();

    MenuPanel rightMenuPanel = screen.getScreenManager().getRightMenuPanel();
    if (rightMenuPanel.getMenu() == markerMenu) {
      rightMenuPanel.installMenu(markerMenu);
    }
    rightMenuPanel.repaint();
  }

  private TrimodeActuatorButton makeMarkerTypeButton(Marker marker) {
    MarkerModel model = marker.getModel();
    // The three actuated values line up with the button's modes: none for off, then the normal
    // value, then the delta value.
    return new TrimodeActuatorButton
        (model.getMode(),
            "",
            new ValueInterface[]{null, model.getNormalValue(), model.getDeltaValue()},
            screen.getListenerBaseName() + ".markerTypeButton");
  }

  private ActuatorSubMenuButton makeMarkerTraceButton(Marker marker) {
    MarkerModel model = marker.getModel();
    return new ActuatorSubMenuButton
        (model.getMarkerTrace(),
            "",
            true,
            screen.getListenerBaseName() + ".markerTraceButton");
  }

  /**
   * Does nothing before a menu exists. Items from slot 2 on are enabled only when the selected
   * type button is enabled and the marker shows its normal value; slots 0 and 1 are never changed
   * here. When enabled, each existing next-peak action then narrows its own button by its index
   * range.
   */
  protected void updateMarkerActionButtonEnabledStates() {
    if (markerMenu == null) {
      return;
    }  
    MenuItem[] items = markerMenu.getItems();
    boolean bEnabled = items[MARKER_TYPE_BUTTON_INDEX].isEnabled()
        && getCurrentMarker().getMarkerModel().showingNormal();
    int i = 2;
    for (; i < items.length; i++) {
      MenuItem item = items[i];
      if (item != null) {
        item.setEnabled(bEnabled);
      }
    }
    if (bEnabled && minPeakData.nextPeakRightAction != null) {
      minPeakData.nextPeakRightAction.updateEnabledState();
    }
    if (bEnabled && maxPeakData.nextPeakRightAction != null) {
      maxPeakData.nextPeakRightAction.updateEnabledState();
    }
    if (bEnabled && activeData.nextPeakLeftAction != null) {
      activeData.nextPeakLeftAction.updateEnabledState();
    }
    if (bEnabled && activeData.nextPeakRightAction != null) {
      activeData.nextPeakRightAction.updateEnabledState();
    }
  }

  /**
   * Hands the trace to every marker and enables each type button the first time; button states are
   * refreshed only when the newly enabled button is the one in slot 1.
   */
  public void setMeasurement(TraceMeasurement trace) {
    Marker[] markers = getMarkers();
    for (int i = 0; i < markers.length; i++) {
      markers[i].setMeasurement(trace);
      if (!markerTypeButtons[i].isEnabled()) {
        markerTypeButtons[i].setEnabled(true);
        if (markerMenu != null && markerTypeButtons[i] == markerMenu.getItems()[MARKER_TYPE_BUTTON_INDEX]) {
          updateMarkerActionButtonEnabledStates();
        }
      }
    }
  }

  protected MeasurementScreen getScreen() {
    return screen;
  }

  /**
   * Shared by reference between holders and actions, so an index change made by one action is seen
   * by every button using the same holder.
   */
  static class MutableInteger {
    public int value;

    public MutableInteger(int number) {
      this.value = number;
    }

    public void setValue(int newValue) {
      this.value = newValue;
    }
  }

  /**
   * Listeners are removed first, while the markers and their models can still be reached, then
   * markers and validators are disposed and the screen references are dropped.
   */
  public void dispose() {
    removeValueListeners();
    disposeMarkers(markers);
    selectedMarker = null;
    markerSettings = null;
    screen = null;
    xCenterValue = null;
    yTopValue = null;
  }

  /**
   * Unregisters each marker's listeners and disposes the markers, leaving the validators and the
   * selected-marker listener in place.
   */
  public void disposeMarkers() {
    for (int i = 0; i < markers.length; i++) {
      markers[i].getModel().getMode().removeValueListener(markerUpdatedListeners[i]);
      markers[i].getModel().getMode().removeValueListener(modeListeners[i]);
      markers[i].getModel().getNormalValue().removeValueListener(markerUpdatedListeners[i]);
      markers[i].getModel().getDeltaValue().removeValueListener(markerUpdatedListeners[i]);
      markers[i].dispose();
      markers[i] = null;
    }
  }
}
