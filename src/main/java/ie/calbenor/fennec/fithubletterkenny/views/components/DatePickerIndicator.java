/*
 * Image view whose background is filled at construction with the action_button colour, the same
 * colour id ActionButton uses for its background.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;

public class DatePickerIndicator extends ImageView {


    public DatePickerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        int bgColor = Color.getById(getResources().getString(R.string.action_button));
        this.setBackgroundColor(bgColor);
    }

}
