/*
 * Button coloured at construction from two colour ids held in string resources: form_button for
 * the background and form_button_text for the label. Its layout text is then replaced by its
 * LocaleManager translation.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Button;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

public class FormButton extends Button {

    public FormButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        int bgColor = Color.getById(resources.getString(R.string.form_button));
        int textColor = Color.getById(resources.getString(R.string.form_button_text));
        setTextColor(textColor);
        // setBackgroundColor replaces any background drawable from the layout with a plain colour
        // fill.
        setBackgroundColor(bgColor);
        String text = (String) getText();
        String translation = LocaleManager.translate(text);
        setText(translation);
    }

}
