/*
 * Draws its image clipped to a circle or a rounded rectangle. onDraw first lets ImageView draw
 * normally into an offscreen bitmap the size of the view, then paints that bitmap as a shader
 * through the chosen shape. onSizeChanged keeps the buffer matched to the view's size.
 */
package org.dordanor.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import org.dordanor.frame.R;

/**
 * 圆形或圆角图片。属性 type：circle（默认）或 round；borderRadius：圆角半径（默认 10dp）
 */
public class RoundImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int mType;
    private int mBorderRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /** 先按 ImageView 原样画到这张图上，再以它为着色器画出圆形或圆角 */
    private Bitmap mBuffer;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundImageView);
        // The default radius is 10 dp in pixels, for example 20 px at density 2.
        mBorderRadius = a.getDimensionPixelSize(R.styleable.roundImageView_borderRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics()));
        // Any value other than TYPE_CIRCLE draws the rounded rectangle.
        mType = a.getInt(R.styleable.roundImageView_type, TYPE_CIRCLE);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An ARGB_8888 buffer costs 4 bytes per pixel, for example 160000 bytes at 200x200. A zero
        // size leaves no buffer, and onDraw then draws nothing.
        mBuffer = w > 0 && h > 0 ? Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || mBuffer == null) {
            return;
        }
        // Cleared each frame so that nothing from the previous image remains where the new one is
        // transparent.
        mBuffer.eraseColor(Color.TRANSPARENT);
        super.onDraw(new Canvas(mBuffer));
        mPaint.setShader(new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        int w = getWidth();
        int h = getHeight();
        if (mType == TYPE_CIRCLE) {
            // A centred circle with the shorter side as its diameter: a 300x200 view gets radius
            // 100 at (150, 100).
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
        } else {
            mRect.set(0, 0, w, h);
            canvas.drawRoundRect(mRect, mBorderRadius, mBorderRadius, mPaint);
        }
    }
}
