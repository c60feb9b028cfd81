/*
 * A remote with IrButton outputs, loaded as its own class.
 */
package ir.ixvetia.imaxapp.model.appliances;

public class Television extends CustomRemote {
}
