/*
 * Draws a spectrum trace chart with measurement overlays: an interference-analysis threshold line
 * and pointer, occupied-bandwidth pointers, up to three-group upper and lower limit masks with
 * pass/fail icons, and a spectrum emission mask. drawMarkers chooses the IA or OBW overlay from
 * the measurement's on/off flags, then hands off to the base chart markers. showLimits draws each
 * enabled mask; frequencies and levels become pixels through TraceChart.plotPointValue or the same
 * offset-times-size-over-range formula, using the visible axis range from getXStart/getXStop and
 * getYTop/getYBottom. Settings always come from the SpectrumMeasurementSettings singleton.
 * PassFailResults is one shared object, re-pointed at the current measurement and limits;
 * showLimits reads its icons right after determineResults sets them.
 */
package britevan.measurement.spectrum;

import britevan.infrastructure.analyzer.LineChart;
import britevan.infrastructure.analyzer.SemMask;
import britevan.infrastructure.analyzer.SemSegment;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * LineChart subclass overriding drawMarkers and showLimits; it reads the inherited measurement
 * field (cast to SpectrumMeasurement for IA and OBW values) and the traceXpts/traceYpts pixel
 * arrays.
 */
public class SpectrumLineChart extends LineChart {

    // Instance variables ****************************************************
    private final static Logger logger = LogManager.getLogger(SpectrumLineChart.spectrumMeasurementClass != null ? SpectrumLineChart.spectrumMeasurementClass : (SpectrumLineChart.spectrumMeasurementClass = loadClass("britevan.measurement.spectrum.SpectrumMeasurement")));
    
    /**
     * Loaded once per chart instance; a new Canvas is passed to the image loader for each icon.
     */
    private final Image arrowIconIa = ImageIcon.loadImage("images/IaMarker.png", new Canvas());
    private final Image arrowIconObw  = ImageIcon.loadImage("images/ObwMarker.png", new Canvas());
    /**
     * Resource bundle named after this class; thresholdLineColor is read from it once, when the
     * class initializes.
     */
    private static final Resources res = Resources.getResources((SpectrumLineChart.spectrumLineChartClass != null ? SpectrumLineChart.spectrumLineChartClass : (SpectrumLineChart.spectrumLineChartClass = loadClass("britevan.measurement.spectrum.SpectrumLineChart"))).getName());
    private static final Color thresholdLineColor = res.getColor("IaThresholdColor");
    
    /**
     * Caches for classes loaded by name in the static field initializers; each stays null until
     * its first loadClass call.
     */
    static Class spectrumMeasurementClass;
    
    static Class spectrumLineChartClass;
    
    
    // Methods ***************************************************************
    protected void drawMarkers(Graphics g, int xSpan, int ySpan, int width, int height,
            int xStartSpectrum) {
        // IA has priority: when both IA and OBW are switched on (value 1), only the IA overlay is
        // drawn. The base class markers are drawn afterwards in every case.
        if(((SpectrumMeasurement)measurement).getIaOnOff() == 1){
            int yTop = getYTop();
            int grDiff = getYBottom() - yTop;
            g.setColor(thresholdLineColor);
            int y;
            // An auto-threshold value of 0 means the fixed threshold from the settings is used;
            // any other value takes the threshold computed by the measurement.
            if(SpectrumMeasurementSettings.instance().getIaAutoThres().intValue() == 0)
                y=SpectrumMeasurementSettings.instance().getIaThreshold().intValue();
            else
                y=((SpectrumMeasurement)measurement).getIaThreshold();
            // Level to pixel: offset from the top value, times height, over the value range.
            // Example: yTop 0, yBottom -100 gives grDiff -100; level -20 with height 200 gives
            // (-20*200)/-100 = 40 px. Integer division truncates.
            y = (int) (((y - yTop )*height)/grDiff);
            g.drawLine(xSpan, y, xSpan+width, y);
            addIaPointer(g);
        }
        else if(((SpectrumMeasurement)measurement).getObwOnOff() == 1){
            addObwPointers(g);
        }
        super.drawMarkers(g, xSpan, ySpan, width, height, xStartSpectrum);
    }
    
