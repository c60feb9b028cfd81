/*
 * A named room with its appliances kept in order; getAppliance(index) reads that list and throws
 * IndexOutOfBoundsException for a bad index.
 */
package ir.ixvetia.imaxapp.model;

import java.util.ArrayList;
import java.util.List;

import ir.ixvetia.imaxapp.model.appliances.Appliance;

public class Room {
    private String name;
    private List<Appliance> appliances = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<Appliance> getAppliances() {
        return appliances;
    }

    public Appliance getAppliance(int index) {
        return appliances.get(index);
    }
}
