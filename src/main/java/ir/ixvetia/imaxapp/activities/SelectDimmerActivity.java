/*
 * Lets the user choose one dimmer output and returns its DimmerInfo to the caller as Gson JSON.
 * onCreate finds the dimmer from the room and appliance indices in the intent and resets its
 * output values. setupRecyclerView then marks every output UNKNOWN and lists them in a vertical
 * RecyclerView through SelectDimmerViewAdapter, which tracks the selection. The OK menu item calls
 * saveResult, which reads that selection and closes only when one exists; up navigation returns
 * RESULT_CANCELED.
 */
package ir.ixvetia.imaxapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.ixvetia.imaxapp.R;
import ir.ixvetia.imaxapp.adapters.SelectDimmerViewAdapter;
import ir.ixvetia.imaxapp.data.DataProvider;
import ir.ixvetia.imaxapp.model.appliances.Dimmer;
import ir.ixvetia.imaxapp.model.appliances.DimmerInfo;

public class SelectDimmerActivity extends AppCompatActivity {
    SelectDimmerViewAdapter mAdapter;
    private Dimmer mAppliance;
    /**
     * These key strings are identical to the index keys in SelectCustomRemoteActivity, so a caller
     * can fill either picker with the same extras.
     */
    public static final String EXTRA_ROOM_INDEX = "ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    /**
     * Key under which saveResult stores the chosen output's JSON.
     */
    public static final String EXTRA_OUTPUT_INFO = "ir.ixvetia.imaxapp.SelectDimmerActivity.EXTRA_OUTPUT_INFO";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // Reuses the switch-scenario layout, so the toolbar and list ids below come from that
        // layout.
        setContentView(R.layout.activity_switch_scenario);
        Toolbar toolbar = findViewById(R.id.add_scenarios_switch_toolbar);
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(getResources().getString(R.string.activity_select_switch));
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        DataProvider provider = DataProvider.getInstance(this);
        int roomIndex = getIntent().getIntExtra(EXTRA_ROOM_INDEX, -1);
        int applianceIndex = getIntent().getIntExtra(EXTRA_APPLIANCE_INDEX, -1);
        // With either index missing (-1) mAppliance stays null, and the next statement
        // dereferences it, so both extras are required; the cast also assumes that appliance is a
        // Dimmer.
        if (roomIndex > -1 && applianceIndex > -1) {
            mAppliance = (Dimmer) provider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);
        }
        // The reset runs before setupRecyclerView, so the adapter is built from the outputs after
        // their values were reset.
        mAppliance.resetAllOutputValues();

        setupRecyclerView();
        setupBackground();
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

    private void setupRecyclerView() {
        RecyclerView switchesRecyclerView = findViewById(R.id.recycler_view_switch_scenario);
        // Use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        switchesRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        switchesRecyclerView.setLayoutManager(mLayoutManager);

        // Sets the status on the objects getAllOutputs returns, so the adapter receives outputs
        // that all start as UNKNOWN.
        for (DimmerInfo outputInfo : mAppliance.getAllOutputs()) {
            outputInfo.setOutputStatus(DimmerInfo.OutputStatus.UNKNOWN);
        }
        // specify an adapter
        mAdapter = new SelectDimmerViewAdapter(this, mAppliance.getAllOutputs());

        switchesRecyclerView.setAdapter(mAdapter);
    }

    private boolean saveResult() {
        // Null when the user has not chosen any output in the list.
        SelectDimmerViewAdapter.DimmerOutputBean selectedOutput = mAdapter.getSelectedOutput();
        if (selectedOutput == null) {
            Toast.makeText(this, "هیچ خروجی انتخاب نشده است!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only the DimmerInfo inside the adapter's bean is serialized, not the bean itself.
        String jsonInput = new Gson().toJson(selectedOutput.getDimmerOutputInfo());
        Intent intent = new Intent();
        intent.putExtra(EXTRA_OUTPUT_INFO, jsonInput);
        setResult(RESULT_OK, intent);
        return true;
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
            // The activity closes only when a selection was saved; otherwise the toast from
            // saveResult shows and the user can still choose.
            if (saveResult())
                finish();
            // The OK click counts as handled even when nothing was selected.
            return true;
        }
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
