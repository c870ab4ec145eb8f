/*
 * Tints the image drawable, not the background, with the dashboard_content colour using a multiply
 * filter. Each way of setting the image is followed by paint: the layout image in the constructor,
 * setIcon and setResource. This is needed because only the drawable present when paint runs gets
 * the filter.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;

public class DashboardContentItem extends ImageView {

    public DashboardContentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint();
    }

    public void setIcon(Drawable icon) {
        setImageDrawable(icon);
        paint();
    }

    public void setResource(int res) {
        setImageDrawable(getResources().getDrawable(res));
        paint();

    }

    public void paint(){
        int iconColor = Color.getById(getResources().getString(R.string.dashboard_content));
        Drawable img = this.getDrawable();
        if(img != null)
        img.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
    }

}
