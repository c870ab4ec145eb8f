/*
 * Shows a header image named by the view's tag. Picasso loads it from the asset base path while
 * the bundled drawable of the same name is shown as a placeholder, and that drawable is set again
 * if the download fails. FIT_START scales the image to fit the view and aligns it to the top-left
 * corner.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.utis.AssetLoader;

import timber.log.Timber;

public class GlofoxHeader extends ImageView {

    public GlofoxHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpTag((String) getTag());
    }

    public void setUpTag(final String tag) {

        final String drawableName = "@drawable/" + tag;
        // Resolved once before loading because both the placeholder and the onError fallback use
        // it; an unknown name yields 0.
        final int imageResource = getResources().getIdentifier(drawableName, null, Core.instance.getPackageName());

        final String awsPath = AssetLoader.basePath + tag + ".png";

        setScaleType(ScaleType.FIT_START);
        setAdjustViewBounds(true);


        Core.picasso.load(Uri.parse(awsPath)).placeholder(imageResource).into(this, new Callback() {
            @Override
            public void onSuccess() {
                Timber.d("Image loaded for " + tag);
            }

            @Override
            public void onError() {
                Timber.d("Setting up default gradient for " + tag);
                setImageDrawable(getResources().getDrawable(imageResource));
            }
        });

    }

    /**
     * Returns the tag_top and tag_bottom colours, or a fixed pair when either lookup throws.
     */
    private int[] gradientForId(String tag) {
        int[] gradientColors;
        try {
            int startColor = Color.getById(tag + "_top");
            int endColor = Color.getById(tag + "_bottom");
            gradientColors = new int[]{startColor, endColor};
        } catch (Exception e) {
            gradientColors = new int[]{0xFF616261, 0xFF131313};
        }
        return gradientColors;

    }

}
