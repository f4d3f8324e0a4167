/*
 * Runs a drawing loop on its own thread that locks the holder's canvas, has the CameraGSurfaceView
 * update and draw one frame, then posts it, pacing frames to about 30 per second. Other threads
 * control it through the volatile pause and destroy flags, and after each frame the optional
 * listener receives the shared deltaTime value.
 */
package g3.videoeditor.customView;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class GameThread extends Thread {
    /**
     * Static, so every GameThread instance reads and writes the same value.
     */
    public static float deltaTime = 1;
    private String TAG = "GameThread";
    private final SurfaceHolder surfaceHolder;
    private volatile boolean isPause = false;
    private volatile boolean isDestroy = false;
    public GameThreadListener gameThreadListener;
    public CameraGSurfaceView cameraGSurfaceView;
    private float maxDropTime = 0;

    public GameThread(CameraGSurfaceView gameSurfaceView, SurfaceHolder surfaceHolder) {
        this.cameraGSurfaceView = gameSurfaceView;
        this.surfaceHolder = surfaceHolder;
    }

    public GameThreadListener getGameThreadListener() {
        return gameThreadListener;
    }

    public void setGameThreadListener(GameThreadListener gameThreadListener) {
        this.gameThreadListener = gameThreadListener;
    }

    @Override
    public void run() {
        long timeStart = 0;

        while (!isDestroy) {
            if (isPause) {
                // While paused, the loop goes round again at once without drawing, sleeping or
                // calling the listener.
                deltaTime = 0;
                continue;
            }

            timeStart = System.currentTimeMillis();

            updateAndDraw(false, 0);

            float timeDelta = System.currentTimeMillis() - timeStart;
            try {
                // frame budget of about 30 frames per second
                if (timeDelta < (1000f / 30)) {
                    // Sleeps the rest of the 33.3 ms budget, so a 20 ms frame sleeps 13 ms because
                    // the cast truncates 13.33.
                    sleep((int) (1000f / 30 - timeDelta));
                } else {
                    // On an overrun, deltaTime ends up equal to the largest overrun seen so far,
                    // so a 50 ms frame gives 16.7 unless an earlier frame ran longer.
                    deltaTime += timeDelta - (1000f / 30);
                    if (maxDropTime < (timeDelta - (1000f / 30))) {
                        maxDropTime = timeDelta - (1000f / 30);
                    }
                    deltaTime = maxDropTime;

                    sleep((int) (1000f / 30 / 1));

                }
                if (gameThreadListener != null) {
                    gameThreadListener.onRun(deltaTime);
                }

                System.gc();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

        }
    }

    public void updateAndDraw(Boolean isFull, int lenghSurface) {
        Log.d(TAG, "updateAndDraw acs");
        Canvas canvas = null;

        {
            try {
                // If lockCanvas returns null, the next call throws, the empty catch swallows it,
                // and finally skips posting.
                canvas = surfaceHolder.lockCanvas();
                canvas.save();

                synchronized (canvas) {
                    cameraGSurfaceView.update(isFull, lenghSurface);
                    cameraGSurfaceView.drawAFrame(canvas);
                }

            } catch (Exception e) {
            } finally {
                // Restoring and posting in finally unlocks every locked canvas even when update or
                // drawing threw.
                if (canvas != null) {
                    canvas.restore();
                    try {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (IllegalStateException e) {
                    }
                }
            }
        }
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public void setDestroy(boolean isDestroy) {
        this.isDestroy = isDestroy;
    }

    public interface GameThreadListener {
        public void onRun(float deltaTime);

    }
}