    /**
     * Add pointer to the trace at the interference analysis center frequency.
     */
    protected void addIaPointer(Graphics g) {
        // The center frequency comes from the settings, not from the measurement.
        long iaCenterFreq = SpectrumMeasurementSettings.instance().getIaCf().longValue();
        int pointerIndex;
        // The -99 values are only what the catch block logs if the array read fails before
        // assignment.
        int xValue = -99;
        int yValue = -99;
        
        pointerIndex = measurement.getIndexForXValue(iaCenterFreq);
        // An index outside the visible trace falls back to its first index, which puts the
        // pointer on the first visible point. The index is then made an offset from that index.
        int xStartIndex = getXStartTraceIndex();
        if (pointerIndex < xStartIndex || pointerIndex > getXStopTraceIndex()
                || pointerIndex > measurement.getTraceLength() - 1)
            pointerIndex = xStartIndex;
        // Example: visible indices 100 to 400; a frequency at index 150 gives offset 50, and one
        // at index 500 falls back to 100 and gives offset 0.
        pointerIndex -= xStartIndex;
        
        if (pointerIndex < 0)
            logger.warn("pointerIndex = " + pointerIndex);
        
        // The reads are wrapped only to log the index, the values read so far and the start index
        // when the offset is outside traceXpts or traceYpts.
        try {
            xValue = traceXpts[pointerIndex];
            yValue = traceYpts[pointerIndex];
        } catch (ArrayIndexOutOfBoundsException ae) {
            logger.warn("pointerIndex = " + pointerIndex);
            logger.warn("traceXValue = " + xValue);
            logger.warn("traceYValue = " + yValue);
            logger.warn("getXStartTraceIndex() = " + this.getXStartTraceIndex());
        }
        
        
        // The arrow is centred horizontally on the trace point with its bottom edge on it: x minus
        // half the icon width, y minus the full icon height. With a null observer, AWT returns -1
        // for a size that is not yet known.
        g.drawImage(arrowIconIa,
                traceXpts[pointerIndex] - (arrowIconIa.getWidth(null)/2),
                traceYpts[pointerIndex] - (arrowIconIa.getHeight(null)),
                null);
    }
    
    /**
     * Puts the same arrow icon at the OBW start and stop, each centred horizontally above its
     * trace point.
     */
    protected void addObwPointers(Graphics g) {
        long obwStart = ((SpectrumMeasurement) measurement).getObwStart();
        long obwStop = ((SpectrumMeasurement) measurement).getObwStop();
        int xValueLeft = getXStartTraceIndex();
        int xValueRight = getXStopTraceIndex();
        int pointerIndexLeft;
        int pointerIndexRight;
        
        // Each bound is compared with the first and last visible trace index; a start outside that
        // range moves to the first index, and a stop outside it moves to the last.
        if (obwStart < xValueLeft || obwStart > xValueRight)
            obwStart = xValueLeft;
        
        if (obwStop < xValueLeft || obwStop > xValueRight)
            obwStop = xValueRight;
        
        // Both bounds become offsets from the first visible index. Example: visible 100 to 400,
        // start 150 and stop 900 give offsets 50 and 300, since 900 moves to 400.
        pointerIndexLeft = (int) obwStart-xValueLeft;
        pointerIndexRight = (int) obwStop-xValueLeft;
        
        g.drawImage(arrowIconObw,
                traceXpts[pointerIndexLeft] - (arrowIconObw.getWidth(null)/2),
                traceYpts[pointerIndexLeft] - (arrowIconObw.getHeight(null)),
                null);
        g.drawImage(arrowIconObw,
                traceXpts[pointerIndexRight] - (arrowIconObw.getWidth(null)/2),
                traceYpts[pointerIndexRight] - (arrowIconObw.getHeight(null)),
                null);
    }
    
