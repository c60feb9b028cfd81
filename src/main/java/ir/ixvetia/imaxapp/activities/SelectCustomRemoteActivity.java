/*
 * Lets the user pick one IR button of a custom remote and hands it back to the calling activity as
 * Gson JSON. onCreate installs the font interceptor and finds the remote from the room and
 * appliance indices in the intent. It then fills a two-column grid through
 * SelectCustomRemoteViewAdapter, which reports taps to a ButtonManipulation listener. A tap on a
 * button with a value sets RESULT_OK with the JSON under getResultKey() and finishes. The OK menu
 * item only shows a toast, and up navigation returns RESULT_CANCELED.
 */
package ir.ixvetia.imaxapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.ixvetia.imaxapp.R;
import ir.ixvetia.imaxapp.adapters.SelectCustomRemoteViewAdapter;
import ir.ixvetia.imaxapp.data.DataProvider;
import ir.ixvetia.imaxapp.model.appliances.CustomRemote;
import ir.ixvetia.imaxapp.model.appliances.IrButton;

public class SelectCustomRemoteActivity extends AppCompatActivity {
    /**
     * Key under which the chosen button's JSON is returned; onClick reads it through
     * getResultKey() rather than directly.
     */
    public static final String EXTRA_OUTPUT_INFO = "ir.ixvetia.imaxapp.SelectCustomRemoteActivity.EXTRA_SCENARIO_COMMAND";
    /**
     * Both index extras default to -1 when absent, and the remote is looked up only when both are
     * non-negative.
     */
    public static final String EXTRA_ROOM_INDEX = "ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    /**
     * Stays null unless both index extras are non-negative, yet onCreate builds the adapter from
     * its buttons, so callers must pass both indices.
     */
    private CustomRemote mAppliance;

    private SelectCustomRemoteViewAdapter mAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity,
        // which is what makes the Calligraphy font setup below take effect.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the views inflated from the layout already get the
        // default font from assets.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_select_custom_remote);
        Toolbar toolbar = findViewById(R.id.switch_control_toolbar);
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(getResources().getString(R.string.activity_select_switch));
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        DataProvider provider = DataProvider.getInstance(this);
        int roomIndex = getIntent().getIntExtra(EXTRA_ROOM_INDEX, -1);
        int applianceIndex = getIntent().getIntExtra(EXTRA_APPLIANCE_INDEX, -1);
        // The cast assumes the appliance at that room and index is a CustomRemote; any other
        // appliance type throws ClassCastException here.
        if (roomIndex > -1 && applianceIndex > -1) {
            mAppliance = (CustomRemote) provider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);
        }

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view_switches);
        // Use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // Two buttons per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // An inner (non-static) class, so its callbacks can call setResult and finish on this
        // activity.
        ButtonManipulation buttonManipulation = new ButtonManipulation();
        // specify an adapter
        mAdapter = new SelectCustomRemoteViewAdapter(SelectCustomRemoteActivity.this, mAppliance.getAllButtons(),
                buttonManipulation);

        mRecyclerView.setAdapter(mAdapter);

        // Chooses the landscape or portrait background from the orientation current at onCreate.
        setupBackground();
    }

    /** The key of the answer; the TV and switch-remote pickers answer under their own. */
    protected String getResultKey() {
        return EXTRA_OUTPUT_INFO;
    }

    private void setupBackground() {
        View mainLayout = findViewById(R.id.root_layout);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mainLayout.setBackgroundResource(R.drawable.back_10b_light_land);
        } else {
            mainLayout.setBackgroundResource(R.drawable.back_10b_light);
        }
    }

    /**
     * Only onClick does anything; the edit, learn and remove callbacks are empty, so the grid acts
     * purely as a picker.
     */
    class ButtonManipulation implements SelectCustomRemoteViewAdapter.ButtonManipulationListener {
        @Override
        public void onClick(IrButton button, ImageView switchBackground, int pos) {
            // A button with no value has nothing to send, so a short toast is shown and the picker
            // stays open.
            if (button.getButtonValue() == null) {
                Toast.makeText(getApplicationContext(), "کلید تعریف نشده", Toast.LENGTH_SHORT).show();
                return;
            }
            // The whole IrButton is serialized, so the receiver has to deserialize it with the
            // same IrButton type.
            String jsonString = new Gson().toJson(button);
            Intent intent = new Intent();
            intent.putExtra(getResultKey(), jsonString);
            // The result must be set before finish() for the caller to receive it with RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onEdit(IrButton button, int adapterPosition) {

        }

        @Override
        public void onLearn(IrButton button, int adapterPosition) {

        }

        @Override
        public void onRemove(IrButton button, int adapterPosition) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.item_ok) {
            // Selection happens only by tapping a button, so OK just shows a toast asking the user
            // to pick a key and leaves the result untouched.
            Toast.makeText(this, "لطفا یکی از کلید‌ها را انتخاب کنید", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Returning false leaves other menu items to the default handling.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Marks the result as cancelled explicitly before the back press closes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }
}
