/*
 * Defines the shared settings for a backhaul line test as a set of list and numeric actuators,
 * built in field initializers and registered with the base class in the constructor. Status and
 * alarms are keyed to a "display."-prefixed topic; the other actuators created here use the
 * settings topic. Subclasses create the mode-dependent actuators in addAdditionalActuators, supply
 * the result choices, answer the mode queries and handle incoming measurements. A listener on the
 * control mode sends audio off whenever the new mode is not channel mode, and refresh runs only
 * after every actuator is registered.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.WebplugConversions;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

/**
 * Abstract base that also listens for measurements; concrete subclasses decide what each received
 * measurement changes.
 */
public abstract class CommonBackhaulMeasurementSettings extends MeasurementSettings implements MeasurementListener {
    /**
     * Integer codes set on or compared with actuator values; some share a number (both single
     * modes are 0, and INJECT_STATE_ON equals VALUE_INJECT_STATE_ON), so compare against the
     * constant named for the actuator at hand.
     */
    public static final int VALUE_ALARM_MODE_SINGLE    = 0;
    public static final int VALUE_ERROR_MODE_SINGLE    = 0;
    public static final int VALUE_ALARM_MODE_CONTINUOUS= 1;
    public static final int VALUE_INJECT_STATE_ON      = 1;
    public static final int VALUE_INJECT_STATE_OFF     = 0;
    public static final int VALUE_LOOP_DOWN            = 0;
    public static final int VALUE_LOOP_UP              = 1;
    public static final int INJECT_STATE_ON            = 1;
    public static final int INJECT_STATE_OFF           = 0;
    public static final int STATUS_BOTH                = 2;
    /**
     * Bridge is 1 and monitor is 2, so these codes do not follow the order in which rxInput lists
     * its choices.
     */
    public static final int VALUE_RXINPUT_TERMINATE    = 0;
    public static final int VALUE_RXINPUT_MONITOR      = 2;
    public static final int VALUE_RXINPUT_BRIDGE       = 1;
    public static final int VALUE_TX_CLOCK_INTERNAL     = 0;
    public static final int VALUE_T1_TX_CLOCK_PRIMARY_RX  = 1;
    public static final int VALUE_T1_TX_CLOCK_SECONDARY_RX = 2;
    public static final int DO_AUTO_CONFIG     = 1;

    /**
     * Property names used both as actuator keys and as command property names.
     */
    public static final String KEY_RESTART     = "measState";
    public static final String KEY_RX_INPUT     = "rxInput";
    public static final String KEY_LINE_CODE    = "lineCoding";
    public static final String KEY_FRAMING         = "frameFormat";
    public static final String KEY_PATTERN         = "testPattern";    


    public static final String KEY_TX_CLOCK           = "txClockSrc";
    public static final String KEY_TX_LBO             = "txOutput";

    public static final String KEY_ESF_CODE        = "esfLoopCode";
    public static final String KEY_SECOND_TX          = "line2TxSrc";

    public static final String KEY_SLIP_REF         = "refClockSrc";
    public static final String KEY_FILL_DATA         = "fillData";
    public static final String KEY_STATUS             = "status";

    public static final String KEY_ALARMS             = "alarms";
    public static final String KEY_RESULTS            = "results";

    public static final String KEY_SETUP_MODE      = "setupMode";
    public static final String KEY_ALARM_MODE         = "alarmMode";
    public static final String KEY_ERROR_MODE         = "errorMode";
    public static final String KEY_INJECT_STATE       = "injectState";
    public static final String KEY_CHANNEL            = "chanNum";
    public static final String KEY_LOOP_STATE         = "loopState";
    public static final String KEY_AUTO_CONFIG        = "autoConfig";
    public static final String KEY_INJECT_TYPE      = "injectType";

    /**
     * Left null here: addAdditionalActuators must create controlMode and injectType, because the
     * constructor uses both right after that call; lineCode and loopState must exist before
     * newLineCodeNA, setLoopUp or setLoopDown run.
     */
    protected ListActuator   controlMode;
    protected ListActuator   testPattern;
    protected ListActuator   lineCode;
    protected ListActuator   framing;
    protected ListActuator   injectType;

    /**
     * Field initializers run after super(topicValue) returns and before the constructor body, so
     * getTopic() already sees the topic passed in.
     */
    protected ListActuator   rxInput = new ListActuator(getTopic(),KEY_RX_INPUT,Text.RX_Input,
                                                        new Value[] {Value.createValue(Text.Terminate,VALUE_RXINPUT_TERMINATE),
                                                                     Value.createValue(Text.Monitor,VALUE_RXINPUT_MONITOR),
                                                                     Value.createValue(Text.Bridge,VALUE_RXINPUT_BRIDGE)});

