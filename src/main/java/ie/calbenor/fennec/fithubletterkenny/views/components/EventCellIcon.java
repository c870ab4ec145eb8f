/*
 * Tints the background drawable by multiplying it with the event_cell_text colour, the colour
 * EventCellText uses for its text. setIcon swaps the background and calls paint again, because the
 * filter applied in the constructor belonged to the old drawable.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;

public class EventCellIcon extends ImageView {

    public EventCellIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint();
    }

    public void setIcon(Drawable icon) {
        setBackgroundDrawable(icon);
        paint();
    }

    public void paint() {
        int textColor = Color.getById(getResources().getString(R.string.event_cell_text));
        Drawable img = this.getBackground();
        if (img != null)
            img.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
    }

}
