/*
 * Draws the view's drawable as a centre-cropped circle, with an optional ring border and an
 * optional fill colour behind it. Every image setter turns the current drawable into a bitmap in
 * updateBitmapFromDrawable, and then setupShader builds a BitmapShader whose matrix scales and
 * centres that bitmap into imageRect. onSizeChanged and the padding setters run setupShader again,
 * so the geometry follows layout. The initialized and needsSetup flags hold back setup that the
 * superclass constructor asks for until this class is ready. onDraw, the touch hit test and the
 * outline provider all read the rects and radii that setupShader last computed.
 */
package com.lorbevel.browser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import fastweb.browser.mini.R;

public class CircleImageView extends AppCompatImageView {

    // 默认的图片缩放模式
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

    // ARGB格式
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    // 预分配内存
    private final RectF imageRect = new RectF();
    /**
     * borderRect is the centred square from calculateBounds; imageRect is that square, shrunk by
     * the border unless borderOverlay is set.
     */
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint(); // 图片画笔
    private final Paint borderPaint = new Paint(); // 边框画笔
    private final Paint fillPaint = new Paint(); // 背景画笔

    // 边框默认颜色
    private int borderColor = Color.BLACK;

    // 边框宽度
    private int borderWidth = 0;

    // 背景默认颜色
    private int fillColor = Color.TRANSPARENT;

    /**
     * Stays null when there is no drawable or conversion failed, and onDraw then draws nothing.
     */
    private Bitmap bitmap;
    private BitmapShader shader;

    // Bitmap宽、高
    private int bitmapWidth;
    private int bitmapHeight;

    // 边框半径
    private float borderRadius;

    // 图片半径
    private float imageRadius;

    // 颜色过滤器
    private ColorFilter colorFilter;

    // 初始化标识
    private boolean initialized;

    // 初始化完成前请求过设置Shader
    private boolean needsSetup;

    // 边框是否覆盖在图片上
    private boolean borderOverlay;

    public CircleImageView(Context context) {
        super(context);

        // super.setScaleType is needed here because this class's override only validates its
        // argument and never passes it on to ImageView.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        initialized = true;
        setOutlineProvider(new CircleOutlineProvider());

        // initialized and needsSetup have no field initializers, so a needsSetup set by
        // setupShader while super() was running survives until this point, and the deferred setup
        // runs once here.
        if (needsSetup) {
            setupShader();
            needsSetup = false;
        }
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet  attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // civ_fill_color wins over civ_circle_background_color; if neither is set, fillColor stays
        // transparent.
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, R.styleable.CircleImageView, defStyleAttr, 0);

