/*
 * Tints the background drawable with the form_field_text colour by multiplication, so icons match
 * the form field text and underline. setIcon replaces the background and calls paint again, since
 * only the drawable present at that moment receives the filter.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;

public class FormIcon extends ImageView {

    public FormIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint();
    }

    public void setIcon(Drawable icon) {
        setBackgroundDrawable(icon);
        paint();
    }

    public void paint() {
        int textColor = Color.getById(getResources().getString(R.string.form_field_text));
        Drawable img = this.getBackground();
        if (img != null)
            img.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
    }

}
