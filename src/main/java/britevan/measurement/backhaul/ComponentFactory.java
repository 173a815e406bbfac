/*
 * Builds the reading fields and rows that a backhaul display shows, with each factory method
 * choosing a field type, optionally overriding how a value is turned into text, and setting a long
 * label. Custom fields fetch their value from analyzer.getMeasurement() only when asked, so one
 * field follows whatever measurement the analyzer holds at that moment. They return an empty
 * string while no measurement exists. Primary and secondary variants differ only in the long
 * label, which is the short label with Text.Primary or Text.Secondary and a space in front.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.analyzer.Analyzer;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.readings.DoubleReadingField;
import britevan.infrastructure.readings.IntegerReadingField;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ComponentFactory
{
	/**
	 * Formats an integer reading of seconds as hours:minutes:seconds; for example 3725 gives hours
	 * 1, minutes (3725-3600)/60 = 2, seconds 5, shown as "1:02:05". Hours are never padded, so
	 * 36000 shows as "10:00:00".
	 */
	public static ReadingField createPrimaryTimeReadingField(
			final Analyzer analyzer, String label, final int readingIndex)
	{
		ReadingField field = new ReadingField(label, readingIndex)
		{
			public String getValue()
			{
				Measurement measurement = analyzer.getMeasurement();
				// No measurement has arrived yet, so the field shows blank rather than reading a
				// stale index.
				if (measurement == null)
				{
					return "";
				}
				int time = measurement.getIntegerReadingValue(getReadingIndex());
				int hours = time/3600;
				int minutes = (time - hours*3600)/60;
				int seconds = time - hours*3600 - minutes*60;
				StringBuffer value = new StringBuffer().append(String.valueOf(hours)).append(":")
					.append(formatTimeInt(minutes)).append(":").append(formatTimeInt(seconds));
				return value.toString();
			}

			// Pads a single digit with a leading zero, so 5 becomes "05" and 12 stays "12";
			// minutes and seconds computed above stay within 0 to 59 for non-negative times.
			private String formatTimeInt(int time)
			{
				StringBuffer timeStr = new StringBuffer(String.valueOf(time));
				if (timeStr.length() == 1)
				{
					timeStr.insert(0, '0');
				}
				return timeStr.toString();
			}

		};
		field.setLongLabel(prependPrimary(label));
		return field;
	}

	/**
	 * Passes units, multiple and width straight to the field; the overloads below use empty units,
	 * multiple 1.0 and width 0 where they are not given.
	 */
	public static IntegerReadingField createPrimaryReadingField(Analyzer analyzer, String shortLabel,
		String units, int readingIndex, double multiple, int width)
	{
		IntegerReadingField field = new IntegerReadingField(analyzer, shortLabel, units,
			readingIndex, multiple, width);
		field.setLongLabel(prependPrimary(shortLabel));
		return field;
	}

	public static IntegerReadingField createPrimaryReadingField(Analyzer analyzer, String shortLabel,
		int readingIndex)
	{
		IntegerReadingField field = new IntegerReadingField(analyzer, shortLabel, "", readingIndex,
			1.0, 0);
		field.setLongLabel(prependPrimary(shortLabel));
		return field;
	}

	public static IntegerReadingField createPrimaryReadingField(Analyzer analyzer, String shortLabel,
		int readingIndex, double multiple)
	{
		IntegerReadingField field = new IntegerReadingField(analyzer, shortLabel, "", readingIndex,
			multiple, 0);
		field.setLongLabel(prependPrimary(shortLabel));
		return field;
	}

	public static IntegerReadingField createSecondaryReadingField(Analyzer analyzer,
		String shortLabel, String units, int readingIndex)
	{
		IntegerReadingField field = new IntegerReadingField(analyzer, shortLabel, units,
			readingIndex, 1.0, 0);
		field.setLongLabel(prependSecondary(shortLabel));
		return field;
	}

	public static IntegerReadingField createSecondaryReadingField(Analyzer analyzer,
		String shortLabel, int readingIndex)
	{
		IntegerReadingField field = new IntegerReadingField(analyzer, shortLabel, "", readingIndex,
			1.0, 0);
		field.setLongLabel(prependSecondary(shortLabel));
		return field;
	}

	/**
	 * A reading of exactly -1 is shown as a row of dashes instead of a number; any other reading
	 * is formatted by IntegerReadingField as usual.
	 */
	public static IntegerReadingField createDelayReadingField(final Analyzer analyzer,
		String shortLabel, int readingIndex)
	{
		IntegerReadingField result = new IntegerReadingField(analyzer, shortLabel, "", readingIndex,
			1.0, 0)
		{
			int invalidReading = -1;
			String INVALID_STATE = "----------";

			public String getValue()
			{
				Measurement measurement = analyzer.getMeasurement();
				if (measurement == null)
				{
					return "";
				}
				int reading = measurement.getIntegerReadingValue(getReadingIndex());
				if (reading == invalidReading)
					return INVALID_STATE;

				return super.getValue();
			}
		};

		return result;
	}

	/**
	 * The precision argument goes only to the superclass constructor; inside the anonymous class,
	 * precision names the comparison tolerance field. getValue passes 0 decimal places, and
	 * formatValue does not consult that argument.
	 */
	public static DoubleReadingField createDelayDoubleReadingField(final Analyzer analyzer,
		String shortLabel, int readingIndex, int precision)
	{
		return new DoubleReadingField(analyzer, shortLabel, "", readingIndex, precision)
		{

			double invalidReading = -1.0;
			double precision = 0.00001;

			String INVALID_STATE = "----------";

			public String getValue()
			{
				Measurement measurement = analyzer.getMeasurement();
				if (measurement == null)
				{
					return "";
				}
				double reading = measurement.getDoubleReadingValue(getReadingIndex());
				return formatValue(reading, 0);

			}
			public String formatValue(final double rawValue, final int decimalPlaces)
			{

				// Compares with a tolerance because doubles may not equal -1.0 exactly; -1.000001
				// differs by 0.000001, which is under 0.00001, so it still shows dashes.
				if (Math.abs(rawValue - invalidReading) < precision)
					return INVALID_STATE;
				else
				{
					// A default DecimalFormat uses the default locale's pattern, keeping at most
					// three fraction digits with grouping, so 2 becomes "2.0" and 1234.5678
					// becomes "1,234.568" in a US locale.
					format.setMinimumFractionDigits(1);
					return format.format(rawValue);
				}

			}

			private final NumberFormat format = new DecimalFormat();

		};
	}

	/**
	 * Same formatting as the delay double field, but with no check for the -1.0 reading, so every
	 * value is shown as a number.
	 */
	public static DoubleReadingField createDoubleReadingFieldUsingFixedPointNotation(
		final Analyzer analyzer, String shortLabel, int readingIndex)
	{
		return new DoubleReadingField(analyzer, shortLabel, "", readingIndex, 0)
		{
			private final NumberFormat format = new DecimalFormat();
			public String formatValue(final double rawValue, final int decimalPlaces)
			{
				format.setMinimumFractionDigits(1);
				return format.format(rawValue);
			}
		};
	}

	/**
	 * The decimalPlaces captured from this factory call overrides the per-call argument. The long
	 * label joins longLabel and shortLabel with a space, with no primary or secondary prefix.
	 */
	public static DoubleReadingField createDoubleReadingFieldUsingScientificNotation(
		Analyzer analyzer, String longLabel, String shortLabel, int readingIndex,
		final int decimalPlaces)
	{
		DoubleReadingField field = new DoubleReadingField(analyzer, shortLabel, "", readingIndex, 0)
		{
			public String formatValue(final double rawValue, final int unusedDecimalPlaces)
			{
				return UIHelper.formatScientific(rawValue, decimalPlaces);
			}
		};
		field.setLongLabel(new StringBuffer().append(longLabel).append(" ").append(shortLabel)
			.toString());
		return field;
	}

	public static DoubleReadingField createPrimaryDoubleReadingField(Analyzer analyzer,
		String shortLabel, int readingIndex, final int decimalPlaces)
	{
		DoubleReadingField field = new DoubleReadingField(analyzer, shortLabel, "", readingIndex, 0)
		{
			public String formatValue(final double rawValue, final int unusedDecimalPlaces)
			{
				return UIHelper.formatScientific(rawValue, decimalPlaces);
			}
		};
		field.setLongLabel(prependPrimary(shortLabel));
		return field;
	}

	public static DoubleReadingField createSecondaryDoubleReadingField(Analyzer analyzer,
		String shortLabel, int readingIndex, final int decimalPlaces)
	{
		DoubleReadingField field = new DoubleReadingField(analyzer, shortLabel, "", readingIndex, 0)
		{
			public String formatValue(final double rawValue, final int unusedDecimalPlaces)
			{
				return UIHelper.formatScientific(rawValue, decimalPlaces);
			}
		};
		field.setLongLabel(prependSecondary(shortLabel));
		return field;
	}

	/**
	 * The row gets the plain prefix and its primary form; row and col are passed through
	 * unchanged.
	 */
	public static PerformanceRow createPrimaryPerformanceRow(Analyzer analyzer, String labelPrefix,
		int row, int col)
	{
		return new PerformanceRow(analyzer, labelPrefix, prependPrimary(labelPrefix), row, col);
	}

	public static TwoReadingRow createTwoReadingRow(ReadingField field1, ReadingField field2)
	{
		return new TwoReadingRow(field1, field2);
	}

	public static PerformanceRow createSecondaryPerformanceRow(Analyzer analyzer,
		String labelPrefix, int row, int col)
	{
		return new PerformanceRow(analyzer, labelPrefix, prependSecondary(labelPrefix), row, col);
	}

	/**
	 * For a label "Errors" this returns Text.Primary, a space, then "Errors".
	 */
	private static String prependPrimary(String shortLabel)
	{
		return new StringBuffer().append(Text.Primary).append(" ").append(shortLabel).toString();
	}

	private static String prependSecondary(String shortLabel)
	{
		return new StringBuffer().append(Text.Secondary).append(" ").append(shortLabel).toString();
	}



}
