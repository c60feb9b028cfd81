/*
 * Reuses the thermostat picker unchanged, including its getResult, and only replaces its pickers.
 * These are a two-way mode, a percentage setpoint from 0 to 100 and a difference up to 20, which
 * end up in the thermostat fields.
 */
package ir.ixvetia.imaxapp.activities;

/**
 * Picks one output of a humidity control. Its answer has the thermostat's shape, with the
 * humidity setpoint and difference in the temperature fields.
 */
public class SelectHumidityControlActivity extends SelectThermostatActivity {
    public static final String EXTRA_OUTPUT_INFO = "ir.ixvetia.imaxapp.SelectHumidityControlActivity.EXTRA_OUTPUT_INFO";

    @Override
    protected void setupValues() {
        mMode = addPicker("حالت", 0, 1, 0, "رطوبت‌زنی", "رطوبت‌گیری");
        mSetting = addPicker("رطوبت تنظیم (درصد)", 0, 100, 50);
        mDifference = addPicker("اختلاف رطوبت", 0, 20, 5);
    }

    @Override
    protected String getResultKey() {
        return EXTRA_OUTPUT_INFO;
    }
}
