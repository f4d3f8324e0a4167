/*
 * Draws a horizontal trim bar with a start handle and an end handle, and lets the user drag them
 * to pick a range within a total duration. Pixel positions and times are kept in step by a linear
 * map over the track from minStartX to maxEndX. onSizeChanged creates the two Control objects and
 * places them. setDuration, setTime and setTimeVideo move the handles from code, and onTouchEvent
 * moves them by finger. During a drag OnSetTimeOfStickerListener hears each rounded time, and when
 * a drag of a handle ends OnTrimTimeLineListener gets the final start and end.
 */
package g3.videov2.module.toolsvideo.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import g3.videov2.module.toolsvideo.R;
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils;

/**
 * The Control objects are created in the first onSizeChanged, which the framework runs before the
 * first onDraw. A setDuration call made before that only stores the times, and they are used when
 * the controls are created.
 */
public class CustomTimeLineImageTrimView extends View {
    private int colorGray;
    private int colorTransparent;
    private int colorWhite;
    private Bitmap mBitmapBox;
    private Bitmap mBitmapEnd;

    private Bitmap mBitmapStart;
    /**
     * Text bounds of the end label, measured in setDuration and onSizeChanged; drawTrim uses its
     * width to right-align the end label.
     */
    private Rect mRectE = new Rect();

    private Rect mRectS = new Rect();
    private Rect mRectSelect = new Rect();
    private Paint mPaint;
    private Paint mPaintBorder;
    private Paint mPaintBoxUnselect;
    private Paint mPaintText;

    private Paint mPaintTextBox;
    private Control mControlEnd;

    private Control mControlStart;
    /**
     * Total length the track stands for; every conversion between pixels and time multiplies or
     * divides by it.
     */
    private float mDuration = 0;
    private float mDurationE = 0;

    private int mDurationS = 0;
    /**
     * Set on ACTION_DOWN when the finger lands near a handle and cleared on up or cancel; both
     * flags can be true at once when the handles' touch areas overlap.
     */
    private boolean mIsTouchEnd;

    private boolean mIsTouchStart;
    /**
     * minStartX and maxEndX bound the track: the start handle's left edge at 0 and the end
     * handle's left edge at the view width minus the end bitmap width. maxStartX and minEndX are
     * recomputed on each ACTION_DOWN from the other handle's position, to keep the handles apart.
     */
    private float minStartX = 0.0F;
    private float minEndX = 0.0F;
    private float maxStartX = 0.0F;
    private float maxEndX = 0.0F;
    private OnTrimTimeLineListener onTrimTimeLineListener;
    private OnSetTimeOfStickerListener onSetTimeOfStickerListener;
    private boolean isShowText = true;

    public void setShowText(boolean isShowText) {
        this.isShowText = isShowText;
        invalidate();
    }

    /**
     * X of the touch point the next drag delta is measured from; each move that shifts a handle
     * updates it to the current x.
     */
    private float mX = 0.0F;

    public CustomTimeLineImageTrimView(Context context) {

        this(context, null);
    }

    public CustomTimeLineImageTrimView(Context context, AttributeSet attributeSet) {

        this(context, attributeSet, 0);
    }

    public CustomTimeLineImageTrimView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    public void setOnTrimListener(OnTrimTimeLineListener onTrimTimeLineListener) {
        this.onTrimTimeLineListener = onTrimTimeLineListener;
    }

    public void setOnSetTimeOfStickerListener(OnSetTimeOfStickerListener onSetTimeOfStickerListener) {
        this.onSetTimeOfStickerListener = onSetTimeOfStickerListener;
    }

    /**
     * Both handles are scaled to handleHeight tall and 0.28 of it wide, so a handleHeight of 150
     * px gives 42 px wide handles; the 40% gap in onTouchEvent and the label placement work from
     * these sizes.
     */
    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        float handleHeight = ToolsVideoUtils.Companion.dpToPx(50.0F, context);
        float textSize = ToolsVideoUtils.Companion.dpToPx(14.0F, context);
        float textSizeBox = ToolsVideoUtils.Companion.dpToPx(10.0F, context);

