/*
 * Auto-completing form input whose text and hint share the form_field_text colour. It loads the
 * form_field_bg drawable, multiplies it by that colour and installs it as the background. It then
 * translates the hint, not the text, through LocaleManager.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

public class FormField extends AutoCompleteTextView {

    public FormField(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        Drawable underline = resources.getDrawable(R.drawable.form_field_bg);
        int textColor = Color.getById(resources.getString(R.string.form_field_text));
        setTextColor(textColor);
        setHintTextColor(textColor);
        // The filter is set before the drawable becomes the background, so the field is tinted
        // from its first draw.
        underline.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
        setBackgroundDrawable(underline);
        String text = (String) getHint();
        String translation = LocaleManager.translate(text);
        setHint(translation);
    }

}
