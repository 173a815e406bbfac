/*
 * Lets one long-valued actuator show and edit a frequency, a channel or a channel count, switching
 * between these modes at run time. Each configure method replaces the label, units factory, input
 * palette and the validator's adjustment strategy, then notifies listeners so displays redraw. The
 * static factories build a frequency-mode actuator and then attach the web plug conversion that
 * sets the unit used on the wire.
 */
package britevan.infrastructure.actuators;

import britevan.infrastructure.commChannel.WebplugConversions;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.strategies.ChannelAdjustmentStrategy;
import britevan.infrastructure.units.ChannelCountUnits;
import britevan.infrastructure.units.ChannelUnits;
import britevan.infrastructure.units.FrequencyUnits;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.ValueInterface;

/**
 * Value Actuator for frequencies. Can also be configured to show and edit channels or a channel
 * count.
 */
public class FrequencyActuator extends LongActuator {
    private FrequencyUnits frequencyUnits = new FrequencyUnits();

    /**
     * True only after configureForChannels; the frequency and channel-count setups both clear it.
     */
    private boolean channelMode;

    public static FrequencyActuator createHectohertz(String topic, String propertyName, String label) {
        // The conversion needs the finished actuator as an argument, so it is attached after
        // construction rather than inside the constructor.
        FrequencyActuator actuator = new FrequencyActuator(topic, propertyName, label);
        actuator.setWebPlugConversion(WebplugConversions.createHectohertz(actuator, topic, propertyName));
        return actuator;
    }

    public static FrequencyActuator createKilohertz(String topic, String propertyName, String label) {
        FrequencyActuator actuator = new FrequencyActuator(topic, propertyName, label);
        actuator.setWebPlugConversion(WebplugConversions.createKilohertz(actuator, topic, propertyName));
        return actuator;
    }

    public static FrequencyActuator createGlobalKilohertz(String topic, String propertyName, String label) {
        FrequencyActuator actuator = new FrequencyActuator(topic, propertyName, label);
        actuator.setWebPlugConversion(WebplugConversions.createGlobalKilohertz(actuator, topic, propertyName));
        return actuator;
    }

    public FrequencyActuator(String topic, String propertyName, String label) {
        super(topic, propertyName, label);
        configureForFreq(label);
    }

    /**
     * configure this actuator for regular frequency mode
     */
    public void configureForFreq(String label) {
        this.channelMode = false;
        setLabel(label);
        setUnitsFactory(frequencyUnits);
        setPalette(Palette.createSignedDecimal());
        // Removes any channel step strategy left by an earlier configureForChannels call.
        setAdjustmentStrategy(null);
        this.fireValueChanged();
    }

    /**
     * configure this actuator for channel mode. Steps up & down the change the channel, using the
     * channel standard to determine the individual channel step size.
     */
    public void configureForChannels(String label, BandSelector bands, ValueInterface standard) {
        this.channelMode = true;
        setLabel(label);
        setUnitsFactory(new ChannelUnits(bands));
        setPalette(Palette.createUnsignedInteger());
        // The strategy sits on the validator, so up and down steps move by one channel of the
        // given standard.
        setAdjustmentStrategy(new ChannelAdjustmentStrategy(standard, bands));
        this.fireValueChanged();
    }

    private void setAdjustmentStrategy(ChannelAdjustmentStrategy strat) {
        getValidator().setAdjustmentStrategy(strat);
    }

    public void configureForChannelCount(String label, BandSelector bands) {
        this.channelMode = false;
        setLabel(label);
        setUnitsFactory(new ChannelCountUnits(bands));
        setPalette(Palette.createUnsignedInteger());

        // validate the number of channels
        long numChans = getUnitsFactory().getUnits()[0].longValue(this.toString());
        // Raises the count to at least the current band's channel width; for example, a count of 3
        // in a band whose width is 8 becomes 8.
        long bandChans = Band.getCurrentBandChannelWidth(bands);
        if (numChans < bandChans) numChans = bandChans;

        // The value is sent only if it changed; otherwise listeners are notified directly so they
        // still pick up the new label and units.
        if (numChans != longValue()) send(numChans);
        else this.fireValueChanged();
    }
}