    /**
     * Maps frequency p_mpf to an x pixel over the range p_grF to p_grF+p_grDiff, then draws the
     * icon 8 px left of that x and 25 px above the given y, which is the pixel row of the limit
     * line it marks.
     */
    private void showPassFailIcon(Graphics g, Image iconPf, long p_mpf, long p_grF, long p_grDiff,
            int graphWidth, int yAxisSpanPixels) {
        int x_mpf = TraceChart.plotPointValue(p_mpf, p_grF, p_grDiff, graphWidth);
        g.drawImage(iconPf, x_mpf - 8, yAxisSpanPixels - 25, null);
    }

    /**
     * Midpoint as left plus half the difference, with truncating long division. Example: 100 and
     * 205 give 100 + 52 = 152.
     */
    private long findCenterOfSegment(long left, long right) {
        long segCenter = (right - left) / 2;
        segCenter += left;
        return segCenter;
    }

    /**
     * The upper and lower masks are drawn independently, each when its group-one flag is 1. The
     * SEM mask needs its state flag, the channel-standard support flag and a non-null current
     * mask.
     */
    protected void showLimits(Graphics g, int width, int height) {
        SpectrumMeasurementSettings settings = SpectrumMeasurementSettings.instance();

        if (settings.getUpperLimits().getGroupOneOnOff().longValue() == 1) {
            showLimits(height, width, g, settings.getUpperLimits());
        }

        if (settings.getLowerLimits().getGroupOneOnOff().longValue() == 1) {
            SpectrumLimits lowerMask = settings.getLowerLimits();
            showLimits(height, width, g, lowerMask);
        }

        if (settings.bSemState && settings.bSemChanStdSupported && settings.currentSemMask != null) {
            SemMask mask = settings.currentSemMask;
            plotSemMask(height, width, g, mask);
        }

    }

