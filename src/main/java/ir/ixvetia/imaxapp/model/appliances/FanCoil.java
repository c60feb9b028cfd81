/*
 * Fan-coil appliance whose outputs are FanCoilInfo entries holding a mode and a setpoint.
 */
package ir.ixvetia.imaxapp.model.appliances;

public class FanCoil extends Appliance<FanCoilInfo> {
}