        this.mBitmapStart = BitmapFactory.decodeResource(this.getResources(), R.drawable.tools_video_trim_timeline_ic_left_long);
        this.mBitmapStart = Bitmap.createScaledBitmap(this.mBitmapStart, (int) (0.28f*handleHeight), (int) handleHeight, false);

        this.mBitmapEnd = BitmapFactory.decodeResource(this.getResources(), R.drawable.tools_video_trim_timeline_ic_right_long);
        this.mBitmapEnd = Bitmap.createScaledBitmap(this.mBitmapEnd, (int) (0.28f*handleHeight), (int) handleHeight, false);

        this.mBitmapBox = BitmapFactory.decodeResource(this.getResources(), R.drawable.tools_video_ic_box);
        this.mBitmapBox = Bitmap.createScaledBitmap(this.mBitmapBox, (int) ToolsVideoUtils.Companion.dpToPx(30.0F, context), (int) ToolsVideoUtils.Companion.dpToPx(24.0F, context), false);

        this.colorGray = Color.parseColor("#80000000");
        this.colorTransparent = Color.parseColor("#00FFFFFF");
        this.colorWhite = ContextCompat.getColor(context, R.color.white);

        // Drawn in the transparent color; its stroke width of handleHeight sets the band height,
        // which drawTrim uses to place the top and bottom border lines.
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setColor(this.colorTransparent);
        this.mPaint.setDither(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(handleHeight);

        // Half-transparent black fill for the areas outside the selected range.
        this.mPaintBoxUnselect = new Paint();
        this.mPaintBoxUnselect.setAntiAlias(true);
        this.mPaintBoxUnselect.setColor(this.colorGray);
        this.mPaintBoxUnselect.setDither(true);
        this.mPaintBoxUnselect.setStyle(Paint.Style.FILL);

        this.mPaintBorder = new Paint();
        this.mPaintBorder.setAntiAlias(true);
        this.mPaintBorder.setColor(Color.parseColor("#4422EF"));
        this.mPaintBorder.setDither(true);
        this.mPaintBorder.setStyle(Paint.Style.STROKE);
        this.mPaintBorder.setStrokeWidth(ToolsVideoUtils.Companion.dpToPx(1.0F, context));

        this.mPaintText = new Paint();
        this.mPaintText.setTextSize(textSize);
        this.mPaintText.setAntiAlias(true);
        this.mPaintText.setDither(true);
        this.mPaintText.setStyle(Paint.Style.FILL);
        this.mPaintText.setColor(this.colorWhite);

        this.mPaintTextBox = new Paint();
        this.mPaintTextBox.setTextSize(textSizeBox);
        this.mPaintTextBox.setAntiAlias(true);
        this.mPaintTextBox.setDither(true);
        this.mPaintTextBox.setStyle(Paint.Style.FILL);
        this.mPaintTextBox.setColor(this.colorWhite);
    }

