/*
 * Draws the current user's access code as a Code 39 barcode. Each constructor calls init, which
 * reads the code from Core.instance.user, builds and sizes the barcode, and hides the view when
 * there is no code. onDraw then paints the barcode centred in a fixed 600 by 160 box.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.onbarcode.barcode.android.Code39;

import ie.calbenor.fennec.fithubletterkenny.Core;

public class BarCodeView extends ImageView {


    public BarCodeView(Context context) {
        super(context);
        init();
    }

    public BarCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Neither field has an initialiser, so the values init sets during the constructor stay in
     * place.
     */
    private Code39 barcode;
    private String code;

    public void init() {
        // The access barcode wins; the phone number is used only when accessBarcode is null.
        code = Core.instance.user.accessBarcode != null ? Core.instance.user.accessBarcode : Core.instance.user.phone;
        if (code != null) {
            this.barcode = new Code39();
            this.barcode.setData(code);
            // These sizes match the 600 by 160 bounds that onDraw draws into.
            this.barcode.setBarcodeWidth(600.0f);
            this.barcode.setBarcodeHeight(160.0f);
            this.barcode.setAutoResize(true);
            this.barcode.setResolution(72);
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {

        // The 600-pixel-wide barcode is centred: a 1080-pixel-wide view gives 240 to 840.
        RectF bounds = new RectF(getWidth() / 2 - 300,0, getWidth() / 2 + 300, 160);
        try {
            if(code != null)
            this.barcode.drawBarcode(canvas, bounds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
