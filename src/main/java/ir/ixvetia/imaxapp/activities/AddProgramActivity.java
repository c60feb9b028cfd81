/*
 * Lets the user compose one timed program for a single appliance output and hands it back to the
 * calling activity as a command byte array plus a device serial. The floating button or the
 * command tile opens SelectApplianceDialog, and its answer launches one of several picker
 * activities. onActivityResult turns the picker's JSON extra into a model object with Gson,
 * records its type in mApplianceCommandType and redraws the tile. When the OK menu item is
 * pressed, saveProgram checks the name and the chosen command. The build method matching the
 * recorded type then feeds that object, the hour and minute pickers, the day toggles and, for
 * dimmers and RGB, the fade seek bar into CommandFactory. The last picker result is saved with the
 * instance state and replayed on restore, so the chosen command survives recreation.
 */
package ir.ixvetia.imaxapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.ixvetia.imaxapp.R;
import ir.ixvetia.imaxapp.dialogs.SelectApplianceDialog;
import ir.ixvetia.imaxapp.io.CommandFactory;
import ir.ixvetia.imaxapp.model.appliances.CustomRemote;
import ir.ixvetia.imaxapp.model.appliances.Dimmer;
import ir.ixvetia.imaxapp.model.appliances.DimmerInfo;
import ir.ixvetia.imaxapp.model.appliances.FanCoil;
import ir.ixvetia.imaxapp.model.appliances.FanCoilInfo;
import ir.ixvetia.imaxapp.model.appliances.Humidity;
import ir.ixvetia.imaxapp.model.appliances.Inputs;
import ir.ixvetia.imaxapp.model.appliances.IrButton;
import ir.ixvetia.imaxapp.model.appliances.PowerPlant;
import ir.ixvetia.imaxapp.model.appliances.PowerPlantInfo;
import ir.ixvetia.imaxapp.model.appliances.Rgb;
import ir.ixvetia.imaxapp.model.appliances.SwitchRemote;
import ir.ixvetia.imaxapp.model.appliances.Switches;
import ir.ixvetia.imaxapp.model.appliances.Television;
import ir.ixvetia.imaxapp.model.appliances.Thermostat;
import ir.ixvetia.imaxapp.model.appliances.ThermostatInfo;
import ir.ixvetia.imaxapp.model.program.Program;
import ir.ixvetia.imaxapp.model.scenario.ScenarioCommandSwitch;

import java.util.Locale;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

/**
 * Holds one pending command at a time. Each picker result overwrites the matching command field
 * and mApplianceCommandType, but the other command fields keep whatever they held before. Because
 * saveProgram reads only the field that matches mApplianceCommandType, those stale fields are
 * never sent.
 */
public class AddProgramActivity extends AppCompatActivity {

    /**
     * Result extra key under which saveProgram returns the byte array produced by CommandFactory.
     */
    public static final String PROGRAM_BYTES_TO_SEND =
            "ir.ixvetia.imaxapp.activities.PROGRAM_BYTES_TO_SEND";
    /**
     * Result extra key under which saveProgram returns the device serial taken from the chosen
     * output's info object.
     */
    public static final String DEVICE_HANDLE_TO_SEND
            = "ir.ixvetia.imaxapp.activities.DEVICE_HANDLE_TO_SEND";

    /**
     * Request codes tell onActivityResult which picker answered and therefore which JSON key and
     * parser to use, so each one must stay distinct. Switches and inputs both launch
     * SelectSwitchActivity, and only their different codes send an inputs answer to
     * setCommandInputs and its switch-number offset.
     */
    private static final int ADD_SWITCH_PROGRAM_REQUEST = 1;
    private static final int ADD_THERMOSTAT_PROGRAM_REQUEST = 2;
    private static final int ADD_DIMMER_PROGRAM_REQUEST = 3;
    private static final int ADD_RGB_PROGRAM_REQUEST = 4;
    private static final int ADD_TV_PROGRAM_REQUEST = 5;
    private static final int ADD_CUSTOM_REMOTE_PROGRAM_REQUEST = 6;
    private static final int ADD_SWITCH_REMOTE_PROGRAM_REQUEST = 7;
    private static final int ADD_FAN_COIL_PROGRAM_REQUEST = 8;
    private static final int ADD_POWER_PLANT_PROGRAM_REQUEST = 9;
    private static final int ADD_HUMIDITY_CONTROL_PROGRAM_REQUEST = 10;
    private static final int ADD_INPUTS_PROGRAM_REQUEST = 11;

    /**
     * The program name. saveProgram trims it and refuses to save while it is empty.
     */
    private EditText editTitle;
    /**
     * Set to 0..23 in setupNumberPickers. Each build method casts its value to a byte for the
     * schedule hour.
     */
    private NumberPicker numberPickerHour;
    private NumberPicker numberPickerMinute;

