/*
 * Draws a horizontal selector with eleven multiplier steps, labelled "0.5x" to "3x", and lets the
 * user drag a bitmap thumb along it. onSizeChanged places the thumb on the starting step once, and
 * onDraw paints the track first and then the ruler, thumb and live label. drawRuler also refreshes
 * mWidth, minX and maxX, which onTouchEvent and Control.calcTimelineDuration read, so a draw pass
 * must come before any drag. A press near the thumb starts a drag, and release snaps the thumb to
 * a tick and passes the matching float to the listener. The listener must be set before a press
 * reaches the thumb, since it is called directly.
 */
package g3.videov2.module.toolsvideo.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import g3.videov2.module.toolsvideo.R;
import g3.videov2.module.toolsvideo.appinterface.OnCustomDurationSeekBarListener;
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils;

public class CustomDurationSeekBarView extends View {
    /**
     * Fallback size in pixels that onMeasure uses when the parent does not force an exact size;
     * AT_MOST caps it at the offered size.
     */
    private final int mDesiredWidth = 50;
    private final int mDesiredHeight = 60;

    /**
     * Tick indices run from 0 to 10, giving eleven positions that line up one to one with both
     * value arrays.
     */
    private final int MIN_DURATION = 0;
    private final int MAX_DURATION = 10;
    /**
     * Labels for each tick index, parallel to mFloatValueDuration, so index 2 is "1x" and 1f.
     */
    private final String[] mStringValueDuration = {
            "0.5x", "0.75x", "1x", "1.25x", "1.5x", "1.75x", "2x", "2.25x", "2.5x", "2.75x", "3x"
    };
    private final Float[] mFloatValueDuration = {
            0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f, 2.25f, 2.5f, 2.75f, 3f
    };
    /**
     * Committed tick index; the starting 2 puts the thumb on "1x" at first layout.
     */
    private int mDuration = 2;
    /**
     * Snapped index from the latest release, copied into mDuration right after it is computed.
     */
    private int mDurationChange = 2;

    private Paint mPaintBackground;
    private Paint mPaintBackgroundPulled;
    private Paint mPaintText;
    private Paint mPaintTextDuration;
    private Paint mPaintDot;
    /**
     * Line height in pixels, used as track thickness, as the horizontal inset at both ends and as
     * the thumb radius.
     */
    private float mLineHeightHorizontal;
    private Control mControl;
    private boolean mIsTouch;
    private float mWidth = 0;
    private Rect mRect;
    private Rect mRectDuration;
    /**
     * Width captured at first layout, used to snap the thumb back onto a tick on release.
     */
    private int mW = 0;
    private Bitmap mBitmapThumb;
    /**
     * Touch state: 0 after a press on the thumb, 1 while dragging, 2 when idle; the floating value
     * label is drawn only when this is not 2.
     */
    private int mTypeTouch = 2;
    /**
     * Becomes true after the first onSizeChanged, so later size changes leave the thumb where it
     * is.
     */
    private boolean isFirst;
    private OnCustomDurationSeekBarListener mListenerChangeValue;
    /**
     * Drag bounds for the thumb centre, recomputed on every draw from the current width.
     */
    private float minX;
    private float maxX;

    public CustomDurationSeekBarView(Context context) {
        this(context, null);
    }

    public CustomDurationSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDurationSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnCustomDurationSeekBarListener(OnCustomDurationSeekBarListener listener) {
        mListenerChangeValue = listener;
    }

