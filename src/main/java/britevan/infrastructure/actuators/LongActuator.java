/*
 * Holds one long value behind a label and keeps three collaborators in step: a Validator that
 * conforms and steps the value, a UnitsFactory whose default Conversion parses user strings,
 * formats the value and holds the step increment, and a WebplugConversion that exchanges the value
 * with the command channel under a topic and property. The static factories build ready-made
 * instances by combining a validator, a conversion, a palette and an increment. setValue(int) and
 * setValue(String) both funnel into setValue(long), which passes the value through the validator
 * before the value object is replaced. After dispose the collaborators are null, so methods that
 * reach them can no longer be used.
 */
package britevan.infrastructure.actuators;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.WebplugConversion;
import britevan.infrastructure.commChannel.WebplugConversions;
import britevan.infrastructure.measurement.AbstractValidator;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.measurement.Validator;
import britevan.infrastructure.units.Conversion;
import britevan.infrastructure.units.DbmUnitsFactory;
import britevan.infrastructure.units.DefaultUnitsFactory;
import britevan.infrastructure.units.FactorConversion;
import britevan.infrastructure.units.UnitsConversion;
import britevan.infrastructure.units.UnitsFactory;
import britevan.infrastructure.util.FastMath;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

public class LongActuator extends AbstractActuator {

    /**
     * Initialized inline, so it already exists when the main constructor body sets its default
     * conversion; the current conversion and the step increment both live in this object.
     */
    private UnitsFactory units = new DefaultUnitsFactory();

    /**
     * Starts as a validator that accepts every value and steps by plain addition, so actuators
     * built without a range still support setValue, increment and decrement.
     */
    private Validator validator = new NullValidator();
    /**
     * Built as an identity mapping by the main constructor and replaced by createGlobalActuator;
     * receive, send, buildInitialGet, getTopic and getPropertyName all delegate to it.
     */
    private WebplugConversion webPlugConversion;
    
	public static final String NO_UNITS_FOR_DECIMAL = " ";

	/**
	 * Runs the superclass disposal first and then drops the collaborators; afterwards setValue,
	 * send and toString would dereference null fields.
	 */
	public void dispose() {
		super.dispose();
		webPlugConversion = null;
		validator = null;
		units = null;
	}

	public static LongActuator createRefLevelActuator(String topic,
											int initialValue,
											String unitLabel,
											int min,
											int max,
											ScaleDivActuator scaleDiv) {
		// The actuator is created with initialValue before the validator exists, and setValidator
		// below then pulls that value into min..max.
		LongActuator refLevel = new LongActuator(topic, "dbReferenceLevel", Text.Ref_Level, initialValue);
		Conversion conversion = FactorConversion.createFixedPoint(unitLabel, 1000, scaleDiv);
		refLevel.setConversion(conversion);
		refLevel.setValidator(new RangeValidator(min, max, 2));
		// A signed palette is chosen only when the range can go negative.
		refLevel.setPalette(min < 0 ? Palette.createSignedDecimal() : Palette.createUnsignedDecimal());
		return refLevel;
	}

	public static LongActuator createNumAverages(String topic, int maxNumAverages) {
		// Starts at 0 and keeps the constructor's plain conversion and unsigned integer palette;
		// only the range 0..maxNumAverages is added.
		LongActuator avgs = new LongActuator(topic, "numAvg", Text.Average);
		avgs.setValidator(new RangeValidator(0, maxNumAverages));
		return avgs;
	}

	public static LongActuator createLoss(String topic,
	                                            String propertyName,
													String name,
													int resolution) {
		// Goes through createGlobalActuator, so this value travels over the global webplug mapping
		// rather than the identity one.
		LongActuator loss = createGlobalActuator(topic, propertyName, name, resolution);
		loss.setValidator(new RangeValidator(-100000, 100000, 2));
		loss.setIncrement(100);
		loss.setConversion(FactorConversion.createFixedPoint("dB" , 1000));
		loss.setPalette(Palette.createSignedDecimal());
		return loss;
	}

	public static LongActuator createStashingLoss(String topic,
	                                              String propertySuffix,
												  int value) {
		// Same setup as createLoss, but with an empty label, the identity webplug mapping and a
		// property name formed by prefixing the suffix, e.g. suffix "In" gives "stashingIn".
		LongActuator loss = new LongActuator(topic, "stashing" + propertySuffix, "", value);
		loss.setValidator(new RangeValidator(-100000, 100000, 2));
		loss.setIncrement(100);
		loss.setConversion(FactorConversion.createFixedPoint("dB", 1000));
		loss.setPalette(Palette.createSignedDecimal());
		return loss;
	}

