/*
 * Supplies the ACP bar chart with seven bars: three adjacent channels below the primary channel,
 * the primary itself and three above, all read from the ACPMeasurement passed to setMeasurement,
 * which must be set before values or labels are asked for. calcChannel maps each bar index to a
 * signed channel, and values, labels and limits are derived from that channel. Bars beyond the
 * measurement's adjacent channel count are inactive, with an empty label, no image and a value of
 * Integer.MIN_VALUE. When the power limits toggle is on, each bar's value is checked against its
 * limits to pick a pass or fail color and icon; a limit of Integer.MIN_VALUE means none.
 */
package britevan.measurement.acp;

import britevan.infrastructure.actuators.AbstractActuator;
import britevan.infrastructure.analyzer.BasicBarChartLimitsMask;
import britevan.infrastructure.analyzer.BasicBarChartModel;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.FrequencyToChannelStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;

/**
 * A model for the ACP Analyzer bar chart.
 */
public class ACPChartModel implements BasicBarChartModel, BasicBarChartLimitsMask {
    /**
     * Adjacent channels per side; bar index 3 is the primary channel.
     */
    private static final int ADJ_CHANNELS = 3;
    
    /**
     * Both icons are loaded once per model instance.
     */
    private final Image passIcon = ImageIcon.loadImage("images/LimitsMask_P.png", new Canvas());
    private final Image failIcon = ImageIcon.loadImage("images/LimitsMask_F.png", new Canvas());
    final Color barColorInvalid = new Color(0xff2030);
    final Color barColorValid   = new Color(0x00f800);
    final Color barColorNoLimits = new Color(0x1020f8);
    
    /** Used for bar labels when frequency units are chosen. */
    private final FrequencyStrategy frequencyStrategy;
    /** Used for bar labels when channel units are chosen. */
    private final FrequencyToChannelStrategy channelStrategy;

    private ACPMeasurement measurement;
	
    /**
     * Constructs a new model instance.
     */
    public ACPChartModel() {
        frequencyStrategy = new FrequencyStrategy();
        channelStrategy = new FrequencyToChannelStrategy(
                DisplayGlobalMeasurementSettings.instance().getChannelStep(),
                BandSelector.getGlobalBandSelector());
    }

    /**
     * Always 2 * ADJ_CHANNELS + 1 bars; unused ones are marked inactive through isActive instead
     * of being left out.
     */
    public int getNumBars() {
         return 7;
    }

    /**
     * Maps bars 0 to 2 to channels -3 to -1, bar 3 to 0 and bars 4 to 6 to 1 to 3; bar 7 or above
     * throws IllegalArgumentException.
     */
    private int calcChannel(int i) {
        final int center = ADJ_CHANNELS;
        int channel;
        if (i < center) {
            channel = -center + i;
        } else {   
            int offset = i - center;
            if (offset > center) {
                throw new IllegalArgumentException("Invalid bar " + (center + offset));
            }
            channel = offset;
        }
        return channel;
    }

    public int getValue(int i) {
        if (!isActive(i)) {
            return Integer.MIN_VALUE;
        }

        int channel = calcChannel(i);
        int referencePower = measurement.getIntegerReadingValue(ACPMeasurement.PRIMARY_CHANNEL_POWER);
        if (channel < 0) {
            // Array index -channel - 1 puts the nearest low channel at index 0. Channel type 0
            // stores a delta that is added to the primary power, other types are absolute: primary
            // -10 and stored -45 give -55.
            if (measurement.getChannelType(-channel - 1) == 0) {
		return referencePower + measurement.getIntegerArrayReadingValue(
                            ACPMeasurement.LOW_ADJACENT_CHANNEL_POWERS, -channel - 1);
            } else {
		return measurement.getIntegerArrayReadingValue(
                            ACPMeasurement.LOW_ADJACENT_CHANNEL_POWERS, -channel - 1);
            }
        } else if (channel == 0) {
            return referencePower;
        } else {
            if (measurement.getChannelType(channel - 1) == 0) {
                return referencePower +
                             measurement.getIntegerArrayReadingValue(
                            ACPMeasurement.HIGH_ADJACENT_CHANNEL_POWERS,
                            channel - 1);
            } else {
                return measurement.getIntegerArrayReadingValue(
                            ACPMeasurement.HIGH_ADJACENT_CHANNEL_POWERS,
                            channel - 1);
            }
        } 
    }

