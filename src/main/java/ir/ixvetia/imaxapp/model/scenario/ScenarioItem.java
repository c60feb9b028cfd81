/*
 * A scenario's commands are passed around as Gson lists of this type. Only delay has a setter, so
 * editing a row's delay changes the item in place, while changing its title, key or command means
 * building a new item.
 */
package ir.ixvetia.imaxapp.model.scenario;

/**
 * One command of a scenario: its title, the key of its appliance type, the command JSON that the
 * key tells how to decode, and the delay before the next command.
 */
public class ScenarioItem {
    private String title;
    private String classKey;
    private String command;
    /**
     * A newly picked switch command gets 500. The test shows 0 is accepted only when every device
     * runs the new protocol.
     */
    private int delay;

    public ScenarioItem(String title, String classKey, String command, int delay) {
        this.title = title;
        this.classKey = classKey;
        this.command = command;
        this.delay = delay;
    }

    public String getTitle() {
        return title;
    }

    public String getClassKey() {
        return classKey;
    }

    public String getCommand() {
        return command;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
