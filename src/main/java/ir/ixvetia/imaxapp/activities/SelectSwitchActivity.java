/*
 * Lets the user choose one switch output and whether to turn it on or off. The result is a
 * ScenarioCommandSwitch that holds the chosen SwitchInfo and the status as a boolean.
 */
package ir.ixvetia.imaxapp.activities;

import android.widget.NumberPicker;

import ir.ixvetia.imaxapp.model.appliances.SwitchInfo;
import ir.ixvetia.imaxapp.model.scenario.ScenarioCommandSwitch;

/**
 * Picks one output of a Switches (or Inputs) appliance and the status to set it to.
 */
public class SelectSwitchActivity extends SelectOutputActivity<SwitchInfo> {
    public static final String EXTRA_SCENARIO_COMMAND = "ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_SCENARIO_COMMAND";
    private NumberPicker mStatus;

    @Override
    protected String getOutputName(SwitchInfo output) {
        return output.getSwitchName();
    }

    @Override
    protected void setupValues() {
        mStatus = addPicker("وضعیت", 0, 1, 1, "خاموش", "روشن");
    }

    @Override
    protected Object getResult(SwitchInfo output, int position) {
        // Picker value 1 is on and 0 is off. Because the picker starts at 1, a new command is on
        // unless the user changes it.
        return new ScenarioCommandSwitch(output, mStatus.getValue() == 1);
    }

    @Override
    protected String getResultKey() {
        return EXTRA_SCENARIO_COMMAND;
    }
}
