/*
 * Tests AddScenarioActivity's create and edit flows. A bare intent opens an empty form, while
 * edit() supplies the position, title, image, Gson-encoded commands and execute count of an
 * existing scenario. Each test picks commands through the switch or dimmer picker, presses OK and
 * decodes EXTRA_SCENARIO_COMMANDS with the same SCENARIO_ITEM_LIST_TYPE the activity exports. The
 * checks cover new-scenario defaults, replacing a tapped row, surviving recreation, the zero-delay
 * rule and the validation toasts.
 */
package ir.ixvetia.imaxapp;

import static android.app.Activity.RESULT_OK;
import static ir.ixvetia.imaxapp.activities.AddScenarioActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import ir.ixvetia.imaxapp.activities.AddScenarioActivity;
import ir.ixvetia.imaxapp.activities.SelectDimmerActivity;
import ir.ixvetia.imaxapp.activities.SelectSwitchActivity;
import ir.ixvetia.imaxapp.model.appliances.DimmerInfo;
import ir.ixvetia.imaxapp.model.scenario.ScenarioCommandSwitch;
import ir.ixvetia.imaxapp.model.scenario.ScenarioItem;

@RunWith(RobolectricTestRunner.class)
public class AddScenarioActivityTest {
    /**
     * A switch command as Gson writes a ScenarioCommandSwitch: a nested switchInfo plus
     * switchStatus. The zero-delay test relies on this serial's device running the new protocol.
     */
    private static final String SWITCH_COMMAND =
            "{\"switchInfo\":{\"switchName\":\"لوستر\",\"deviceSerial\":\"SW-100\",\"switchNo\":1},\"switchStatus\":true}";
    /**
     * An IrButton as command JSON; in the zero-delay test its device is the one that refuses a
     * zero delay.
     */
    private static final String TV_COMMAND = "{\"buttonName\":\"power\",\"buttonValue\":\"A1B2\",\"deviceSerial\":\"IR-400\"}";

    @Before
    public void setUp() throws Exception {
        TestHome.install();
    }

    @Test
    public void addsAScenarioWithAPickedSwitchCommand() {
        // A bare intent means a new scenario, so the result must not gain a position extra.
        AddScenarioActivity screen = TestHome.start(AddScenarioActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.scenario_title)).setText("شب");
        screen.findViewById(R.id.plus_fab).performClick();
        TestHome.chooseAppliance(screen, 0);
        TestHome.pick(screen, SelectSwitchActivity.class, picker -> {
            // Picks the second switch, which has switchNo 2; its row title is the switch name, an
            // arrow and the status.
            TestHome.chooseOutput(picker, 1);
            TestHome.ok(picker);
        });

