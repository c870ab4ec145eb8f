/*
 * Loads a background image named by the view's tag from the asset base path with Picasso, and
 * falls back to a two-colour gradient when the load fails. The constructor passes the layout tag
 * to setUpTag, which can be called again for another image. gradientForId picks the gradient
 * colours.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.utis.AssetLoader;

import timber.log.Timber;

public class GlofoxBackground extends ImageView {


    public GlofoxBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpTag((String) getTag());
    }

    public void setUpTag(final String tag) {

        // A tag of login_bg gives AssetLoader.basePath followed by login_bg.png; a null tag is
        // concatenated as the text null.
        final String awsPath = AssetLoader.basePath + tag + ".png";

        setScaleType(ScaleType.CENTER_CROP);

        Core.picasso.load(Uri.parse(awsPath)).fit().centerCrop().into(this, new Callback() {
            @Override
            public void onSuccess() {
                Timber.d("Image loaded for " + tag);
            }

            @Override
            public void onError() {
                Timber.d("Setting up default gradient for " + tag);
                // Uses the tag_top and tag_bottom colour ids, drawn from top to bottom with square
                // corners.
                int[] gradientColors = gradientForId(tag);
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        gradientColors);
                gd.setCornerRadius(0f);
                setImageDrawable(gd);
            }
        });

    }

    private int[] gradientForId(String tag) {
        int[] gradientColors;
        try {
            int startColor = Color.getById(tag + "_top");
            int endColor = Color.getById(tag + "_bottom");
            gradientColors = new int[]{startColor, endColor};
        } catch (Exception e) {
            // If either lookup throws, both colours fall back to this fixed pair.
            gradientColors = new int[]{0xFF616261, 0xFF131313};
        }
        return gradientColors;

    }

}
