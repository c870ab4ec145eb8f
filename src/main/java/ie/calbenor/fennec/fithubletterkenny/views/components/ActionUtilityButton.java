/*
 * Button that only translates its layout text through LocaleManager at construction, keeping the
 * platform's default colours and background.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

public class ActionUtilityButton extends Button {

    public ActionUtilityButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        String text = (String) getText();
        String translation = LocaleManager.translate(text);
        setText(translation);
    }

}
