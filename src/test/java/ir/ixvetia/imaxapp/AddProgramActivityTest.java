/*
 * Drives AddProgramActivity the way a user would: fill in the name, hour and minute, toggle day
 * labels, open a picker with the plus button and confirm with OK. Each test then checks the result
 * intent's device handle and program bytes against a packet built by hand. setUp installs the test
 * home, and the appliance indexes below depend on its order. The expected bytes follow
 * CommandFactory's layout, so any change to that layout must also be made in packet().
 */
package ir.ixvetia.imaxapp;

import static ir.ixvetia.imaxapp.activities.AddProgramActivity.DEVICE_HANDLE_TO_SEND;
import static ir.ixvetia.imaxapp.activities.AddProgramActivity.PROGRAM_BYTES_TO_SEND;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import ir.ixvetia.imaxapp.activities.AddProgramActivity;
import ir.ixvetia.imaxapp.activities.SelectDimmerActivity;
import ir.ixvetia.imaxapp.activities.SelectSwitchActivity;

@RunWith(RobolectricTestRunner.class)
public class AddProgramActivityTest {
    /**
     * Runs before each test so that every screen loads the same home.
     */
    @Before
    public void setUp() throws Exception {
        TestHome.install();
    }

    @Test
    public void addsAProgramForAPickedSwitch() {
        AddProgramActivity screen = form("Morning", 7, 30);
        tapDay(screen, R.id.mstb_week, "ش");
        tapDay(screen, R.id.mstb_day_friday, "جمعه");
        // The plus button opens the appliance choice; index 0 leads to the switch picker, where
        // the first switch is picked and confirmed.
        screen.findViewById(R.id.plus_fab).performClick();
        TestHome.chooseAppliance(screen, 0);
        TestHome.pick(screen, SelectSwitchActivity.class, picker -> {
            TestHome.chooseOutput(picker, 0);
            TestHome.ok(picker);
        });

        Intent result = TestHome.ok(screen).getResultIntent();
        // SW-100 is the picked switch's device serial. In the packet, 0x41 is 1 | (1 << 6), and 7
        // is the byte count of the name.
        assertEquals("SW-100", result.getStringExtra(DEVICE_HANDLE_TO_SEND));
        // switch 1 on at 07:30 on Saturday (bit 0) and Friday (bit 6)
        assertArrayEquals(packet(1, 1, 1, 7, 30, 0x41, 7, "Morning"), result.getByteArrayExtra(PROGRAM_BYTES_TO_SEND));
    }

