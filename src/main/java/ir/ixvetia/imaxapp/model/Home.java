/*
 * Keeps the home's rooms in order; getRoom reads that list by index.
 */
package ir.ixvetia.imaxapp.model;

import java.util.ArrayList;
import java.util.List;

public class Home {
    private List<Room> rooms = new ArrayList<>();

    public List<Room> getRooms() {
        return rooms;
    }

    public Room getRoom(int index) {
        return rooms.get(index);
    }
}