    /**
     * Draws one limit mask: group 1 is a band at the mask level around the mask center; group 2
     * adds steps on each side with their own spans and level offsets; group 3 runs from the group
     * 2 edges to the chart edges. It then computes and draws one pass/fail icon per drawn band.
     */
    private void showLimits(int height, int width, Graphics g, SpectrumLimits limits){

        SpectrumMeasurementSettings settings = SpectrumMeasurementSettings.instance();

        long p_mpf = limits.getMaskCenterFrequency().longValue();
        long mpf_span = limits.getMaskSpan().longValue();
        // Band edges are center plus or minus half the span. Example: center 1000 and span 200
        // give 900 to 1100; group-two spans 50 lower and 70 upper give 850 to 1170.
        long mpf_left = p_mpf - (mpf_span/2);
        long mpf_right = p_mpf + (mpf_span/2);
        long mpf_left_g2 = mpf_left - limits.getMaskSpanGroupTwoLower().longValue();
        long mpf_right_g2 = mpf_right + limits.getMaskSpanGroupTwoUpper().longValue();

        // Calculations for y axis
        int T = getYTop();                  // used to offset y coordinate calculation
        int grDiffY = getYBottom() - T;     // find difference which is used to calculate Y position
        
        // Calculations for x axis
        long grF = getXStart();
        long grDiff = getXStop() - grF;
        // With group 2 off, group 1 covers the whole visible frequency range and its icon sits at
        // the settings' center frequency. With group 2 on and group 3 off, the group 2 outer edges
        // are stretched to the chart edges.
        if( limits.getGroupTwoOnOff().longValue() == 0){
            mpf_left = grF;
            mpf_right = grF + grDiff;
            p_mpf = settings.getCenterFrequency().longValue();
        }
        else if( limits.getGroupThreeOnOff().longValue() == 0){
            mpf_left_g2 = grF;
            mpf_right_g2 = grF + grDiff;
        }
        // y-position for the Group 1 band
        int y_pfl = (((int) limits.getMaskLevel().longValue() - T) * height) / grDiffY;
        // Pixel positions so we can draw the mask bands
        int mpf_leftPixel = TraceChart.plotPointValue(mpf_left, grF, grDiff, width);         //left
        int mpf_rightPixel = TraceChart.plotPointValue(mpf_right, grF, grDiff, width);       //right
        int G2_leftPixel = TraceChart.plotPointValue(mpf_left_g2, grF, grDiff, width);       //left
        int G2_rightPixel = TraceChart.plotPointValue(mpf_right_g2, grF, grDiff, width);     //right
        // Group levels are negated here and subtracted later, so each group line sits at mask
        // level plus that group's level. Example: mask level -30 and group-two lower level -10
        // give ll_G2 = 10 and a line at -40. determineResults gets the same negated values.
        int ll_G2 = -(int) limits.getMaskLevelGroupTwoLower().longValue();
        int hl_G2 = -(int) limits.getMaskLevelGroupTwoUpper().longValue();
        int ll_G3 = -(int) limits.getMaskLevelGroupThreeLower().longValue();
        int hl_G3 = -(int) limits.getMaskLevelGroupThreeUpper().longValue();
        // y-positions for the Group 2 limit lines
        int y_pfg2Left = (((int) limits.getMaskLevel().longValue() - T - ll_G2) * height) / grDiffY;
        int y_pfg2Right = (((int) limits.getMaskLevel().longValue() - T - hl_G2) * height) / grDiffY;
        // y-positions for the Group 3 limit lines
        int y_pfg2LeftG3 = (((int) limits.getMaskLevel().longValue() - T - ll_G3) * height) / grDiffY;
        int y_pfg2RightG3 = (((int) limits.getMaskLevel().longValue() - T - hl_G3) * height) / grDiffY;

        // All mask lines are yellow. Vertical lines join each step to the neighbouring band at the
        // group 1 and group 2 edges.
        g.setColor(Color.yellow);
        g.drawLine(mpf_leftPixel, y_pfl, mpf_rightPixel, y_pfl); //Master Band
        if ( limits.getGroupTwoOnOff().longValue() == 1 ){ // Draw the Group 2 bands
            g.drawLine(G2_leftPixel, y_pfg2Left, mpf_leftPixel, y_pfg2Left); //draw the Left line
            g.drawLine(mpf_leftPixel, y_pfg2Left, mpf_leftPixel, y_pfl ); //draw the Left line on G2 band
            g.drawLine(mpf_rightPixel, y_pfl, mpf_rightPixel, y_pfg2Right);//draw  right line on G2 band
            g.drawLine(mpf_rightPixel, y_pfg2Right, G2_rightPixel, y_pfg2Right); //draw the Right line
            if( limits.getGroupThreeOnOff().longValue() == 1 ){ // Draw the Group 3 bands
                // Group 3 lines run out to pixel 0 and to the full width.
                g.drawLine(0, y_pfg2LeftG3, G2_leftPixel, y_pfg2LeftG3);//draw the Left line
                g.drawLine(G2_leftPixel, y_pfg2LeftG3, G2_leftPixel, y_pfg2Left); //draw the Left line on G3 band
                g.drawLine(G2_rightPixel, y_pfg2Right, G2_rightPixel, y_pfg2RightG3 ); //draw the right line on G3 band
                g.drawLine(G2_rightPixel, y_pfg2RightG3, width, y_pfg2RightG3 );  //draw the Right line
            } // end group three
        }

        // Calculate mask areas
        PassFailResults pf = PassFailResults.createPassFailResults(measurement, limits);
        // Arguments follow determineResults' parameter order, which puts the right group-two edge
        // second.
        pf.determineResults(mpf_left, mpf_right_g2, mpf_right, mpf_left_g2, ll_G2, hl_G2, ll_G3, hl_G3, grF, grDiff);

        // Show Group 1 pass fail icon
        showPassFailIcon(g, pf.groupOneImage, p_mpf, grF, grDiff, width, y_pfl);
        // Show Group 2 pass fail icon

        if ( limits.getGroupTwoOnOff().longValue() == 1 ){ // Draw the Left and Right Side Group 2 icon
            // Each group 2 icon sits at the frequency midpoint of its side band; the group 3 icons
            // sit midway between a chart edge and the group 2 outer edge.
            long p_G2left = findCenterOfSegment(mpf_left_g2, mpf_left);
            showPassFailIcon(g, pf.groupTwoLowerImage, p_G2left, grF, grDiff, width, y_pfg2Left);
            long p_G2right = findCenterOfSegment(mpf_right, mpf_right_g2);
            showPassFailIcon(g, pf.groupTwoUpperImage, p_G2right, grF, grDiff, width, y_pfg2Right);
            if( limits.getGroupThreeOnOff().longValue() == 1 ){ // Draw the Left and Right Side Group 3 icon
                long p_llg3 = findCenterOfSegment(grF, mpf_left_g2);
                showPassFailIcon(g, pf.groupThreeLowerImage, p_llg3, grF, grDiff, width, y_pfg2LeftG3);
                long p_hlg3 = findCenterOfSegment(mpf_right_g2, grF+grDiff);
                showPassFailIcon(g, pf.groupThreeUpperImage, p_hlg3, grF, grDiff, width, y_pfg2RightG3);
            }
        }
    }
    
    
    /**
     * Draws each SEM segment's upper limit as a line from its start to its stop and joins it to
     * the previous segment's stop with a vertical line. Segment frequencies are kHz offsets from
     * the settings' center frequency.
     */
    private void plotSemMask(int height, int width, Graphics g, SemMask mask) {

        int p_orig;  // Plot-point of origin for upper limit line segment
        int p_onTheFreqAxis;   // Frequency-axis plot-point of the segment start
        // Starting at -1 puts the first segment's join line at x = -1, left of the drawing area.
        int p_orig_pterm = -1;  // Previous segment's stop frequency plot-point
        int p_dest_pterm = -1;  // Previous segment's stop level plot-point

        long p_dbValRefLevel;

        SpectrumMeasurementSettings settings = SpectrumMeasurementSettings.instance();

        g.setColor(Color.yellow);
        long centerFreq = settings.getCenterFrequency().longValue();

        int T = getYTop();
        int grDiffY = getYBottom() - T;  // find difference which is used to calculate Y position
        long grF = getXStart();
        long grDiff = getXStop() - grF;

        SemSegment seg;

        for (int i = 0; i < mask.numSegments; i++)
        {
            // Get a segment from the mask, join it to the previous segment's stop point
            // and draw its upper limit line.

            seg = mask.segments[i];

            // Type 1 segment limits are offset by the mask reference level; other types use their
            // limits as given.
            if (seg.getType() == 1){
                p_dbValRefLevel = mask.referenceLevel;
            }else{
                p_dbValRefLevel = 0;
            }

            // UPPER LIMIT CALCULATIONS
            long p_upperLimitLevel = seg.getStartUpperLimit();
            long p_upperLimitLevelStop = seg.getStopUpperLimit();
            // Levels use the same plotPointValue helper as frequencies, with the y range T to
            // T+grDiffY and the height in pixels.
            p_orig = TraceChart.plotPointValue((p_upperLimitLevel+p_dbValRefLevel), T, grDiffY, height);
            // kHz offset to Hz: center 1,000,000,000 and start -500 give 999,500,000.
            p_onTheFreqAxis = TraceChart.plotPointValue((centerFreq + (seg.getStartFreq()*1000)), grF, grDiff, width);
            // The join is drawn in the colour left by the previous segment: yellow if it passed,
            // red if it failed.
            g.drawLine(p_orig_pterm, p_orig, p_orig_pterm, p_dest_pterm);

            // This segment's stop point becomes the origin of the next segment's join line.
            p_dest_pterm = TraceChart.plotPointValue((p_upperLimitLevelStop+p_dbValRefLevel), T, grDiffY, height);
            p_orig_pterm = TraceChart.plotPointValue((centerFreq + (seg.getStopFreq()*1000)), grF, grDiff, width);

            // A passing segment gets one yellow line. A failing one gets white, pink and red lines
            // one pixel apart, a thicker marked line. The result is also stored on the segment
            // with setPassed.
            if( upperSegmentPass(seg, p_dbValRefLevel) ){
                g.setColor(Color.yellow);
                g.drawLine(p_onTheFreqAxis, p_orig, p_orig_pterm, p_dest_pterm);
                seg.setPassed(true);
            }else{

                g.setColor(Color.white);
                g.drawLine(p_onTheFreqAxis, p_orig-1, p_orig_pterm, p_dest_pterm-1);
                g.setColor(Color.pink);
                g.drawLine(p_onTheFreqAxis, p_orig, p_orig_pterm, p_dest_pterm);
                g.setColor(Color.red);
                g.drawLine(p_onTheFreqAxis, p_orig+1, p_orig_pterm, p_dest_pterm+1);
                seg.setPassed(false);
            }
        }   //for(segments)

    }

