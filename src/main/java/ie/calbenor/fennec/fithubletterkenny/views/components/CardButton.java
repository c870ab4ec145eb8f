/*
 * Gives a button the card colours at construction: the card_button and card_text string resources
 * each hold a colour id, which Color.getById turns into the background and text colours. The
 * layout text is then swapped for LocaleManager's translation.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Button;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

public class CardButton extends Button {

    public CardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        int bgColor = Color.getById(resources.getString(R.string.card_button));
        int textColor = Color.getById(resources.getString(R.string.card_text));
        setTextColor(textColor);
        setBackgroundColor(bgColor);
        String text = (String) getText();
        String translation = LocaleManager.translate(text);
        setText(translation);
    }

}
