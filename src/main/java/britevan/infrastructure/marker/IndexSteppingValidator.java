/*
 * Steps and checks marker values against the points of the analyzer's current TraceMeasurement.
 * doIncrement and doDecrement move one trace index at a time through step. isValid accepts a value
 * whose index lies inside the trace, and validValue snaps an invalid value to the nearest trace
 * x-value. While the analyzer or its trace is null, values pass through unchanged and count as
 * valid. Subclasses can override the two conversion hooks, which are identity by default.
 */
package britevan.infrastructure.marker;

import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.measurement.AbstractValidator;
import britevan.infrastructure.measurement.TraceMeasurement;

public class IndexSteppingValidator extends AbstractValidator
{
   private TraceAnalyzer analyzer;

   public IndexSteppingValidator(TraceAnalyzer analyzer)
   {
      this.analyzer = analyzer;
   }

   public void dispose()
   {
      analyzer = null;
   }

   /**
    * Moves one index for each unit of incrVal, in the direction of its sign. For example, incrVal
    * -3 gives three calls to step with sign -1, and 0 returns inval unchanged. A step that cannot
    * move returns its input, so stepping stops making progress at either end of the trace.
    */
   protected long doIncrement(long inval, int incrVal)
   {
      // we do this one step at a time.
      int absIncr = Math.abs(incrVal);
      int sign    = incrVal < 0 ? -1 : 1;

      long val = inval;
      while (absIncr-- > 0)
      {
         val = step(val, sign);
      }
      return val;
   }

   protected long doDecrement(long inval, int incrVal)
   {
      return doIncrement(inval, -incrVal);
   }

   private long step(long inval, int incVal)
   {
      if (analyzer == null) return inval;

      long result;

      // get the trace, and extract the current index
      TraceMeasurement trace = analyzer.getTraceMeasurement();
      if (trace == null) return inval;
      int index = trace.getIndexForXValue(convertRelativeToAbsolute(inval));
      if (index < 0) return inval;

      // and get the next x value that's one index away
      result = trace.getXValueForIndex(index + incVal);

      // The index lookup works on absolute values, so the neighbouring x-value is converted back
      // to relative before it is validated.
      result = convertAbsoluteToRelative(result);

      if (! isValid(result))
         return inval;

      return result;
   }

   public boolean isValid(long val)
   {
      if (analyzer == null) return true;

      TraceMeasurement trace = analyzer.getTraceMeasurement();
      if (trace == null) return true;
      int index = trace.getIndexForXValue(convertRelativeToAbsolute(val));
      return index >= 0 && index < trace.getTraceLength();
   }

   public boolean isValid(String txt)
   {
      try
      {
         long val = (long)Integer.parseInt(txt);
         return isValid(val);
      }
      catch (NumberFormatException ex)
      {
         return false;
      }
   }

   public long validValue(long val)
   {
      if (isValid(val))
         return val;

      if (analyzer == null) return val;
      TraceMeasurement trace = analyzer.getTraceMeasurement();

      // find the trace value closest to the given one
      long lowestDiff = Long.MAX_VALUE;
      long lowestIndex = 0;
      int traceLen = trace.getTraceLength();
      for (int index = 0; index < traceLen; index++)
      {
         long xVal = convertAbsoluteToRelative(trace.getXValueForIndex(index));
         long diff = Math.abs(val - xVal);
         // The strict comparison keeps the first of equal distances. For 105, lying between
         // x-values 100 and 110, both differ by 5, and 100, met first in the loop, wins.
         if (diff < lowestDiff)
         {
            lowestDiff = diff;
            lowestIndex = trace.getXValueForIndex(index);
         }
      }
      return convertAbsoluteToRelative(lowestIndex);
   }

   /*
    * override these two if the translation
    * between relative and absolute values is non-trivial.
    */
   protected long convertAbsoluteToRelative(long absVal)
   {
      return absVal;
   }
   protected long convertRelativeToAbsolute(long relVal)
   {
      return relVal;
   }
}
