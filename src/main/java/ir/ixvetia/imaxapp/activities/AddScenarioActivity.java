/*
 * Builds a scenario (a titled list of appliance commands with an image and a run count) and hands
 * it back to the calling screen as intent extras, either as a new scenario or as an edit when the
 * caller passes a position. The plus button or a click on a command row opens the appliance
 * dialog. The choice made there launches a selector activity for that appliance type, whose JSON
 * reply comes back through onActivityResult to addCommand, which wraps it in a ScenarioItem for
 * the adapter. The two edit fields decide whether that item is appended or replaces a row. The OK
 * menu item runs saveScenario, which validates the form, sets the result and lets the screen
 * finish.
 */
package ir.ixvetia.imaxapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.ixvetia.imaxapp.R;
import ir.ixvetia.imaxapp.adapters.ScenarioCommandViewAdapter;
import ir.ixvetia.imaxapp.data.DataProvider;
import ir.ixvetia.imaxapp.dialogs.SelectApplianceDialog;
import ir.ixvetia.imaxapp.fragments.ScenarioFragment;
import ir.ixvetia.imaxapp.model.appliances.CustomRemote;
import ir.ixvetia.imaxapp.model.appliances.Dimmer;
import ir.ixvetia.imaxapp.model.appliances.DimmerInfo;
import ir.ixvetia.imaxapp.model.appliances.FanCoil;
import ir.ixvetia.imaxapp.model.appliances.FanCoilInfo;
import ir.ixvetia.imaxapp.model.appliances.Humidity;
import ir.ixvetia.imaxapp.model.appliances.IrButton;
import ir.ixvetia.imaxapp.model.appliances.PowerPlant;
import ir.ixvetia.imaxapp.model.appliances.PowerPlantInfo;
import ir.ixvetia.imaxapp.model.appliances.Rgb;
import ir.ixvetia.imaxapp.model.appliances.SwitchRemote;
import ir.ixvetia.imaxapp.model.appliances.Switches;
import ir.ixvetia.imaxapp.model.appliances.Television;
import ir.ixvetia.imaxapp.model.appliances.Thermostat;
import ir.ixvetia.imaxapp.model.appliances.ThermostatInfo;
import ir.ixvetia.imaxapp.model.scenario.ScenarioCommandSwitch;
import ir.ixvetia.imaxapp.model.scenario.ScenarioItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An optional EXTRA_SCENARIO_POSITION extra switches the screen to edit mode by its presence
 * alone; in that mode the title, image, commands and count extras prefill the form.
 */
public class AddScenarioActivity extends AppCompatActivity {

    /**
     * These keys are used in both directions: the caller sends them to prefill an edit, and
     * saveScenario sends the same keys back in the result.
     */
    public static final String EXTRA_SCENARIO_TITLE = "ir.ixvetia.imaxapp.activities.EXTRA_SCENARIO_TITLE";
    public static final String EXTRA_SCENARIO_IMAGE = "ir.ixvetia.imaxapp.activities.EXTRA_SCENARIO_IMAGE";
    public static final String EXTRA_SCENARIO_COMMANDS = "ir.ixvetia.imaxapp.activities.EXTRA_SCENARIO_COMMANDS";
    public static final String EXTRA_SCENARIO_NUM_EXEC = "ir.ixvetia.imaxapp.activities.EXTRA_SCENARIO_NUM_EXEC";
    /**
     * Only its presence is tested to choose edit mode; its value is echoed back in the result when
     * it is not -1, so the caller can tell which scenario was edited.
     */
    public static final String EXTRA_SCENARIO_POSITION = "ir.ixvetia.imaxapp.activities.EXTRA_SCENARIO_POSITION"; // used for edit scenario
    private static final String TAG = AddScenarioActivity.class.getSimpleName();
    /**
     * One request code per appliance type lets onActivityResult tell which selector answered and
     * which extra key to read.
     */
    private static final int ADD_SWITCH_SCENARIO_REQUEST = 1;
    private static final int ADD_THERMOSTAT_SCENARIO_REQUEST = 2;
    private static final int ADD_DIMMER_SCENARIO_REQUEST = 3;
    private static final int ADD_RGB_SCENARIO_REQUEST = 4;
    private static final int ADD_TV_SCENARIO_REQUEST = 5;
    private static final int ADD_CUSTOM_REMOTE_SCENARIO_REQUEST = 6;
    private static final int ADD_SWITCH_REMOTE_SCENARIO_REQUEST = 7;
    private static final int ADD_FAN_COIL_SCENARIO_REQUEST = 8;
    private static final int ADD_POWER_PLANT_SCENARIO_REQUEST = 9;
    private static final int ADD_HUMIDITY_CONTROL_SCENARIO_REQUEST = 10;
    /**
     * An anonymous TypeToken subclass keeps the element type, so Gson reads and writes
     * List<ScenarioItem> rather than a raw list. Being public, it can be used wherever the
     * EXTRA_SCENARIO_COMMANDS string is parsed.
     */
    public static final Type SCENARIO_ITEM_LIST_TYPE = new TypeToken<List<ScenarioItem>>() {
    }.getType();
    private EditText editTitle;
    private ImageView imageScenario;
    private ScenarioCommandViewAdapter mAdapter;
    private NumberPicker pickerNumExec;
    /**
     * A row click sets it and only the plus button clears it. It is read in addCommand after a
     * selector replies, so it must outlast the trip to the selector activity.
     */
    private boolean mIsCommandEdit; // true if the command was edit
    /**
     * Adapter index of the row to replace; it has meaning only while mIsCommandEdit is true.
     */
    private int mPosCommandEdit; // position of command in RecyclerView

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation, which the Calligraphy
        // interceptor configured in onCreate needs in order to apply its font.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before setContentView so the layout inflated next already gets the default
        // font; R.attr.fontPath is the attribute a view can use to name its own font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_add_scenario);