    /**
     * Container of the fade seek bar and its label. onActivityResult hides it for every result and
     * shows it again only for dimmer and RGB answers, the only build methods that read the seek
     * bar.
     */
    private View seekBarFadeView;
    /**
     * Fade length, 0..60. buildDimmerCommand and buildRgbCommand encode it as progress + 110, so
     * the encoded values run from 110 to 170.
     */
    private SeekBar seekBarFade;

    private Program mProgram;

    /**
     * Null until a picker returns RESULT_OK. While null, saveProgram refuses to save and onResume
     * shows the floating button instead of the command tile. All three IR sources store
     * Television.class here, so a single branch in saveProgram handles them.
     */
    private Class mApplianceCommandType;

    /**
     * Shared by switch and inputs results. The two cases differ only in the type recorded in
     * mApplianceCommandType and in the output-number offset applied while building.
     */
    private ScenarioCommandSwitch mSwitchProgramCommand;
    private ThermostatInfo mThermostatProgramCommand;
    private DimmerInfo mDimmerProgramCommand;
    /**
     * Filled by TV, custom-remote and switch-remote pickers alike. setCommandIr decides how the
     * tile shows it.
     */
    private IrButton mIrProgramCommand;
    private SelectRgbActivity.RgbOutputBean mRgbProgramCommand;
    private FanCoilInfo mFanCoilProgramCommand;
    private PowerPlantInfo mPowerPlantProgramCommand;
    /**
     * Humidity answers reuse ThermostatInfo. Its setpoint and hysteresis getters carry humidity
     * values that buildHumidityControlCommand sends through the thermostat encoder.
     */
    private ThermostatInfo mHumidityControlProgramCommand;

    /**
     * Multi-choice day toggles. The build methods read states at indices 0 through 5 of mstb and
     * index 0 of mstbF, so the layouts must define at least that many states.
     */
    private MultiStateToggleButton mstb;
    private MultiStateToggleButton mstbF;

    /**
     * The last picker answer, kept so that a screen recreated by a rotation applies it again.
     */
    private int mResultRequestCode;
    /**
     * Null until the first RESULT_OK with extras. When it is null, onRestoreInstanceState has
     * nothing to replay and the screen starts without a command.
     */
    private Intent mResultData;

    /**
     * Wrapping the base context lets ViewPump intercept view inflation, which the Calligraphy
     * interceptor registered in onCreate needs in order to apply the default font.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewPump is configured before setContentView so the views inflated by that call already
        // get the font. The configuration is global and is rebuilt on every onCreate.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                         new CalligraphyConfig.Builder()
                                 .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                                 .setFontAttrId(R.attr.fontPath)
                                 .build()
                ))
                .build());

        setContentView(R.layout.activity_add_program);


        Toolbar toolbar = findViewById(R.id.add_program_toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the title and the Up arrow are set only when an
        // action bar exists. onSupportNavigateUp handles the Up arrow.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.activity_add_program));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        editTitle = findViewById(R.id.program_title);
        seekBarFadeView = findViewById(R.id.layout_fade_seekbar);
        seekBarFade = findViewById(R.id.seek_bar_fade);

        // The floating button is visible only while no command is chosen, as decided in onResume.
        FloatingActionButton fab = findViewById(R.id.plus_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectApplianceDialog();
            }
        });

        // Tapping the toggle image inside the command tile opens the same dialog again. A new
        // picker answer then replaces the current command.
        RelativeLayout selectedApplianceView = findViewById(R.id.layout_command);
        ImageView selectButton = selectedApplianceView.findViewById(R.id.image_switch_toggle);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectApplianceDialog();
            }
        });

        // The view fields are assigned either just above or inside these helpers, so any later
        // method that touches them must run after onCreate.
        setupSeekBarFade();
        setupNumberPickers();
        setupMstbs();
        setupBackground();
    }

    /**
     * The background is picked from the current orientation. A rotation recreates the activity,
     * which runs this again and swaps to the matching drawable.
     */
    private void setupBackground() {
        View root = findViewById(R.id.root_layout);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            root.setBackgroundResource(R.drawable.back_10b_light_land);
        else
            root.setBackgroundResource(R.drawable.back_10b_light);
    }


    private void setupSeekBarFade() {
        // The fade runs from 0 to 60 and is encoded later as progress + 110.
        seekBarFade.setMax(60);
        seekBarFade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The label is rewritten on every change, including changes made in code or by
            // view-state restore. It stays at its layout text until the first change happens.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TextView textView = AddProgramActivity.this.findViewById(R.id.text_view_fade_value);
                textView.setText("اجرای تدریجی: " + progress + " دقیقه");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupNumberPickers() {
        numberPickerHour = findViewById(R.id.number_hour);
        numberPickerMinute = findViewById(R.id.number_minute);

        // Pads with a leading zero to two digits, so 7 shows as "07" and 23 stays "23". Only the
        // display changes; getValue still returns the plain int.
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format(new Locale("en-US"), "%02d", i);
            }
        };

        numberPickerHour.setMinValue(0);
        numberPickerHour.setMaxValue(23);
        numberPickerHour.setFormatter(formatter);

