/*
 * Plain view filled with the form_field_text colour. Both constructors call paint, so it is
 * coloured whether it is made in code or from a layout.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;

public class FormView extends View {
    public FormView(Context context) {
        super(context);
        paint();
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint();
    }

    public void paint(){
        int color = Color.getById(getResources().getString(R.string.form_field_text));
        setBackgroundColor(color);
    }
}
