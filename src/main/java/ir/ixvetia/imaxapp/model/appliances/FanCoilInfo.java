/*
 * One fan-coil output: an int mode and a float setpoint, so 22.5 is one step above 22.
 */
package ir.ixvetia.imaxapp.model.appliances;

public class FanCoilInfo extends OutputInfo {
    private int mode;
    private float settTemp; // in steps of half a degree

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getSettTemp() {
        return settTemp;
    }

    public void setSettTemp(float settTemp) {
        this.settTemp = settTemp;
    }
}
