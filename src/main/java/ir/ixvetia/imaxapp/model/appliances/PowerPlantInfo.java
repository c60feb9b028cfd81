/*
 * One power-plant output: a mode that starts as OFF and a float temperature difference.
 */
package ir.ixvetia.imaxapp.model.appliances;

public class PowerPlantInfo extends OutputInfo {
    public enum Mode {
        /**
         * Each mode carries a fixed int that getValue returns: 0, 1 and 2, the same as the
         * ordinals.
         */
        OFF(0), HEATING(1), COOLING(2);

        private final int value;

        Mode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private Mode mode = Mode.OFF;
    private float diffTemp;

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public float getDiffTemp() {
        return diffTemp;
    }

    public void setDiffTemp(float diffTemp) {
        this.diffTemp = diffTemp;
    }
}