    @Test
    public void keepsTheTimeDaysAndCommandAcrossARotation() {
        // Built by hand instead of with form() so that the controller is kept for recreate(),
        // which rebuilds the activity the way a rotation does.
        ActivityController<AddProgramActivity> controller =
                Robolectric.buildActivity(AddProgramActivity.class, new Intent()).setup();
        AddProgramActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.program_title)).setText("Morning");
        ((NumberPicker) screen.findViewById(R.id.number_hour)).setValue(7);
        ((NumberPicker) screen.findViewById(R.id.number_minute)).setValue(30);
        // This toggle in the week row sets day flag 1, so the expected day byte is 0x02.
        tapDay(screen, R.id.mstb_week, "ی");
        screen.findViewById(R.id.plus_fab).performClick();
        TestHome.chooseAppliance(screen, 0);
        TestHome.pick(screen, SelectSwitchActivity.class, picker -> {
            TestHome.chooseOutput(picker, 0);
            TestHome.ok(picker);
        });

        // After recreation, OK still yields the full packet, so the name, time, day and picked
        // command all survived.
        screen = controller.recreate().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_selected_appliance).getVisibility());
        assertArrayEquals(packet(1, 1, 1, 7, 30, 0x02, 7, "Morning"),
                TestHome.ok(screen).getResultIntent().getByteArrayExtra(PROGRAM_BYTES_TO_SEND));
    }

    @Test
    public void dimmerPacketCarriesTheFadeCodeDayBitsAndNameLength() {
        // The name is two Persian letters of two UTF-8 bytes each, so its count byte is 4, not 2.
        AddProgramActivity screen = form("شب", 22, 5);
        // Two toggles in the week row; the expected day byte 0x18 = 8 + 16 shows they set flags 3
        // and 4.
        tapDay(screen, R.id.mstb_week, "س");
        tapDay(screen, R.id.mstb_week, "چ");
        screen.findViewById(R.id.plus_fab).performClick();
        // Index 1 opens the dimmer picker, where the first output's radio is selected and its
        // level set to 60 before OK.
        TestHome.chooseAppliance(screen, 1);
        TestHome.pick(screen, SelectDimmerActivity.class, picker -> {
            TestHome.row(picker, R.id.recycler_view_switch_scenario, 0).findViewById(R.id.radio_output).performClick();
            ((SeekBar) TestHome.row(picker, R.id.recycler_view_switch_scenario, 0)
                    .findViewById(R.id.seek_bar_output_value)).setProgress(60);
            TestHome.ok(picker);
        });
        // The fade bar appears once a dimmer command is chosen. The resulting 140 does not fit a
        // signed byte, so the cast keeps 0x8C, and packet() writes the same low eight bits.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_fade_seekbar).getVisibility());
        ((SeekBar) screen.findViewById(R.id.seek_bar_fade)).setProgress(30);

        Intent result = TestHome.ok(screen).getResultIntent();
        // DM-200 is the picked dimmer's device serial.
        assertEquals("DM-200", result.getStringExtra(DEVICE_HANDLE_TO_SEND));
        // output 2 (below 4): value 60, plus 100, minus the fade code 30 + 110; the name is 4 UTF-8 bytes
        assertArrayEquals(packet(3, 2, 60, 100, 140, 22, 5, 0x18, 4, "شب"),
                result.getByteArrayExtra(PROGRAM_BYTES_TO_SEND));
    }

    @Test
    public void refusesAnEmptyNameAndAProgramWithoutCommand() {
        // A name of a single space is refused as no name, and no result intent is set.
        AddProgramActivity screen = form(" ", 0, 0);
        assertNull(TestHome.ok(screen).getResultIntent());
        assertEquals("لطفا نام برنامه را وارد کنید", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.program_title)).setText("Morning");
        // With a name present, the command is checked next, which shows the name is validated
        // first.
        assertNull(TestHome.ok(screen).getResultIntent());
        assertEquals("لطفا دستور برنامه را انتخاب کنید", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts the activity through TestHome and fills in the three fields every program needs.
     */
    private static AddProgramActivity form(String name, int hour, int minute) {
        AddProgramActivity screen = TestHome.start(AddProgramActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.program_title)).setText(name);
        ((NumberPicker) screen.findViewById(R.id.number_hour)).setValue(hour);
        ((NumberPicker) screen.findViewById(R.id.number_minute)).setValue(minute);
        return screen;
    }

    /**
     * Clicks each child of the toggle row whose label equals day. A label that matches nothing
     * leaves the days unchanged without any error.
     */
    private static void tapDay(AddProgramActivity screen, int toggles, String day) {
        ViewGroup row = screen.findViewById(toggles);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).getText().toString().equals(day))
                row.getChildAt(i).performClick();
        }
    }

    /** The header, then the given bytes, then the name's UTF-8 bytes. */
    private static byte[] packet(Object... parts) {
        // Follows CommandFactory's layout: fixed header, each Integer written as its low eight
        // bits, each String as raw UTF-8. A name's count byte must therefore be passed as a
        // separate Integer just before it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("xxxyyy".getBytes(StandardCharsets.US_ASCII));
        for (Object part : parts) {
            if (part instanceof String)
                out.writeBytes(((String) part).getBytes(StandardCharsets.UTF_8));
            else
                out.write((Integer) part);
        }
        return out.toByteArray();
    }
}
