/*
 * Tints the view's background drawable, not its image, by multiplying it with the info_button
 * colour. The constructor tints whatever background the layout set, and setIcon replaces the
 * background and tints again, since a new drawable arrives without the filter.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;

public class ClubInfoIcon extends ImageView {


    public ClubInfoIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint();
    }

    public void setIcon(Drawable icon) {
        setBackground(icon);
        paint();
    }


    public void paint() {
        int iconColor = Color.getById(getResources().getString(R.string.info_button));
        Drawable img = this.getBackground();
        if (img != null)
            img.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
    }

}
