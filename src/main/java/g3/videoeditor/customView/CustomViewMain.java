package g3.videoeditor.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import g3.version2.photos.ControllerPhotos;
import g3.version2.photos.ItemPhoto;
import g3.version2.text.ControllerTextSticker;

/** The preview: the photo being edited, as its frame is drawn (bitmapDraw), fitted in the view. */
public class CustomViewMain extends View {
    public ControllerPhotos controllerPhotos;
    public final ControllerTextSticker controllerTextSticker = new ControllerTextSticker(this);
    /** A transition's frame being played, shown instead of the current photo. */
    public Bitmap bitmapTransition;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();

    public CustomViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerTextSticker getControllerTextSticker() {
        return controllerTextSticker;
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