        Intent result = TestHome.ok(screen).getResultIntent();
        assertEquals("شب", result.getStringExtra(EXTRA_SCENARIO_TITLE));
        // Defaults for a new scenario: image app_scenario, one execution, and a delay of 500 for
        // each picked command.
        assertEquals("app_scenario", result.getStringExtra(EXTRA_SCENARIO_IMAGE));
        assertEquals(1, result.getIntExtra(EXTRA_SCENARIO_NUM_EXEC, 0));
        List<ScenarioItem> commands = commands(result);
        assertEquals(1, commands.size());
        assertEquals("دیوارکوب --> true", commands.get(0).getTitle());
        assertEquals("CLASS_SWITCHES_KEY", commands.get(0).getClassKey());
        assertEquals(500, commands.get(0).getDelay());
        // Decoding the command with Gson shows it holds the whole SwitchInfo, not only the title.
        ScenarioCommandSwitch command = new Gson().fromJson(commands.get(0).getCommand(), ScenarioCommandSwitch.class);
        assertEquals(2, command.getSwitchInfo().getSwitchNo());
        assertFalse(result.hasExtra(EXTRA_SCENARIO_POSITION));
    }

    @Test
    public void editsAScenarioReplacingTheTappedCommand() {
        // The form starts from edit()'s title, an execute count of 100 and two rows: a switch
        // command and a TV button.
        AddScenarioActivity screen = TestHome.start(AddScenarioActivity.class, edit(
                new ScenarioItem("لوستر --> true", "CLASS_SWITCHES_KEY", SWITCH_COMMAND, 500),
                new ScenarioItem("IR", "CLASS_TELEVISION_KEY", TV_COMMAND, 1000)));
        assertEquals("صبح", ((EditText) screen.findViewById(R.id.scenario_title)).getText().toString());
        assertEquals(100, ((NumberPicker) screen.findViewById(R.id.number_execute)).getValue());

        // Tapping row 0 opens the appliance choice for that row, and the pick replaces the row
        // instead of adding a new one.
        TestHome.row(screen, R.id.recycler_view_scenario_commands, 0).performClick();
        TestHome.chooseAppliance(screen, 1);
        TestHome.pick(screen, SelectDimmerActivity.class, picker -> {
            // Selects the dimmer picker's second output and sets it to 80, so the row's command
            // becomes DimmerInfo JSON with outputValue 80.
            TestHome.row(picker, R.id.recycler_view_switch_scenario, 1).findViewById(R.id.radio_output).performClick();
            ((SeekBar) TestHome.row(picker, R.id.recycler_view_switch_scenario, 1)
                    .findViewById(R.id.seek_bar_output_value)).setProgress(80);
            TestHome.ok(picker);
        });

        Intent result = TestHome.ok(screen).getResultIntent();
        // The position 3 from the edit intent is returned unchanged.
        assertEquals(3, result.getIntExtra(EXTRA_SCENARIO_POSITION, -1));
        List<ScenarioItem> commands = commands(result);
        assertEquals(2, commands.size());
        assertEquals("CLASS_DIMMER_KEY", commands.get(0).getClassKey());
        assertEquals(80, new Gson().fromJson(commands.get(0).getCommand(), DimmerInfo.class).getOutputValue());
        // The untouched TV row keeps its command string exactly as given.
        assertEquals(TV_COMMAND, commands.get(1).getCommand());
    }

    @Test
    public void keepsTheCommandsCountAndEditedRowAcrossARotation() {
        // Starts in edit mode with one TV row. Before recreation a switch is appended, the count
        // is set to 5 and row 0 is tapped for editing.
        ActivityController<AddScenarioActivity> controller = Robolectric.buildActivity(AddScenarioActivity.class,
                edit(new ScenarioItem("IR", "CLASS_TELEVISION_KEY", TV_COMMAND, 1000))).setup();
        AddScenarioActivity screen = controller.get();
        screen.findViewById(R.id.plus_fab).performClick();
        TestHome.chooseAppliance(screen, 0);
        TestHome.pick(screen, SelectSwitchActivity.class, picker -> {
            TestHome.chooseOutput(picker, 0);
            TestHome.ok(picker);
        });
        ((NumberPicker) screen.findViewById(R.id.number_execute)).setValue(5);
        // Row 0 is the TV command. Choosing appliance 0 opens the switch picker, which is still
        // open when the activity is recreated.
        TestHome.row(screen, R.id.recycler_view_scenario_commands, 0).performClick();
        TestHome.chooseAppliance(screen, 0);

        // the screen is recreated while the picker of the edited row is open
        screen = controller.recreate().get();
        // The pick arrives after recreation, so the activity must have kept which row was being
        // edited: row 0 becomes the second switch, and the appended first switch stays as row 1.
        TestHome.pick(screen, SelectSwitchActivity.class, picker -> {
            TestHome.chooseOutput(picker, 1);
            TestHome.ok(picker);
        });

        Intent result = TestHome.ok(screen).getResultIntent();
        // The execute count set before recreation survives too.
        assertEquals(5, result.getIntExtra(EXTRA_SCENARIO_NUM_EXEC, 0));
        List<ScenarioItem> commands = commands(result);
        assertEquals(2, commands.size());
        assertEquals("دیوارکوب --> true", commands.get(0).getTitle());
        assertEquals("لوستر --> true", commands.get(1).getTitle());
    }

    @Test
    public void zeroDelayIsRefusedUnlessEveryDeviceRunsTheNewProtocol() {
        // The same zero delay has two outcomes: the TV row is refused with a toast and no result,
        // while the switch row is accepted with RESULT_OK and delay 0.
        AddScenarioActivity oldDevice = TestHome.start(AddScenarioActivity.class,
                edit(new ScenarioItem("IR", "CLASS_TELEVISION_KEY", TV_COMMAND, 500)));
        setDelay(oldDevice, "0");
        assertNull(TestHome.ok(oldDevice).getResultIntent());
        assertEquals("در این سناریو تاخیر صفر ثانیه، پشتیبانی نمی شود.", ShadowToast.getTextOfLatestToast());

        AddScenarioActivity newDevice = TestHome.start(AddScenarioActivity.class,
                edit(new ScenarioItem("لوستر --> true", "CLASS_SWITCHES_KEY", SWITCH_COMMAND, 500)));
        setDelay(newDevice, "0");
        ShadowActivity shadow = TestHome.ok(newDevice);
        assertEquals(RESULT_OK, shadow.getResultCode());
        assertEquals(0, commands(shadow.getResultIntent()).get(0).getDelay());
    }

    @Test
    public void refusesAnEmptyTitleAndAScenarioWithoutCommands() {
        // Validation order: the title first, then at least one command. Each refusal leaves the
        // result intent null.
        AddScenarioActivity screen = TestHome.start(AddScenarioActivity.class, new Intent());
        assertNull(TestHome.ok(screen).getResultIntent());
        assertEquals("لطفا نام سناریو را وارد کنید", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.scenario_title)).setText("شب");
        assertNull(TestHome.ok(screen).getResultIntent());
        assertEquals("لطفا دستورات سناریو را انتخاب کنید", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the extras an existing scenario is opened with. The commands are encoded with
     * SCENARIO_ITEM_LIST_TYPE so that Gson writes the generic list the activity reads.
     */
    private static Intent edit(ScenarioItem... commands) {
        return new Intent().putExtra(EXTRA_SCENARIO_POSITION, 3)
                .putExtra(EXTRA_SCENARIO_TITLE, "صبح")
                .putExtra(EXTRA_SCENARIO_IMAGE, "app_scenario")
                .putExtra(EXTRA_SCENARIO_COMMANDS, new Gson().toJson(Arrays.asList(commands), SCENARIO_ITEM_LIST_TYPE))
                .putExtra(EXTRA_SCENARIO_NUM_EXEC, 100);
    }

    /**
     * Types into the delay field of row 0 only, which is enough for the single-row scenarios used
     * here.
     */
    private static void setDelay(AddScenarioActivity screen, String delay) {
        ((EditText) TestHome.row(screen, R.id.recycler_view_scenario_commands, 0)
                .findViewById(R.id.edit_command_delay)).setText(delay);
    }

    /**
     * Reads the result's commands back with the same list type used to write them.
     */
    private static List<ScenarioItem> commands(Intent result) {
        return new Gson().fromJson(result.getStringExtra(EXTRA_SCENARIO_COMMANDS), SCENARIO_ITEM_LIST_TYPE);
    }
}
