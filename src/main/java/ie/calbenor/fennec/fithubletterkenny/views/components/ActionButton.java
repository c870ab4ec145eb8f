/*
 * Styles a button at construction: its background takes the colour that Color.getById gives for
 * the id held in the action_button string resource, and its layout text is replaced by
 * LocaleManager's translation.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

public class ActionButton extends Button {

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int bgColor = Color.getById(getResources().getString(R.string.action_button));
        setBackgroundColor(bgColor);
        String text = (String) getText();
        String translation = LocaleManager.translate(text);
        setText(translation);
    }

}