    protected ListActuator   txClock = new ListActuator(getTopic(), KEY_TX_CLOCK, Text.TX_Clock,
                                                        new Value[] {Value.createValue(Text.Internal,VALUE_TX_CLOCK_INTERNAL),
                                                                     Value.createValue(Text.Primary_RX,VALUE_T1_TX_CLOCK_PRIMARY_RX),
                                                                     Value.createValue(Text.Second_RX,VALUE_T1_TX_CLOCK_SECONDARY_RX)});

    protected ListActuator   fillData = new ListActuator(getTopic(), KEY_FILL_DATA, Text.Fill_Data,
                                                         new Value[] {Value.createValue(Text.All_1s,0), Value.createValue(Text.Idle,1),
                                                                      Value.createValue(Text.Primary_RX,2),
                                                                      Value.createValue(Text.Second_RX,3)});
                                                                      
    protected ListActuator   injectState = new ListActuator(getTopic(),KEY_INJECT_STATE, Text.Inject,
                                              new Value[] {Value.createValue(Text.On,INJECT_STATE_ON),
                                              Value.createValue(Text.Off,INJECT_STATE_OFF)});

    protected ListActuator   loopState;

    protected ListActuator   slipRef = new ListActuator(getTopic(), KEY_SLIP_REF, Text.Slip_Ref,
                                                        new Value[] {Value.createValue(Text.None,0),
                                                                     Value.createValue(Text.Internal,1),
                                                                     Value.createValue(Text.Second_RX,2)});

    /**
     * Choices are listed AIS, Second RX, Primary RX but coded 0, 2, 1, so look up by code rather
     * than by list position.
     */
    protected ListActuator   secondaryTx= new ListActuator(getTopic(),KEY_SECOND_TX, Text.Second_TX,
                                                              new Value[] {Value.createValue(Text.AIS,0),
                                                                           Value.createValue(Text.Second_RX,2),
                                                                           Value.createValue(Text.Primary_RX,1)});

    /**
     * Codes 1 and 0; 1 matches DO_AUTO_CONFIG.
     */
    protected ListActuator    autoConfig = new ListActuator(getTopic(),KEY_AUTO_CONFIG,"",
                                          new Value[] {Value.createValue("",1),Value.createValue("",0)});
   
    private   boolean pulses = false;
    /**
     * getResultValues is called while this class's fields are being initialized, before any
     * subclass field initializer has run, so an implementation must not depend on the subclass's
     * own instance fields.
     */
    protected ListActuator   resultPanel = new ListActuator(getTopic(),KEY_RESULTS,Text.Results,getResultValues());

    /**
     * The property is parsed with Integer.parseInt, so a non-numeric value throws
     * NumberFormatException; for example a lineCoding of "2" with value 2 gives true, and "3"
     * gives false.
     */
    public boolean newLineCodeNA(Command command,int value)
    {
        //True when the command sets the line code property to the given value.
        if(command.propertyExists(lineCode.getPropertyName()) &&
           command.getProperty(lineCode.getPropertyName()) != null &&
           Integer.parseInt(command.getProperty(lineCode.getPropertyName())) == value)
           return true;

        return false;
    }

    public ListActuator getResultPanel(){return resultPanel;}            
	public ListActuator getFillData()      { return fillData; }
	public ListActuator getRxInput(){return rxInput;}
	public ListActuator getTxClock() { return txClock; }
	public ListActuator getSlipRef() { return slipRef; }
	public ListActuator getSecondaryTx() { return secondaryTx; }

    /**
     * These match the codes slipRef was built with: None 0, Internal 1, Second RX 2.
     */
    public static final int VALUE_SLIP_REF_INTERNAL   = 1;
    public static final int VALUE_SLIP_REF_SECONDARY  = 2;
    public static final int VALUE_SLIP_REF_NONE       = 0;

    /**
     * Built on the display topic; status offers Pri 0, Sec 1 and Both 2, while alarms below offers
     * only Pri and Sec.
     */
    private   ListActuator status = new ListActuator(getDisplayTopic(),KEY_STATUS,Text.Status,
                                                     new Value[] {Value.createValue("Pri",STATUS_PRIMARY),
                                                                  Value.createValue("Sec",STATUS_SECONDARY),
                                                                  Value.createValue("Both",STATUS_BOTH)});

    private   ListActuator alarms = new ListActuator(getDisplayTopic(), KEY_ALARMS, Text.Alarms,
                                                     new Value[] {Value.createValue("Pri",STATUS_PRIMARY),
                                                                  Value.createValue("Sec",STATUS_SECONDARY)});

