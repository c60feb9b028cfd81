/*
 * Fields shared by the dimmer, thermostat, fan-coil and power-plant outputs. They have no setters
 * here, so their values come from the loaded home data.
 */
package ir.ixvetia.imaxapp.model.appliances;

/**
 * One output of an appliance and the device that drives it.
 */
public abstract class OutputInfo {
    private String outputName;
    private String deviceSerial;
    private int outputNo;

    public String getOutputName() {
        return outputName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getOutputNo() {
        return outputNo;
    }
}
