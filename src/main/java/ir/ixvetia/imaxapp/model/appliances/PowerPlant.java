/*
 * Power-plant appliance whose outputs carry an off, heating or cooling mode.
 */
package ir.ixvetia.imaxapp.model.appliances;

public class PowerPlant extends Appliance<PowerPlantInfo> {
}
