/*
 * Inherits the whole remote-button picker and only returns its result under its own key, so the
 * caller can tell a switch remote's command apart.
 */
package ir.ixvetia.imaxapp.activities;

/**
 * Picks one button of a switch remote, as SelectCustomRemoteActivity does.
 */
public class SelectSwitchRemoteActivity extends SelectCustomRemoteActivity {
    public static final String EXTRA_SCENARIO_COMMAND = "ir.ixvetia.imaxapp.SelectSwitchRemoteActivity.EXTRA_SCENARIO_COMMAND";

    @Override
    protected String getResultKey() {
        return EXTRA_SCENARIO_COMMAND;
    }
}
