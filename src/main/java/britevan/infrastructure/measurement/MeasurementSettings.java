/*
 * Holds a measurement's actuators keyed by property name and moves values between them and the
 * instrument through the shared command processor. Each instance adds itself to a static registry
 * and subscribes to set commands for its topic when constructed; cleanup undoes both. Incoming set
 * commands go to the matching actuators on the event dispatch thread, while refresh sends one get
 * command per distinct actuator topic and then stays quiet until invalidate or
 * makeAllMeasurementSettingsInvalid sets the flag again. Hardware-dependent defaults and frequency
 * validators are filled in by one-shot listeners that react to the first "setHwFeatures" reply
 * after a "getHwFeatures" request.
 */
package britevan.infrastructure.measurement;

import britevan.infrastructure.actuators.Actuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.commChannel.CommandProcessor;
import britevan.infrastructure.units.Conversion;
import britevan.infrastructure.units.UnitsConversion;
import britevan.infrastructure.units.UnitsFactory;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.KeyValuePair;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Subclasses of MeasurementSettings override method "setAllLimits"
 * to initialize validators based on hardware features like freq limits,
 * amp settings etc.
 */
public class MeasurementSettings extends SettingsModel {

	protected static final Logger logger = LogManager.getLogger(MeasurementSettings.class);

  /**
   * Registry of every constructed instance that has not yet called cleanup;
   * makeAllMeasurementSettingsInvalid walks it to flag them all for refresh.
   */
  private static final Vector allMeasurementSettings = new Vector();

  /**
   * Maps an actuator's property name to the actuator; incoming command keys are looked up here,
   * and refresh groups its entries by topic.
   */
  private Hashtable actuators = new Hashtable();
  /**
   * Starts true so the first refresh sends the initial get commands; refresh clears it and
   * invalidate sets it again.
   */
  private boolean needsRefresh = true;


  /**
   * Values for the average setting
   * @see VALUE_AVERAGING_OFF
   * @see VALUE_AVERAGING_RUN
   */
  public static final int VALUE_AVERAGING_OFF = 0;
  /**
   * @see VALUE_AVERAGING_OFF
   * @see VALUE_AVERAGING_MAX
   */
  public static final int VALUE_AVERAGING_RUN = 1;
  /**
   * Further averaging modes, numbered in sequence after VALUE_AVERAGING_RUN.
   */
  public static final int VALUE_AVERAGING_MAX = 2;
  public static final int VALUE_AVERAGING_GROUP = 3;
	public static final int VALUE_AVERAGING_GROUP_MAX = 4;

  public static final int VALUE_CHAN_SCANNER_DISPVALUE_OFF = 0;
  public static final int VALUE_CHAN_SCANNER_DISPVALUE_FREQ = 1;
  public static final int VALUE_CHAN_SCANNER_DISPVALUE_PWR = 2;
  
  public static String KEY_PEAK_POWER_DETECTOR = "peakPwr";
  
  // power ramp range
  public static final String KEY_RANGE_UPDOWN = "rangeUpDown";
  public static final String KEY_RANGE_HOLD = "rangeHold";
  public static final int VALUE_RANGE_AUTO = 0;
  public static final int VALUE_RANGE_HOLD = 1;
  public static final int VALUE_RANGE_MAX_HOLD = 2;

  /**
   * Fetched once per instance; the constructor, refresh and cleanup all use this same processor,
   * so subscription and unsubscription go to the same place.
   */
  private final CommandProcessor commandProcessor = MeasurementFactory.instance().
    getCommandProcessor();

  public static final int VALUE_POWER_AVERAGE = 0;
  public static final int VALUE_POWER_PEAK = 1;

  // Phase noise
	public static final String KEY_THRESH_LVL = "threshLv";
	public static final String KEY_PN = "pn";
	public static final String KEY_PN_INC = "pnInc";
  public static final String KEY_THRESH_OFFSET = "threshOffset";

  // Spectral purity
  public static final String KEY_MEAS_TIME = "measTime";
  public static final String KEY_QPAGE = "qPageChs";
  public static final String KEY_REF_LEVEL = "refLevel";

