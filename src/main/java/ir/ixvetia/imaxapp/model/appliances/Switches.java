/*
 * Switch appliance whose outputs are SwitchInfo entries; Inputs extends it.
 */
package ir.ixvetia.imaxapp.model.appliances;

public class Switches extends Appliance<SwitchInfo> {
}
