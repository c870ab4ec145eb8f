/*
 * Text view that, at construction, applies the font named by the font_regular string resource. It
 * sets its colour from the event_cell_text colour id, shared with EventCellIcon, and replaces its
 * layout text with LocaleManager's translation.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

public class EventCellText extends GlofoxTextView {

    public EventCellText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        int textColor = Color.getById(resources.getString(R.string.event_cell_text));
        setCustomFont(getContext(), resources.getString(R.string.font_regular));
        setTextColor(textColor);
        String text = (String) getText();
        String translation = LocaleManager.translate(text);
        setText(translation);
    }

}
