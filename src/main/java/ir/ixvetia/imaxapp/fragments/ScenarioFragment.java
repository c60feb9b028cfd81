/*
 * Checks whether every command of a scenario can use the new scenario protocol, and groups the
 * commands by device. For each command, getDeviceSerial parses the stored JSON back into the class
 * its picker produced, chosen by the command's class key. findAppliance then searches every room
 * for the appliance with that serial. A single miss ends the whole check.
 */
package ir.ixvetia.imaxapp.fragments;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ir.ixvetia.imaxapp.activities.SelectRgbActivity;
import ir.ixvetia.imaxapp.data.DataProvider;
import ir.ixvetia.imaxapp.model.Room;
import ir.ixvetia.imaxapp.model.appliances.Appliance;
import ir.ixvetia.imaxapp.model.appliances.DimmerInfo;
import ir.ixvetia.imaxapp.model.appliances.FanCoilInfo;
import ir.ixvetia.imaxapp.model.appliances.IrButton;
import ir.ixvetia.imaxapp.model.appliances.PowerPlantInfo;
import ir.ixvetia.imaxapp.model.appliances.ThermostatInfo;
import ir.ixvetia.imaxapp.model.scenario.ScenarioCommandSwitch;
import ir.ixvetia.imaxapp.model.scenario.ScenarioItem;

public class ScenarioFragment extends Fragment {

    /**
     * Groups the commands by the serial of their device, in order. Returns null when a command's
     * device is not in the home or does not run the new scenario protocol, which alone allows a
     * zero delay.
     */
    public static Map<String, ArrayList<ScenarioItem>> checkNewScenarioProtocolForZeroDelay(
            ScenarioItem[] scenarios, DataProvider provider) {
        // LinkedHashMap keeps devices in the order of their first command, and each list keeps
        // command order. Commands A on device 1, B on device 2 and C on device 1 give device 1 the
        // list [A, C] and device 2 the list [B].
        Map<String, ArrayList<ScenarioItem>> commandsByDevice = new LinkedHashMap<>();
        for (ScenarioItem scenario : scenarios) {
            String serial = getDeviceSerial(scenario);
            Appliance appliance = findAppliance(provider, serial);
            // A single failing command rejects the whole scenario, so the caller gets null rather
            // than a partial map.
            if (appliance == null || !appliance.isNewScenarioProtocol())
                return null;
            if (!commandsByDevice.containsKey(serial))
                commandsByDevice.put(serial, new ArrayList<>());
            commandsByDevice.get(serial).add(scenario);
        }
        return commandsByDevice;
    }

    private static Appliance findAppliance(DataProvider provider, String serial) {
        for (Room room : provider.getHome().getRooms()) {
            for (Appliance appliance : room.getAppliances()) {
                // The first appliance with an equal serial is returned, and later ones with the
                // same serial are never reached.
                if (appliance.getDeviceSerial().equals(serial))
                    return appliance;
            }
        }
        return null;
    }

    private static String getDeviceSerial(ScenarioItem scenario) {
        Gson gson = new Gson();
        String json = scenario.getCommand();
        // Each key must match the class its picker returned. Thermostat and humidity share
        // ThermostatInfo because the humidity picker returns the thermostat's result, and every
        // remote key stores an IrButton.
        switch (scenario.getClassKey()) {
            case "CLASS_SWITCHES_KEY":
                return gson.fromJson(json, ScenarioCommandSwitch.class).getSwitchInfo().getDeviceSerial();
            case "CLASS_THERMOSTAT_KEY":
            case "CLASS_HUMIDITY_KEY":
                return gson.fromJson(json, ThermostatInfo.class).getDeviceSerial();
            case "CLASS_DIMMER_KEY":
                return gson.fromJson(json, DimmerInfo.class).getDeviceSerial();
            case "CLASS_RGB_KEY":
                return gson.fromJson(json, SelectRgbActivity.RgbOutputBean.class).getDeviceSerial();
            case "CLASS_TELEVISION_KEY":
            case "CLASS_CUSTOM_REMOTE_KEY":
            case "CLASS_SWITCH_REMOTE_KEY":
                return gson.fromJson(json, IrButton.class).getDeviceSerial();
            case "CLASS_FAN_COIL_KEY":
                return gson.fromJson(json, FanCoilInfo.class).getDeviceSerial();
            case "CLASS_POWER_PLANT_KEY":
                return gson.fromJson(json, PowerPlantInfo.class).getDeviceSerial();
            // An unknown key gives null. equals with a null argument is false, so no appliance
            // matches and the check returns null.
            default:
                return null;
        }
    }
}
