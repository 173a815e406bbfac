/*
 * Builds the two pages of the E1 setup menu on top of SetupMenuMgr, each page a Menu of buttons
 * bound to actuators from E1MeasurementSettings. The second page ends with a More button that
 * points back to firstSetupMenu. The two hook methods attach and detach the same valueListener on
 * the timeslot and inverted-pattern actuators, so these E1-only settings are followed like the
 * shared ones. The enabled state of the Tx clock and timeslot buttons is read from the monitor and
 * channel modes only when each button is created.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.util.Text;

/**
 * This class is responsible for creating the menus used by the
 * setup screen.
 */

public class E1SetupMenuMgr extends SetupMenuMgr
{
    public E1SetupMenuMgr(E1SetupScreen screen, E1MeasurementSettings settings)
    {
        super(screen, settings);
    }

    protected Menu createFirstSetupMenu()
    {
        return new Menu(
            Text.Setup,
            new MenuItem[] {
                createRxInputButton(),
                createLineCodeButton(),
                createFramingButton(), //Framing
                createPatternSetupButton(),
                createTxPatternButton(), //Inverted Pattern
                createTxClockButton(),
        });
    }

    /**
     * The two null entries leave empty slots so the More button lands in the seventh position.
     * That button takes firstSetupMenu as its target, so this page relies on the first page having
     * been assigned already.
     */
    protected Menu createSecondSetupMenu()
    {
        return new Menu(
                Text.Setup, new MenuItem[]
                        {
                            createTimeSlotButton(), //Timeslot
                            createFillDataButton(), //Fill Data
                            createSlipRefButton(), //Slip Ref
                            createSecondTxButton(),
                            null,
                            null,
                            createMoreButton(firstSetupMenu, Text.More_n_2_of_2)
                        });

    }

    /**
     * Override hook from base class
     * Registers the E1-specific value listeners.
     */
    protected void addAdditionalValueListeners()
    {
        ((E1MeasurementSettings)settings).getTimeslot().addValueListener(valueListener);
        ((E1MeasurementSettings)settings).getInvertedPattern().addValueListener(valueListener);
    }

    /**
     * Override hook from base class
     * Removes the E1-specific value listeners.
     */
    protected void removeAdditionalValueListeners()
    {
        ((E1MeasurementSettings)settings).getTimeslot().removeValueListener(valueListener);
        ((E1MeasurementSettings)settings).getInvertedPattern().removeValueListener(valueListener);
    }

    protected MenuItem createTxPatternButton()
    {
        ListActuator invertedPattern = ((E1MeasurementSettings)settings).getInvertedPattern();
        // The Tx pattern button edits the inverted-pattern setting rather than the test pattern,
        // and is labelled by the "txPattern" context string.
        return createSetupButton(invertedPattern,
                                 scn.getContextString("txPattern"));
    }

    protected MenuItem createTxClockButton()
    {
        ListActuator txClock = settings.getTxClock();
        MenuItem item = createSetupButton(txClock,
                                          scn.getContextString("txclock"));
        // Not available in monitor mode
        item.setEnabled(!settings.isMonitorMode());
        return item;
    }

    protected MenuItem createTimeSlotButton()
    {
        LongActuator timeslot = ((E1MeasurementSettings)settings).getTimeslot();
        MenuItem item =
                createSetupButton(timeslot, scn.getContextString("timeslot"));
        // The timeslot can only be edited in channel mode. The mode is checked once here, when the
        // button is built, not on later changes.
        item.setEnabled(settings.isChannelMode());        
        return item;
    }

}
