package britevan.infrastructure.measurement;

import britevan.infrastructure.util.FastMath;

/**
 * This <code>LimitedValue</code> circumscribes a set of numerical value bounded
 * by a single range including the endpoints and consisting of all numbers
 * found on multiples of a granularity starting at the lower bound.
 *
 */
public class RangeValidator extends AbstractValidator {
	private final long max;
	private final long min;

	/**
	 * Creates a <code>RangeValidator</code> with bound ends and no space granularity.
	 * @param min the lower bound of the range
	 * @param max the upper bound of the range
	 */
	public RangeValidator(long min, long max) {
		// A decimalPlaces of 0 gives the step used by this constructor.
		this (min, max, 0);
	}

	/**
	 * Creates a <code>RangeValidator</code> with bound ends and a space granularity
	 * consisting of the
	 * first decimal place to the right of the decimal point degrees of granularity
	 * ("decimal places") as specified by the <code>decimalPlaces</code> argument.
	 *
	 *
	 * @param min the lower bound of the range
	 * @param max the upper bound of the range
	 * @param decimalPlaces the decimal position of the spacing granularity
	 */
	public RangeValidator(long min, long max, int decimalPlaces) {
		this.min = min;
		this.max = max;

		// Sets the inherited rounding step from decimalPlaces.
		rounding = FastMath.pow10(decimalPlaces);
	}

	protected long doIncrement(long currentValue, int rounding) {
		long nextValue = currentValue + rounding;

		// A step past the upper bound snaps to max rather than being refused. For example, with
		// min 0, max 10 and a step of 3, incrementing from 9 gives 10.
		return isValid(nextValue) ? nextValue : max;
	}

	protected long doDecrement(long currentValue, int rounding) {
		long nextValue = currentValue - rounding;

		// A step below the lower bound snaps to min, mirroring doIncrement.
		return isValid(nextValue) ? nextValue : min;
	}

	public boolean isValid(long value) {
		// Both endpoints are inclusive.
		return value <= max && value >= min;
	}
	
	public boolean isValid(String value) {
		try {
			return isValid(Long.parseLong(value));
		} catch(NumberFormatException e) {
			// Text that parseLong cannot read, including null, is invalid rather than an error.
			return false;
		}
	}

	/**
	 * Returns the closest member of the set circumscribed by this
	 * <code>RangeValidator</code> to the specified <code>long</code> value.
	 * @param value the <code>long</code> value to be checked
	 * @return the closest valid value to to the indicated value
	 */
	public long validValue(long value) {
		// Out-of-range values are clamped to an end without rounding. Only values strictly inside
		// the range go through round().
		if (value >= max) return max;
		if (value <= min) return min;

		return round(value);
	}
}
