package com.github.fabtransitionactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for a sheet layout library not served here: a sheet that a floating button opens.
 * expandFab shows the sheet and hides the button, contractFab does the reverse; both then call the
 * listener. No animation is played.
 */
public class SheetLayout extends FrameLayout {

    private View fab;
    private OnFabAnimationEndListener listener;

    public SheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public void setFab(View fab) {
        this.fab = fab;
    }

    public void setFabAnimationEndListener(OnFabAnimationEndListener listener) {
        this.listener = listener;
    }

    /**
     * The listener runs at once, inside this call, whereas the library calls it only after the
     * reveal animation ends.
     */
    public void expandFab() {
        setVisibility(VISIBLE);
        fab.setVisibility(INVISIBLE);
        if (listener != null) {
            listener.onFabAnimationEnd();
        }
    }

    public void contractFab() {
        setVisibility(INVISIBLE);
        fab.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onFabAnimationEnd();
        }
    }

    public interface OnFabAnimationEndListener {
        void onFabAnimationEnd();
    }
}
