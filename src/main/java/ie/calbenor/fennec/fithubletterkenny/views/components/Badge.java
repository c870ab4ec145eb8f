/*
 * Plain TextView subclass with only the layout-inflation constructor and no behaviour of its own,
 * so layouts can name it.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Badge extends TextView {

    public Badge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
