/*
 * Holds the display settings that every measurement shares, as one lazily created instance:
 * channel and frequency step sizes, auto or manual stepping, frequency or channel units, the
 * channel standard, a GPS location toggle and RF input loss. The constructor registers most
 * actuators with the base settings through add(), sets their defaults and validators, and then
 * calls refresh(). The GPS toggle is not added; instead its listener shows or hides the location
 * monitor window. clearInstance() drops the instance, so the next instance() call builds a new one
 * with fresh defaults.
 */
package britevan.infrastructure.measurement;

import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.analyzer.LocationMonitorWindow;
import britevan.infrastructure.commChannel.WebplugConversions;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

/**
 * Display settings that are shared by all measurements.
 */
public class DisplayGlobalMeasurementSettings extends MeasurementSettings
{
    private static final String TOPIC = "display.global";
    private static DisplayGlobalMeasurementSettings instance;

    /**
     * Starts at 50. The send override drops a send whose value equals the current longValue, so
     * repeating the same step sends nothing.
     */
    private LongActuator channelStep = new LongActuator(TOPIC, "ccStep", Text.Chan_Step, 50L)
    {
        /**
         * Only sends when the value actually changes.
         */
        public void send(long value)
        {
            if(this.longValue() != value)
            {
                super.send(value);
            }
        }
    };
    private FrequencyActuator frequencyStep = new FrequencyActuator(TOPIC, "cfStep", Text.Freq_Step);

    /**
     * Value 1 means automatic stepping and 0 means manual.
     */
    private ListActuator frequencyAutoStepEnabled = new ListActuator(TOPIC, "cfStepAuto",
            Text.Freq_Step, new Value[]{Value.createValue(Text.Auto, 1),
                    Value.createValue(Text.Manual, 0)});

    /**
     * Freq is 0 and Chan is 1; isChannelSelected() tests for 1.
     */
    private ListActuator chanFreqUnits = new ListActuator(TOPIC, "freqChanUnits", Text.Units,
            new Value[]{Value.createValue("Freq", 0), Value.createValue("Chan", 1)});
    private ListActuator chanStd = createChanStd(TOPIC, "chanStd", Text.Chan_Std);

    /**
     * createChanStd uses each band's index as its value, so 1 selects the band at index 1 of
     * Band.getBands() as the default channel standard.
     */
    private static final int US_PCS = 1;

    /**
     * This toggle is the only actuator here that is not passed to add().
     */
    private ListActuator gpsLocationToggle = new ListActuator(TOPIC, "location", Text.Show_GPS_n_Location,
    new Value[]{Value.createValue(Text.On, 1), Value.createValue(Text.Off, 0)});
    private LongActuator stashingInLoss = LongActuator.createStashingLoss(TOPIC, "atten", 0);
    private ListActuator inLossToggle = new ListActuator(TOPIC, "inLossToggle", Text.RF_IN_Loss,
    createOnOffValueSet());

    private DisplayGlobalMeasurementSettings()
    {
        super(TOPIC);
        add(channelStep);
        add(frequencyStep);
        add(frequencyAutoStepEnabled);
        add(chanFreqUnits);
        add(chanStd);
        add(inLossToggle);
        add(stashingInLoss);

        // Set to 0 before the listener is attached, so this initial value cannot reach that
        // listener.
        gpsLocationToggle.setValue(0);
        gpsLocationToggle.setWebPlugConversion(WebplugConversions.createNull());
        gpsLocationToggle.addValueListener(new ValueListener()
        {
            private final String listenerName = "DisplayGlobalMeasurementSettings.gspLocationToggleListener";

            public String getListenerName()
            {
                return listenerName;
            }
            
            public void valueChanged(ValueInterface vi)
            {
                if(vi.booleanValue())
                {
                    LocationMonitorWindow.showWindow();
                }
                else
                {
                    LocationMonitorWindow.hideWindow();
                }
            }
        });

        // The web plug conversion is hectohertz. The default of 50000 lies inside the validator's
        // 100 to 1000000000 range, and arrow steps move by 100.
        frequencyStep.setWebPlugConversion(
                WebplugConversions.createHectohertz(frequencyStep, frequencyStep.getTopic(), frequencyStep.getPropertyName()));
        frequencyStep.setIncrement(100);
        frequencyStep.setValue(50000);
        frequencyStep.setValidator(new RangeValidator(100L, 1000000000L, 2));
        frequencyStep.setPalette(Palette.createUnsignedDecimal());
        // Channel step is limited to 1 to 100.
        channelStep.setValidator(new RangeValidator(1L, 100L));
        chanFreqUnits.setValue(1);
        chanStd.setValue(US_PCS);
        // Runs last, after every actuator has its default and validator.
        refresh();
    }

    public static ListActuator createChanStd(String topic, String propertyName, String label)
    {
        // Each value's index is the index of its band in Band.getBands().
        Value[] values = new Value[Band.getBands().length];
        for(int i = 0; i < values.length; i++)
        {
            values[i] = Value.createValue(Band.getBands()[i].toString(), i);
            values[i].setLongLabel(Band.getBands()[i].getLongName());
        }
        return new ListActuator(topic, propertyName, label, values);
    }
    /**
     * Creates the object on first call and returns the same one until clearInstance() runs.
     */
    public static DisplayGlobalMeasurementSettings instance()
    {
        if (instance == null)
        {
            instance = new DisplayGlobalMeasurementSettings();
            logger.instanceTrack(instance, "create");
        }

        return instance;
    }

    public static void clearInstance()
    {
        if (instance != null)
        {
            // Only logs when an instance existed; instance is nulled either way.
            logger.instanceTrack(instance, "clear");
        }
        instance = null;
    }

    public LongActuator getChannelStep()
    {
        return channelStep;
    }

    public FrequencyActuator getFrequencyStep()
    {
        return frequencyStep;
    }

    public ListActuator getFrequencyAutoStepEnabled()
    {
        return frequencyAutoStepEnabled;
    }

    public ListActuator getChanFreqUnits()
    {
        return chanFreqUnits;
    }

    public boolean isChannelSelected()
    {
        // For example, if chanFreqUnits holds Freq (0), this returns false.
        return getChanFreqUnits().intValue() == 1;
    }

    public ListActuator getChanStd()
    {
        return chanStd;
    }

    public ListActuator getGpsLocationToggle()
    {
        return gpsLocationToggle;
    }

    public ListActuator getInLossToggle()
    {
        return inLossToggle;
    }

    public LongActuator getStashingInLoss()
    {
        return stashingInLoss;
    }
}
