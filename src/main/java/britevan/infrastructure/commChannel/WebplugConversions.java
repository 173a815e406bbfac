/*
 * Binds local actuators to named properties of set commands sent over a command channel,
 * converting values between the actuator's units and the form sent on the wire. The static
 * factories choose a conversion type and its scaling. send() queues the conversion, unless its
 * topic is null, in one CommandBuffer shared by all conversions and keyed by set topic. A flush,
 * either immediate or after a one-second one-shot timer, builds one set command per topic, lets
 * each queued conversion add its current value, and passes the command to the CommandProcessor
 * from MeasurementFactory. Incoming commands reach receive(), where a per-conversion
 * CommandTracker drops echoes of values this side sent before the actuator is updated.
 */
package britevan.infrastructure.commChannel;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.StringActuator;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.widgets.WrappedTimer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WebplugConversions {

    /**
     * Scaling factor for the kilohertz conversions, and also the base that
     * CenterFrequencyConversion uses to split a value into quotient and remainder.
     */
    private static final int KILOHERTZ_MULTIPLIER = 1000;
    /**
     * Static, so conversions on the same set topic are batched together regardless of which
     * conversion triggered the flush.
     */
    private static CommandBuffer commandBuffer = new CommandBuffer();
    
    /**
     * Only the set topic becomes "global"; getTopic() still returns the given command, and send()
     * checks that value for null.
     */
    public static WebplugConversion createGlobal(LongActuator actuation, String command, String property) {
        return new GlobalLongConversion(actuation, command, property);
    }

    public static WebplugConversion createIdentity(LongActuator actuation, String command, String property) {
        return new LongConversion(actuation, command, property);
    }

    public static WebplugConversion create(ListActuator actuation, String command, String property) {
        return new ListConversion(actuation, command, property);
    }

    /**
     * Divides by 1000 on send and multiplies on receive, so the actuator holds 1000 times the wire
     * value.
     */
    public static WebplugConversion createKilohertz(LongActuator actuation, String command, String property) {
        return new LongConversion(actuation, command, property, KILOHERTZ_MULTIPLIER);
    }

    public static WebplugConversion createGlobalKilohertz(LongActuator actuation, String command, String property) {
        return new GlobalLongConversion(actuation, command, property, KILOHERTZ_MULTIPLIER);
    }

    /**
     * Factor 100 with truncation: an actuator value of 1234 is sent as 12 and comes back as 1200.
     */
    public static WebplugConversion createHectohertz(LongActuator actuation, String command, String property) {
        return new LongConversion(actuation, command, property, 100);
    }

    public static WebplugConversion createCenterFrequency(LongActuator actuation, String command, String property) {
        return new CenterFrequencyConversion(actuation, command, property);
    }

    /**
     * Topic and property name are read from the actuator itself rather than passed in.
     */
    public static WebplugConversion createInject(ListActuator actuation) {
        return new InjectConversion(actuation, actuation.getTopic(), actuation.getPropertyName());
    }
    
    public static WebplugConversion createAlarmError(ListActuator actuation) {
        return new AlarmErrorConversion(actuation, actuation.getTopic(), actuation.getPropertyName());
    }

    public static WebplugConversion create(StringActuator actuation, String command, String property) {
        return new StringConversion(actuation, command, property);
    }
    
    public static WebplugConversion createNull() {
        return new NullWebplugConversion();
    }

    /**
     * Keeps a long actuator in step with one integer property, scaled by a fixed factor.
     */
    public static class LongConversion extends AbstractWebplugConversion {
        
        private final LongActuator actuation;
        private final int factor;
        private final CommandTracker valueTracker = new CommandTracker();
        
        protected LongConversion(LongActuator actuation, String command, String property) {
            this(actuation, command, property, 1);
        }
        
        protected LongConversion(LongActuator actuation, String command, String property, int factor) {
            super(command, property);
            this.actuation = actuation;
            this.factor = factor;
        }
        
        protected LongActuator getActuator() {
            return actuation;
        }
        
        protected int getFactor() {
            return factor;
        }
        
        /**
         * Integer division truncates toward zero: with factor 1000, a value of 2437500 is sent as
         * 2437, and receiving 2437 gives 2437000.
         */
        protected long sendValue(long longValue) {
            return longValue / factor;
        }
        
        protected long receiveValue(long value) {
            return value * factor;
        }

        /**
         * Records the property exactly as it was written into the command, so that receive()
         * compares it with the raw property of the reply rather than with a rescaled value.
         */
        protected void prepareSetCommand(Command setCommand) {
            addCurrentValueToCommand(setCommand);
            valueTracker.sending(setCommand.getProperty(getPropertyName()));
        }

        protected void addCurrentValueToCommand(Command setCommand) {
            setCommand.addProperty(getPropertyName(), sendValue(actuation.longValue()));
        }

        public void receive(Command getCommand) {
            String property = getPropertyName();
            if (getCommand.propertyExists(property)) {
                // The tracker pops one recorded send per received value; the actuator is updated
                // only when the value differs from that oldest pending send.
                if (valueTracker.receiving(getCommand.getProperty(getPropertyName()))) {
                    actuation.setValue(receiveValue(getCommand.getLong(property)));
                }
            }
        }
    }
    
    /**
     * Shared send machinery: topic and property name, the delayed-send timer, and the hooks that
     * subclasses fill with their actual values.
     */
    private static abstract class AbstractWebplugConversion implements WebplugConversion {
        
        private final String commandPrefix;
        private final String propertyName;
        
        /**
         * One-shot delay used when shouldDelaySending() returns true; when it fires, doSend()
         * flushes the whole shared buffer, not just this conversion.
         */
        private WrappedTimer sendTimer = new WrappedTimer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doSend();
            }
        });
        
        protected AbstractWebplugConversion(String command, String property) {
            commandPrefix = command;
            propertyName = property;
            sendTimer.setRepeats(false);
        }

        public String getTopic() {
            return commandPrefix;
        }
        
        public String getPropertyName() {
            return propertyName;
        }
        
        /**
         * Final, so every conversion is queued the same way; the value itself is read later, when
         * the buffer is flushed, so several sends before a flush carry only the latest actuator
         * value.
         */
        public final void send() {
            if (getTopic() == null) {
                return;
            }

            commandBuffer.addToSendQueue(this);
            // In unit test mode the timer is bypassed, so sending stays synchronous even for
            // conversions that ask for a delay.
            if (shouldDelaySending() && !RuntimeConfiguration.isUnitTestMode()) {
                sendTimer.start();
            } else {
                doSend();
            }
        }
        
        protected void doSend() {
            commandBuffer.flush();
        }
        
        protected boolean shouldDelaySending() {
            return false;
        }
        
        protected final Command createSetCommand() {
            return Command.makeSetCommand(getTopicForSets());
        }
        
        /**
         * Adds the current value without recording it in a tracker, so a reply to this command is
         * applied to the actuator rather than treated as an echo.
         */
        public Command buildInitialGet(Command command) {
            addCurrentValueToCommand(command);
            return command;
        }
        
        /**
         * Grouping key used by CommandBuffer; subclasses override it to send their sets under a
         * fixed topic.
         */
        protected String getTopicForSets() {
            return getTopic();
        }
        
        protected abstract void prepareSetCommand(Command setCommand);
        protected abstract void addCurrentValueToCommand(Command setCommand);

        protected static CommandProcessor getCommandProcessor() {
            return MeasurementFactory.instance().getCommandProcessor();
        }
        
        public abstract void receive(Command getCommand);

    }
    
    /**
     * Collects conversions waiting to be sent, one Vector per set topic; the add and swap steps
     * are synchronized so that timer callbacks and direct sends can queue concurrently.
     */
    private static class CommandBuffer {
        
        private final Object NULL = new Object();
        private Hashtable queues = new Hashtable();
        
        public synchronized void addToSendQueue(AbstractWebplugConversion conversion) {
            Object topic = conversion.getTopicForSets();
            // Hashtable rejects null keys, so a null set topic is filed under this private
            // sentinel object.
            if (topic == null) {
                topic = NULL;
            }
            
            Vector queue = (Vector)queues.get(topic);
            if (queue == null) {
                queue = new Vector();
                queues.put(topic, queue);
            }
            // Queuing the same conversion twice before a flush keeps a single entry, so its
            // property is written once per command.
            if (!queue.contains(conversion)) {
                queue.addElement(conversion);
            }
        }
        
        /**
         * Swaps in an empty table under the lock, so flush can work through the old queues while
         * new conversions go into the fresh table.
         */
        private synchronized Hashtable dumpBuffer() {
            Hashtable oldQueues = queues;
            queues = new Hashtable();
            return oldQueues;
        }
        
        /**
         * Runs outside the lock: each topic in the swapped-out table yields one set command,
         * filled in the order conversions were queued and then sent.
         */
        public void flush() {
            Hashtable oldQueues = dumpBuffer();
            CommandProcessor cp = MeasurementFactory.instance().getCommandProcessor();
            for (Enumeration e = oldQueues.keys(); e.hasMoreElements();) {
                String topic = (String)e.nextElement();
                Command command = Command.makeSetCommand(topic);
                Vector queue = (Vector)oldQueues.get(topic);
                for (int i = 0; i < queue.size(); i++) {
                    ((AbstractWebplugConversion)queue.elementAt(i)).prepareSetCommand(command);
                }
                cp.send(command); 
            }
        }
    }
    
    /**
     * FIFO of values this side has sent, used to recognise the device echoing them back.
     */
    private static class CommandTracker {
        private final Vector valueHistory = new Vector();
        
        public void sending(Object value) {
            valueHistory.addElement(value);
        }
        
        /**
         * Records a received value, returning true if the commandProcessor
         * needs to do the actual actuation.
         */
        public boolean receiving(Object value) {
            // Example: after sending 5 and then 7, receiving 5 pops 5 and returns false; receiving
            // 9 next pops 7 and returns true. A mismatch still consumes the entry.
            if (valueHistory.size() > 0) {
                Object storedValue = valueHistory.elementAt(0);
                valueHistory.removeElementAt(0);
                return !storedValue.equals(value);
            } else {
                return true;
            }
        }
    }
    
    /**
     * Sends the actuator's selected index as an integer and maps a received index back to a list
     * value.
     */
    private static class ListConversion extends AbstractWebplugConversion {

        private final ListActuator actuation;
        private final CommandTracker valueTracker = new CommandTracker();
        
        public ListConversion(ListActuator actuation, String command, String property) {
            super(command, property);
            this.actuation = actuation;
        }
        
        protected boolean shouldDelaySending() {
            return false;
        }
        
        protected void prepareSetCommand(Command setCommand) {
            addCurrentValueToCommand(setCommand);
            valueTracker.sending(setCommand.getProperty(getPropertyName()));
        }

        protected void addCurrentValueToCommand(Command setCommand) {
            setCommand.addProperty(getPropertyName(), actuation.intValue());
        }

        public void receive(Command getCommand) {
            if (getCommand.propertyExists(getPropertyName())) {
                if (valueTracker.receiving(getCommand.getProperty(getPropertyName()))) {
                    // The received long is narrowed to int and used as an index into the
                    // actuator's values.
                    actuation.setValueObject(actuation.getValue((int)getCommand.getLong(getPropertyName())));
                }
            }
        }
    }
    
    /**
     * Has no tracker, so every received value for the property is applied, echoes included.
     */
    private static class StringConversion extends AbstractWebplugConversion {
        
        private final StringActuator actuation;
        
        public StringConversion(StringActuator actuator, String command, String property) {
            super(command, property);
            this.actuation = actuator;
        }
        
        protected void prepareSetCommand(Command setCommand) {
            addCurrentValueToCommand(setCommand);
        }
        
        protected void addCurrentValueToCommand(Command setCommand) {
            setCommand.addProperty(getPropertyName(), actuation.toString());
        }
        
        public void receive(Command getCommand) {
            if (getCommand.propertyExists(getPropertyName())) {
                actuation.setValue(getCommand.getProperty(getPropertyName()));
            }
        }
        
    }
    
    /**
     * Its topic is null, so send() returns before queuing anything, and the other hooks do
     * nothing.
     */
    private static class NullWebplugConversion extends AbstractWebplugConversion {
        public NullWebplugConversion() {
            super(null, null);
        }

        protected void prepareSetCommand(Command setCommand) {
            //Empty
        }
        
        protected void addCurrentValueToCommand(Command setCommand) {
            //Empty
        }

        public void receive(Command getCommand) {
         //Empty
        }
        
        protected void doSend() {
            //Empty
        }
    }
    
    private static class GlobalLongConversion extends LongConversion {
        
        /**
         * Arguments pass through in order: the second becomes the topic and the third the property
         * name, whatever the parameter names say.
         */
        public GlobalLongConversion(LongActuator actuation, String property, String command) {
            this(actuation, property, command, 1);
        }

        public GlobalLongConversion(LongActuator actuation, String property, String command, int factor) {
            super(actuation, property, command, factor);
        }
        
        protected String getTopicForSets() {
            return "global";
        }
    }
    
    /**
     * Splits one long value across two properties: the quotient by 1000 under the property name,
     * and the remainder under the same name with "Offset" appended.
     */
    public static class CenterFrequencyConversion extends AbstractWebplugConversion {

        private final LongActuator actuation;
        private final String propertyOffset;
        private final int factor = KILOHERTZ_MULTIPLIER;
        private final CommandTracker valueTracker = new CommandTracker();

        public CenterFrequencyConversion(LongActuator actuation, String command, String property) {
            super(command, property);
            this.actuation = actuation;
            this.propertyOffset = property + "Offset";
        }

        protected void prepareSetCommand(Command setCommand) {
            addCurrentValueToCommand(setCommand);
            // The tracker stores the full unsplit value, because receive() recombines both
            // properties before comparing.
            Long value = new Long(this.actuation.longValue());
            valueTracker.sending(value);
        }

        protected void addCurrentValueToCommand(Command setCommand) {
            // Example: 2437512 is sent as Offset 512 and property 2437; a negative value gives a
            // negative remainder and a quotient truncated toward zero.
            setCommand.addProperty(propertyOffset, actuation.longValue() % factor);
            setCommand.addProperty(getPropertyName(), actuation.longValue() / factor);
        }

        protected String getTopicForSets() {
            return "global";
        }

        public void receive(Command getCommand) {
            if (getCommand.propertyExists(getPropertyName())) {
                // Rebuilds the full value, for example 2437 * 1000 + 512 = 2437512; only the main
                // property's presence is checked before the Offset property is read.
                long freq = (getCommand.getLong(getPropertyName()) * factor) + getCommand.getLong(propertyOffset);
                if (valueTracker.receiving(new Long(freq))) {
                    actuation.setValue(freq);
                }
            }
        }

        public String getPropertyOffsetName() {
            return propertyOffset;
        }
    }
    
    private static class InjectConversion extends ListConversion {

        public InjectConversion(ListActuator actuation, String command, String property) {
            super(actuation, command, property);
        }

        protected void prepareSetCommand(Command setCommand) {
            // Puts a fixed alarmMode of 1 into the same set command ahead of the list index.
            setCommand.addProperty("alarmMode", 1L);
            super.prepareSetCommand(setCommand);
        }
    }
    
    private static class AlarmErrorConversion extends ListConversion {

        public AlarmErrorConversion(ListActuator actuation, String command, String property) {
            super(actuation, command, property);
        }

        protected void prepareSetCommand(Command setCommand) {
            // Puts a fixed injectState of 0 into the same set command ahead of the list index.
            setCommand.addProperty("injectState", 0L);
            super.prepareSetCommand(setCommand);
        }  
    }
}
