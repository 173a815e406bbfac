/*
 * List row whose value is typed into an AlphaEditScreen. The edit screen changes a ValueInterface
 * built from the key and the start value. Its listener copies each change into the displayed value
 * only when the Validation accepts it; the default NullValidation accepts everything. setValue
 * keeps the row value and the ValueInterface in step.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

public class ParameterListEntry_TextEnter extends ParameterListEntry {
    ValueInterface value ;
    String listenerBaseName;
    private boolean clearField = true;

    Validation validation = new NullValidation();

    public ParameterListEntry_TextEnter(String key, ScreenManager[] sms, String startValue, String listenerBaseName) {
        super(key,sms,startValue);
        value = Value.createValue(key, value());
        this.listenerBaseName = listenerBaseName;
    }
    public ParameterListEntry_TextEnter(String key, ScreenManager sm, String startValue, String listenerBaseName,
                                        boolean clear) {
        this(key, new ScreenManager[]{sm}, startValue, listenerBaseName);
        clearField = clear;
    }
    /**
     * The palette and the listener are attached on each open, then the editor is pushed onto the
     * first screen manager with clearField passed through.
     */
    public void doEvent(){
        value.setPalette(getPalette());
        value.addValueListener(listener);
        screenManagers[0].pushScreen(new AlphaEditScreen(value, clearField));
    }
    public ValueInterface getValue(){
        return value;
    }
    public void setValue(String value) {
        super.setValue(value);
        this.value.setValue(value);
    }
    protected Palette getPalette(){
        return Palette.createDefault();
    }
    // Validation
    public void setValidation(Validation validation){
        this.validation = validation;
    }
    private ValueListener listener = new ValueListener(){
        private String listenerName;
        // The name is built lazily because this anonymous class is created by a field initializer,
        // which runs before the constructor assigns listenerBaseName.
        public String getListenerName(){
            if (this.listenerName == null){
                this.listenerName = listenerBaseName + ".listener";
            }
            return this.listenerName;
        }
        // A rejected value leaves theValue as it was.
        public void valueChanged(ValueInterface value) {
            if( validation.validate(value) )
            {
                ParameterListEntry_TextEnter.this.theValue = value.toString();
            }
        }
    };
    public static interface Validation {
        public boolean validate(ValueInterface value);
    }

    static class NullValidation implements Validation {
        public boolean validate(ValueInterface value){
            return true;
        }
    }
}
