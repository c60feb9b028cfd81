/*
 * Lets the user choose one thermostat output and set its mode, setpoint in whole degrees and
 * difference, which getResult writes into the chosen output object. The pickers are protected so a
 * subclass can fill the same fields with other pickers and keep this getResult.
 */
package ir.ixvetia.imaxapp.activities;

import android.widget.NumberPicker;

import ir.ixvetia.imaxapp.model.appliances.ThermostatInfo;

/**
 * Picks one output of a thermostat with its mode, setpoint and difference.
 */
public class SelectThermostatActivity extends SelectOutputActivity<ThermostatInfo> {
    public static final String EXTRA_OUTPUT_INFO = "ir.ixvetia.imaxapp.SelectThermostatActivity.EXTRA_OUTPUT_INFO";
    protected NumberPicker mMode;
    protected NumberPicker mSetting;
    protected NumberPicker mDifference;

    @Override
    protected String getOutputName(ThermostatInfo output) {
        return output.getOutputName();
    }

    @Override
    protected void setupValues() {
        mMode = addPicker("حالت", 0, 1, 0, "گرمایش", "سرمایش");
        mSetting = addPicker("دمای تنظیم", 5, 40, 22);
        mDifference = addPicker("اختلاف دما", 0, 10, 1);
    }

    @Override
    protected Object getResult(ThermostatInfo output, int position) {
        // The picker value indexes OutputMode.values(), so 0 picks the first constant and 1 the
        // second.
        output.setOutputMode(ThermostatInfo.OutputMode.values()[mMode.getValue()]);
        // The setpoint is stored as whole degrees, from 5 to 40.
        output.setSettTemp(mSetting.getValue());
        output.setDiffTemp(mDifference.getValue());
        return output;
    }

    @Override
    protected String getResultKey() {
        return EXTRA_OUTPUT_INFO;
    }
}