        Toolbar toolbar = findViewById(R.id.add_scenarios_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Edit mode is decided by the position extra alone, which is the same test
            // setupEditView uses.
            if (getIntent().hasExtra(EXTRA_SCENARIO_POSITION)) {
                // edit scenario
                actionBar.setTitle(getResources().getString(R.string.activity_edit_scenario));
            } else {
                // add scenario
                actionBar.setTitle(getResources().getString(R.string.activity_add_scenario));
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        editTitle = findViewById(R.id.scenario_title);
        imageScenario = findViewById(R.id.scenario_image);

        FloatingActionButton plusView = findViewById(R.id.plus_fab);
        // The plus button always appends a new command, so it first clears any edit flag left by
        // an earlier row click.
        plusView.setOnClickListener(view -> {
            mIsCommandEdit = false;
            selectApplianceDialog();
        });

        // Order matters here: setupEditView fills the picker and the adapter, so both must exist
        // before it runs.
        setupNumberPickerView();
        setupRecyclerView();

        setupEditView();

        setupBackground();
    }

    private void setupBackground() {
        View v = findViewById(R.id.root_layout);
        // The background drawable is chosen from the orientation current when this runs.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape
            v.setBackgroundResource(R.drawable.back_10b_light_land);
        } else {
            // In portrait
            v.setBackgroundResource(R.drawable.back_10b_light);
        }
    }

    private void setupNumberPickerView() {
        pickerNumExec = findViewById(R.id.number_execute);
        // The range is 1 to 100. The formatter shows the top value as a word instead of a number,
        // but getValue still reports 100, so picking the last entry sends 100 in
        // EXTRA_SCENARIO_NUM_EXEC.
        pickerNumExec.setMinValue(1);
        pickerNumExec.setMaxValue(100);
        pickerNumExec.setFormatter(value -> {
            if (value == 100)
                return "بینهایت";
            else
                return String.valueOf(value);
        });
    }

    private void setupRecyclerView() {
        RecyclerView rv = findViewById(R.id.recycler_view_scenario_commands);
        // Fixed size tells the RecyclerView that its own size does not change when the adapter
        // content changes.
        rv.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);

        // The adapter starts empty; setupEditView or onRestoreInstanceState fill it later. Row
        // clicks go to ScenarioCommandEditorListener, which starts a command edit.
        mAdapter = new ScenarioCommandViewAdapter(this, new ArrayList<>(), new ScenarioCommandEditorListener(), this);

