/*
 * Each test starts one picker activity on a room and appliance index of the sample home and makes
 * a choice through its radio rows, number pickers, seek bar or list rows. It then reads the answer
 * through answer(), which decodes the JSON string extra with Gson. The extra keys are written here
 * as literal strings, so renaming a key in an activity breaks these tests without any compile
 * error. Tests share only the home file, which setUp copies again before each one.
 */
package ir.ixvetia.imaxapp;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ir.ixvetia.imaxapp.activities.*;
import ir.ixvetia.imaxapp.model.appliances.DimmerInfo;
import ir.ixvetia.imaxapp.model.appliances.FanCoilInfo;
import ir.ixvetia.imaxapp.model.appliances.IrButton;
import ir.ixvetia.imaxapp.model.appliances.PowerPlantInfo;
import ir.ixvetia.imaxapp.model.appliances.ThermostatInfo;
import ir.ixvetia.imaxapp.model.scenario.ScenarioCommandSwitch;

/**
 * Each picker opened on an appliance of the sample home, a choice made, and its answer decoded as
 * AddScenarioActivity and AddProgramActivity decode it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    @Before
    public void setUp() throws Exception {
        // The home file is copied again before every test, so no picker depends on what an earlier
        // test left behind.
        TestHome.install();
    }

    @Test
    public void dimmerAnswersTheChosenOutputWithItsValue() {
        // Room 0, appliance 1 is a dimmer. Its row 1 holds output 5 of device DM-200, as the
        // assertions below check.
        SelectDimmerActivity picker = TestHome.startPicker(SelectDimmerActivity.class, 0, 1);
        // With nothing chosen, OK sets no result intent and shows a toast, so ok() returns a
        // shadow whose getResultIntent is null.
        assertNull(TestHome.ok(picker).getResultIntent());
        assertEquals("هیچ خروجی انتخاب نشده است!", ShadowToast.getTextOfLatestToast());

        // Clicking the radio button selects the row, and the seek bar then sets that row's value.
        // Progress 55 comes back as outputValue 55.
        TestHome.row(picker, R.id.recycler_view_switch_scenario, 1).findViewById(R.id.radio_output).performClick();
        ((SeekBar) TestHome.row(picker, R.id.recycler_view_switch_scenario, 1)
                .findViewById(R.id.seek_bar_output_value)).setProgress(55);
        // The picker is not finishing yet, so answer() taps OK itself.
        DimmerInfo output = answer(picker, "ir.ixvetia.imaxapp.SelectDimmerActivity.EXTRA_OUTPUT_INFO", DimmerInfo.class);
        assertEquals("DM-200", output.getDeviceSerial());
        assertEquals(5, output.getOutputNo());
        assertEquals(55, output.getOutputValue());
    }

    @Test
    public void customRemoteAnswersTheTappedLearnedButton() {
        // Room 0, appliance 4 is a custom remote whose row 1 is an unlearned button. Tapping that
        // row only toasts and leaves the picker open.
        SelectCustomRemoteActivity picker = TestHome.startPicker(SelectCustomRemoteActivity.class, 0, 4);
        TestHome.ok(picker);
        assertEquals("لطفا یکی از کلید‌ها را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        TestHome.row(picker, R.id.recycler_view_switches, 1).performClick();
        assertEquals("کلید تعریف نشده", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Tapping a learned row finishes the picker at once, so answer() reads the result already
        // set instead of tapping OK.
        TestHome.row(picker, R.id.recycler_view_switches, 0).performClick();
        IrButton button = answer(picker, "ir.ixvetia.imaxapp.SelectCustomRemoteActivity.EXTRA_SCENARIO_COMMAND",
                IrButton.class);
        assertEquals("C3D4", button.getButtonValue());
        assertEquals("IR-410", button.getDeviceSerial());
    }

    @Test
    public void switchAnswersTheOutputAndStatus() {
        SelectSwitchActivity picker = TestHome.startPicker(SelectSwitchActivity.class, 0, 0);
        assertNull(TestHome.ok(picker).getResultIntent());
        assertEquals("هیچ خروجی انتخاب نشده است!", ShadowToast.getTextOfLatestToast());

        // Positions are counted from 0 while switch numbers start at 1: position 1 answers switch
        // 2. The first number picker set to 0 decodes as status false.
        TestHome.chooseOutput(picker, 1);
        TestHome.setValues(picker, 0);
        ScenarioCommandSwitch command = answer(picker, "ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_SCENARIO_COMMAND",
                ScenarioCommandSwitch.class);
        assertEquals(2, command.getSwitchInfo().getSwitchNo());
        assertEquals("SW-100", command.getSwitchInfo().getDeviceSerial());
        assertFalse(command.getSwitchStatus());
    }

    @Test
    public void thermostatAnswersModeSetpointAndDifference() {
        // The values go to the number pickers in layout order: 0 for the mode, which
        // assertThermostat expects as HEATING, then setpoint 18 and difference 3.
        SelectThermostatActivity picker = TestHome.startPicker(SelectThermostatActivity.class, 1, 0);
        TestHome.chooseOutput(picker, 1);
        TestHome.setValues(picker, 0, 18, 3);
        assertThermostat(answer(picker, "ir.ixvetia.imaxapp.SelectThermostatActivity.EXTRA_OUTPUT_INFO",
                ThermostatInfo.class), "TH-500", 18, 3);
    }

    @Test
    public void humidityAnswersAThermostatInfo() {
        // The humidity picker answers the same ThermostatInfo type, so the thermostat assertions
        // are reused with HU-600.
        SelectHumidityControlActivity picker = TestHome.startPicker(SelectHumidityControlActivity.class, 1, 1);
        TestHome.chooseOutput(picker, 1);
        TestHome.setValues(picker, 0, 55, 7);
        assertThermostat(answer(picker, "ir.ixvetia.imaxapp.SelectHumidityControlActivity.EXTRA_OUTPUT_INFO",
                ThermostatInfo.class), "HU-600", 55, 7);
    }

    @Test
    public void rgbAnswersTheChosenOutputsColourAndBrightness() {
        SelectRgbActivity picker = TestHome.startPicker(SelectRgbActivity.class, 0, 2);
        // Choosing position 1 selects output 2, so the four values fill the second set of fields:
        // r2 10, g2 20, b2 30 and brightness 80. The first output's fields stay 0.
        TestHome.chooseOutput(picker, 1);
        TestHome.setValues(picker, 10, 20, 30, 80);
        SelectRgbActivity.RgbOutputBean rgb = answer(picker, "ir.ixvetia.imaxapp.SelectRgbActivity.EXTRA_OUTPUT_INFO",
                SelectRgbActivity.RgbOutputBean.class);
        assertEquals("RG-300", rgb.getDeviceSerial());
        assertEquals(2, rgb.getSelectedOutput());
        assertEquals("ریسه دیوار", rgb.getSelectedOutputName());
        assertEquals(10, rgb.getO4_r2());
        assertEquals(20, rgb.getO5_g2());
        assertEquals(30, rgb.getO6_b2());
        assertEquals(80, rgb.getBrightness2());
        assertEquals(0, rgb.getO1_r1());
    }

    @Test
    public void tvAnswersTheTappedButton() {
        // A tapped TV button ends the picker on its own. Row 0 carries the value A1B2.
        SelectTvActivity picker = TestHome.startPicker(SelectTvActivity.class, 0, 3);
        TestHome.row(picker, R.id.recycler_view_switches, 0).performClick();
        assertEquals("A1B2", answer(picker, "ir.ixvetia.imaxapp.SelectTvActivity.EXTRA_SCENARIO_COMMAND",
                IrButton.class).getButtonValue());
    }

    @Test
    public void switchRemoteAnswersTheTappedButton() {
        // Row 1 of the switch remote carries the value 0708.
        SelectSwitchRemoteActivity picker = TestHome.startPicker(SelectSwitchRemoteActivity.class, 0, 5);
        TestHome.row(picker, R.id.recycler_view_switches, 1).performClick();
        assertEquals("0708", answer(picker, "ir.ixvetia.imaxapp.SelectSwitchRemoteActivity.EXTRA_SCENARIO_COMMAND",
                IrButton.class).getButtonValue());
    }

    @Test
    public void fanCoilAnswersModeAndSetpointInHalfDegrees() {
        // The second value counts half degrees: setpoint 45 × 0.5 = 22.5. Mode 3 passes through
        // unchanged.
        SelectFanCoilActivity picker = TestHome.startPicker(SelectFanCoilActivity.class, 1, 2);
        TestHome.chooseOutput(picker, 0);
        TestHome.setValues(picker, 3, 45);
        FanCoilInfo output = answer(picker, "ir.ixvetia.imaxapp.SelectFanCoilActivity.EXTRA_OUTPUT_INFO",
                FanCoilInfo.class);
        assertEquals("FC-700", output.getDeviceSerial());
        assertEquals(3, output.getMode());
        assertEquals(22.5f, output.getSettTemp(), 0f);
    }

    @Test
    public void powerPlantAnswersModeAndDifference() {
        // Mode value 1 decodes as HEATING, and difference 4 comes back as the float 4.
        SelectPowerPlantActivity picker = TestHome.startPicker(SelectPowerPlantActivity.class, 1, 3);
        TestHome.chooseOutput(picker, 1);
        TestHome.setValues(picker, 1, 4);
        PowerPlantInfo output = answer(picker, "ir.ixvetia.imaxapp.SelectPowerPlantActivity.EXTRA_OUTPUT_INFO",
                PowerPlantInfo.class);
        assertEquals("PP-800", output.getDeviceSerial());
        assertEquals(PowerPlantInfo.Mode.HEATING, output.getMode());
        assertEquals(4f, output.getDiffTemp(), 0f);
    }

    /** Taps OK where the picker waits for it, and decodes its answer. */
    private static <T> T answer(Activity picker, String key, Class<T> type) {
        // Pickers that finish on a tap already hold their result. The rest wait for OK, and ok()
        // returns the same shadow.
        ShadowActivity shadow = picker.isFinishing() ? shadowOf(picker) : TestHome.ok(picker);
        assertEquals(RESULT_OK, shadow.getResultCode());
        assertTrue(picker.isFinishing());
        // If no result intent was set, getResultIntent returns null and this line throws a
        // NullPointerException, which fails the test.
        return new Gson().fromJson(shadow.getResultIntent().getStringExtra(key), type);
    }

    private static void assertThermostat(ThermostatInfo output, String serial, int setting, int difference) {
        assertEquals(serial, output.getDeviceSerial());
        // Every thermostat-type test chooses position 1 and mode value 0, so output 2 and HEATING
        // are fixed here.
        assertEquals(2, output.getOutputNo());
        assertEquals(ThermostatInfo.OutputMode.HEATING, output.getOutputMode());
        assertEquals(setting, output.getSettTemp());
        assertEquals(difference, output.getDiffTemp());
    }
}
