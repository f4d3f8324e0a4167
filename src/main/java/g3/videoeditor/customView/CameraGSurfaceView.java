package g3.videoeditor.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import g3.version2.photos.ControllerPhotos;
import g3.version2.photos.ItemPhoto;

/** The preview surface: owns the GameThread draw loop while its surface lives and draws the current photo's frame. */
public class CameraGSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public ControllerPhotos controllerPhotos;
    public GameThread gameThread;
    private Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public CameraGSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Picks the frame to show: the bitmap the current photo was last drawn to. */
    public void update(Boolean isFull, int lenghSurface) {
        ItemPhoto itemPhoto = controllerPhotos == null ? null : controllerPhotos.getItemPhotoCurrent();
        frame = itemPhoto == null ? null : itemPhoto.getBitmapDraw();
    }

    /** Clears the surface and draws the frame fitted and centred in it. */
    public void drawAFrame(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (frame == null) return;
        matrix.setRectToRect(new RectF(0, 0, frame.getWidth(), frame.getHeight()),
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(frame, matrix, paint);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        gameThread = new GameThread(this, holder);
        gameThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        gameThread.setDestroy(true);
        try {
            gameThread.join();
        } catch (InterruptedException ignored) {
        }
    }
}
