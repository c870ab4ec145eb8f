/*
 * Encodes data as marginless Code 39 via zxing, whitens the bounds, and draws each dark first-row
 * module as a full-height black bar, bounds width over module count wide.
 */
package com.onbarcode.barcode.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;

import java.util.Collections;

/**
 * Stand-in for a commercial barcode library: hands the Code 39 encoding on to zxing and draws
 * the bars, black on white, across the given bounds.
 */
public class Code39 {

    private String data;
    private float barcodeWidth;
    private float barcodeHeight;
    private boolean autoResize;
    private int resolution;

    public void setData(String data) {
        this.data = data;
    }

    public void setBarcodeWidth(float barcodeWidth) {
        this.barcodeWidth = barcodeWidth;
    }

    public void setBarcodeHeight(float barcodeHeight) {
        this.barcodeHeight = barcodeHeight;
    }

    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void drawBarcode(Canvas canvas, RectF bounds) throws Exception {
        BitMatrix bars = new Code39Writer().encode(data, BarcodeFormat.CODE_39, 0, 0,
                Collections.singletonMap(EncodeHintType.MARGIN, 0));
        float module = bounds.width() / bars.getWidth();
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(bounds, paint);
        paint.setColor(0xFF000000);
        for (int x = 0; x < bars.getWidth(); x++) {
            if (bars.get(x, 0)) {
                float left = bounds.left + x * module;
                canvas.drawRect(left, bounds.top, left + module, bounds.bottom, paint);
            }
        }
    }
}
