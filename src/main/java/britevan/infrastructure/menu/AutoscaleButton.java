package britevan.infrastructure.menu;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.analyzer.TraceAnalyzer;

import java.awt.event.ActionEvent;

/** A button that automatically sets the reference level and
 * scale/div based on the established min/max trace values.
 * <p>
 * The reference level and scale/div always use round amounts.  The scale/div is
 * the difference between the trace's maximum and minimum divided over the 10
 * vertical divisions less one header and one footer division, rounded up to the
 * nearest whole thousand.  The reference level is placed one division beyond the
 * trace's rounded minimum (or maximum, for an inverted scale).
 *
 * For DTF traces the maximum is fixed at 55000, no footer division is used, and the
 * reference level is placed ten divisions below the rounded maximum.
 */
public class AutoscaleButton extends PushButton implements java.awt.event.ActionListener {
    private final TraceAnalyzer analyzer;
    private boolean invertedScale;
    private boolean dtfMode = false;

    private LongActuator scaleDiv;
    private LongActuator refLevel;

    public AutoscaleButton(String label, String description, LongActuator refLevel, LongActuator scaleDiv, TraceAnalyzer analyzer, boolean invertedScale) {
        super(label, description);
        this.analyzer = analyzer;
        this.invertedScale = invertedScale;
        addActionListener(this);

        this.refLevel = refLevel;
        this.scaleDiv = scaleDiv;
    }

    /**
     * Example (not DTF): min -87000 and max -12000 give 75000 / 8 = 9375, which rounds up to a
     * scale of 10000. The reference level is then -87000 - 10000 = -97000. With an inverted scale
     * it is -12000 + 10000 = -2000.
     */
    public void actionPerformed(ActionEvent e) {
        int[] minMax = analyzer.getTraceMinMax();
        // With no min/max available, nothing is sent.
        if (minMax == null) return;

        int scale;
        int header = 1;
        int footer = dtfMode ? 0 : 1;
        int min = minMax[0];
        int max = dtfMode ? 55000 : minMax[1];
        //
        // The scale/division is always determined by the following formula:
        //
        scale = (max - min) / (10 - header - footer);
        // A flat or reversed range is clamped to 1, which the rounding step turns into 1000.
        if (scale <= 0) scale = 1;
        //
        // Make sure the scale/div is a round value.
        //
        scale = thousandRoundUp(scale);
        //
        // The reference level will depend on the type of trace and scale.
        //
        int refLevelValue;
        if (dtfMode) {
            // In DTF mode the scale is (55000 - min) / 9 rounded up, and the reference sits ten
            // scales below 55000.
            refLevelValue = thousandRoundDown(max) - (10 * scale);
        }
        else {
            if (invertedScale) {
                refLevelValue = thousandRoundUp(max) + (scale * header);
            } else {
                refLevelValue = thousandRoundDown(min) - (scale * header);
            }
        }
        refLevel.send(refLevelValue);
        scaleDiv.send(scale);
    }

    /**
     * Round the given value up to the next thousand.
     */
    static int thousandRoundUp(int v) {
        return round(v, 1);
    }

    /**
     * Round the given value down to the next thousand.
     */
    static int thousandRoundDown(int v) {
        return round(v, -1);
    }

    /**
     * Round the given value to the next thousand in the same direction as dir.
     * @param v The value to round.
     * @param dir Must be -1 or 1.
     */
    private static int round(int v, int dir) {
        // Java / and % truncate toward zero. That truncation already rounds toward zero, so only
        // the opposite direction needs the extra step. For example, -1500 rounds down to -2000 and
        // up to -1000, while 1500 rounds up to 2000.
        int mod = v % 1000;
        int signum = v < 0 ? -1 : 1;
        if (mod == 0)
            return v;
        else if (signum != dir)
            return (v / 1000) * 1000;
        else
            return (v / 1000 + dir) * 1000;
    }

    public void setInverted(boolean inverted) {
        invertedScale = inverted;
    }

    public void setDtfMode(boolean dtfMode) {
        this.dtfMode = dtfMode;
    }

    public boolean isDtfMode() {
        return dtfMode;
    }
}
