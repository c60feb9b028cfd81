/*
 * Inherits the whole remote-button picker and only returns its result under its own key, so the
 * caller can tell a television's command apart.
 */
package ir.ixvetia.imaxapp.activities;

/**
 * Picks one button of a television's remote, as SelectCustomRemoteActivity does.
 */
public class SelectTvActivity extends SelectCustomRemoteActivity {
    public static final String EXTRA_SCENARIO_COMMAND = "ir.ixvetia.imaxapp.SelectTvActivity.EXTRA_SCENARIO_COMMAND";

    @Override
    protected String getResultKey() {
        return EXTRA_SCENARIO_COMMAND;
    }
}