    public static LongActuator createGlobalActuator(String topic,
	                                                String propertyName,
													String labelText,
													int initialValue) {
		LongActuator global = new LongActuator(topic, propertyName, labelText, initialValue);
		// Replaces the identity webplug built by the constructor with a global mapping for the
		// same topic and property; validator, conversion and palette are left as the constructor
		// set them.
		global.setWebPlugConversion(WebplugConversions.createGlobal(global, topic, propertyName));

		return global;
	}

	public static LongActuator createPercentActuator(String topic,
										String propertyName,
										String labelText,
										int maxValue,
										int percentModifier) {
		LongActuator slider = new LongActuator(topic, propertyName, labelText);
		// The validator's third argument is derived from log10 of percentModifier minus one, and
		// the same modifier drives the percent conversion; the value starts at 0.
		slider.setValidator(new RangeValidator(0, maxValue, FastMath.log10(percentModifier - 1)));
		slider.setConversion(FactorConversion.createPercent(percentModifier));
		slider.setIncrement(100);
		slider.setPalette(Palette.createUnsignedDecimal());
		return slider;
	}

	public static LongActuator createPower(String topic, String propertyName, String propertyLabel) {
		// Defaults the unit label to "dB".
		return createPower(topic, propertyName, propertyLabel, "dB");
	}

	public static LongActuator createPower(String topic, String propertyName, String propertyLabel, String unitLabel) {
		// Delegates with range -100000..100000, validator argument 2 and factor 1000, which
		// createDecimal also uses as the increment.
		return createDecimal(topic, propertyName, propertyLabel, new RangeValidator(-100000, 100000, 2), unitLabel, 1000);
	}


	public static LongActuator createPower(String topic, String propertyName, String propertyLabel, RangeValidator validator) {
		return createDecimal(topic, propertyName, propertyLabel, validator,"dB", 1000);
	}

	public static LongActuator createDecimal(String topic, String propertyName, String propertyLabel, String unitLabel, int conversionFactor) {
		return createDecimal(topic, propertyName, propertyLabel, new RangeValidator(-100000, 100000, 2), unitLabel, conversionFactor);
	}

	public static LongActuator createDecimal(String topic,
			                          String propertyName,
			                          String propertyLabel,
			                          RangeValidator validator,
			                          String unitLabel,
			                          int conversionFactor) {
		// The value starts at 0 and is conformed to the validator when it is installed.
		LongActuator number = new LongActuator(topic, propertyName, propertyLabel);
		number.setValidator(validator);
		number.setConversion(FactorConversion.createFixedPoint(unitLabel, conversionFactor));
		number.setPalette(Palette.createSignedDecimal());
		// The increment equals the conversion factor, so one step moves the stored value by one
		// whole factor, e.g. factor 1000 steps by 1000.
		number.setIncrement(conversionFactor);
		return number;
	}

	public static LongActuator createSlots(String topic,
								    String propertyName,
								    String propertyLabel,
								    long defaultValue,
								    long minimumValue,
								    long maximumValue,
								    int increment) {
		LongActuator slots = new LongActuator(topic, propertyName, propertyLabel, defaultValue);
		// Unlike most factories here, the range comes straight from the long arguments with no
		// third validator argument, and the unit label is fixed to "Slots".
		slots.setValidator(new RangeValidator(minimumValue, maximumValue));
		slots.setIncrement(increment);
		slots.setConversion(FactorConversion.createFixedPoint("Slots",1000));
		slots.setPalette(Palette.createUnsignedDecimal());
		return slots;
	}

	public static LongActuator createEstRho(String topic, String propertyName, String propertyLabel, String unitLabel, int conversionFactor) {
		LongActuator number = new LongActuator(topic, propertyName, propertyLabel);
		number.setValidator(new RangeValidator(-100000, 100000, 2));
		number.setConversion(FactorConversion.createFixedPoint(unitLabel, conversionFactor));
		number.setPalette(Palette.createSignedDecimal());
		// Integer division makes the step a hundredth of the factor: factor 1000 gives 100, while
		// any factor below 100, such as 50, gives 0.
		number.setIncrement(conversionFactor / 100);
		return number;
	}

	public static LongActuator createPower(String topic, String propertyName, String propertyLabel, RangeValidator validator, String unitLabel, int increment) {
		LongActuator number = new LongActuator(topic, propertyName, propertyLabel);
		number.setValidator(validator);
		number.setConversion(FactorConversion.createFixedPoint(unitLabel, 1000));
		number.setPalette(Palette.createSignedDecimal());
		// Here the increment is chosen independently of the fixed factor 1000.
		number.setIncrement(increment);
		return number;
	}

