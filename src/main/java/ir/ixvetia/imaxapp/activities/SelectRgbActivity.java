/*
 * Lets the user choose one output of an RGB device by name and set red, green, blue and brightness
 * for it. The outputs here are plain strings, so the result is not a model object. It is an
 * RgbOutputBean built from the device serial, the output's one-based number, its name and the
 * picker values.
 */
package ir.ixvetia.imaxapp.activities;

import android.widget.NumberPicker;

/**
 * Picks one of the two outputs of an RGB driver with its colour and brightness.
 */
public class SelectRgbActivity extends SelectOutputActivity<String> {
    public static final String EXTRA_OUTPUT_INFO = "ir.ixvetia.imaxapp.SelectRgbActivity.EXTRA_OUTPUT_INFO";
    private NumberPicker mRed;
    private NumberPicker mGreen;
    private NumberPicker mBlue;
    private NumberPicker mBrightness;

    /**
     * The colours of both outputs; only the selected output (1 or 2) has its colour and brightness
     * set, the other stays 0.
     */
    public static class RgbOutputBean {
        /**
         * Read back by the scenario code to find the device this command belongs to.
         */
        private String deviceSerial;
        private int selectedOutput;
        private String selectedOutputName;
        private int o1_r1, o2_g1, o3_b1, o4_r2, o5_g2, o6_b2;
        private int brightness1, brightness2;

        RgbOutputBean(String deviceSerial, int selectedOutput, String selectedOutputName, int red, int green,
                      int blue, int brightness) {
            this.deviceSerial = deviceSerial;
            this.selectedOutput = selectedOutput;
            this.selectedOutputName = selectedOutputName;
            // Any value other than 1 fills the second set of fields.
            if (selectedOutput == 1) {
                o1_r1 = red;
                o2_g1 = green;
                o3_b1 = blue;
                brightness1 = brightness;
            } else {
                o4_r2 = red;
                o5_g2 = green;
                o6_b2 = blue;
                brightness2 = brightness;
            }
        }

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public int getSelectedOutput() {
            return selectedOutput;
        }

        public String getSelectedOutputName() {
            return selectedOutputName;
        }

        public int getO1_r1() {
            return o1_r1;
        }

        public int getO2_g1() {
            return o2_g1;
        }

        public int getO3_b1() {
            return o3_b1;
        }

        public int getO4_r2() {
            return o4_r2;
        }

        public int getO5_g2() {
            return o5_g2;
        }

        public int getO6_b2() {
            return o6_b2;
        }

        public int getBrightness1() {
            return brightness1;
        }

        public int getBrightness2() {
            return brightness2;
        }
    }

    @Override
    protected String getOutputName(String output) {
        return output;
    }

    @Override
    protected void setupValues() {
        // The pickers start at full white: every channel at 255 and brightness at 100.
        mRed = addPicker("قرمز", 0, 255, 255);
        mGreen = addPicker("سبز", 0, 255, 255);
        mBlue = addPicker("آبی", 0, 255, 255);
        mBrightness = addPicker("روشنایی", 0, 100, 100);
    }

    @Override
    protected Object getResult(String output, int position) {
        // The radio position is zero-based, so adding one makes the first output 1 and the second
        // 2, which matches the constructor's test.
        return new RgbOutputBean(mAppliance.getDeviceSerial(), position + 1, output, mRed.getValue(),
                mGreen.getValue(), mBlue.getValue(), mBrightness.getValue());
    }

    @Override
    protected String getResultKey() {
        return EXTRA_OUTPUT_INFO;
    }
}
