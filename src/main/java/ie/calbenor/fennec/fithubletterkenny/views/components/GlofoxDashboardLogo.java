/*
 * Shows a logo named by the view's tag, loaded with Picasso from the asset base path and scaled to
 * fit inside the view. If that load fails, it tries the profile_bg_header image from the cache
 * only. If that also fails, it shows the bundled drawable whose name equals the tag. setUpTag runs
 * from the constructor with the layout tag and can be called again.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.utis.AssetLoader;

import timber.log.Timber;

public class GlofoxDashboardLogo extends ImageView {

    public GlofoxDashboardLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpTag((String) getTag());
    }

    public void setUpTag(final String tag) {

        final String awsPath = AssetLoader.basePath + tag + ".png";

        setScaleType(ScaleType.CENTER_INSIDE);
        // adjustViewBounds lets the view resize to keep the loaded drawable's aspect ratio.
        setAdjustViewBounds(true);

        Core.picasso.load(Uri.parse(awsPath)).fit().centerInside().into(this, new Callback() {
            @Override
            public void onSuccess() {
                Timber.d("Image loaded for " + tag);
            }

            @Override
            public void onError() {
                Timber.d("Setting up default gradient for " + tag);

                // This ImageView is never attached: it takes the header image only if it is
                // cached, and the logo then shows it. The callback below keeps it reachable, as
                // Picasso holds a target only weakly.
                final ImageView header = new ImageView(getContext());

                String headerPath = AssetLoader.basePath + "profile_bg_header.png";

                // NetworkPolicy.OFFLINE makes Picasso skip the network, so this load succeeds only
                // when the header image is already cached.
                Core.picasso.load(Uri.parse(headerPath)).networkPolicy(NetworkPolicy.OFFLINE).into(header, new Callback() {
                    @Override
                    public void onSuccess() {
                        setImageDrawable(header.getDrawable());
                    }

                    @Override
                    public void onError() {
                        String drawableName = "@drawable/" + tag;
                        // getIdentifier returns 0 when no drawable has that name, and getDrawable
                        // then throws Resources.NotFoundException.
                        int imageResource = getResources().getIdentifier(drawableName, null, Core.instance.getPackageName());
                        setImageDrawable(getResources().getDrawable(imageResource));
                    }
                });

            }
        });

    }

    /**
     * Builds start and end colours from the tag_top and tag_bottom colour ids, and falls back to a
     * fixed pair if either lookup throws.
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
