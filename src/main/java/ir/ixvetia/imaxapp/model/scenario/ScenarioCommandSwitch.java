/*
 * Gson writes it as a switchInfo object plus a switchStatus flag, which is the JSON a switch
 * command of a scenario carries. The test reads switchNo back out of it.
 */
package ir.ixvetia.imaxapp.model.scenario;

import ir.ixvetia.imaxapp.model.appliances.SwitchInfo;

/**
 * A switch output and the status (on or off) to set it to.
 */
public class ScenarioCommandSwitch {
    private SwitchInfo switchInfo;
    private boolean switchStatus;

    public ScenarioCommandSwitch(SwitchInfo switchInfo, boolean switchStatus) {
        this.switchInfo = switchInfo;
        this.switchStatus = switchStatus;
    }

    public SwitchInfo getSwitchInfo() {
        return switchInfo;
    }

    public boolean getSwitchStatus() {
        return switchStatus;
    }
}
