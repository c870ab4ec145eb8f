/*
 * Text view built on GlofoxTextView whose text colour comes from the dashboard_content colour id,
 * the same id DashboardContentItem tints with. At construction its layout text is replaced by the
 * LocaleManager translation.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.util.AttributeSet;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;

public class DashboardContentText extends GlofoxTextView {

    public DashboardContentText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int textColor = Color.getById(getResources().getString(R.string.dashboard_content));
        setTextColor(textColor);
        String text = (String) getText();
        String translation = LocaleManager.translate(text);
        setText(translation);
    }

}
