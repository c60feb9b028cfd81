/*
 * Lets the user choose one fan-coil output and give it a fan mode and a setpoint. The base
 * activity lists the outputs, and getResult writes the picked values into the chosen output
 * object, which is then returned for serialising.
 */
package ir.ixvetia.imaxapp.activities;

import android.widget.NumberPicker;

import ir.ixvetia.imaxapp.model.appliances.FanCoilInfo;

/**
 * Picks one output of a fan coil with its mode and setpoint, set in half degrees.
 */
public class SelectFanCoilActivity extends SelectOutputActivity<FanCoilInfo> {
    public static final String EXTRA_OUTPUT_INFO = "ir.ixvetia.imaxapp.SelectFanCoilActivity.EXTRA_OUTPUT_INFO";
    private NumberPicker mMode;
    private NumberPicker mSetting; // in half degrees

    @Override
    protected String getOutputName(FanCoilInfo output) {
        return output.getOutputName();
    }

    @Override
    protected void setupValues() {
        mMode = addPicker("حالت", 0, 3, 0, "خاموش", "کند", "متوسط", "تند");
        mSetting = addPicker("دمای تنظیم", 10, 70, 44);
        // The picker holds whole half-degree steps, and the label shows half the value. The
        // default 44 reads as 22.0, and the range 10 to 70 spans 5.0 to 35.0.
        mSetting.setFormatter(value -> String.valueOf(value / 2f));
    }

    @Override
    protected Object getResult(FanCoilInfo output, int position) {
        output.setMode(mMode.getValue());
        // Dividing by 2f stores the same half-degree value the label shows, so 45 becomes 22.5.
        output.setSettTemp(mSetting.getValue() / 2f);
        return output;
    }

    @Override
    protected String getResultKey() {
        return EXTRA_OUTPUT_INFO;
    }
}