    /**
     * Converts the dp and sp sizes to pixels, loads the thumb bitmap and builds the paints;
     * mPaintBackgroundPulled is created without any settings.
     */
    private void init(Context context) {
        Resources resources = context.getResources();

        float lineHeight = 10;
        mLineHeightHorizontal = ToolsVideoUtils.Companion.dpToPx(lineHeight, context);
        float textSize = ToolsVideoUtils.Companion.spToPx(12, context);
        float textSizeByDuration = ToolsVideoUtils.Companion.spToPx(14, context);
        mBitmapThumb = BitmapFactory.decodeResource(resources, R.drawable.ic_progress);
        mRect = new Rect();
        mRectDuration = new Rect();

        mPaintBackground = new Paint();
        mPaintBackground.setAntiAlias(true);
        mPaintBackground.setColor(ContextCompat.getColor(context, R.color.tools_video_color_373737));
        mPaintBackground.setDither(true);
        mPaintBackground.setStyle(Paint.Style.FILL);
        mPaintBackground.setStrokeWidth(mLineHeightHorizontal);

        mPaintBackgroundPulled = new Paint();
        mPaintText = new Paint();
        mPaintText.setTextSize(textSizeByDuration);
        mPaintText.setAntiAlias(true);
        mPaintText.setDither(true);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setColor(ContextCompat.getColor(context, R.color.tools_video_color_8F9EAA));

        mPaintTextDuration = new Paint();
        mPaintTextDuration.setTextSize(textSize);
        mPaintTextDuration.setAntiAlias(true);
        mPaintTextDuration.setDither(true);
        mPaintTextDuration.setStyle(Paint.Style.FILL);
        mPaintTextDuration.setColor(ContextCompat.getColor(context, R.color.white));

        mPaintDot = new Paint();
        mPaintDot.setAntiAlias(true);
        mPaintDot.setDither(true);
        mPaintDot.setColor(ContextCompat.getColor(context, R.color.tools_video_color_white_10p));
        mPaintDot.setStyle(Paint.Style.FILL);
        mPaintDot.setStrokeWidth(10);

        mControl = new Control();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        drawRoundedRect(canvas);
        drawRuler(canvas, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (!isFirst) {
            this.mW = w;
            // Ticks are spaced (w - 2 * line) / 10 apart after an inset of one line; with w = 220
            // and a 10 px line, index 2 gives 200 / 10 * 2 + 10 = 50.
            this.mControl.x = (w - mLineHeightHorizontal * 2) / 10 * this.mDuration + mLineHeightHorizontal;
            this.mControl.y = h / 2f;
            this.mControl.r = mLineHeightHorizontal;
            isFirst = true;
        }
    }

    private void drawRuler(Canvas canvas, int w, int h) {
        float widthNow = w - mLineHeightHorizontal;
        // Usable track length between the two insets; tick i sits at mWidth / 10 * i plus the
        // inset.
        mWidth = widthNow - mLineHeightHorizontal;
        minX = mLineHeightHorizontal;
        maxX = w - mLineHeightHorizontal;

        for (int i = MIN_DURATION; i <= MAX_DURATION; i++) {
            float xPoint = mWidth / 10 * i + mLineHeightHorizontal;
            // Labels and dots are drawn only for indices 0, 2, 6 and 10, so the ruler shows
            // "0.5x", "1x", "2x" and "3x" while the thumb can still stop at any of the eleven
            // ticks.
            if (i == 0) {
                mPaintText.getTextBounds(mStringValueDuration[i], 0, mStringValueDuration[i].length(), mRect);
                // Text is centred on the tick and shifted 10 px right like the dot; its baseline
                // sits two line heights plus 50 px below the vertical centre.
                canvas.drawText(mStringValueDuration[i], ((mLineHeightHorizontal - mRect.width() / 2f) + mWidth / 10 * i) + 10, h / 2f + mLineHeightHorizontal * 2 + 50, mPaintText);
                canvas.drawCircle(xPoint + 10, h / 2f, 4, mPaintDot);
            } else if (i == 2 || i == 6 || i == 10) {
                mPaintText.getTextBounds(mStringValueDuration[i], 0, mStringValueDuration[i].length(), mRect);
                canvas.drawText(mStringValueDuration[i], ((mLineHeightHorizontal - mRect.width() / 2f) + mWidth / 10 * i) + 10, h / 2f + mLineHeightHorizontal * 2 + 50, mPaintText);
                canvas.drawCircle(xPoint + 10, h / 2f, 4, mPaintDot);
            }
        }

        // Bitmap is centred on the control point, then moved down by 5.4% of its own height.
        canvas.drawBitmap(mBitmapThumb, mControl.x - mBitmapThumb.getWidth() / 2f,
                mControl.y - mBitmapThumb.getHeight() / 2f + mBitmapThumb.getHeight() * (54f / 1000),
                new Paint()
        );

        if (mTypeTouch != 2) {
            // While the thumb is pressed or dragged, the value it currently maps to is drawn just
            // above it.
            String changeString = mStringValueDuration[mControl.calcTimelineDuration()];
            mPaintTextDuration.getTextBounds(changeString, 0, changeString.length(), mRectDuration);
            float textWidth = mRectDuration.width();
            float textHeight = mRectDuration.height();
            canvas.drawText(changeString,
                    mControl.x - textWidth / 2 + 10,
                    mControl.y - mLineHeightHorizontal * 2 + textHeight / 2,
                    mPaintTextDuration
            );
        }
    }

    private void drawRoundedRect(Canvas canvas) {
        // Works out to half the line height, for example 5 px with a 10 px line, so the end
        // circles match the bar's thickness.
        float section = (((getHeight() + mLineHeightHorizontal) / 2f) - (getHeight() - mLineHeightHorizontal) / 2f) / 2f;
        // Bar is inset by half a line at each end and centred vertically with a thickness of one
        // line.
        canvas.drawRect(0f + mLineHeightHorizontal / 2,
                (getHeight() - mLineHeightHorizontal) / 2f,
                getWidth() - mLineHeightHorizontal / 2,
                (getHeight() + mLineHeightHorizontal) / 2f,
                mPaintBackground);
        canvas.drawCircle(mLineHeightHorizontal * (5f / 8f),
                getHeight() / 2f,
                section,
                mPaintBackground);
        canvas.drawCircle(getWidth() - mLineHeightHorizontal * (5f / 8f),
                getHeight() / 2f,
                section,
                mPaintBackground);
    }

    private boolean isTouchInside(float x, float y) {
        // Hit area is a square centred on the thumb with sides of 2r + 40, so a 10 px radius
        // accepts presses within 30 px on each axis.
        return (x < mControl.x + mControl.r + 20f &&
                x > mControl.x - mControl.r - 20f &&
                y < mControl.y + mControl.r + 20f &&
                y > mControl.y - mControl.r - 20f);
    }

    /**
     * Last touch position; mX is updated on every move so each step adds only the new delta.
     */
    float mX = 0;
    float mY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                mY = event.getY();
                // A press outside the hit area starts nothing, and later move and up events are
                // then ignored except for resetting the state.
                if (isTouchInside(event.getX(), event.getY())) {
                    mTypeTouch = 0;
                    mIsTouch = true;
                    mListenerChangeValue.onStartChange();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsTouch) {
                    // Snaps to the tick found by calcTimelineDuration and redraws there using mW.
                    // With a 10 px line, mWidth 200 and x 129, the index is 5, x becomes 110 and
                    // the listener receives 1.75f.
                    int timelineDuration = mControl.calcTimelineDuration();
                    mDurationChange = timelineDuration;
                    mControl.x = (mW - mLineHeightHorizontal * 2) / 10 * timelineDuration + mLineHeightHorizontal;
                    mDuration = mDurationChange;
                    mListenerChangeValue.onChange(mFloatValueDuration[mDuration]);
                }
                mTypeTouch = 2;
                mIsTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsTouch) {
                    mTypeTouch = 1;
                    // Adds the horizontal movement since the previous event, then clamps the
                    // centre to the minX..maxX range set by the last draw.
                    float x = event.getX() - mX;
                    mControl.x += x;
                    if (mControl.x <= minX) {
                        mControl.x = minX;
                    }
                    if (mControl.x >= maxX) {
                        mControl.x = maxX;
                    }
                    mX = event.getX();
                }
                break;
        }
        // Every event triggers a redraw, and returning true keeps the move and up events of the
        // gesture coming to this view.
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are chosen the same way: exact size when forced, the smaller of the
        // desired and offered size under AT_MOST, and the desired size otherwise.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(mDesiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = mDesiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(mDesiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = mDesiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    /**
     * Scales only the alpha channel and rounds it, so alpha 255 with factor 0.5 becomes 128 while
     * red, green and blue are unchanged.
     */
    private int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Thumb centre and hit radius, set once in onSizeChanged and then moved by touch handling.
     */
    private class Control {
        float x, y, r;

        /**
         * Maps the thumb x to a tick index, clamped to 0..10 so it can always index both value
         * arrays. It reads mWidth from the last drawRuler pass. With a 10 px line and mWidth =
         * 200, x = 110 gives floor(1000 / 200) = 5, which is "1.75x".
         */
        int calcTimelineDuration() {
            // Floor rounds toward the lower tick, so a thumb released just short of the next tick
            // stays on the previous one.
            int value = (int) Math.floor(((x - mLineHeightHorizontal) * 10) / mWidth);
            if (value > MAX_DURATION) {
                return MAX_DURATION;
            } else if (value < MIN_DURATION) {
                return MIN_DURATION;
            } else {
                return value;
            }
        }
    }
}
