/*
 * Installs the sample home, resolves the screen class from the activity property, and starts it
 * with room and appliance indexes taken from the room and appliance properties, both defaulting to
 * 0. It then prints the action bar title and walks the view tree from root_layout depth-first.
 */
package ir.ixvetia.imaxapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.ixvetia.imaxapp.activities.SelectOutputActivity;

/**
 * Starts one screen under Robolectric with the sample home of stubs/ and prints what it shows:
 * mvn test -Dtest=Launcher [-Dactivity=SelectDimmerActivity -Droom=0 -Dappliance=1]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        TestHome.install();
        // A name that matches no class in the activities package throws ClassNotFoundException, so
        // the test fails.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(
                "ir.ixvetia.imaxapp.activities." + System.getProperty("activity", "AddScenarioActivity"));
        // The cast requires an AppCompatActivity, because getSupportActionBar is called on it.
        AppCompatActivity activity = (AppCompatActivity) TestHome.start(screen, new Intent()
                .putExtra(SelectOutputActivity.EXTRA_ROOM_INDEX, Integer.getInteger("room", 0))
                .putExtra(SelectOutputActivity.EXTRA_APPLIANCE_INDEX, Integer.getInteger("appliance", 0)));
        System.out.println("== " + screen.getSimpleName() + ": " + activity.getSupportActionBar().getTitle());
        print(activity.findViewById(R.id.root_layout));
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons and EditTexts are TextViews, so this branch catches them before the ViewGroup
        // branch. An empty field with hint "Name" prints "EditText: [Name]".
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getText().length() == 0 && text.getHint() != null ? "[" + text.getHint() + "]" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
