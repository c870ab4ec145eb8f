/*
 * Text view whose colour is the stored action_button colour.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.R;

/**
 * Label in the action_button colour.
 */
public class ThemeLabel extends TextView {

    public ThemeLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is read once, at construction; a colour synced later reaches only labels
        // built afterwards.
        setTextColor(Color.getById(getResources().getString(R.string.action_button)));
    }
}
