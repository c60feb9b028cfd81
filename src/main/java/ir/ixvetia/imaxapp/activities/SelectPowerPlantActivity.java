/*
 * Lets the user choose one power-plant output and give it a mode and a temperature difference.
 * getResult writes both into the chosen output object and returns it.
 */
package ir.ixvetia.imaxapp.activities;

import android.widget.NumberPicker;

import ir.ixvetia.imaxapp.model.appliances.PowerPlantInfo;

/**
 * Picks one output of a power plant with its mode and temperature difference.
 */
public class SelectPowerPlantActivity extends SelectOutputActivity<PowerPlantInfo> {
    public static final String EXTRA_OUTPUT_INFO = "ir.ixvetia.imaxapp.SelectPowerPlantActivity.EXTRA_OUTPUT_INFO";
    private NumberPicker mMode;
    private NumberPicker mDifference;

    @Override
    protected String getOutputName(PowerPlantInfo output) {
        return output.getOutputName();
    }

    @Override
    protected void setupValues() {
        mMode = addPicker("حالت", 0, 2, 0, "خاموش", "گرمایش", "سرمایش");
        mDifference = addPicker("اختلاف دما", 0, 20, 2);
    }

    @Override
    protected Object getResult(PowerPlantInfo output, int position) {
        // The picker value indexes Mode.values(), so the three names must follow the enum's order:
        // 0 picks the first constant and 2 the third.
        output.setMode(PowerPlantInfo.Mode.values()[mMode.getValue()]);
        output.setDiffTemp(mDifference.getValue());
        return output;
    }

    @Override
    protected String getResultKey() {
        return EXTRA_OUTPUT_INFO;
    }
}
