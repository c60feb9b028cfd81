package ir.ixvetia.imaxapp.model.appliances;

/**
 * An RGB driver with two RGB outputs; its outputs are their names.
 */
public class Rgb extends Appliance<String> {
}
