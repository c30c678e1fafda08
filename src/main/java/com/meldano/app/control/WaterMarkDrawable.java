/*
 * Draws a watermark: the constructor's text in semi-transparent grey at size 30, repeated in
 * staggered rows on a canvas rotated by -50 degrees. Calls to set alpha or a color filter are
 * ignored.
 */
package com.meldano.app.control;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WaterMarkDrawable extends Drawable {

    private Paint paint = new Paint();
    private String logo = "示例机构|DEMOCORP|2018年4月11日";

    public WaterMarkDrawable(String logo) {
        this.logo = logo;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int w = getBounds().right;
        int h = getBounds().bottom;
        canvas.drawColor(Color.parseColor("#00000000"));
        paint.setColor(Color.parseColor("#80AEAEAE"));
        paint.setAntiAlias(true);
        paint.setTextSize(30);
        canvas.save();
        canvas.rotate(-50); // 在画布上旋转
        float x = paint.measureText(logo);
        // Rows start at h/5 and step by h/5 up to h, so h >= 5 gives five rows; e.g. h = 500 gives
        // y = 100, 200 … 500. The h/5 > 0 test skips drawing when h < 5, where the step would be
        // zero.
        for (int i = 0, y = h / 5; h / 5 > 0 && y <= h; i++, y += h / 5) { // 每隔h/5画一行文本，共五行
            for (float x1 = -w + i % 2 * x; x1 < w; x1 += 2 * x) { // 每隔2个x画一个文本，
                canvas.drawText(logo, x1, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
