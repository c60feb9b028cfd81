/*
 * Thermostat appliance whose outputs are ThermostatInfo entries; Humidity extends it.
 */
package ir.ixvetia.imaxapp.model.appliances;

public class Thermostat extends Appliance<ThermostatInfo> {
}
