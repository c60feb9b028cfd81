package ir.ixvetia.imaxapp.model.program;

/**
 * A timed program of the controller. AddProgramActivity returns it as the bytes of its packet.
 */
public class Program {
}
