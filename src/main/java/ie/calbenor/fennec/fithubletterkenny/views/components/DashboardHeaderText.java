/*
 * Header text view that, at construction, applies the font named by the font_regular string
 * resource through setCustomFont. It takes its colour from the dashboard_text colour id and
 * replaces its layout text with the LocaleManager translation.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

public class DashboardHeaderText extends GlofoxTextView {

    public DashboardHeaderText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        int textColor = Color.getById(resources.getString(R.string.dashboard_text));
        setCustomFont(getContext(), resources.getString(R.string.font_regular));
        setTextColor(textColor);
        String text = (String) getText();
        String translation = LocaleManager.translate(text);
        setText(translation);
    }
}