	public static LongActuator createWattsPower(String topic, String propertyName, String propertyLabel, String minWatts, String maxWatts) {
		LongActuator number = new LongActuator(topic, propertyName, propertyLabel);
		Conversion conversion = DbmUnitsFactory.getWattsConversion();
		// A separate DbmUnitsFactory with the watts conversion as its default replaces the
		// actuator's factory below, so toString, parsing and the increment amount all go through
		// it.
		DbmUnitsFactory unitsFactory = new DbmUnitsFactory();
		unitsFactory.setDefaultUnits(conversion);
		number.setValidator(new RangeValidator(conversion.longValue(minWatts),
		                            conversion.longValue(maxWatts)) {
				                        // Decrementing reuses the linear stepping in increment
				                        // with the amount negated.
				                        public long decrement(long currentValue, int amount) {
					                        return increment(currentValue, -amount);
				                        }
										// Rounds the linear value to a multiple of 100, steps it and converts back
				                        public long increment(long currentValue, int amount) {
					                        // The stored value is treated as 10000 times log10 of
					                        // the linear value; e.g. 20000 gives 100, which
					                        // becomes (int)150 / 100 * 100 = 100, plus 100 for
					                        // amount 1 gives 200, and 10000 * log10(200) is cast
					                        // to 23010.
					                        double incr = (double)((int)(Math.pow(10.0, currentValue / 10000.0) + 50.0) / 100 * 100 + 100 * amount);
											// If the stepped linear value is 0 or below, Math.log
											// yields -Infinity or NaN, which the long cast turns
											// into Long.MIN_VALUE or 0.
											return (long)(10000.0 * (Math.log(incr) / Math.log(10)));
										}
			                        });
		number.setUnitsFactory(unitsFactory);
		number.setPalette(Palette.createUnsignedDecimal());
		return number;
	}


	public LongActuator(String topic, String property, String label)  {
		// Starts at 0 with a plain Conversion.
		this(new Conversion(), topic, property, label, 0);
	}

    public LongActuator(String topic, String property, String label, long value) {
		this(new Conversion(), topic, property, label, value);
	}

	public LongActuator(String topic, String property, String label, long value, Validator validator) {
		this(new Conversion(), topic, property, label, value);
		// The validator is assigned directly, so unlike setValidator the initial value is not
		// conformed to it.
		this.validator = validator;
	}

	public LongActuator(String topic, String property, String label, Conversion conversion)  {
		this(conversion, topic, property, label, 0);
	}

	public LongActuator(Conversion conversion, String topic, String property, String label, long defaultValue) {
		// Every other constructor ends here; the value object goes to the superclass first, and
		// the field initializers then run before this body, so units is ready for setDefaultUnits.
		super(Value.createValue(label, defaultValue));
		webPlugConversion = WebplugConversions.createIdentity(this, topic, property);
		units.setDefaultUnits(conversion);
		// Default palette that the decimal and percent factories overwrite.
		setPalette(Palette.createUnsignedInteger());
	}

	public void receive(Command command) {
		// Commands are handed to the webplug mapping, which was built with this actuator.
		webPlugConversion.receive(command);
	}

	public Command buildInitialGet(Command command) {
		return webPlugConversion.buildInitialGet(command);
	}

	public String getTopic() {
		return webPlugConversion.getTopic();
    }

	public Validator getValidator() {
		return validator;
	}

	public void setValidator(Validator aValidator) {
		validator = aValidator;
		// A null validator is stored but skips conforming; otherwise the current value is pulled
		// into the new validator's rules at once.
		if (validator != null) {
			long conformedValue = validator.validValue(getValueObject().longValue());
			ValueInterface my = getValueObject();
			my.setValue(conformedValue);
			setValueObject(my);
		}
	}
	
	public String getPropertyName() {
		return webPlugConversion.getPropertyName();
	}

	public void setValue(long val) {
		// Conforms first and returns early when the result equals the current value, so repeated
		// or clamped-back values cause no setValueObject call.
		long conformedValue = getValidator().validValue(val);
		if (conformedValue == longValue()) {
			return;
		}
		ValueInterface my = getValueObject();
		my.setValue(conformedValue);
		setValueObject(my);
	}

	public void send() {
		webPlugConversion.send();
	}

