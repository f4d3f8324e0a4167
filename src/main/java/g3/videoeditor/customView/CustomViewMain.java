package g3.videoeditor.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.function.Function;

import g3.version2.photos.ControllerPhotos;
import g3.version2.photos.ItemPhoto;
import g3.version2.text.ControllerTextSticker;

/** The preview: the photo being edited, as its frame is drawn (bitmapDraw), fitted in the view. */
public class CustomViewMain extends View {
    public ControllerPhotos controllerPhotos;
    public final ControllerTextSticker controllerTextSticker = new ControllerTextSticker(this);
    /** A transition's (or text animation's) frame being played, shown instead of the current photo. */
    public Bitmap bitmapTransition;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CustomViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerTextSticker getControllerTextSticker() {
        return controllerTextSticker;
    }

    /**
     * Plays frame(progress) (0..1) in place of the current photo, every 1/30 s for duration ms, then
     * shows the photo again. A new play stops the one before.
     */
    public void play(long duration, Function<Float, Bitmap> frame) {
        handler.removeCallbacksAndMessages(null);
        long timeStart = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - timeStart;
                bitmapTransition = elapsed < duration ? frame.apply((float) elapsed / duration) : null;
                invalidate();
                if (bitmapTransition != null) handler.postDelayed(this, 1000 / 30);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ItemPhoto itemPhoto = controllerPhotos == null ? null : controllerPhotos.getItemPhotoCurrent();
        Bitmap bitmap = bitmapTransition != null ? bitmapTransition : itemPhoto == null ? null : itemPhoto.getBitmapDraw();
        if (bitmap == null) return;
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        rect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        canvas.drawBitmap(bitmap, null, rect, paint);
    }
}