    public boolean isActive(int i) {
        int channel = calcChannel(i);
        // With two adjacent channels per side, bars 1 to 5 are active and bars 0 and 6 are not.
        int numAdjChan = measurement.getIntegerReadingValue(ACPMeasurement.ADJACENT_CHANNEL_COUNT);
        return Math.abs(channel) <= numAdjChan;
    }

    public Color getColor(int i) {
        if (isMaskEnabled()) {
            return isBarValueValid(i) ? barColorValid : barColorInvalid;
	} else {
            return barColorNoLimits;
	}
    }

    private boolean isBarValueValid(int i) {
        int value = getValue(i);
        int lowLimit = getLowLimit(i);
        int highLimit = getHighLimit(i);
        // A limit of Integer.MIN_VALUE means no limit on that side; a value equal to a limit
        // passes.
        if ((lowLimit != Integer.MIN_VALUE && value < lowLimit) ||
            (highLimit != Integer.MIN_VALUE && value > highLimit)) {
                return false;
        }
        return true;    
    }

    public String getLabel(int i) {
       if (!isActive(i)) {
            return "";
       }
       int channel = calcChannel(i);
       if (channel == 0) {
            // The center label is the absolute frequency, coarse reading times 1000 plus the fine
            // offset, in frequency or channel units.
            long frequency = measurement.getIntegerReadingValue(ACPMeasurement.PRIMARY_CHANNEL_CENTER_FREQUENCY) * 1000L +
                                      measurement.getIntegerReadingValue(ACPMeasurement.PRIMARY_CHANNEL_CENTER_FREQUENCY_FINE_TUNING_OFFSET);
            return getFreqChanStrategy().format(frequency);
       } else {
            channel = Math.abs(channel);
            // Adjacent labels show the offset from the center: offset 5000 and step 5000 make
            // channel -2 read as "-" followed by 10000 formatted.
            long frequency = measurement.getIntegerReadingValue(ACPMeasurement.ADJACENT_CHANNEL_OFFSET) +
                                      measurement.getIntegerReadingValue(ACPMeasurement.ADJACENT_CHANNEL_STEP_SIZE) * (channel - 1);
            String sign = (i < ADJ_CHANNELS) ? "-" : "+";
            // not channelStrategy, which is based on the global band table
            return sign + frequencyStrategy.format(frequency);
       }
    }

    public Image getBottomOfBarImage(int i) {
        if (!isActive(i)) {
	    return null;
	}
	if (!isMaskEnabled()) {
	    return null;
	}
        return isBarValueValid(i) ? passIcon : failIcon;
    }

    /**
     * Frequency units setting 0 selects frequency formatting; any other value selects channel
     * numbers.
     */
    private NumberFieldStrategy getFreqChanStrategy() {
        int freqUnits = DisplayGlobalMeasurementSettings.instance().
            getChanFreqUnits().intValue();
        return 
            freqUnits == 0
            ? frequencyStrategy
            : channelStrategy;
    }

    public String getValueUnits() {
         return "";
    }
	
    public void setMeasurement(TraceMeasurement trace) {
        measurement = (ACPMeasurement) trace;
    }

    public boolean isMaskEnabled() {
        return ACPMeasurementSettings.instance().getPowerLimitsToggle().booleanValue();
    }

    public int getLowLimit(int i) {
		if(calcChannel(i) == 0)         // only the center channel has a low limit
			return ACPMeasurementSettings.instance().getCenterChanLowLimit().intValue();
		else 
			return Integer.MIN_VALUE;
	}


	public int getHighLimit(int i) {
            int channel = calcChannel(i);
            ACPMeasurementSettings settings = ACPMeasurementSettings.instance();
            if (channel == 0) {
                return settings.getCenterChanHighLimit().intValue();
            } else {
                channel = Math.abs(channel);
                AbstractActuator limitActuator;
                switch (channel) {
                    case 1: limitActuator = settings.getAdjChan1HighLimit();
                             break;
                    case 2: limitActuator = settings.getAdjChan2HighLimit();
                             break;
                    case 3: limitActuator = settings.getAdjChan3HighLimit();
                             break;
                    default:   return Integer.MIN_VALUE;
                }
                // The channel type here comes from the settings, while getValue reads it from the
                // measurement. Type 0 makes the limit relative to the primary power: primary -10
                // and limit -30 give -40.
                if (settings.getAdjChanType(channel - 1) == 0) { // Delta
                    return measurement.getIntegerReadingValue(ACPMeasurement.PRIMARY_CHANNEL_POWER)
                                   + limitActuator.intValue();
                } else {
                    return limitActuator.intValue();
				}
		}
	}
}