    public ListActuator getStatus() {return status;}
    public ListActuator getAlarms() { return alarms; }
    private static final String KEY_AUDIO_STATE = "audioState";
    private   ListActuator audioState = new ListActuator(getTopic(),KEY_AUDIO_STATE,Text.Sound,
                                      new Value[] {Value.createValue(Text.Off,0),Value.createValue(Text.On,1)});

    /**
     * Starts at 0L and is bounded by a RangeValidator from 1 to 10.
     */
    private   LongActuator  audioVolume = new LongActuator(getTopic(),"audioVolume",Text.Volume,0L,
                                          new RangeValidator(1L,10L));
    public ListActuator getAudioState()   { return audioState;  }
    public LongActuator getAudioVolume()  { return audioVolume; }
    public static final int VALUE_ROM_TEST   = 2;
    public static final int VALUE_RAM_TEST   = 3;
    public static final int VALUE_LOOP_TEST  = 4;
    public static final int STATUS_PRIMARY   = 0;
    public static final int STATUS_SECONDARY = 1;

    /**
     * Order matters here: shared actuators are added first, then the subclass hook runs, and only
     * then are injectType and controlMode used, so both must be set by that hook.
     */
    protected CommonBackhaulMeasurementSettings(final String topicValue) {
        super(topicValue);

        add(fillData);

        add(rxInput);
        add(txClock);
        add(slipRef);

        add(secondaryTx);
        add(status);
        add(alarms);
        add(resultPanel);
        // Inject starts at 0, the off code, before its web-plug conversion is attached and it is
        // registered.
        injectState.setValue(0);
        injectState.setWebPlugConversion(WebplugConversions.createInject(injectState));
        add(injectState);
        add(autoConfig);
        // Subclass hook that must create controlMode and injectType and may add its own actuators.
        addAdditionalActuators();

        injectType.setWebPlugConversion(WebplugConversions.createAlarmError(injectType));
        add(injectType);

        add(audioState);
        add(audioVolume);

        // The listener name is built from the topic, for example "t1.controlModeListener" for
        // topic "t1", so each settings instance gets a distinct name.
        controlMode.addValueListener(new ValueListener(){
            private final String listenerName = new StringBuffer().append(topicValue).append(".controlModeListener").toString();
            public String getListenerName(){return listenerName;}
            public void valueChanged(ValueInterface value) {
                //Turn the audio off whenever the control mode leaves channel mode.
                if(!isChannelMode())
                    audioState.send(0);
            }
        });
        // Runs after all actuators, including those the subclass added, are registered.
        refresh();
    }
	protected abstract void addAdditionalActuators();
	/**
	 * For a topic of "t1" this returns "display.t1"; a new string is built on each call.
	 */
	public String getDisplayTopic(){return new StringBuffer("display.").append(getTopic()).toString();}

    /**
     * Use loopState, which the subclass creates; VALUE_LOOP_UP is 1 and VALUE_LOOP_DOWN is 0.
     */
    public void setLoopUp() { loopState.setValue(VALUE_LOOP_UP); }
    public void setLoopDown() { loopState.setValue(VALUE_LOOP_DOWN); }
    public void setSlipRefInternal() { slipRef.setValue(VALUE_SLIP_REF_INTERNAL); }
    public void setSlipRefSecondRx() { slipRef.setValue(VALUE_SLIP_REF_SECONDARY); }
    public void setSlipRefNone() { slipRef.setValue(VALUE_SLIP_REF_NONE); }
    /**
     * True only while slipRef holds code 0.
     */
    public boolean isSlipRefNone() { return (slipRef.intValue() == VALUE_SLIP_REF_NONE); }
    public ListActuator getInjectState() { return injectState; }
    public ListActuator getInjectType()  { return injectType; }
    public ListActuator getAutoConfig() { return autoConfig; }
    /**
     * Plain flag with no default other than false; this class only stores and returns it.
     */
    public void setPulses(boolean flag) { pulses = flag; }
    public boolean pulses() { return pulses; }
    /**
     * Mode queries each subclass answers; isChannelMode also drives the audio-off listener set up
     * in the constructor.
     */
    public abstract boolean isLoopbackMode();
    public abstract boolean isEmulateMode();
	public abstract boolean isMonitorMode();
	public abstract boolean isAlarmType(int value);
	protected abstract Value[] getResultValues();
	public abstract void measurementReceived(Measurement measurement);
    public abstract boolean isChannelMode();
    public abstract boolean isDelayMode();
	public ListActuator   getControlMode() { return controlMode;}
	public ListActuator   getLineCode()    { return lineCode;   }
	public ListActuator   getTestPattern() { return testPattern;}
    public ListActuator   getFraming()     { return framing;    }    
}