        // 边框宽度
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);

        // 边框颜色
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);

        // 边框是否覆盖在图片上
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);

        // 背景颜色
        if (a.hasValue(R.styleable.CircleImageView_civ_fill_color)) {
            fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
        } else if (a.hasValue(R.styleable.CircleImageView_civ_circle_background_color)) {
            fillColor = a.getColor(R.styleable.CircleImageView_civ_circle_background_color, Color.TRANSPARENT);
        }

        // The TypedArray must be recycled once read; nothing reads it after this line.
        a.recycle();

        super.setScaleType(DEFAULT_SCALE_TYPE);
        initialized = true;
        setOutlineProvider(new CircleOutlineProvider());

        // Runs a setupShader call that was deferred while the superclass constructor set an image
        // from the layout attributes.
        if (needsSetup) {
            setupShader();
            needsSetup = false;
        }
    }

    /**
     * A BitmapDrawable's own bitmap is used as is. Any other drawable is drawn into a new
     * ARGB_8888 bitmap at its intrinsic size. A null drawable leaves bitmap null.
     */
    private void updateBitmapFromDrawable() {
        Drawable drawable = getDrawable();
        Bitmap nBitmap = null;

        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                nBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap created;
                    if (drawable instanceof ColorDrawable) {
                        // A ColorDrawable gets a 2x2 bitmap, which centre-crop then stretches to
                        // fill the circle.
                        created = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                    } else {
                        created = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                    }
                    Canvas canvas = new Canvas(created);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    nBitmap = created;
                } catch (Exception e) {
                    // Bitmap.createBitmap throws IllegalArgumentException when the intrinsic width
                    // or height is 0 or less; that lands here and bitmap becomes null.
                    e.printStackTrace();
                }
            }
        }
        bitmap = nBitmap;
        setupShader();
    }

    // 设置Shader
    private void setupShader() {
        // This also runs from setImage* and setPadding calls made inside super(), before this
        // class's constructor body has run.
        if (!initialized) {
            needsSetup = true;
            return;
        }

        // Before the first layout, both sizes are 0; onSizeChanged calls this again once a size is
        // known.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // With no bitmap, invalidate still lets onDraw run and draw nothing, so the previous image
        // is cleared.
        if (bitmap == null) {
            invalidate();
            return;
        }

        // CLAMP only repeats the edge pixels, and centre-crop scaling keeps the bitmap covering
        // imageRect anyway.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // 设置图片画笔样式
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        // 设置边框画笔样式
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        // 设置背景画笔样式
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        // 设置图片宽、高
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // 设置边框圆圈边框
        borderRect.set(calculateBounds());

        // 设置边框半径
        borderRadius = Math.min((borderRect.height() - borderWidth) / 2.0f, (borderRect.width() - borderWidth) / 2.0f);

        // 设置图片圆圈边框
        imageRect.set(borderRect);

        // Example: a 100px square with borderWidth 10 gives borderRadius (100-10)/2 = 45, so the
        // stroke runs from 40 to 50 and stays inside the square. imageRect is shrunk by 9 to 82px,
        // giving imageRadius 41, which slides 1px under the stroke.
        if (!borderOverlay && borderWidth > 0) {
            imageRect.inset(borderWidth - 1.0f, borderWidth - 1.0f);
        }

        // 设置图片半径
        imageRadius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);

        // 应用颜色过滤器
        if (imagePaint != null) {
            // Applied again here because the paint's shader was just replaced and the filter may
            // have been set earlier.
            imagePaint.setColorFilter(colorFilter);
        }

        // 设置矩阵
        shaderMatrix.set(null);

        // Scale so the shorter side fits and centre the overflow. For a 100x100 rect and a 200x100
        // bitmap: 200*100 > 100*100, so scale is 1 and dx is -50. For a 50x100 bitmap: scale is 2
        // and dy is (100-200)/2 = -50.
        float scale;
        float dx = 0;
        float dy = 0;

        // 如果图宽高（拉伸前）大于 imageView 的宽高
        // 那么我只在高度方向拉伸，宽度方向会被截掉一部分
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            // 缩放高度
            scale = imageRect.height() / bitmapHeight;

            // 缩放后宽度依然超出 imageView 宽度
            // 往左边移动 (bitmapWidth * scale - rect.width()) * 0.5f 单位
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            // 缩放宽度
            scale = imageRect.width() / bitmapWidth;

            // 缩放后高度依然超出 imageView 高度
            // 往上移动 (bitmapHeight * scale - rect.height()) * 0.5f 单位
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        // 缩放
        shaderMatrix.setScale(scale, scale);
        // 对缩放后的bitmap进行平移
        // 四舍五入加 0.5是用来做偏移纠正在和微调的
        shaderMatrix.postTranslate((int) (dx +  0.5f) + imageRect.left, (int) (dy +  0.5f) + imageRect.top);

        // 告诉着色器要做的转换
        shader.setLocalMatrix(shaderMatrix);
        // Redraws so that onDraw picks up the new paints and radii.
        invalidate();
    }

    /**
     * Largest square that fits inside the padding, centred. Example: 200x100 with no padding gives
     * a side of 100, left 50 and top 0.
     */
    private RectF calculateBounds() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int sideLength = Math.min(availableWidth, availableHeight);

        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideLength) / 2f;

        return new RectF(left, top, left + sideLength, top + sideLength);
    }

    /**
     * Always reports CENTER_CROP, because setupShader's matrix does centre-crop whatever ImageView
     * holds.
     */
    @Override
    public final ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    /**
     * Any type other than CENTER_CROP throws, including one set from XML through the ImageView
     * constructor; CENTER_CROP itself is accepted and not passed on.
     */
    @Override
    public final void setScaleType(ScaleType scaleType) {
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * true throws; false is accepted without being passed to ImageView.
     */
    @Override
    public final void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    /**
     * Draws in order: fill, then the image circle, then the border stroke on top.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        if (fillColor != Color.TRANSPARENT) {
            canvas.drawCircle(imageRect.centerX(), imageRect.centerY(), imageRadius, fillPaint);
        }

        // 画图片、圆角、背景
        canvas.drawCircle(imageRect.centerX(), imageRect.centerY(), imageRadius, imagePaint);

        if (borderWidth > 0) {
            // 画边框
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupShader();
    }

    /**
     * Only touches inside the border circle reach super; outside it, the && skips super and
     * returns false, so taps on the transparent corners fall through.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        return Math.pow((touchX - borderRect.centerX()), 2) + Math.pow((touchY - borderRect.centerY()), 2) <= Math.pow(borderRadius, 2)
                && super.onTouchEvent(event);
    }

    /**
     * Padding changes the square from calculateBounds, so the shader geometry is rebuilt.
     */
    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        setupShader();
    }

    @Override
    public final void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        setupShader();
    }

    /**
     * Setting the same instance again returns early. imagePaint is null while the superclass
     * constructor runs, before field initializers, hence the null check.
     */
    @Override
    public final void setColorFilter(ColorFilter cf) {
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        if (imagePaint != null) {
            imagePaint.setColorFilter(colorFilter);
        }
        invalidate();
    }

    @Override
    public final ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public final void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmapFromDrawable();
    }

    /**
     * super runs first so that getDrawable already returns the new drawable when it is converted.
     */
    @Override
    public final void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmapFromDrawable();
    }

    @Override
    public final void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmapFromDrawable();
    }

    @Override
    public final void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmapFromDrawable();
    }

    /**
     * Gives a circular outline from borderRect, for shadows and clipping. Until setupShader has
     * run, borderRect is empty.
     */
    private  final class CircleOutlineProvider extends ViewOutlineProvider {
        @Override
        public final void getOutline(View view, Outline outline) {
            Rect bounds = new Rect();
            borderRect.roundOut(bounds);
            outline.setRoundRect(bounds, bounds.width() / 2.0f);
        }
    }
}
