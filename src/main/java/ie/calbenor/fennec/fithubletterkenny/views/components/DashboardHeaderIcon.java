/*
 * Icon whose image drawable is multiplied by the dashboard_text colour, the colour the header text
 * and buttons use. Only the constructor calls paint, so an image set later keeps its own colours
 * until paint is called again.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;

public class DashboardHeaderIcon extends ImageView {

    public DashboardHeaderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint();
    }

    public void paint(){
        int textColor = Color.getById(getResources().getString(R.string.dashboard_text));
        Drawable img = this.getDrawable();
        if(img != null)
            img.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
    }

}