	public void send(Conversion conversion, String userString) {
		// Parses with the supplied conversion rather than the actuator's current one, then
		// conforms, stores and sends.
		long value = conversion.longValue(userString);
		send(value);
	}

	public void send(long val) {
		setValue(val);
		// send runs even when setValue returned early because nothing changed, so the conformed
		// value is sent again.
		send();
	}
	
	public void setValue(String val) {
		// Parses with the current default conversion from the units factory.
		long longValue = getConversion().longValue(val);
		setValue(longValue);

	}

    public void setValue(int val) {
		setValue((long)val);
	}
	
	public boolean isValid() {
		// Validates the formatted display string produced by toString, using the validator's
		// string overload.
		return getValidator().isValid(toString());
	}

	public boolean isValid(String userValue) {
		return isValid(userValue, units.getDefaultUnits());
	}

	public boolean isValid(String userValue, Conversion conversion) {
		try {
			// A NumberFormatException while parsing counts as invalid rather than propagating.
			return validator.isValid(conversion.longValue(userValue));
		} catch(NumberFormatException ex) { return false; }
	}

	/**
	 * Return the current units' label.
	 */
	public String getUnits() {
		return getConversion().getLabel();
	}

	/**
	 * Update this actuator with new units.
	 */
	public void setUnits(String unitsLabel) {
		setConversion(new UnitsConversion(unitsLabel));
	}

	public String toString() {
		// Formatting goes through the units factory, which holds the current conversion.
		return getUnitsFactory().toString(longValue());
	}

	/**
	 * Return the currently selected conversion.
	 */
	public Conversion getConversion() {
		return units.getDefaultUnits();
	}

	public void setConversion(Conversion conversion) {
		units.setDefaultUnits(conversion);
	}

	/**
	 * Return an array containing all supported conversions.
	 */
	public Conversion[] getConversions() {
		return units.getUnits();
	}

	public UnitsFactory getUnitsFactory() {
		return units;
	}

	public void setUnitsFactory(UnitsFactory units) {
		this.units = units;
	}

	public void setWebPlugConversion(WebplugConversion webPlugConversion) {
		this.webPlugConversion = webPlugConversion;
	}

	public void setIncrement(int increment) {
		// The increment is kept in the units factory, so a later setUnitsFactory discards it.
		getUnitsFactory().setIncrement(increment);
	}

	public int getIncrement() {
		return getUnitsFactory().getIncrement();
	}

	/**
	 * Decrement the checked actuator by the increment.
	 * Any validation restrictions will be enforced.
	 * @param	- number of times to apply decrement.
	 */
	public void decrement(int times) {
        // The units factory turns times into an amount, the validator steps and may clamp, and
        // setValue conforms the result once more.
        setValue(getValidator().decrement(longValue(), getUnitsFactory().increment(times)));
	}

	/**
	 * Increment the checked actuator by the increment.
	 * Any validation restrictions will be enforced.
	 * @param	- number of times to apply increment.
	 */
	public void increment(int times) {
        // Same path as decrement, stepping upward through the validator.
        setValue(getValidator().increment(longValue(), getUnitsFactory().increment(times)));
	}

    public int getNumValueListeners() {
		return valueChangeSupport.getNumListeners();
    }

    public WebplugConversion getWebPlugConversion() {
    	return webPlugConversion;
    }

	/**
	 * Listener bookkeeping lives in the superclass's valueChangeSupport.
	 */
	public void addValueListener(ValueListener listener) {
		valueChangeSupport.addValueListener(listener);
	}

	public void removeValueListener(ValueListener listener) {
		valueChangeSupport.removeValueListener(listener);
	}

	public boolean hasListener(ValueListener listener) {
		return valueChangeSupport.hasListener(listener);
	}

	public void fireValueChanged() {
		valueChangeSupport.fireValueChanged(this);
	}

	/**
	 * Accepts every value and conforms nothing; its steps are plain long subtraction and addition,
	 * which wrap on overflow past the long range.
	 */
	private static class NullValidator extends AbstractValidator {

		protected long doDecrement(long currentValue, int amount) {
			return currentValue - amount;
		}

		protected long doIncrement(long currentValue, int amount) {
			return currentValue + amount;
		}

		/**
		 * Always returns true.
		 * @param	- value to be validated.
		 */
		public boolean isValid(long value) {
			return true;
		}

		/**
		 * Always returns true.
		 * @param	- value to be validated.
		 */
		public boolean isValid(String value) {
			return true;
		}

		/**
		 * Does nothing except return value.
		 * @param	- value to be validated.
		 */
		public long validValue(long value) {
			return value;
		}
	}
}
