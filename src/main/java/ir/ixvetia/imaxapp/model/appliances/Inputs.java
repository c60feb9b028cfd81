package ir.ixvetia.imaxapp.model.appliances;

/**
 * The inputs of a device. They are chosen with the switch picker, so they are switches too.
 */
public class Inputs extends Switches {
}
