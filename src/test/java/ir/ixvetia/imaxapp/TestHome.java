/*
 * Copies the sample home file into the app's files directory, then starts activities with
 * Robolectric and acts on their menus, dialogs, radio groups, number pickers and list rows. The
 * main looper is idled where the code relies on posted work having run. pick() joins two screens:
 * the caller must already have started the picker for a result, and the picker's result code and
 * intent are then fed back into the caller.
 */
package ir.ixvetia.imaxapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.Consumer;

import ir.ixvetia.imaxapp.activities.SelectOutputActivity;
import ir.ixvetia.imaxapp.data.DataProvider;

/**
 * Puts the sample home of stubs/ in place and drives the screens as the app joins them.
 */
public class TestHome {
    public static void install() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The source path is relative to the working directory, and REPLACE_EXISTING lets repeated
        // installs overwrite the copy.
        Files.copy(Paths.get("stubs", "home.json"), new File(app.getFilesDir(), DataProvider.HOME_FILE).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views and the options menu exist on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T startPicker(Class<T> screen, int room, int appliance) {
        return start(screen, new Intent().putExtra(SelectOutputActivity.EXTRA_ROOM_INDEX, room)
                .putExtra(SelectOutputActivity.EXTRA_APPLIANCE_INDEX, appliance));
    }

    /** Taps OK in the toolbar menu. */
    public static ShadowActivity ok(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // The screen must have created an options menu with item_ok, or the click does nothing
        // useful.
        shadow.clickMenuItem(R.id.item_ok);
        return shadow;
    }

    /** Chooses row `row` of the appliance dialog that the screen shows, and taps its OK. */
    public static void chooseAppliance(FragmentActivity screen, int row) {
        // Idling first commits the pending fragment transaction. Without it, findFragmentByTag
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("SelectApplianceDialog");
        AlertDialog dialog = (AlertDialog) fragment.requireDialog();
        // The row is selected with a null view, and the row index is also passed as the item id.
        dialog.getListView().performItemClick(null, row, row);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the output at `position` of a SelectOutputActivity picker. */
    public static void chooseOutput(Activity picker, int position) {
        ((RadioGroup) picker.findViewById(R.id.radio_group_outputs)).getChildAt(position).performClick();
    }

    /** Sets the value pickers of a SelectOutputActivity picker, in order. */
    public static void setValues(Activity picker, int... values) {
        ViewGroup layout = picker.findViewById(R.id.layout_values);
        int next = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only NumberPicker children take a value, and other views are skipped. Fewer values
            // than pickers throws ArrayIndexOutOfBoundsException, while extra values are ignored.
            if (layout.getChildAt(i) instanceof NumberPicker)
                ((NumberPicker) layout.getChildAt(i)).setValue(values[next++]);
        }
    }

    /** The view of row `position` of a RecyclerView. */
    public static View row(Activity screen, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the list lay out
        // A row that is not laid out has no view holder, so asking for it throws a
        // NullPointerException.
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the picker that the caller started, lets `choose` act on it, then hands its answer back. */
    public static <T extends Activity> T pick(Activity caller, Class<T> screen, Consumer<T> choose) {
        // This takes the caller's next activity started for a result. If the caller started none,
        // started is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        T picker = start(screen, started.intent);
        choose.accept(picker);
        ShadowActivity shadow = shadowOf(picker);
        // The result goes into the caller's onActivityResult whether or not choose made the picker
        // finish.
        shadowOf(caller).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        return picker;
    }
}
