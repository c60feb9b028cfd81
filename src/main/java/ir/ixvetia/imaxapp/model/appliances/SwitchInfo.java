/*
 * One switch of a device. Gson writes it with the keys switchName, deviceSerial and switchNo,
 * which are the keys the scenario command JSON uses.
 */
package ir.ixvetia.imaxapp.model.appliances;

public class SwitchInfo {
    private String switchName;
    private String deviceSerial;
    private int switchNo;

    public String getSwitchName() {
        return switchName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getSwitchNo() {
        return switchNo;
    }
}
