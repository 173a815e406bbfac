/*
 * Holds one power-out record, made of a base-station name, a carrier name and a numeric cValue.
 * All three are set once in the constructor and are only read back through getters, with no
 * setters.
 */
package britevan.infrastructure.scriptedTests;

public class PowerOutValues {
    private String baseStation;
    private String carrier;
    private double cValue;

    public PowerOutValues(String baseStation, String carrier, double cValue) {
        this.baseStation = baseStation;
        this.carrier = carrier;
        this.cValue = cValue;
    }

    public String getBaseStation() {
        return baseStation;
    }

    public String getCarrier() {
        return carrier;
    }

    public double getcValue() {
        return cValue;
    }
}