  // Power meas taup
  public static final int FORMAT_TYPE_LIST_SELECTED = 1;
  public static final int FORMAT_TYPE_CUST_SELECTED = 2;
  public static final int FORMAT_TYPE_CHAN_SELECTED = 0;
  public static final String KEY_FORMATTYPE = "formatType";
  public static final String KEY_SELECTED_FORMAT = "selectedFormat";

  

  // Ant test stuff

  public static final int VALUE_RETURN_LOSS_FLOOR_A_UNIT = 35000;
  public static final int VALUE_RETURN_LOSS_FLOOR_B_UNIT = 42000;

  public static final int VALUE_DTF_FLOOR_A_UNIT = 45000;
  public static final int VALUE_DTF_FLOOR_B_UNIT = 55000;

  /**
   * AUTO is the toggle value that makeStashedLossActuatorSet treats as selecting the stashed
   * value.
   */
  public static final int AUTO = 1;
  public static final int MANUAL = 0;

  public static boolean suspendValidation = false;

  public MeasurementSettings(String topic) {
    super(topic);

    // Registration happens before subscribing, so the instance is already in the registry by the
    // time set commands for its topic can reach it.
    allMeasurementSettings.addElement(this);

    // tell the command processor to send us set commands
    commandProcessor.addSetCommandListener(getTopic(), this);
  }