    /**
     * Resets the range to the whole duration, with the start at 0 on the left edge and the end at
     * totalDuration at maxEndX. Before the first onSizeChanged both controls are null, so only the
     * fields change here.
     */
    public void setDuration(float totalDuration) {
        this.mDuration = totalDuration;
        this.mDurationS = 0;
        this.mDurationE = mDuration;
        if (this.mControlStart != null) {
            String convertDurationFormatStart = ToolsVideoUtils.Companion.convertDurationFormat(mDurationS);
            this.mPaintText.getTextBounds(convertDurationFormatStart, 0, convertDurationFormatStart.length(), this.mRectS);
            this.mControlStart.duration = mDurationS;
            this.mControlStart.x = 0;
            // Centers the handle vertically with integer division, so a 150 px handle in a 201 px
            // view gets y = 100 - 75 = 25.
            this.mControlStart.y = this.getHeight() / 2 - this.mBitmapStart.getHeight() / 2;
            this.mControlStart.type = Control.START;
        }
        if (this.mControlEnd != null) {
            String convertDurationFormatEnd = ToolsVideoUtils.Companion.convertDurationFormat(Math.round(mDurationE));
            this.mPaintText.getTextBounds(convertDurationFormatEnd, 0, convertDurationFormatEnd.length(), this.mRectE);
            this.mControlEnd.duration = totalDuration;
            this.mControlEnd.x = this.getWidth() - this.mBitmapEnd.getWidth() ;
            this.mControlEnd.y = this.getHeight() / 2 - this.mBitmapEnd.getHeight() / 2;
            this.mControlEnd.type = Control.END;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrim(canvas, this.getWidth(), this.getHeight());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The controls are built only on the first size change; later calls keep their times and
        // only place them again below.
        if (mControlStart == null) {
            this.mDurationS = 0;
            String convertDurationFormatStart = ToolsVideoUtils.Companion.convertDurationFormat(mDurationS);
            this.mPaintText.getTextBounds(convertDurationFormatStart, 0, convertDurationFormatStart.length(), this.mRectS);
            this.mControlStart = new Control(mDurationS, 0F, h / 2 - this.mBitmapStart.getHeight() / 2, this.mBitmapStart, Control.START);
        }

        if (mControlEnd == null) {
            String convertDurationFormatEnd = ToolsVideoUtils.Companion.convertDurationFormat(Math.round(mDurationE));
            this.mPaintText.getTextBounds(convertDurationFormatEnd, 0, convertDurationFormatEnd.length(), this.mRectE);

            this.mControlEnd = new Control(this.mDurationE, w - this.mBitmapEnd.getWidth(), h / 2 - this.mBitmapEnd.getHeight() / 2, this.mBitmapEnd, Control.END);

        }
        // The track runs from the left edge to the end handle's place at the right edge, for
        // every size; the handles are placed again at their times over it.
        minStartX = 0F;
        maxEndX = w - this.mBitmapEnd.getWidth();
        // Skipped while no duration is set, because 0 * track / 0 would give NaN positions; the
        // controls then stay at the left edge and at maxEndX.
        if (mDuration > 0) {
            mControlStart.x = minStartX + mControlStart.duration * (maxEndX - minStartX) / mDuration;
            mControlEnd.x = minStartX + mControlEnd.duration * (maxEndX - minStartX) / mDuration;
        }
    }

    /**
     * Draws in layers: the shaded areas outside the range, the band edges, the handle bitmaps over
     * them, then the labels.
     */
    private void drawTrim(Canvas canvas, float width, float height) {
        // The left shade runs from the start handle's center when it sits at x 0 to its center at
        // its current x, and is as tall as the handle.
        canvas.drawRect(this.mControlStart.bitmap.getWidth() / 2.0F, height / 2.0F - this.mControlStart.bitmap.getHeight() / 2.0F, this.mControlStart.bitmap.getWidth() / 2.0F + this.mControlStart.x, height / 2.0F + this.mControlStart.bitmap.getHeight() / 2.0F, this.mPaintBoxUnselect);
        // The right shade starts at the end handle's center, found with the start bitmap's half
        // width, which is the same here because both bitmaps are scaled alike. It reaches to the
        // view width minus half the end bitmap.
        canvas.drawRect(this.mControlStart.bitmap.getWidth() / 2.0F + this.mControlEnd.x, height / 2.0F - this.mControlEnd.bitmap.getHeight() / 2.0F, width - this.mControlEnd.bitmap.getWidth() / 2.0F, height / 2.0F + this.mControlEnd.bitmap.getHeight() / 2.0F, this.mPaintBoxUnselect);
        this.mPaint.setColor(this.colorTransparent);
        canvas.drawLine(this.mControlStart.x + this.mBitmapStart.getWidth() / 2, height / 2.0F, this.mControlEnd.x + this.mBitmapStart.getWidth() / 2, height / 2.0F, this.mPaint);
        // Top and bottom border lines sit at the band edges, each moved 1.5 px toward the center.
        canvas.drawLine(this.mControlStart.x + this.mBitmapStart.getWidth() / 2, height / 2.0F - this.mPaint.getStrokeWidth() / 2.0F + 1.5F, this.mControlEnd.x + this.mBitmapStart.getWidth() / 2, height / 2.0F - this.mPaint.getStrokeWidth() / 2.0F + 1.5F, this.mPaintBorder);
        canvas.drawLine(this.mControlStart.x + this.mBitmapStart.getWidth() / 2, height / 2.0F + this.mPaint.getStrokeWidth() / 2.0F - 1.5F, this.mControlEnd.x + this.mBitmapStart.getWidth() / 2, height / 2.0F + this.mPaint.getStrokeWidth() / 2.0F - 1.5F, this.mPaintBorder);

        canvas.drawBitmap(this.mControlStart.bitmap, this.mControlStart.x, this.mControlStart.y, null);
        canvas.drawBitmap(this.mControlEnd.bitmap, this.mControlEnd.x, this.mControlEnd.y, null);
        if (isShowText) {
            // The labels stay at the two ends of the track, 25 px above the handles, wherever the
            // handles are. The end label ends about 10 px before the view's right edge, since
            // maxEndX plus the end bitmap width is the view width.
            canvas.drawText(this.mControlStart.changeSecondToDuration(), this.minStartX, this.mControlStart.y - 25.0F, this.mPaintText);
            canvas.drawText(this.mControlEnd.changeSecondToDuration(), this.maxEndX - this.mRectE.width() + this.mBitmapEnd.getWidth() - 10.0F, this.mControlEnd.y - 25.0F, this.mPaintText);
        }


        float centerX;
        if (this.mIsTouchStart) {
            this.mPaintTextBox.getTextBounds("99:99", 0, "99:99".length(), this.mRectSelect);
            centerX = this.mControlStart.duration;
        }

        if (this.mIsTouchEnd) {
            this.mPaintTextBox.getTextBounds("99:99", 0, "99:99".length(), this.mRectSelect);
            centerX = this.mControlEnd.duration;
        }

    }

    /**
     * The hit area is the bitmap rectangle grown by 30 px on every side; the comparisons are
     * strict, so a point exactly 30 px out misses.
     */
    private boolean isTouchInside(float x, float y, Control control) {
        return x < control.x + control.bitmap.getWidth() + 30.0F && x > control.x - 30.0F && y < control.y + control.bitmap.getHeight() + 30.0F && y > control.y - 30.0F;
    }

    /**
     * Returns true for every event, so the view keeps getting a gesture that starts on it even
     * when the down event misses both handles; each event ends with a redraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mX = event.getX();
                if (this.isTouchInside(event.getX(), event.getY(), mControlStart)) {
                    this.mIsTouchStart = true;
                    // The start may move right only to 40% of the end bitmap width short of the
                    // end handle. With a 42 px bitmap, (int) 16.8 = 16, so with the end at 500
                    // maxStartX is 484.
                    this.maxStartX = this.mControlEnd.x - ((int) (this.mControlEnd.bitmap.getWidth() * 0.40));
                }

                if (this.isTouchInside(event.getX(), event.getY(), mControlEnd)) {
                    this.mIsTouchEnd = true;
                    // The same 16 px rule holds the end at least that far to the right of the
                    // start's position at touch down.
                    this.minEndX = this.mControlStart.x + ((int) (mControlEnd.bitmap.getWidth() * 0.40));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Reports only when a handle was grabbed, with both times rounded; a tap away from
                // both handles sends nothing.
                if (this.onTrimTimeLineListener != null && (this.mIsTouchStart || this.mIsTouchEnd)) {
                    this.onTrimTimeLineListener.onTrimTimeLine(getTimeStart(), getTimeEnd());
                }
                this.mIsTouchStart = false;
                this.mIsTouchEnd = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float d = event.getX() - this.mX;
                float exX;
                // Both handles grabbed: the drag direction decides which one moves
                if (this.mIsTouchStart && this.mIsTouchEnd) {
                    // Once one flag is cleared the choice holds for the rest of the gesture. A
                    // zero move leaves both flags set, and both branches below then run with a
                    // zero delta.
                    if (d > 0.0F) {
                        mIsTouchEnd = true;
                        mIsTouchStart = false;
                    } else if (d < 0.0F) {
                        mIsTouchStart = true;
                        mIsTouchEnd = false;
                    }
                }
                if (this.mIsTouchStart) {
                    exX = this.mControlStart.x;
                    this.mControlStart.x += d;
                    // Clamps to minStartX..maxStartX. If the end sits so close to the left that
                    // maxStartX falls below minStartX, the second check runs last and the start
                    // goes to maxStartX.
                    if (this.mControlStart.x <= this.minStartX) {
                        this.mControlStart.x = this.minStartX;
                    }

                    if (this.mControlStart.x >= this.maxStartX) {
                        this.mControlStart.x = this.maxStartX;
                    }

                    // Time follows the clamped pixel shift, not the raw finger delta, so pushing
                    // past a limit adds no time. With a 600 px track and mDuration 60, a 50 px
                    // shift adds 5.
                    float timeMoved = ((this.mControlStart.x - exX) * this.mDuration) / (this.maxEndX - this.minStartX);
                    this.mControlStart.duration += timeMoved;
                    Log.d("LOC_VP_DURATION", "duration=" + this.mControlStart.duration);


                    Log.d("LOC_VP_DURATION", "duration=" + this.mControlStart.duration);
                    this.mX = event.getX();
                    if (this.onSetTimeOfStickerListener != null) {
                        // Sent on every move, even when clamping kept the handle where it was.
                        this.onSetTimeOfStickerListener.onChangeStart(Math.round(mControlStart.duration));
                    }
                }

                if (this.mIsTouchEnd) {
                    exX = this.mControlEnd.x;
                    this.mControlEnd.x += d;
                    // Checked with else-if, so a handle pushed to or below minEndX is set there
                    // even when that lies past maxEndX.
                    if (this.mControlEnd.x <= this.minEndX) {
                        this.mControlEnd.x = this.minEndX;
                    } else if (this.mControlEnd.x >= this.maxEndX) {
                        this.mControlEnd.x = this.maxEndX;
                    }

                    float timeMoved = ((this.mControlEnd.x - exX) * this.mDuration) / (this.maxEndX - this.minStartX);
                    this.mControlEnd.duration += timeMoved;
                    this.mX = event.getX();
                    if (this.onSetTimeOfStickerListener != null) {
                        this.onSetTimeOfStickerListener.onChangeEnd(Math.round(mControlEnd.duration));
                    }
                }

                break;
        }

        this.invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns an offset from the track's start, not an absolute x; with a 600 px track and
     * totalDuration 60, duration 30 gives 300. A totalDuration of 0 gives Infinity or NaN by float
     * division.
     */
    public float changeDurationToPosition(int duration, float totalDuration) {
        return duration * (this.maxEndX - this.minStartX) / totalDuration;
    }

    /**
     * Math.round rounds to the nearest whole number, so 9.5 reports 10; getTimeStartF returns the
     * unrounded value.
     */
    public int getTimeStart() {
        return Math.round(mControlStart.duration);
    }

    public void setTime(int start, int end) {
        this.mControlStart.duration = start;
        float x = this.minStartX;
        // Both offsets are added to the track's start. With a 600 px track and mDuration 60, start
        // 10 and end 50 land at 100 and 500.
        this.mControlStart.x = x + this.changeDurationToPosition(start, mDuration);

        this.mControlEnd.duration = end;
        this.mControlEnd.x = x + this.changeDurationToPosition(end, mDuration);

        invalidate();
    }

    /**
     * Maps times across the full view width rather than the track, and moves the end left by one
     * handle width. With width 642, mDuration 60, start 10 and end 50, the start lands at 107 and
     * the end at 535 - 42 = 493.
     */
    public void setTimeVideo(int start, int end) {
        float startPx = (float) start * getWidth() / mDuration;
        float endPx = (float) getWidth() * end / mDuration - this.mBitmapStart.getWidth();

        this.mControlStart.duration = start;
        this.mControlStart.x = startPx;

        this.mControlEnd.duration = end;
        this.mControlEnd.x = endPx;

        invalidate();
    }

    public float getTimeStartF() {
        return this.mControlStart.duration;
    }

    public float getTimeEndF() {
        return mControlEnd.duration;
    }

    public int getTimeEnd() {
        return Math.round(mControlEnd.duration);
    }

    /**
     * Zeroes both times but leaves the handles where they are, so both labels read 00:00 while the
     * drawn range stays the same.
     */
    public void reStart() {
        if (this.mControlStart != null) {
            this.mControlStart.duration = 0.0F;
        }

        if (this.mControlEnd != null) {
            this.mControlEnd.duration = 0.0F;
        }

        invalidate();
    }

    /**
     * Rounds to whole seconds and formats as mm:ss, or as hh:mm:ss once there is at least an hour;
     * 125 gives 02:05 and 3725 gives 01:02:05. Zero or negative input gives 00:00, and the modulo
     * 86400 drops whole days.
     */
    String changeSecondToDuration(float seconds) {
        String result = "";
        int total = Math.round(seconds);
        if (total > 0) {
            int sec = total % 60;
            int min = total % 3600 / 60;
            int hour = total % 86400 / 3600;

            if (hour > 0) {
                result = "" + (hour >= 10 ? hour : "0" + hour) + ":" + (min >= 10 ? min : "0" + min) + ":" + (sec >= 10 ? sec : "0" + sec);
            } else {
                result = "" + (min >= 10 ? min : "0" + min) + ":" + (sec >= 10 ? sec : "0" + sec);
            }
        } else {
            result = "00:00";
        }

        return result;
    }

    /**
     * Receives the moving handle's time, rounded to a whole number, on each drag step.
     */
    public interface OnSetTimeOfStickerListener {
        void onChangeEnd(float second);

        void onChangeStart(float second);
    }

    /**
     * Receives the final rounded start and end once a drag of either handle ends or is cancelled.
     */
    public interface  OnTrimTimeLineListener {
        void onTrimTimeLine(int start, int end);
    }

    /**
     * Holds one handle's state: its left and top position in pixels, its bitmap and its time.
     * onTouchEvent and the setters change x and duration together, and drawTrim and isTouchInside
     * read the position.
     */
    private class Control {
        public static final int START = 0;
        public static final int END = 1;
        float x;
        float y;
        Bitmap bitmap;
        float duration;
        int type;

        Control(float duration, float x, float y, Bitmap bitmap, int type) {
            this.duration = duration;
            this.x = x;
            this.y = y;
            this.bitmap = bitmap;
            this.type = type;
        }

        /**
         * Applies the same formatting as the outer changeSecondToDuration to this handle's time;
         * drawTrim uses it for both labels.
         */
        String changeSecondToDuration() {
            String result = "";
            int total = Math.round(this.duration);
            if (total > 0) {
                int sec = total % 60;
                int min = total % 3600 / 60;
                int hour = total % 86400 / 3600;

                if (hour > 0) {
                    result = "" + (hour >= 10 ? hour : "0" + hour) + ":" + (min >= 10 ? min : "0" + min) + ":" + (sec >= 10 ? sec : "0" + sec);
                } else {
                    result = "" + (min >= 10 ? min : "0" + min) + ":" + (sec >= 10 ? sec : "0" + sec);
                }
            } else {
                result = "00:00";
            }

            return result;
        }
    }
}