        rv.setAdapter(mAdapter);
    }

    private void setupEditView() {
        // There is nothing to prefill when adding a new scenario.
        if (!getIntent().hasExtra(EXTRA_SCENARIO_POSITION))
            return;

        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;

        editTitle.setText(bundle.getString(EXTRA_SCENARIO_TITLE));

        String strImage = bundle.getString(EXTRA_SCENARIO_IMAGE);
        // The image travels as a drawable name. getIdentifier turns that name into a resource id
        // and returns 0 if no drawable has that name. The name is also stored in the view tag
        // because saveScenario reads the tag, not the drawable.
        int res = getResources().getIdentifier(strImage, "drawable", getPackageName());
        imageScenario.setImageResource(res);
        imageScenario.setTag(strImage);

        String strCommands = bundle.getString(EXTRA_SCENARIO_COMMANDS);
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, hence the null check below; the items are
        // then added one at a time through the adapter.
        List<ScenarioItem> listScenarios = gson.fromJson(strCommands, SCENARIO_ITEM_LIST_TYPE);
        if (listScenarios != null) {
            for (ScenarioItem item : listScenarios) {
                mAdapter.addCommand(item);
            }
        }

        int numExec = bundle.getInt(EXTRA_SCENARIO_NUM_EXEC);
        pickerNumExec.setValue(numExec);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The views keep the title, but not the commands, the count or the row being edited, so a
        // screen recreated by a rotation gets them back from here.
        outState.putString(EXTRA_SCENARIO_COMMANDS, new Gson().toJson(mAdapter.getData(), SCENARIO_ITEM_LIST_TYPE));
        outState.putInt(EXTRA_SCENARIO_NUM_EXEC, pickerNumExec.getValue());
        // Plain string keys are enough for the edit state, since these values are only read back
        // by this activity.
        outState.putBoolean("mIsCommandEdit", mIsCommandEdit);
        outState.putInt("mPosCommandEdit", mPosCommandEdit);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces what setupEditView read from the intent.
        List<ScenarioItem> listScenarios = new Gson().fromJson(
                savedInstanceState.getString(EXTRA_SCENARIO_COMMANDS), SCENARIO_ITEM_LIST_TYPE);
        mAdapter.getData().clear();
        mAdapter.getData().addAll(listScenarios);
        mAdapter.notifyDataSetChanged();
        pickerNumExec.setValue(savedInstanceState.getInt(EXTRA_SCENARIO_NUM_EXEC));
        // Restoring the edit flag and position lets a selector reply that arrives after recreation
        // still replace the right row.
        mIsCommandEdit = savedInstanceState.getBoolean("mIsCommandEdit");
        mPosCommandEdit = savedInstanceState.getInt("mPosCommandEdit");
    }

    /**
     * Shows the room and appliance picker; on OK it dispatches on the chosen appliance class to
     * the matching selector launcher. Whether the reply later adds or replaces a row depends on
     * the edit fields set before this call.
     */
    private void selectApplianceDialog() {
        SelectApplianceDialog dialog = SelectApplianceDialog.newInstance();

        dialog.setDialogListener(new SelectApplianceDialog.SimpleDialogListener() {
            @Override
            public void onDialogPositiveClick(SelectApplianceDialog dialog) {
                int roomIndex = dialog.getRoomIndex();
                int applianceIndex = dialog.getApplianceIndex();
                Class selectedClazz = dialog.getApplianceType();

                // Classes are compared by identity. A type not in this chain starts nothing, so
                // the dialog closes without producing a command.
                if (selectedClazz == Switches.class) {
                    startSelectSwitch(roomIndex, applianceIndex);
                } else if (selectedClazz == Thermostat.class) {
                    startSelectThermostat(roomIndex, applianceIndex);
                } else if (selectedClazz == Dimmer.class) {
                    startSelectDimmer(roomIndex, applianceIndex);
                } else if (selectedClazz == Rgb.class) {
                    startSelectRgb(roomIndex, applianceIndex);
                } else if (selectedClazz == Television.class) {
                    startSelectTV(roomIndex, applianceIndex);
                } else if (selectedClazz == CustomRemote.class) {
                    startSelectCustomRemote(roomIndex, applianceIndex);
                } else if (selectedClazz == SwitchRemote.class) {
                    startSelectSwitchRemote(roomIndex, applianceIndex);
                } else if (selectedClazz == FanCoil.class) {
                    startSelectFanCoil(roomIndex, applianceIndex);
                } else if (selectedClazz == PowerPlant.class) {
                    startSelectPowerPlant(roomIndex, applianceIndex);
                } else if (selectedClazz == Humidity.class) {
                    startSelectHumidityControl(roomIndex, applianceIndex);
                }
            }

            // Cancel leaves the command list and the edit fields as they are.
            @Override
            public void onDialogNegativeClick(SelectApplianceDialog dialog) {

            }
        });

        dialog.show(getSupportFragmentManager(), "SelectApplianceDialog");
    }

    /**
     * Called when user selects 'Switch' appliance to select output.
     *
     * @param roomIndex      room index that contains the selected appliance.
     * @param applianceIndex appliance index selected in the dialog
     */
    private void startSelectSwitch(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectSwitchActivity.class);
        // Every launcher below passes the room and appliance indexes under these same two keys,
        // each spelled with the SelectSwitchActivity prefix.
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        // The request code routes the reply to the Switches branch of onActivityResult.
        startActivityForResult(intent, ADD_SWITCH_SCENARIO_REQUEST);
    }

    /**
     * Same pattern as startSelectSwitch; across the launchers that follow, only the target
     * activity and the request code differ.
     */
    private void startSelectThermostat(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectThermostatActivity.class);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_THERMOSTAT_SCENARIO_REQUEST);
    }

    private void startSelectDimmer(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectDimmerActivity.class);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_DIMMER_SCENARIO_REQUEST);
    }

    private void startSelectRgb(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectRgbActivity.class);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_RGB_SCENARIO_REQUEST);
    }

    /**
     * The TV reply is stored without being parsed, as addCommand shows.
     */
    private void startSelectTV(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectTvActivity.class);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_TV_SCENARIO_REQUEST);
    }

    private void startSelectCustomRemote(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectCustomRemoteActivity.class);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_CUSTOM_REMOTE_SCENARIO_REQUEST);
    }

    /**
     * Switch remotes and custom remotes both reply with an IrButton JSON, but each keeps its own
     * request code and type key.
     */
    private void startSelectSwitchRemote(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectSwitchRemoteActivity.class);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_SWITCH_REMOTE_SCENARIO_REQUEST);
    }

    private void startSelectFanCoil(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectFanCoilActivity.class);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_FAN_COIL_SCENARIO_REQUEST);
    }

    private void startSelectPowerPlant(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectPowerPlantActivity.class);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_POWER_PLANT_SCENARIO_REQUEST);
    }

    /**
     * Humidity controllers reply under their own key, but addCommand parses the reply as
     * ThermostatInfo.
     */
    private void startSelectHumidityControl(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectHumidityControlActivity.class);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_HUMIDITY_CONTROL_SCENARIO_REQUEST);
    }


    /**
     * Validates the form and, if it is valid, sets RESULT_OK with the scenario extras. It returns
     * false after showing a toast when the title is blank, the list is empty, or a zero delay is
     * not allowed. It does not finish the activity; onOptionsItemSelected does that when this
     * returns true.
     */
    private boolean saveScenario() {
        String title = editTitle.getText().toString();
        String image = (String) imageScenario.getTag();

        Gson gson = new Gson();
        String listCommandsStr = gson.toJson(mAdapter.getData(), SCENARIO_ITEM_LIST_TYPE);

        // Without a tag, which is only set when editing, the default drawable name is used.
        if (image == null)
            image = "app_scenario";

        if (title.trim().isEmpty()) {
            Toast.makeText(this, "لطفا نام سناریو را وارد کنید", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Gson writes an empty list as "[]", so this test means no commands were added.
        if (listCommandsStr.trim().equals("[]")) {
            Toast.makeText(this, "لطفا دستورات سناریو را انتخاب کنید", Toast.LENGTH_SHORT).show();
            return false;
        }

        // check for zero delay
        boolean hasZeroDelay = false;
        // The adapter list is copied into an array because the zero-delay check takes an array.
        ScenarioItem[] scenarios = new ScenarioItem[mAdapter.getData().size()];
        mAdapter.getData().toArray(scenarios);
        // The map comes from the shared check in ScenarioFragment; here only whether it is null
        // matters.
        Map<String, ArrayList<ScenarioItem>> appsScenarioCommandHashMap = ScenarioFragment.checkNewScenarioProtocolForZeroDelay(scenarios, DataProvider.getInstance(this.getApplicationContext()));
        for (ScenarioItem scenario : scenarios) {
            // The loop stops at the first command whose delay is 0.
            if (scenario.getDelay() == 0) {
                hasZeroDelay = true;
                break;
            }
        }

        // The save is rejected only when both conditions hold. Example: delays 500 and 0 with a
        // null map block the save, while the same delays with a non-null map pass.
        if (appsScenarioCommandHashMap == null && hasZeroDelay) {
            Toast.makeText(this, "در این سناریو تاخیر صفر ثانیه، پشتیبانی نمی شود.", Toast.LENGTH_LONG).show();
            return false;
        }

        int numExec = pickerNumExec.getValue();

        Intent data = new Intent();
        data.putExtra(EXTRA_SCENARIO_TITLE, title);
        data.putExtra(EXTRA_SCENARIO_IMAGE, image);
        data.putExtra(EXTRA_SCENARIO_COMMANDS, listCommandsStr);
        data.putExtra(EXTRA_SCENARIO_NUM_EXEC, numExec);

        // check edit scenario state
        int pos = getIntent().getIntExtra(EXTRA_SCENARIO_POSITION, -1);
        if (pos != -1) {
            data.putExtra(EXTRA_SCENARIO_POSITION, pos);
        }

        setResult(RESULT_OK, data);

        return true;
    }

    /**
     * Turns the JSON a selector returned into a ScenarioItem. It parses the JSON into the type's
     * info bean only to get a display title, stores the raw JSON unchanged with a type key string,
     * and gives every new item a delay of 500. It then appends the item or, in edit mode, replaces
     * the row at mPosCommandEdit.
     */
    private void addCommand(String strCommand, Class selectedClazz) {
        ScenarioItem sItem = null;
        Gson gson = new Gson();
        if (selectedClazz == Switches.class) {
            ScenarioCommandSwitch outputInfoScenario =
                    gson.fromJson(strCommand, ScenarioCommandSwitch.class);
            // Switch titles join the output name and its chosen status with " --> ".
            String title = outputInfoScenario.getSwitchInfo().getSwitchName() + " --> " +
                    outputInfoScenario.getSwitchStatus();

            sItem = new ScenarioItem(title, "CLASS_SWITCHES_KEY",
                    strCommand, 500);
        } else if (selectedClazz == Thermostat.class) {
            ThermostatInfo outputInfo = gson.fromJson(strCommand, ThermostatInfo.class);
            String title = outputInfo.getOutputName();
            sItem = new ScenarioItem(title, "CLASS_THERMOSTAT_KEY",
                    strCommand, 500);
        } else if (selectedClazz == Dimmer.class) {
            DimmerInfo outputInfo = gson.fromJson(strCommand, DimmerInfo.class);
            String title = outputInfo.getOutputName();
            sItem = new ScenarioItem(title, "CLASS_DIMMER_KEY",
                    strCommand, 500);
        } else if (selectedClazz == Rgb.class) {
            SelectRgbActivity.RgbOutputBean outputInfo = gson.fromJson(strCommand,
                    SelectRgbActivity.RgbOutputBean.class);
            String title = outputInfo.getSelectedOutputName();
            sItem = new ScenarioItem(title, "CLASS_RGB_KEY",
                    strCommand, 500);
        } else if (selectedClazz == Television.class) {
            // Television commands are not parsed; every one gets the fixed title IR.
            String title = "IR";
            sItem = new ScenarioItem(title, "CLASS_TELEVISION_KEY",
                    strCommand, 500);
        } else if (selectedClazz == CustomRemote.class) {
            IrButton outputInfo = gson.fromJson(strCommand, IrButton.class);
            String title = outputInfo.getButtonName();
            sItem = new ScenarioItem(title, "CLASS_CUSTOM_REMOTE_KEY",
                    strCommand, 500);
        } else if (selectedClazz == SwitchRemote.class) {
            IrButton outputInfo = gson.fromJson(strCommand, IrButton.class);
            String title = outputInfo.getButtonName();
            sItem = new ScenarioItem(title, "CLASS_SWITCH_REMOTE_KEY",
                    strCommand, 500);
        } else if (selectedClazz == FanCoil.class) {
            FanCoilInfo outputInfo = gson.fromJson(strCommand, FanCoilInfo.class);
            String title = outputInfo.getOutputName();
            sItem = new ScenarioItem(title, "CLASS_FAN_COIL_KEY",
                    strCommand, 500);
        } else if (selectedClazz == PowerPlant.class) {
            PowerPlantInfo outputInfo = gson.fromJson(strCommand, PowerPlantInfo.class);
            String title = outputInfo.getOutputName();
            sItem = new ScenarioItem(title, "CLASS_POWER_PLANT_KEY",
                    strCommand, 500);
        } else if (selectedClazz == Humidity.class) {
            // Humidity controls reuse the ThermostatInfo shape to read their title but keep their
            // own type key.
            ThermostatInfo outputInfo = gson.fromJson(strCommand, ThermostatInfo.class);
            String title = outputInfo.getOutputName();
            sItem = new ScenarioItem(title, "CLASS_HUMIDITY_KEY",
                    strCommand, 500);
        }

        // An unrecognised class leaves the list unchanged.
        if (sItem == null)
            return;

        // The flag stays set after a replace; the plus button clears it before the next addition.
        if (mIsCommandEdit) {
            mAdapter.updateCommand(sItem, mPosCommandEdit);
        } else {
            mAdapter.addCommand(sItem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or empty reply adds nothing, and any edit in progress is left as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        Bundle extras = data.getExtras();
        if (extras == null)
            return;

        // Each request code reads the reply under the key of the activity that answered and tags
        // it with the matching appliance class. Switch, TV and remote selectors use an
        // EXTRA_SCENARIO_COMMAND key; the others use an EXTRA_OUTPUT_INFO key.
        if (requestCode == ADD_SWITCH_SCENARIO_REQUEST) {
            String strCommand = extras.getString("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_SCENARIO_COMMAND");
            addCommand(strCommand, Switches.class);

        } else if (requestCode == ADD_THERMOSTAT_SCENARIO_REQUEST) {
            String strCommand = extras.getString("ir.ixvetia.imaxapp.SelectThermostatActivity.EXTRA_OUTPUT_INFO");
            addCommand(strCommand, Thermostat.class);

        } else if (requestCode == ADD_DIMMER_SCENARIO_REQUEST) {
            String strCommand = extras.getString("ir.ixvetia.imaxapp.SelectDimmerActivity.EXTRA_OUTPUT_INFO");
            addCommand(strCommand, Dimmer.class);

        } else if (requestCode == ADD_RGB_SCENARIO_REQUEST) {
            String strCommand = extras.getString("ir.ixvetia.imaxapp.SelectRgbActivity.EXTRA_OUTPUT_INFO");
            addCommand(strCommand, Rgb.class);
        } else if (requestCode == ADD_TV_SCENARIO_REQUEST) {
            String strCommand = extras.getString("ir.ixvetia.imaxapp.SelectTvActivity.EXTRA_SCENARIO_COMMAND");
            addCommand(strCommand, Television.class);
        } else if (requestCode == ADD_CUSTOM_REMOTE_SCENARIO_REQUEST) {
            String strCommand = extras.getString("ir.ixvetia.imaxapp.SelectCustomRemoteActivity.EXTRA_SCENARIO_COMMAND");
            addCommand(strCommand, CustomRemote.class);
        } else if (requestCode == ADD_SWITCH_REMOTE_SCENARIO_REQUEST) {
            String strCommand = extras.getString("ir.ixvetia.imaxapp.SelectSwitchRemoteActivity.EXTRA_SCENARIO_COMMAND");
            addCommand(strCommand, SwitchRemote.class);
        } else if (requestCode == ADD_FAN_COIL_SCENARIO_REQUEST) {
            String strCommand = extras.getString("ir.ixvetia.imaxapp.SelectFanCoilActivity.EXTRA_OUTPUT_INFO");
            addCommand(strCommand, FanCoil.class);
        } else if (requestCode == ADD_POWER_PLANT_SCENARIO_REQUEST) {
            String strCommand = extras.getString("ir.ixvetia.imaxapp.SelectPowerPlantActivity.EXTRA_OUTPUT_INFO");
            addCommand(strCommand, PowerPlant.class);
        } else if (requestCode == ADD_HUMIDITY_CONTROL_SCENARIO_REQUEST) {
            String strCommand = extras.getString("ir.ixvetia.imaxapp.SelectHumidityControlActivity.EXTRA_OUTPUT_INFO");
            addCommand(strCommand, Humidity.class);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the OK item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.item_ok) {
            // The event is consumed even when validation fails, so the screen stays open while the
            // toast shows.
            if (saveScenario()) {
                finish();
            }
            return true;
        }
        // Other items fall through; AppCompatActivity sends the home button to
        // onSupportNavigateUp.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation discards the scenario: RESULT_CANCELED is set before the screen closes
        // through the back path.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }

    /**
     * A row click starts an edit. It remembers the row and reopens the appliance dialog, so the
     * command picked next replaces that row, even when it is for a different appliance type.
     */
    class ScenarioCommandEditorListener implements ScenarioCommandViewAdapter.ScenarioCommandManipulationListener {
        @Override
        public void onClick(ScenarioItem scenario, int pos) {
            mIsCommandEdit = true;
            mPosCommandEdit = pos;
            selectApplianceDialog();
        }
    }
}