  /**
   * Not implemented.
   */
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    throw new RuntimeException("Method MeasurementSettings.addPropertyChangeListener() not implemented");
  }
  /**
   * Not implemented.
   */
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    throw new RuntimeException("Method MeasurementSettings.removePropertyChangeListener() not implemented");
  }
  public void set(String property, long value) {
    throw new RuntimeException("Method MeasurementSettings.set() not implemented");
  }
  public void set(String property, String value) {
    throw new RuntimeException("Method MeasurementSettings.set() not implemented");
  }
  public String getString(String property) {
    throw new RuntimeException("Method MeasurementSettings.getString() not implemented");
  }
  public long getLong(String property){
    throw new RuntimeException("Method MeasurementSettings.getLong() not implemented");
  }
  public int getInt(String property){
    throw new RuntimeException("Method MeasurementSettings.getInt() not implemented");
  }
  public boolean propertyExists(String property){
    throw new RuntimeException("Method MeasurementSettings.propertyExists() not implemented");
  }


  public void set(String property, boolean value) {
    throw new RuntimeException("Method MeasurementSettings.set() not implemented");
  }
  public boolean getBoolean(String property) {
    throw new RuntimeException("Method MeasurementSettings.getBoolean() not implemented");
  }

  /**
   * Passes the command's properties to the matching actuators on the
   * event dispatch thread.
   *
   * @param command
   */
  public void commandReceived(final Command command) {
    // The work is deferred to the event dispatch thread, so actuators and their listeners are
    // updated there and not on the caller's thread.
    EventDispatchThread.invokeLater(new Runnable() {
      public void run() {
        if (logger.isDebugEnabled()) {
          logger.debug("command received for MeasurementSettings with topic " + command.getProperty("topic"));
          logger.debug("command " + command);
        }

        KeyValuePair[] p = command.getProperties();

        for (int i = 0; i < p.length; i++) {
          KeyValuePair cur = p[i];

          // Only keys that have a registered actuator are acted on; other keys in the command are
          // skipped.
          Actuator a = get(cur.getKey());

          if (a != null) {
            if (logger.isDebugEnabled()) logger.debug("setting actuator " + a.getPropertyName() +
                                                      " to value " + cur.getValue());

            // only pass the command through to the actuator if it is safe to change
            try {
              if (a.isSafeToChange()) {
                // The actuator receives the whole command, not just its own pair, so a command
                // whose keys match two actuators is passed to each of them.
                a.receive(command);
              } else {
                if (logger.isDebugEnabled()) logger.debug("actuator " + a.getPropertyName() + " is not yet active");
              }
            } catch (RuntimeException e) {
              // The exception is caught inside the loop, so one failing actuator does not stop the
              // remaining properties from being delivered.
              logger.error("Error doing actuator.receive for actuator: " + a.getPropertyName(), e);
            }
          }
        }
      }

    }, getClass().getName() + ".commandReceived");

  }

  /**
   * @return the actuator for a given property id
   */
  protected Actuator get(String property) {
    return (Actuator) actuators.get(property);
  }

  /**
   * Adds the given actuator and returns it
   */
  public Actuator add(Actuator a) {
    // Keyed by property name, so adding a second actuator with the same name replaces the first;
    // the same instance is returned so calls can be chained.
    actuators.put(a.getPropertyName(), a);
    return a;
  }

  public void clearActuators() {
    actuators.clear();
  }

  public void cleanup() {
    int indx = allMeasurementSettings.indexOf(this);
    // Removes this instance from the registry; after this, makeAllMeasurementSettingsInvalid no
    // longer reaches it.
    allMeasurementSettings.removeElementAt(indx);

    // tell the command processor to stop sending us set commands
    commandProcessor.removeSetCommandListener(getTopic(), this);
  }
  
  /**
   * Does nothing unless the flag is set; with no actuators it sends nothing but still clears the
   * flag.
   */
  public void refresh() {
    if (needsRefresh) {

      // first build an array of the topics we will be accessing
      // for each topic send a single multi get command
      // send the command to the topic
      Vector topics = new Vector();
      // First pass collects each distinct topic once, in the order the hashtable enumerates the
      // actuators.
      Enumeration i = actuators.elements();

      while (i.hasMoreElements()) {
        Actuator a = (Actuator) i.nextElement();

        if (!topics.contains(a.getTopic())) {
          topics.addElement(a.getTopic());
        }
      }

      // Second pass sends one command per topic, filled in by every actuator on that topic; for
      // example, actuators A and B on topic "x" and C on topic "y" produce two commands, one built
      // by A and B, the other by C.
      for (int k = 0; k < topics.size(); k++) {
        String topic = (String) topics.elementAt(k);
        Command command = Command.makeGetCommand(topic);

        Enumeration i2 = actuators.elements();

        while (i2.hasMoreElements()) {
          Actuator a = (Actuator) i2.nextElement();

          if (logger.isDebugEnabled()) logger.debug("actuator name: " + a.getPropertyName());

          if (a.getTopic().equals(topic)) {
          	a.buildInitialGet(command);
          }
        }

        if (logger.isDebugEnabled()) {
          logger.debug("Sending inital get for " + getClass().getName() + "\n" + command.toString());
        }

        commandProcessor.send(command);
      }

      // Cleared only after every topic's command has been sent.
      needsRefresh = false;
    }
  }

  public void invalidate() {
    needsRefresh = true;
  }

  public static void makeAllMeasurementSettingsInvalid() {
    for (int i = 0; i < allMeasurementSettings.size(); i++) {
      MeasurementSettings settings = (MeasurementSettings)allMeasurementSettings.elementAt(i);
      settings.invalidate();
    }
  }

  /**
   * The listener is registered before the request goes out, so the reply cannot arrive before
   * anyone is listening for it.
   */
  protected void createHardwareFeatureListener(final LongActuator refLevel,
                                                final LongActuator scaleDiv,
                                                final String measurementName){
    final CommandProcessor commandProcessor = MeasurementFactory.instance().getCommandProcessor();
    commandProcessor.addCommandListener("setHwFeatures", new CommandListener() {

        public void commandReceived(Command command){
          int deflt = calculateDefaultRefLevel(command, measurementName);
          refLevel.setValue(deflt);
          // The actuator is added to the map only when the reply arrives, so until then set
          // commands naming its property are ignored by commandReceived.
          add(refLevel);
          refreshActuator(commandProcessor, refLevel);

          int scl_dv = calculateDefaultScaleDiv(command, measurementName);
          scaleDiv.setValue(scl_dv);
          add(scaleDiv);
          refreshActuator(commandProcessor, scaleDiv);

          // The listener removes itself after its first reply, so later "setHwFeatures" commands
          // leave these defaults alone.
          commandProcessor.removeCommandListener("setHwFeatures", this);
        }
      });

    commandProcessor.send(new Command("getHwFeatures"));
  }

  protected void setValidatorToFreqExtLimits(LongActuator freqActuator) {
    setFreqLimits(freqActuator, "freqExtLLimit", "freqExtULimit",0);
  }

  protected void setValidatorToFreqSrcLimits(LongActuator freqActuator) {
    setFreqLimits(freqActuator, "freqSrcLLimit", "freqSrcULimit",0);
  }
  
  protected void setValidatorToFreqCalLimits(LongActuator freqActuator) {
    setFreqLimits(freqActuator, "freqCalLLimit", "freqCalULimit",0);
  }

  protected void setValidatorToFreqExtLimits(LongActuator freqActuator, int round) {
    setFreqLimits(freqActuator, "freqExtLLimit", "freqExtULimit", round);
  }

  protected void setValidatorToFreqSrcLimits(LongActuator freqActuator, int round) {
    setFreqLimits(freqActuator, "freqSrcLLimit", "freqSrcULimit",round);
  }
  
  protected void setValidatorToFreqCalLimits(LongActuator freqActuator, int round) {
    setFreqLimits(freqActuator, "freqCalLLimit", "freqCalULimit", round);
  }

  /**
   * Each call registers its own listener, so several frequency actuators can each take their
   * limits from the same reply.
   */
  private void setFreqLimits(final LongActuator freqActuator, final String propLower, final String propUpper,
                             final int round) {

    final CommandProcessor commandProcessor = MeasurementFactory.instance().getCommandProcessor();

    // Unbounded validator until the hardware limits arrive
    freqActuator.setValidator(new RangeValidator(Long.MIN_VALUE, Long.MAX_VALUE, round));

    commandProcessor.addCommandListener("setHwFeatures",
      new CommandListener() {
        public void commandReceived(Command command) {
          // Both limits are parsed with Long.parseLong, so the reply must carry integer strings
          // under the given keys.
          long freqLLim = Long.parseLong(command.getProperty(propLower));
          // The reported limits are multiplied by 1000 before use; a reported lower limit of 2000
          // gives a validator bound of 2000000.
          freqLLim = freqLLim * 1000;

          long freqULim = Long.parseLong(command.getProperty(propUpper));
          freqULim = freqULim * 1000;

          // round becomes the decimal places argument of RangeValidator, the same value used for
          // the unbounded validator set earlier.
          freqActuator.setValidator(new RangeValidator(freqLLim, freqULim, round));

          commandProcessor.removeCommandListener("setHwFeatures", this);

        }
      });

    commandProcessor.send(new Command("getHwFeatures"));
  }

  // Default reference level from the measurement and the hardware floor
  public int calculateDefaultRefLevel(Command command, String measurementName){
    if (measurementName.equals("antDtf") &&
        Integer.parseInt(command.getProperty("dtfFloor"))
        == MeasurementSettings.VALUE_DTF_FLOOR_A_UNIT){
      return -5000;
      }
    else if (measurementName.equals("antDtf") &&
             Integer.parseInt(command.getProperty("dtfFloor"))
        == MeasurementSettings.VALUE_DTF_FLOOR_B_UNIT){
      return 5000;
    }
    else if (measurementName.equals("antRetLoss") &&
             Integer.parseInt(command.getProperty("rlFloor"))
        == MeasurementSettings.VALUE_RETURN_LOSS_FLOOR_A_UNIT){
      return -5000;
    }
    else if  (measurementName.equals("antRetLoss") &&
              Integer.parseInt(command.getProperty("rlFloor"))
         == MeasurementSettings.VALUE_RETURN_LOSS_FLOOR_B_UNIT){
      return -5000;
    }
    else if (measurementName.equals("antSpInsLoss") &&
             Integer.parseInt(command.getProperty("rlFloor"))
         == MeasurementSettings.VALUE_RETURN_LOSS_FLOOR_A_UNIT){
      return -4000;
    }
    else if  (measurementName.equals("antSpInsLoss") &&
              Integer.parseInt(command.getProperty("rlFloor"))
        == MeasurementSettings.VALUE_RETURN_LOSS_FLOOR_B_UNIT){
      return -3000;
    }
    else return 999;
  }

  // Default scale per division from the measurement and the hardware floor
  public int calculateDefaultScaleDiv(Command command, String measurementName){
    if (measurementName.equals("antDtf") &&
        Integer.parseInt(command.getProperty("dtfFloor"))
        == MeasurementSettings.VALUE_DTF_FLOOR_A_UNIT){
      return 5000;
    }
    else if (measurementName.equals("antDtf") &&
             Integer.parseInt(command.getProperty("dtfFloor"))
        == MeasurementSettings.VALUE_DTF_FLOOR_B_UNIT){
      return 5000;
    }
    else if (measurementName.equals("antRetLoss") &&
             Integer.parseInt(command.getProperty("rlFloor"))
        == MeasurementSettings.VALUE_RETURN_LOSS_FLOOR_A_UNIT){
      return 5000;
    }
    else if  (measurementName.equals("antRetLoss") &&
              Integer.parseInt(command.getProperty("rlFloor"))
         == MeasurementSettings.VALUE_RETURN_LOSS_FLOOR_B_UNIT){
      return 5000;
    }
    else if (measurementName.equals("antSpInsLoss") &&
             Integer.parseInt(command.getProperty("rlFloor"))
         == MeasurementSettings.VALUE_RETURN_LOSS_FLOOR_A_UNIT){
      return 2000;
    }
    else if  (measurementName.equals("antSpInsLoss") &&
        Integer.parseInt(command.getProperty("rlFloor"))
        == MeasurementSettings.VALUE_RETURN_LOSS_FLOOR_B_UNIT){
      return 3000;
    }
    else return 999;
  }

  /**
   * Builds the get request through the actuator's web plug conversion and sends it for that one
   * actuator's topic, leaving the needsRefresh flag unchanged.
   */
  private void refreshActuator(CommandProcessor commandProcessor, LongActuator actuator){
    Command command = Command.makeGetCommand(actuator.getTopic());
    actuator.getWebPlugConversion().buildInitialGet(command);
    commandProcessor.send(command);
  }

  public boolean isNeedsRefresh() {
    return needsRefresh;
  }

	/**
	 * The toggle determines if the stashed actuator is sent to the real actuator, or if the
	 * stashed actuator just updates the GUI.
	 *
	 * @param toggle Actuator
	 * @param realActuator parent class LongActuator
	 * @param stashingActuator parent class Actuator
	 * @param listenerBaseName String
	 */
	private void localStashedActuatorSet(final Actuator toggle,
	                                     final LongActuator realActuator,
																			 final Actuator stashingActuator,
																			 final int valueToSendStashed,
																			 final boolean autoValueToZero,
																			 final String listenerBaseName) {

		// The stashing actuator takes the real actuator's label, so both show the same name.
		stashingActuator.setLabel(realActuator.getLabel());

		// listen to the SPR GUI change and keep it current.
		stashingActuator.addValueListener(new ValueListener() {
			private final String listenerName = listenerBaseName + ".stashingActuatorListener";

			public String getListenerName() {
				return listenerName;
			}

			public void valueChanged(ValueInterface vi) {

				// When the toggle holds the selected value, the stash value is copied into the
				// real actuator and both are sent, but only if the two long values differ, which
				// avoids sending a value the real actuator already has.
				if (toggle.intValue() == valueToSendStashed) {
					// If the real SPRs value is different send it, else do nothing.
					if (reallyChanged(realActuator, stashingActuator)) {

						realActuator.setValue(vi.longValue());
						realActuator.send();

						// send stash to self just to keep current
						stashingActuator.send();
					}

				} else {
					// Toggle not selected: set the real actuator to ZERO and send it.
					if (autoValueToZero) {
						// With the toggle on any other value, the real actuator is forced to 0 and
						// sent only when autoValueToZero is set; otherwise it keeps its last
						// value.
						realActuator.setValue(0);
						realActuator.send();
					}
				}
			}
		});


		// listen to the toggle here and act if it's ON
		toggle.addValueListener(new ValueListener() {
			private final String listenerName = listenerBaseName + ".toggleListener";

			public String getListenerName() {
				return listenerName;
			}

			public void valueChanged(ValueInterface vi) {
				if (vi.intValue() == valueToSendStashed) {
					toggle.send();
				}

				// Calls fireValueChanged on the stashing actuator after every toggle change, so
				// its listener above runs again under the new toggle state, either pushing the
				// stash value or zeroing the real actuator.
				stashingActuator.fireValueChanged();
			}
		}
		);

	}


	protected void makeStashedActuatorSet(Actuator toggle,
														  LongActuator realActuator,
														  Actuator stashingActuator,
														  int valueToSendStashed,
															String listenerBaseName ) {
		// Variant that leaves the real actuator unchanged when the toggle is off.
		localStashedActuatorSet(toggle, realActuator, stashingActuator, valueToSendStashed, false, listenerBaseName);
	}

	public void makeStashedLossActuatorSet(Actuator toggle,
														  LongActuator realActuator,
														  Actuator stashingActuator,
															String listenerBaseName ) {
		// Variant that uses AUTO as the selecting toggle value and sets the real actuator to 0
		// whenever the toggle is on any other value.
		localStashedActuatorSet(toggle, realActuator, stashingActuator, AUTO, true, listenerBaseName);
	}

	private boolean reallyChanged(Actuator realActuator, Actuator stashingActuator) {
		// Compared as long values, so actuators of different types still compare by their numeric
		// value.
		return (realActuator.longValue() != stashingActuator.longValue());
	}


	/**
	 * Creates the On/Off value set.
	 */
	protected Value[] createOnOffValueSet() {
		// On maps to 1 and Off to 0, with On listed first.
		Value[] values = {
			Value.createValue(Text.On, 1),
			Value.createValue(Text.Off, 0),
		};

		return values;
	}

  /**
   * Does nothing here; per the class comment, subclasses put their hardware-based validator setup
   * in it.
   */
  public void setAllLimits(){};


  /**
   * A utility class for handling units. Prevents the proliferation of anonymous UnitsSystems and units.
   */
  public static class UpdateIntervalUnitSystem extends UnitsFactory {
    /**
     * Two fixed conversions shared by every use of this unit system.
     */
    private final Conversion seconds = new UnitsConversion("sec");

    /**
     * Stands for the zero interval: it always shows "Max Speed", parses any text to 0, and returns
     * 0 from increment, so stepping through this unit leaves the value where it is.
     */
    private final Conversion maxSpeed = new Conversion() {
      private static final String maxSpeedStr = "Max Speed";

      public long increment(int count, int places) {
        return 0;
      }
      public String getLabel() {
        return maxSpeedStr;
      }
      public String toString(long value) {
        return maxSpeedStr;
      }
      public long longValue(String value) {
        return 0;
      }
    };

    public UpdateIntervalUnitSystem() {
    }
    public Conversion[] getUnits() {
      return new Conversion[]{seconds, maxSpeed};
    }
    public Conversion getDefaultUnits() {
      return seconds;
    }
    /**
     * The argument is ignored, so getDefaultUnits always returns seconds.
     */
    public void setDefaultUnits(Conversion units) {
      // This unit system is immutable.
    }
    public String toString(long nanoSec) {
      // Zero is shown as "Max Speed"; any other value is formatted by the seconds conversion.
      if (nanoSec == 0) return maxSpeed.getLabel();
      else return seconds.toString(nanoSec);
    }
  }

  public LongActuator[] getStorableActuators() {
    // Returns an empty array by default, meaning no actuators are offered for storing.
    return new LongActuator[0];
  }


  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
      // the original message, so callers need no try/catch.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