        numberPickerMinute.setMinValue(0);
        numberPickerMinute.setMaxValue(59);
        numberPickerMinute.setFormatter(formatter);
    }

    /**
     * Both toggles allow several selections at once. The build methods pass each state as a
     * separate flag, so any combination of days can be sent.
     */
    private void setupMstbs() {
        mstb = findViewById(R.id.mstb_week);
        mstbF = findViewById(R.id.mstb_day_friday);

        mstb.enableMultipleChoice(true);
        mstbF.enableMultipleChoice(true);
    }

    /**
     * A positive click reads the room index, the appliance index and the appliance class from the
     * dialog, then starts the picker for that class. A negative click, or a class that matches no
     * branch, does nothing, and the current command stays as it is.
     */
    private void selectApplianceDialog() {
        SelectApplianceDialog dialog = SelectApplianceDialog.newInstance();

        dialog.setDialogListener(new SelectApplianceDialog.SimpleDialogListener() {
            @Override
            public void onDialogPositiveClick(SelectApplianceDialog dialog) {
                int room = dialog.getRoomIndex();
                int appliance = dialog.getApplianceIndex();
                Class type = dialog.getApplianceType();
                // Classes are compared by identity, so only the exact model class chosen by the
                // dialog selects a branch.
                if (type == Switches.class) {
                    startSelectSwitch(room, appliance);
                } else if (type == Thermostat.class) {
                    startSelectThermostat(room, appliance);
                } else if (type == Dimmer.class) {
                    startSelectDimmer(room, appliance);
                } else if (type == Rgb.class) {
                    startSelectRgb(room, appliance);
                } else if (type == Television.class) {
                    startSelectTV(room, appliance);
                } else if (type == CustomRemote.class) {
                    startSelectCustomRemote(room, appliance);
                } else if (type == SwitchRemote.class) {
                    startSelectSwitchRemote(room, appliance);
                } else if (type == FanCoil.class) {
                    startSelectFanCoil(room, appliance);
                } else if (type == PowerPlant.class) {
                    startSelectPowerPlant(room, appliance);
                } else if (type == Humidity.class) {
                    startSelectHumidityControl(room, appliance);
                } else if (type == Inputs.class) {
                    startSelectInputsControl(room, appliance);
                }
            }

            @Override
            public void onDialogNegativeClick(SelectApplianceDialog dialog) {
            }
        });

        dialog.show(this.getSupportFragmentManager(), "SelectApplianceDialog");
    }

    /**
     * Every picker receives the room and appliance indices under the same two keys, both prefixed
     * with SelectSwitchActivity. The picker's answer comes back through onActivityResult under the
     * request code given here.
     */
    private void startSelectSwitch(int roomIndex, int applianceIndex) {
        Intent i = new Intent(this, SelectSwitchActivity.class);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(i, ADD_SWITCH_PROGRAM_REQUEST);
    }

    /**
     * Opens the switch picker but tags the request as inputs. The answer is then stored with
     * Inputs.class and built with the +12 offset.
     */
    private void startSelectInputsControl(int roomIndex, int applianceIndex) {
        Intent i = new Intent(this, SelectSwitchActivity.class);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(i, ADD_INPUTS_PROGRAM_REQUEST);
    }

    private void startSelectThermostat(int roomIndex, int applianceIndex) {
        Intent i = new Intent(this, SelectThermostatActivity.class);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(i, ADD_THERMOSTAT_PROGRAM_REQUEST);
    }

    private void startSelectDimmer(int roomIndex, int applianceIndex) {
        Intent i = new Intent(this, SelectDimmerActivity.class);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(i, ADD_DIMMER_PROGRAM_REQUEST);
    }

    private void startSelectRgb(int roomIndex, int applianceIndex) {
        Intent i = new Intent(this, SelectRgbActivity.class);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(i, ADD_RGB_PROGRAM_REQUEST);
    }

    private void startSelectTV(int roomIndex, int applianceIndex) {
        Intent i = new Intent(this, SelectTvActivity.class);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(i, ADD_TV_PROGRAM_REQUEST);
    }

    private void startSelectCustomRemote(int roomIndex, int applianceIndex) {
        Intent i = new Intent(this, SelectCustomRemoteActivity.class);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(i, ADD_CUSTOM_REMOTE_PROGRAM_REQUEST);
    }

    private void startSelectSwitchRemote(int roomIndex, int applianceIndex) {
        Intent i = new Intent(this, SelectSwitchRemoteActivity.class);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(i, ADD_SWITCH_REMOTE_PROGRAM_REQUEST);
    }

    private void startSelectFanCoil(int roomIndex, int applianceIndex) {
        Intent i = new Intent(this, SelectFanCoilActivity.class);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(i, ADD_FAN_COIL_PROGRAM_REQUEST);
    }

    private void startSelectPowerPlant(int roomIndex, int applianceIndex) {
        Intent i = new Intent(this, SelectPowerPlantActivity.class);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(i, ADD_POWER_PLANT_PROGRAM_REQUEST);
    }

    private void startSelectHumidityControl(int roomIndex, int applianceIndex) {
        Intent i = new Intent(this, SelectHumidityControlActivity.class);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        i.putExtra("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(i, ADD_HUMIDITY_CONTROL_PROGRAM_REQUEST);
    }

    /**
     * Save program and send it back to the parent activity
     */
    private boolean saveProgram() {
        // Trimming makes a name made only of spaces count as empty; for example, "  " becomes ""
        // and triggers the no-name toast.
        String name = editTitle.getText().toString().trim();

        if (name.isEmpty()) {
            Toast.makeText(this,
                    getResources().getString(R.string.no_program_name), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mApplianceCommandType == null) {
            Toast.makeText(this,
                    getResources().getString(R.string.no_program_command), Toast.LENGTH_SHORT).show();
            return false;
        }

        Pair<byte[], String> programCommandPair = null;

        // CustomRemote and SwitchRemote never appear here because setCommandIr always records
        // Television.class, so every IR button goes through buildIrCommand.
        if (mApplianceCommandType == Switches.class)
            programCommandPair = buildSwitchCommand(name);
        else if (mApplianceCommandType == Thermostat.class)
            programCommandPair = buildThermostatCommand(name);
        else if (mApplianceCommandType == Dimmer.class)
            programCommandPair = buildDimmerCommand(name);
        else if (mApplianceCommandType == Rgb.class)
            programCommandPair = buildRgbCommand(name);
        else if (mApplianceCommandType == Television.class)
            programCommandPair = buildIrCommand(name);
        else if (mApplianceCommandType == FanCoil.class)
            programCommandPair = buildFanCoilCommand(name);
        else if (mApplianceCommandType == PowerPlant.class)
            programCommandPair = buildPowerPlantCommand(name);
        else if (mApplianceCommandType == Humidity.class)
            programCommandPair = buildHumidityControlCommand(name);
        else if (mApplianceCommandType == Inputs.class)
            programCommandPair = buildInputsCommand(name);

        // The build methods shown always return a pair, so this is null only when the recorded
        // type matches no branch above.
        if (programCommandPair == null)
            return false;

        // The caller receives the command bytes and the serial of the device that should get them.
        // Nothing is sent from this screen.
        Intent i = new Intent();
        i.putExtra(PROGRAM_BYTES_TO_SEND, programCommandPair.first);
        i.putExtra(DEVICE_HANDLE_TO_SEND, programCommandPair.second);
        setResult(RESULT_OK, i);

        return true;
    }

    /**
     * Sends the switch number and the on/off status from the picker, the chosen hour and minute,
     * and the day flags. The flags go in order from mstb index 5 down to index 0, followed by
     * mstbF index 0.
     */
    private Pair<byte[], String> buildSwitchCommand(String name) {

        String deviceHandle = mSwitchProgramCommand.getSwitchInfo().getDeviceSerial();
        byte[] command = CommandFactory.makeProgramSwitchControl(
                "xxxyyy",
                (byte) mSwitchProgramCommand.getSwitchInfo().getSwitchNo(),
                mSwitchProgramCommand.getSwitchStatus(),
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[0x05],
                mstb.getStates()[0x04],
                mstb.getStates()[0x03],
                mstb.getStates()[0x02],
                mstb.getStates()[0x01],
                mstb.getStates()[0x00],
                mstbF.getStates()[0x00],
                name);

        return new Pair<>(command, deviceHandle);
    }

    /**
     * Same layout as the switch command, except that the output number is shifted by 12; for
     * example, input 3 is sent as output 15.
     */
    private Pair<byte[], String> buildInputsCommand(String name) {

        String deviceHandle = mSwitchProgramCommand.getSwitchInfo().getDeviceSerial();
        byte[] command = CommandFactory.makeProgramSwitchControl(
                "xxxyyy",
                (byte) (mSwitchProgramCommand.getSwitchInfo().getSwitchNo() + 12),
                mSwitchProgramCommand.getSwitchStatus(),
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[0x05],
                mstb.getStates()[0x04],
                mstb.getStates()[0x03],
                mstb.getStates()[0x02],
                mstb.getStates()[0x01],
                mstb.getStates()[0x00],
                mstbF.getStates()[0x00],
                name);

        return new Pair<>(command, deviceHandle);
    }

    /**
     * The mode is sent as its enum ordinal, so the third constant of OutputMode becomes 2. The
     * number, setpoint and hysteresis are narrowed to bytes, which keeps only their low eight
     * bits.
     */
    private Pair<byte[], String> buildThermostatCommand(String name) {

        String deviceHandle = mThermostatProgramCommand.getDeviceSerial();
        int thermostatNumber = mThermostatProgramCommand.getOutputNo();
        ThermostatInfo.OutputMode mode = mThermostatProgramCommand.getOutputMode();
        int settingTemperature = mThermostatProgramCommand.getSettTemp();
        int hysTemperature = mThermostatProgramCommand.getDiffTemp();
        byte[] command = CommandFactory.makeProgramThermostatControl(
                "xxxyyy",
                (byte) thermostatNumber,
                (byte) mode.ordinal(),
                (byte) settingTemperature,
                (byte) hysTemperature,
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[0x05],
                mstb.getStates()[0x04],
                mstb.getStates()[0x03],
                mstb.getStates()[0x02],
                mstb.getStates()[0x01],
                mstb.getStates()[0x00],
                mstbF.getStates()[0x00],
                name);

        return new Pair<>(command, deviceHandle);
    }

    /**
     * The output number is shifted by 5, so output 1 is sent as 6. The setpoint is doubled before
     * narrowing, so a value of 23 becomes 46. Hysteresis is always sent as 0.
     */
    private Pair<byte[], String> buildFanCoilCommand(String name) {
        String deviceHandle = mFanCoilProgramCommand.getDeviceSerial();
        int fanCoilNumber = mFanCoilProgramCommand.getOutputNo();
        fanCoilNumber += 5;

        byte mode = (byte) mFanCoilProgramCommand.getMode();
        byte settingTemperature = (byte) (mFanCoilProgramCommand.getSettTemp() * 2.0F);
        byte hysTemperature = 0;

        byte[] command = CommandFactory.makeProgramFanCoilControl(
                "xxxyyy",
                (byte) fanCoilNumber,
                mode,
                settingTemperature,
                hysTemperature,
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[0x05],
                mstb.getStates()[0x04],
                mstb.getStates()[0x03],
                mstb.getStates()[0x02],
                mstb.getStates()[0x01],
                mstb.getStates()[0x00],
                mstbF.getStates()[0x00],
                name);

        return new Pair<>(command, deviceHandle);
    }

    /**
     * Built with the fan-coil encoder. The output number sent is the constant 9 and the setpoint
     * byte is 0, so the value read by getOutputNo does not reach the command. The mode comes from
     * getMode().getValue() and the hysteresis from getDiffTemp.
     */
    private Pair<byte[], String> buildPowerPlantCommand(String name) {
        String deviceHandle = mPowerPlantProgramCommand.getDeviceSerial();
        int powerPlantNumber = mPowerPlantProgramCommand.getOutputNo();
        powerPlantNumber = 9;

        byte mode = (byte) mPowerPlantProgramCommand.getMode().getValue();
        byte settingTemperature = 0;
        byte hysTemperature = (byte) mPowerPlantProgramCommand.getDiffTemp();

        byte[] command = CommandFactory.makeProgramFanCoilControl(
                "xxxyyy",
                (byte) powerPlantNumber,
                mode,
                settingTemperature,
                hysTemperature,
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[0x05],
                mstb.getStates()[0x04],
                mstb.getStates()[0x03],
                mstb.getStates()[0x02],
                mstb.getStates()[0x01],
                mstb.getStates()[0x00],
                mstbF.getStates()[0x00],
                name);

        return new Pair<>(command, deviceHandle);
    }

    /**
     * Built with the thermostat encoder, always under output number 8. The mode is the OutputMode
     * ordinal, and the humidity setpoint and hysteresis come from the ThermostatInfo temperature
     * getters, narrowed to bytes.
     */
    private Pair<byte[], String> buildHumidityControlCommand(String name) {

        String deviceHandle = mHumidityControlProgramCommand.getDeviceSerial();
        int humidityControlNumber = mHumidityControlProgramCommand.getOutputNo();
        humidityControlNumber = 8;

        byte mode = (byte) mHumidityControlProgramCommand.getOutputMode().ordinal();
        byte settingHumidity = (byte) mHumidityControlProgramCommand.getSettTemp();
        byte hysHumidity = (byte) mHumidityControlProgramCommand.getDiffTemp();

        byte[] command = CommandFactory.makeProgramThermostatControl(
                "xxxyyy",
                (byte) humidityControlNumber,
                mode,
                settingHumidity,
                hysHumidity,
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[0x05],
                mstb.getStates()[0x04],
                mstb.getStates()[0x03],
                mstb.getStates()[0x02],
                mstb.getStates()[0x01],
                mstb.getStates()[0x00],
                mstbF.getStates()[0x00],
                name);

        return new Pair<>(command, deviceHandle);
    }

    /**
     * Outputs below 4 send 100 as the plus value and the fade code as the minus value; outputs 4
     * and up swap the two. For example, output 2 with a 15-minute fade gives plus 100 and minus
     * 125, and output 5 with the same fade gives plus 125 and minus 100. The fixed value is passed
     * through unchanged from the picker.
     */
    private Pair<byte[], String> buildDimmerCommand(String name) {

        String deviceHandle = mDimmerProgramCommand.getDeviceSerial();
        int dimmerNumber = mDimmerProgramCommand.getOutputNo();
        int fixedValue = mDimmerProgramCommand.getOutputValue();
        int relativePlus, relativeMinus;

        if (dimmerNumber < 4) {
            relativePlus = 100;
            relativeMinus = 101;
        } else {
            relativePlus = 101;
            relativeMinus = 100;
        }

        // 101 is replaced by the fade duration from the seek bar, offset by 110
        if (relativePlus == 101)
            relativePlus = seekBarFade.getProgress() + 110;
        if (relativeMinus == 101)
            relativeMinus = seekBarFade.getProgress() + 110;

        byte[] command = CommandFactory.makeProgramDimmerControl(
                "xxxyyy",
                (byte) dimmerNumber,
                fixedValue,
                relativePlus,
                relativeMinus,
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[0x05],
                mstb.getStates()[0x04],
                mstb.getStates()[0x03],
                mstb.getStates()[0x02],
                mstb.getStates()[0x01],
                mstb.getStates()[0x00],
                mstbF.getStates()[0x00],
                name);

        return new Pair<>(command, deviceHandle);
    }

    /**
     * All six channel values are always sent. Only the selected output gets its brightness as its
     * plus value, and the other output gets the fade code. For example, output 2 with brightness
     * 60 and a fade of 5 gives plus1 115 and plus2 60. Any selected value other than 1 or 2 gives
     * both outputs the fade code.
     */
    private Pair<byte[], String> buildRgbCommand(String name) {

        String deviceHandle = mRgbProgramCommand.getDeviceSerial();

        int fixedR1 = mRgbProgramCommand.getO1_r1();
        int fixedG1 = mRgbProgramCommand.getO2_g1();
        int fixedB1 = mRgbProgramCommand.getO3_b1();

        int fixedR2 = mRgbProgramCommand.getO4_r2();
        int fixedG2 = mRgbProgramCommand.getO5_g2();
        int fixedB2 = mRgbProgramCommand.getO6_b2();

        int relativePlus1;
        int relativePlus2;

        int selectedOutput = mRgbProgramCommand.getSelectedOutput();

        //Set relative values for output 1
        if (selectedOutput == 1) {
            relativePlus1 = mRgbProgramCommand.getBrightness1();
        } else {
            relativePlus1 = 101;
        }

        //Set relative values for output 2
        if (selectedOutput == 2) {
            relativePlus2 = mRgbProgramCommand.getBrightness2();
        } else {
            relativePlus2 = 101;
        }

        //Set progress seekbar
        if (relativePlus1 == 101)
            relativePlus1 = seekBarFade.getProgress() + 110;

        if (relativePlus2 == 101)
            relativePlus2 = seekBarFade.getProgress() + 110;

        byte[] command = CommandFactory.makeProgramRgbControl(
                "xxxyyy",
                (byte) selectedOutput,
                fixedR1,
                fixedG1,
                fixedB1,
                fixedR2,
                fixedG2,
                fixedB2,
                relativePlus1,
                relativePlus2,
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[0x05],
                mstb.getStates()[0x04],
                mstb.getStates()[0x03],
                mstb.getStates()[0x02],
                mstb.getStates()[0x01],
                mstb.getStates()[0x00],
                mstbF.getStates()[0x00],
                name);

        return new Pair<>(command, deviceHandle);
    }

    /**
     * Carries only the button value and the schedule, with no output number. The serial stored on
     * the button decides which device receives it.
     */
    private Pair<byte[], String> buildIrCommand(String name) {

        String deviceHandle = mIrProgramCommand.getDeviceSerial();
        byte[] command = CommandFactory.makeProgramRemoteControl(
                "xxxyyy",
                mIrProgramCommand.getButtonValue(),
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[0x05],
                mstb.getStates()[0x04],
                mstb.getStates()[0x03],
                mstb.getStates()[0x02],
                mstb.getStates()[0x01],
                mstb.getStates()[0x00],
                mstbF.getStates()[0x00],
                name);

        return new Pair<>(command, deviceHandle);
    }

    /**
     * Resets the title, the gray background and the icon before a new result is drawn, so a
     * switch's color or a TV icon from an earlier choice does not stay on the tile.
     */
    private void refreshSelectedApplianceView() {
        ImageView backView = findViewById(R.id.image_switch_background);
        ImageView imageView = findViewById(R.id.image_switch_image);
        TextView textView = findViewById(R.id.text_title);
        textView.setText("");
        backView.setImageResource(R.drawable.switch_back_gray);
        imageView.setImageDrawable(null);
    }

    /**
     * Green means the program turns the switch on and red means it turns it off, matching the
     * status that buildSwitchCommand sends.
     */
    private void setCommandSwitch(String json) {
        Gson gson = new Gson();
        mSwitchProgramCommand = gson.fromJson(json, ScenarioCommandSwitch.class);
        mApplianceCommandType = Switches.class;

        ImageView backView = findViewById(R.id.image_switch_background);
        TextView textView = findViewById(R.id.text_title);

        if (mSwitchProgramCommand.getSwitchStatus())
            backView.setImageResource(R.drawable.switch_back_green);
        else
            backView.setImageResource(R.drawable.switch_back_red);

        textView.setText(mSwitchProgramCommand.getSwitchInfo().getSwitchName());
    }

    /**
     * Draws the tile exactly like a switch. Only the recorded type, and with it the +12 offset at
     * build time, differs.
     */
    private void setCommandInputs(String json) {
        Gson gson = new Gson();
        mSwitchProgramCommand = gson.fromJson(json, ScenarioCommandSwitch.class);
        mApplianceCommandType = Inputs.class;

        ImageView backView = findViewById(R.id.image_switch_background);
        TextView textView = findViewById(R.id.text_title);

        if (mSwitchProgramCommand.getSwitchStatus())
            backView.setImageResource(R.drawable.switch_back_green);
        else
            backView.setImageResource(R.drawable.switch_back_red);

        textView.setText(mSwitchProgramCommand.getSwitchInfo().getSwitchName());
    }

    /**
     * Only the title is set, so the tile keeps the gray background and empty icon left by
     * refreshSelectedApplianceView. The fan-coil, power-plant, humidity, dimmer and RGB setters
     * below behave the same way.
     */
    private void setCommandThermostat(String json) {
        Gson gson = new Gson();
        mThermostatProgramCommand = gson.fromJson(json, ThermostatInfo.class);
        mApplianceCommandType = Thermostat.class;

        TextView textView = findViewById(R.id.text_title);
        textView.setText(mThermostatProgramCommand.getOutputName());
    }

    private void setCommandFanCoil(String json) {
        Gson gson = new Gson();
        mFanCoilProgramCommand = gson.fromJson(json, FanCoilInfo.class);
        mApplianceCommandType = FanCoil.class;

        TextView textView = findViewById(R.id.text_title);
        textView.setText(mFanCoilProgramCommand.getOutputName());
    }

    private void setCommandPowerPlant(String json) {
        Gson gson = new Gson();
        mPowerPlantProgramCommand = gson.fromJson(json, PowerPlantInfo.class);
        mApplianceCommandType = PowerPlant.class;

        TextView textView = findViewById(R.id.text_title);
        textView.setText(mPowerPlantProgramCommand.getOutputName());
    }

    private void setCommandHumidityControl(String json) {
        Gson gson = new Gson();
        mHumidityControlProgramCommand = gson.fromJson(json, ThermostatInfo.class);
        mApplianceCommandType = Humidity.class;

        TextView textView = findViewById(R.id.text_title);
        textView.setText(mHumidityControlProgramCommand.getOutputName());
    }

    private void setCommandDimmer(String json) {
        Gson gson = new Gson();
        mDimmerProgramCommand = gson.fromJson(json, DimmerInfo.class);
        mApplianceCommandType = Dimmer.class;

        TextView textView = findViewById(R.id.text_title);
        textView.setText(mDimmerProgramCommand.getOutputName());
    }

    private void setCommandRgb(String json) {
        Gson gson = new Gson();
        mRgbProgramCommand = gson.fromJson(json, SelectRgbActivity.RgbOutputBean.class);
        mApplianceCommandType = Rgb.class;

        TextView textView = findViewById(R.id.text_title);
        textView.setText(mRgbProgramCommand.getSelectedOutputName());
    }

    /**
     * The type is recorded as Television for all three sources; the type parameter only decides
     * the tile's look. For TV buttons, the button name is looked up as a drawable name, and
     * getIdentifier returns 0 when no drawable matches, which puts "IR" in the title instead of an
     * icon. Custom and switch remotes show the button name as text.
     */
    private void setCommandIr(String json, Class type) {
        Gson gson = new Gson();
        mIrProgramCommand = gson.fromJson(json, IrButton.class);
        mApplianceCommandType = Television.class;

        if (type == Television.class) {
            Resources resources = getApplicationContext().getResources();
            int drawableId = resources.getIdentifier(mIrProgramCommand.getButtonName(), "drawable",
                    getApplicationContext().getPackageName());

            TextView textView = findViewById(R.id.text_title);
            textView.setText("");

            ImageView imageView = findViewById(R.id.image_switch_image);
            if (drawableId > 0) {
                imageView.setImageResource(drawableId);
            } else {
                imageView.setImageDrawable(null);
                textView.setText("IR");
            }
        } else if (type == CustomRemote.class || type == SwitchRemote.class) {
            TextView textView = findViewById(R.id.text_title);
            textView.setText(mIrProgramCommand.getButtonName());

            ImageView imageView = findViewById(R.id.image_switch_image);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * A canceled picker, or an answer without data or extras, leaves the current command and the
     * tile untouched. Otherwise the tile is cleared, the fade bar is hidden, and the request code
     * and data are kept for replay after recreation before the matching setter parses the JSON.
     * This runs before onResume, so the tile's visibility is updated right after.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (data == null) return;
            Bundle extras = data.getExtras();
            if (extras == null) return;

            refreshSelectedApplianceView();
            seekBarFadeView.setVisibility(View.GONE);
            mResultRequestCode = requestCode;
            mResultData = data;

            if (requestCode == ADD_SWITCH_PROGRAM_REQUEST) {
                // Each picker returns its choice as JSON under its own key. Switch and inputs
                // answers share this key because both come from SelectSwitchActivity.
                String json = extras.getString("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_SCENARIO_COMMAND");
                setCommandSwitch(json);
            } else if (requestCode == ADD_THERMOSTAT_PROGRAM_REQUEST) {
                String json = extras.getString("ir.ixvetia.imaxapp.SelectThermostatActivity.EXTRA_OUTPUT_INFO");
                setCommandThermostat(json);
            } else if (requestCode == ADD_DIMMER_PROGRAM_REQUEST) {
                String json = extras.getString("ir.ixvetia.imaxapp.SelectDimmerActivity.EXTRA_OUTPUT_INFO");
                setCommandDimmer(json);
                // Shown again only for the two appliance types whose build methods read the fade
                // value.
                seekBarFadeView.setVisibility(View.VISIBLE);
            } else if (requestCode == ADD_RGB_PROGRAM_REQUEST) {
                String json = extras.getString("ir.ixvetia.imaxapp.SelectRgbActivity.EXTRA_OUTPUT_INFO");
                setCommandRgb(json);
                seekBarFadeView.setVisibility(View.VISIBLE);
            } else if (requestCode == ADD_TV_PROGRAM_REQUEST) {
                String json = extras.getString("ir.ixvetia.imaxapp.SelectTvActivity.EXTRA_SCENARIO_COMMAND");
                setCommandIr(json, Television.class);
            } else if (requestCode == ADD_CUSTOM_REMOTE_PROGRAM_REQUEST) {
                String json = extras.getString("ir.ixvetia.imaxapp.SelectCustomRemoteActivity.EXTRA_SCENARIO_COMMAND");
                setCommandIr(json, CustomRemote.class);
            } else if (requestCode == ADD_SWITCH_REMOTE_PROGRAM_REQUEST) {
                String json = extras.getString("ir.ixvetia.imaxapp.SelectSwitchRemoteActivity.EXTRA_SCENARIO_COMMAND");
                setCommandIr(json, SwitchRemote.class);
            } else if (requestCode == ADD_FAN_COIL_PROGRAM_REQUEST) {
                String json = extras.getString("ir.ixvetia.imaxapp.SelectFanCoilActivity.EXTRA_OUTPUT_INFO");
                setCommandFanCoil(json);
            } else if (requestCode == ADD_POWER_PLANT_PROGRAM_REQUEST) {
                String json = extras.getString("ir.ixvetia.imaxapp.SelectPowerPlantActivity.EXTRA_OUTPUT_INFO");
                setCommandPowerPlant(json);
            } else if (requestCode == ADD_HUMIDITY_CONTROL_PROGRAM_REQUEST) {
                String json = extras.getString("ir.ixvetia.imaxapp.SelectHumidityControlActivity.EXTRA_OUTPUT_INFO");
                setCommandHumidityControl(json);
            } else if (requestCode == ADD_INPUTS_PROGRAM_REQUEST) {
                String json = extras.getString("ir.ixvetia.imaxapp.SelectSwitchActivity.EXTRA_SCENARIO_COMMAND");
                setCommandInputs(json);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The views keep the name, the days and the fade, but not the time or the command.
        outState.putInt("hour", numberPickerHour.getValue());
        outState.putInt("minute", numberPickerMinute.getValue());
        outState.putInt("mResultRequestCode", mResultRequestCode);
        outState.putParcelable("mResultData", mResultData);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        numberPickerHour.setValue(savedInstanceState.getInt("hour"));
        numberPickerMinute.setValue(savedInstanceState.getInt("minute"));
        Intent data = savedInstanceState.getParcelable("mResultData");
        if (data != null)
            onActivityResult(savedInstanceState.getInt("mResultRequestCode"), RESULT_OK, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        View selectedApplianceView = findViewById(R.id.view_selected_appliance);
        FloatingActionButton fab = findViewById(R.id.plus_fab);

        if (mApplianceCommandType == null) {
            fab.setVisibility(View.VISIBLE);
            selectedApplianceView.setVisibility(View.INVISIBLE);
        } else {
            fab.setVisibility(View.INVISIBLE);
            selectedApplianceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ok_menu, menu);
        return true;
    }

    /**
     * Returning false for other items, such as the Up arrow, leaves them to the default handling,
     * which ends in onSupportNavigateUp.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id != R.id.item_ok)
            return false;

        // The screen closes only when saveProgram has set a result. On failure it stays open with
        // a toast so the user can fix the input.
        if (saveProgram())
            finish();

        return true;
    }

    /**
     * Marks the result as canceled before going back, so the caller receives no program bytes.
     */
    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }
}
