package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Stand-in for the MultiStateToggleButton library, which no registry serves: a row of the toggle
 * buttons that the layout puts inside it. With multiple choice off, checking one toggle unchecks
 * the others.
 */
public class MultiStateToggleButton extends LinearLayout {
    private boolean mMultipleChoice;

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            ((CompoundButton) getChildAt(i)).setOnCheckedChangeListener((button, checked) -> {
                if (!checked || mMultipleChoice)
                    return;
                for (int j = 0; j < getChildCount(); j++) {
                    if (getChildAt(j) != button)
                        ((CompoundButton) getChildAt(j)).setChecked(false);
                }
            });
        }
    }

    public void enableMultipleChoice(boolean enable) {
        mMultipleChoice = enable;
    }

    /** One flag for each toggle, in layout order: true when it is checked. */
    public boolean[] getStates() {
        boolean[] states = new boolean[getChildCount()];
        for (int i = 0; i < states.length; i++)
            states[i] = ((CompoundButton) getChildAt(i)).isChecked();
        return states;
    }
}
