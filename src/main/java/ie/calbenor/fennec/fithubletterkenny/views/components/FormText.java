/*
 * EditText whose text colour is set at construction from the form_field_text colour id, the colour
 * the other form views use.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;

public class FormText extends EditText {

    public FormText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int textColor = Color.getById(getResources().getString(R.string.form_field_text));
        setTextColor(textColor);
    }

}
