/*
 * Checks that DataProvider builds the Home from the installed test home file, giving each
 * appliance its declared subclass and each output its subclass fields. It also checks that a
 * missing home file yields a Home with no rooms instead of failing.
 */
package ir.ixvetia.imaxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.ixvetia.imaxapp.data.DataProvider;
import ir.ixvetia.imaxapp.model.Home;
import ir.ixvetia.imaxapp.model.Room;
import ir.ixvetia.imaxapp.model.appliances.*;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
    @Test
    public void loadsEachApplianceOfTheHomeFileAsItsOwnClass() throws Exception {
        // The second test never calls install(), which is how it sees no home file.
        TestHome.install();
        Home home = DataProvider.getInstance(RuntimeEnvironment.getApplication()).getHome();

        // Compares exact classes with getClass, so a Television or SwitchRemote loaded as a plain
        // CustomRemote would fail.
        assertEquals(Arrays.asList(Switches.class, Dimmer.class, Rgb.class, Television.class, CustomRemote.class,
                SwitchRemote.class), classes(home.getRoom(0)));
        assertEquals(Arrays.asList(Thermostat.class, Humidity.class, FanCoil.class, PowerPlant.class, Inputs.class),
                classes(home.getRoom(1)));
        // The dimmer's output at position 1 has outputNo 5, so list position and output number
        // differ.
        DimmerInfo dimmerOutput = ((Dimmer) home.getRoom(0).getAppliance(1)).getAllOutputs().get(1);
        assertEquals("نور مخفی", dimmerOutput.getOutputName());
        assertEquals(5, dimmerOutput.getOutputNo());
        // The enums load by name: these outputs read back as COOLING, not their defaults HEATING
        // and OFF.
        ThermostatInfo thermostatOutput = ((Thermostat) home.getRoom(1).getAppliance(0)).getAllOutputs().get(1);
        assertEquals(ThermostatInfo.OutputMode.COOLING, thermostatOutput.getOutputMode());
        assertEquals(PowerPlantInfo.Mode.COOLING,
                ((PowerPlant) home.getRoom(1).getAppliance(3)).getAllOutputs().get(1).getMode());
    }

    @Test
    public void noHomeFileGivesAnEmptyHome() {
        assertTrue(DataProvider.getInstance(RuntimeEnvironment.getApplication()).getHome().getRooms().isEmpty());
    }

    private static List<Class<?>> classes(Room room) {
        List<Class<?>> classes = new ArrayList<>();
        for (Appliance appliance : room.getAppliances())
            classes.add(appliance.getClass());
        return classes;
    }
}
