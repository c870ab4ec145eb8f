/*
 * Image view that shows a remote picture through Picasso; the placeholder drawable covers loading,
 * failure and a missing URL.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.R;

/**
 * Image loaded from a URL, with the placeholder image while it loads and where it fails.
 */
public class GlofoxImage extends ImageView {

    public GlofoxImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        // A null or empty URL skips the request and shows the placeholder at once.
        if (url == null || url.isEmpty()) {
            setImageResource(R.drawable.image_placeholder);
        } else {
            Core.picasso.load(url).placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).into(this);
        }
    }

    /**
     * A person's picture.
     */
    public void setCircleImage(String url) {
        // Loaded exactly as setImage, with the same placeholder rules.
        setImage(url);
    }
}
