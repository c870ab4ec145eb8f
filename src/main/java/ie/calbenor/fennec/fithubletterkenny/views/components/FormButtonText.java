/*
 * Button that keeps its background and only recolours its label with the form_action_button colour
 * id, then replaces the layout text with the LocaleManager translation.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

public class FormButtonText extends Button {

    public FormButtonText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int textColor = Color.getById(getResources().getString(R.string.form_action_button));
        setTextColor(textColor);
        String text = (String) getText();
        String translation = LocaleManager.translate(text);
        setText(translation);
    }

}
