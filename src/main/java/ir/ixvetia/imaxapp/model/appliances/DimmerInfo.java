/*
 * One dimmer output: a level, and an on/off status that stays UNKNOWN until setOutputStatus is
 * called. The scenario test reads a dimmer command back as this type and checks outputValue 80.
 */
package ir.ixvetia.imaxapp.model.appliances;

public class DimmerInfo extends OutputInfo {
    public enum OutputStatus {
        OFF, ON, UNKNOWN
    }

    private int outputValue;
    private OutputStatus outputStatus = OutputStatus.UNKNOWN;

    public int getOutputValue() {
        return outputValue;
    }

    public void setOutputValue(int outputValue) {
        this.outputValue = outputValue;
    }

    public void setOutputStatus(OutputStatus outputStatus) {
        this.outputStatus = outputStatus;
    }
}
