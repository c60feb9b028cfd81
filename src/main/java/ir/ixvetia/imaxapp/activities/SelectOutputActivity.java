/*
 * A shared screen for choosing one output of an appliance and setting values for it. onCreate
 * finds the appliance from the room and appliance indexes in the launching intent, adds one radio
 * button per output in list order, then calls setupValues so a subclass can add pickers through
 * addPicker. On OK, saveResult maps the checked radio button back to its position, asks the
 * subclass for getResult and returns that as JSON under getResultKey. The radio buttons and
 * getAllOutputs must stay in the same order, because the button's child index is used as the list
 * index.
 */
package ir.ixvetia.imaxapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import ir.ixvetia.imaxapp.R;
import ir.ixvetia.imaxapp.data.DataProvider;
import ir.ixvetia.imaxapp.model.appliances.Appliance;

/**
 * The pickers that list the outputs of one appliance: the user chooses one output and sets the
 * values shown below the list, and OK returns the result of getResult as JSON under getResultKey.
 */
public abstract class SelectOutputActivity<T> extends AppCompatActivity {
    /**
     * These keys carry the switch picker's prefix but are read by every subclass, so a caller puts
     * the room and appliance index under them whichever picker it starts.
     */
    public static final String EXTRA_ROOM_INDEX = "ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    /**
     * Set in onCreate before setupValues runs, so subclasses can read it from setupValues and
     * getResult.
     */
    protected Appliance<T> mAppliance;
    private RadioGroup mOutputsGroup;
    private LinearLayout mValuesLayout;

    protected abstract String getOutputName(T output);

    /** Adds the pickers of the values that the result carries. */
    protected abstract void setupValues();

    /** The answer for the chosen output, made from the values set. */
    protected abstract Object getResult(T output, int position);

    /**
     * The intent extra key for the JSON result. Each subclass gives its own constant, so the
     * caller can tell the results apart.
     */
    protected abstract String getResultKey();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation, so the Calligraphy
        // font configured in onCreate applies to this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the default font before setContentView, so the views inflated from the layout
        // get it.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_select_output);
        Toolbar toolbar = findViewById(R.id.select_output_toolbar);
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(getResources().getString(R.string.activity_select_switch));
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        DataProvider provider = DataProvider.getInstance(this);
        // Both indexes must be set by the caller; -1 is what a missing extra yields.
        int roomIndex = getIntent().getIntExtra(EXTRA_ROOM_INDEX, -1);
        int applianceIndex = getIntent().getIntExtra(EXTRA_APPLIANCE_INDEX, -1);
        mAppliance = provider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);

        mOutputsGroup = findViewById(R.id.radio_group_outputs);
        for (T output : mAppliance.getAllOutputs()) {
            RadioButton button = new RadioButton(this);
            // Each button needs its own id so the group can report the checked one through
            // getCheckedRadioButtonId.
            button.setId(View.generateViewId());
            button.setText(getOutputName(output));
            mOutputsGroup.addView(button);
        }
        mValuesLayout = findViewById(R.id.layout_values);
        // This must run after mValuesLayout is found, because addPicker adds its views to that
        // layout.
        setupValues();

        View mainLayout = findViewById(R.id.root_layout);
        // Chooses the background drawable that matches the current orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            mainLayout.setBackgroundResource(R.drawable.back_10b_light_land);
        else
            mainLayout.setBackgroundResource(R.drawable.back_10b_light);
    }

    /** Adds a labelled picker; names, when given, are shown for the values from min up. */
    protected NumberPicker addPicker(String label, int min, int max, int value, String... names) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        mValuesLayout.addView(labelView);
        NumberPicker picker = new NumberPicker(this);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The names replace the numbers in order, so names[0] labels min. With min 0 and max 3,
        // four names label the values 0 to 3.
        if (names.length > 0)
            picker.setDisplayedValues(names);
        // The value is set after the range so it lands inside the new bounds.
        picker.setValue(value);
        mValuesLayout.addView(picker);
        return picker;
    }

    private boolean saveResult() {
        // With nothing checked the id is -1, no view is found and indexOfChild gives -1, which the
        // check below catches.
        int position = mOutputsGroup.indexOfChild(findViewById(mOutputsGroup.getCheckedRadioButtonId()));
        if (position < 0) {
            Toast.makeText(this, "هیچ خروجی انتخاب نشده است!", Toast.LENGTH_SHORT).show();
            return false;
        }
        List<T> outputs = mAppliance.getAllOutputs();
        Intent intent = new Intent();
        // The result travels as a JSON string, so the caller parses it back with Gson into the
        // class that getResult built.
        intent.putExtra(getResultKey(), new Gson().toJson(getResult(outputs.get(position), position)));
        setResult(RESULT_OK, intent);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_ok) {
            // The screen stays open when no output is chosen, so the user can still pick one.
            if (saveResult())
                finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow drops every choice, reports a cancel and then leaves as back does.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }
}
