/*
 * Draws a filled orange circle with the text centred in white; both colours are read from
 * resources on each draw, and setting the text redraws it.
 */
package com.mirarix.green.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mirarix.green.R;

/**
 * A round badge showing a short text, such as the unread notification count. With an empty text
 * it draws nothing; its visibility is left to the caller.
 */
public class RoundedLetterView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String titleText = "";

    public RoundedLetterView(Context context) {
        this(context, null);
    }

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // TextUtils.isEmpty covers both null and an empty string, and either one skips all
        // drawing, so the view is transparent but still takes its space.
        if (TextUtils.isEmpty(titleText))
            return;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;

        paint.setColor(getResources().getColor(R.color.orange));
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setColor(getResources().getColor(R.color.white));
        // Text size equals the radius, so a 40 pixel badge gets 20 pixel text; the next line then
        // lowers the baseline by half the text height so the text is centred vertically.
        paint.setTextSize(radius);
        canvas.drawText(titleText, centerX, centerY - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
