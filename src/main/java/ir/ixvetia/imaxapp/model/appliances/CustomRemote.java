/*
 * getAllButtons returns the same list as getAllOutputs, so both stay in step.
 */
package ir.ixvetia.imaxapp.model.appliances;

import java.util.List;

/**
 * An IR remote whose outputs are its buttons.
 */
public class CustomRemote extends Appliance<IrButton> {
    public List<IrButton> getAllButtons() {
        return getAllOutputs();
    }
}
