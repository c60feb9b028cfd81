/*
 * One thermostat output: a heating or cooling mode, plus a setpoint and a difference as whole
 * ints.
 */
package ir.ixvetia.imaxapp.model.appliances;

public class ThermostatInfo extends OutputInfo {
    public enum OutputMode {
        HEATING, COOLING
    }

    /**
     * HEATING until the home data or setOutputMode changes it. Unlike PowerPlantInfo, this mode
     * has no off value.
     */
    private OutputMode outputMode = OutputMode.HEATING;
    private int settTemp;
    private int diffTemp;

    public OutputMode getOutputMode() {
        return outputMode;
    }

    public void setOutputMode(OutputMode outputMode) {
        this.outputMode = outputMode;
    }

    public int getSettTemp() {
        return settTemp;
    }

    public void setSettTemp(int settTemp) {
        this.settTemp = settTemp;
    }

    public int getDiffTemp() {
        return diffTemp;
    }

    public void setDiffTemp(int diffTemp) {
        this.diffTemp = diffTemp;
    }
}