    /**
     * Checks the trace points whose frequency is at or above the segment start and below its stop.
     * It returns false at the first point above the limit, and true otherwise, including when no
     * point falls in the range.
     */
    private boolean upperSegmentPass(SemSegment seg, long refLevel) {
        int[] trace = measurement.getTrace();
        long fLimitLevel;
        long startPoint, stopPoint;
        SpectrumMeasurementSettings settings = SpectrumMeasurementSettings.instance();
        startPoint = (settings.getCenterFrequency().longValue()  + (seg.getStartFreq()*1000)); // * 1000 is to convert from KHz to Hz
        stopPoint = (settings.getCenterFrequency().longValue()  + (seg.getStopFreq()*1000));

        for (int i = 0; i <  measurement.getTraceLength() ; i++) {
            if(measurement.getXValueForIndex(i) >= startPoint && measurement.getXValueForIndex(i) < stopPoint){
                if (seg.getStartUpperLimit() == seg.getStopUpperLimit()){
                    fLimitLevel = seg.getStartUpperLimit()  +  refLevel ;
                }else{
                    //find Delta y and Delta x then find delta y value for every delta x point
                    // y = mx +b which is fLimitLevel = uslope * (i-x0) + b
                    float uslope = ((float) seg.getStopUpperLimit() - seg.getStartUpperLimit() ) / ((float) measurement.getIndexForXValue(stopPoint)  - measurement.getIndexForXValue(startPoint));
                    long b = seg.getStartUpperLimit() +  refLevel ;
                    fLimitLevel = Math.round(uslope * (i - measurement.getIndexForXValue(startPoint)) +b);
                }
                if(trace[i] > fLimitLevel){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
     * static field initializers can call it without handling.
     */
    static Class loadClass(String string) {
        
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Holds one pass or fail icon for each mask region: group 1, and the lower and upper sides of
     * groups 2 and 3.
     */
    public static class PassFailResults {
        private static PassFailResults instance;
        private TraceMeasurement measurement;
        private SpectrumLimits limits;
        Image groupOneImage;
        Image groupTwoLowerImage;
        Image groupTwoUpperImage;
        Image groupThreeLowerImage;
        Image groupThreeUpperImage;


        /**
         * The first call creates the shared instance; later calls only swap its measurement and
         * limits, so every caller holds the same object.
         */
        static PassFailResults createPassFailResults(TraceMeasurement measurement, SpectrumLimits limits) {
            if (instance == null) {
                instance = new PassFailResults(measurement, limits);
            } else {
                instance.measurement = measurement;
                instance.limits = limits;
            }
            return instance;
        }
        private PassFailResults(TraceMeasurement measurement, SpectrumLimits limits) {
            this.measurement = measurement;
            this.limits = limits;
        }

        /**
         * Every region starts at pass. Any trace point inside a region that crosses the limit sets
         * it to fail, and nothing in the call resets it. Group 1 excludes its edges and groups 2
         * and 3 include theirs, so a point exactly at mpf_left is checked by group 2 lower but not
         * by group 1.
         */
        public void determineResults(long mpf_left, long mpf_right_g2, long mpf_right, long mpf_left_g2, long ll_G2, long hl_G2, long ll_G3, long hl_G3, long grF, long grDiff) {
            groupOneImage = TraceChart.passImage;
            groupTwoLowerImage = groupOneImage;
            groupTwoUpperImage = groupOneImage;
            groupThreeLowerImage = groupOneImage;
            groupThreeUpperImage = groupOneImage;
            int[] trace = measurement.getTrace();
            SpectrumMeasurementSettings settings = SpectrumMeasurementSettings.instance();

            // The reference comparison decides the direction: only the settings' own upper-limits
            // object is an upper mask, and a point fails when it is at or above the limit. Any
            // other limits object is treated as a lower mask.
            if( settings.getUpperLimits() == limits ){ // Upper Mask
                for (int i = 0; i <  measurement.getTraceLength() ; i++) {
                    if(measurement.getXValueForIndex(i) > mpf_left && measurement.getXValueForIndex(i) < mpf_right){
                        if( limits.getMaskLevel().longValue()  <= trace[i] ){
                            groupOneImage = TraceChart.failImage;
                        }
                    }
                    if( limits.getGroupTwoOnOff().longValue() == 1 ){
                        if( limits.getGroupThreeOnOff().longValue() == 1 ){ // Check the Group 3 areas
                            // Group 3 lower runs from the chart start grF to the group 2 lower
                            // edge, and group 3 upper from the group 2 upper edge to the chart
                            // stop.
                            if( measurement.getXValueForIndex(i) >= grF && measurement.getXValueForIndex(i) <=mpf_left_g2){
                                if( limits.getMaskLevel().longValue()- ll_G3  <= trace[i] ){
                                    groupThreeLowerImage = TraceChart.failImage;
                                }
                            }
                            if( measurement.getXValueForIndex(i) >= mpf_right_g2 && measurement.getXValueForIndex(i) <= grF+grDiff){
                                if( limits.getMaskLevel().longValue() - hl_G3 <=trace[i] ){
                                    groupThreeUpperImage = TraceChart.failImage;
                                }
                            }
                        }// end group three check
                        if( measurement.getXValueForIndex(i) >= mpf_left_g2 && measurement.getXValueForIndex(i) <= mpf_left){
                            if( limits.getMaskLevel().longValue() - ll_G2 <= trace[i] ){
                                groupTwoLowerImage = TraceChart.failImage;
                            }
                        }
                        if( measurement.getXValueForIndex(i) >= mpf_right && measurement.getXValueForIndex(i) <= mpf_right_g2){
                            if( limits.getMaskLevel().longValue() - hl_G2 <= trace[i] ){
                                groupTwoUpperImage = TraceChart.failImage;
                            }
                        }
                    } // end group two
                }
            } // upper mask end
            else{
                // Same regions as the upper loop, but a point fails when it is at or below the
                // limit.
                for (int i = 0; i <  measurement.getTraceLength() ; i++) {
                    if(measurement.getXValueForIndex(i) > mpf_left && measurement.getXValueForIndex(i) < mpf_right){
                        if( limits.getMaskLevel().longValue()  >= trace[i] ){
                            groupOneImage = TraceChart.failImage;
                        }
                    }
                    if( limits.getGroupTwoOnOff().longValue() == 1 ){
                        if( limits.getGroupThreeOnOff().longValue() == 1 ){ // Check the Group 3 areas
                            if( measurement.getXValueForIndex(i) >= grF && measurement.getXValueForIndex(i) <=mpf_left_g2){
                                if( limits.getMaskLevel().longValue()- ll_G3  >= trace[i] ){
                                    groupThreeLowerImage = TraceChart.failImage;
                                }
                            }
                            if( measurement.getXValueForIndex(i) >= mpf_right_g2 && measurement.getXValueForIndex(i) <= grF+grDiff){
                                if( limits.getMaskLevel().longValue() - hl_G3 >=trace[i] ){
                                    groupThreeUpperImage = TraceChart.failImage;
                                }
                            }
                        }// end group three check
                        if( measurement.getXValueForIndex(i) >= mpf_left_g2 && measurement.getXValueForIndex(i) <= mpf_left){
                            if( limits.getMaskLevel().longValue() - ll_G2 >= trace[i] ){
                                groupTwoLowerImage = TraceChart.failImage;
                            }
                        }
                        if( measurement.getXValueForIndex(i) >= mpf_right && measurement.getXValueForIndex(i) <= mpf_right_g2){
                            if( limits.getMaskLevel().longValue() - hl_G2 >= trace[i] ){
                                groupTwoUpperImage = TraceChart.failImage;
                            }
                        }
                    } // end group two
                }
            }
        }
    }
}
