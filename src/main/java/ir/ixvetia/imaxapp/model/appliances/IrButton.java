/*
 * One IR button: its name, its learned code and its device serial. The scenario test's TV command
 * JSON has exactly these three keys.
 */
package ir.ixvetia.imaxapp.model.appliances;

public class IrButton {
    private String buttonName;
    private String buttonValue; // null until the button is learned
    private String deviceSerial;

    public String getButtonName() {
        return buttonName;
    }

    public String getButtonValue() {
        return buttonValue;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }
}
