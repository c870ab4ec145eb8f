/*
 * Header button whose text colour comes from the dashboard_text colour id and whose layout text is
 * translated through LocaleManager.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

public class DashboardHeaderButton extends Button {

    public DashboardHeaderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int textColor = Color.getById(getResources().getString(R.string.dashboard_text));
        setTextColor(textColor);
        Drawable img = getBackground();
        String text = (String) getText();
        String translation = LocaleManager.translate(text);
        setText(translation);
        // The same text colour multiplies the background drawable, so the background matches the
        // label; a button without a background is skipped.
        if (img != null)
            img.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
    }
}
