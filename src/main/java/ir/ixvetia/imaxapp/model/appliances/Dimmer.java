/*
 * resetAllOutputValues sets every output's level to 0 and leaves its status as it was.
 */
package ir.ixvetia.imaxapp.model.appliances;

public class Dimmer extends Appliance<DimmerInfo> {
    public void resetAllOutputValues() {
        for (DimmerInfo output : getAllOutputs()) {
            output.setOutputValue(0);
        }
    }
}
