/*
 * Text view with helpers that swap its typeface: a font file from assets, or a bold or plain style
 * of the current one.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import timber.log.Timber;

/**
 * Text view that takes its font from the app's assets.
 */
public class GlofoxTextView extends TextView {

    public GlofoxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * fontName is the font's path in the assets; a font that does not load leaves the current one.
     */
    public void setCustomFont(Context context, String fontName) {
        try {
            // Any failure to load the asset is logged with Timber and leaves the current typeface.
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        } catch (Exception e) {
            Timber.e("Could not load font " + fontName);
        }
    }

    public void setBold() {
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public void setLight() {
        // Plain style of the current family, which undoes setBold.
        setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL));
    }
}
