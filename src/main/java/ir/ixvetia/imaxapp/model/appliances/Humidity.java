package ir.ixvetia.imaxapp.model.appliances;

/**
 * A humidity control. Its outputs have the thermostat's shape, with the humidity setpoint and
 * difference in the temperature fields.
 */
public class Humidity extends Thermostat {
}
