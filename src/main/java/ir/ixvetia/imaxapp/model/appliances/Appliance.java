/*
 * Shared base of every appliance. T is the element type of its outputs, so each subclass fixes
 * what one output holds: SwitchInfo, DimmerInfo, IrButton, String and so on. getAllOutputs returns
 * the live list, so changes made through it, such as Dimmer's reset, change the appliance itself.
 */
package ir.ixvetia.imaxapp.model.appliances;

import java.util.ArrayList;
import java.util.List;

/**
 * What every appliance of the home has: its name, the serial of the device that runs it, whether
 * that device runs the new scenario protocol, and its outputs (or buttons). In the home file a
 * "type" field names the appliance's class, and DataProvider loads it as that class.
 */
public abstract class Appliance<T> {
    private String name;
    private String deviceSerial;
    private boolean newScenarioProtocol;
    private List<T> outputs = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public boolean isNewScenarioProtocol() {
        return newScenarioProtocol;
    }

    public List<T> getAllOutputs() {
        return outputs;
    }
}
