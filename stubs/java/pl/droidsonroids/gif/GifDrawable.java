// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable, whose native library cannot load on the
// JVM: the GIF is decoded with javax.imageio's GIF reader (each frame composed onto the logical screen by its
// position and disposal method, delays from the Graphic Control Extension) and the animation steps through the
// frames on the main looper, drawing the current frame. It starts playing when made, loops forever and tells its
// listeners at the end of each loop, as the library does for a GIF with an infinite loop count.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.w3c.dom.Node;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class GifDrawable extends Drawable implements Animatable {
    private final int width;
    private final int height;
    private final List<int[]> frames = new ArrayList<>(); // composed ARGB frames
    private final List<Integer> delays = new ArrayList<>(); // ms
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Runnable nextFrame = this::advance;
    private Bitmap current;
    private int index;
    private int loop;
    private float speed = 1f;
    private boolean playing;

    public GifDrawable(String filePath) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(filePath))) {
            if (in == null) throw new IOException("cannot read " + filePath);
            reader.setInput(in);
            Node screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            BufferedImage canvas = null;
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                Node meta = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                Node desc = child(meta, "ImageDescriptor");
                Node control = child(meta, "GraphicControlExtension");
                int x = attr(desc, "imageLeftPosition"), y = attr(desc, "imageTopPosition");
                if (canvas == null) {
                    int w = screen != null ? attr(screen, "logicalScreenWidth") : 0;
                    int h = screen != null ? attr(screen, "logicalScreenHeight") : 0;
                    canvas = new BufferedImage(Math.max(w, x + image.getWidth()), Math.max(h, y + image.getHeight()), BufferedImage.TYPE_INT_ARGB);
                }
                String disposal = control == null ? "none" : control.getAttributes().getNamedItem("disposalMethod").getNodeValue();
                int[] before = disposal.equals("restoreToPrevious") ? pixels(canvas) : null;
                Graphics2D g = canvas.createGraphics();
                g.drawImage(image, x, y, null);
                g.dispose();
                frames.add(pixels(canvas));
                int delay = control == null ? 0 : attr(control, "delayTime") * 10;
                delays.add(delay <= 10 ? 100 : delay); // the library's default for a missing or tiny delay
                if (before != null) {
                    canvas.setRGB(0, 0, canvas.getWidth(), canvas.getHeight(), before, 0, canvas.getWidth());
                } else if (disposal.equals("restoreToBackgroundColor")) {
                    for (int yy = y; yy < y + image.getHeight(); yy++)
                        for (int xx = x; xx < x + image.getWidth(); xx++) canvas.setRGB(xx, yy, 0);
                }
            }
            if (canvas == null) throw new IOException("no frames in " + filePath);
            width = canvas.getWidth();
            height = canvas.getHeight();
        } finally {
            reader.dispose();
        }
        current = frame(0);
        start();
    }

    private static Node child(Node parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(name)) return n;
        }
        return null;
    }

    private static int attr(Node node, String name) {
        return Integer.parseInt(node.getAttributes().getNamedItem(name).getNodeValue());
    }

    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    private Bitmap frame(int i) {
        return Bitmap.createBitmap(frames.get(i), width, height, Bitmap.Config.ARGB_8888);
    }

    private synchronized void show(int i) {
        index = i;
        current = frame(i);
        handler.post(this::invalidateSelf); // views are invalidated on the main thread only
    }

    private void advance() {
        int next = (index + 1) % frames.size();
        if (next == 0) {
            for (AnimationListener l : listeners) l.onAnimationCompleted(loop);
            loop++;
        }
        show(next);
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(nextFrame);
        if (playing) handler.postAtTime(nextFrame, SystemClock.uptimeMillis() + (long) (delays.get(index) / speed));
    }

    public int getDuration() {
        int sum = 0;
        for (int d : delays) sum += d;
        return sum;
    }

    public int getNumberOfFrames() {
        return frames.size();
    }

    public synchronized int getCurrentFrameIndex() {
        return index;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Speeds the animation up (factor > 1) or slows it down (factor < 1). */
    public void setSpeed(float factor) {
        if (factor <= 0 || Float.isNaN(factor)) throw new IllegalArgumentException("Speed factor is not positive");
        speed = factor;
        schedule();
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * Seeks and shows the frame at once on the calling thread, whereas the library queues the seek
     * on its background executor and returns before it happens.
     */
    public void seekToFrame(int frameIndex) {
        if (frameIndex < 0) throw new IndexOutOfBoundsException("Frame index is not positive");
        show(Math.min(frameIndex, frames.size() - 1));
        schedule();
    }

    /** Seeks to the frame and returns a copy of it. */
    public synchronized Bitmap seekToFrameAndGet(int frameIndex) {
        seekToFrame(frameIndex);
        return current.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Rewinds to the first frame and plays. */
    public void reset() {
        loop = 0;
        show(0);
        start();
    }

    public void pause() {
        stop();
    }

    @Override
    public void start() {
        // Calling start while already playing restarts the current frame's full delay, and after
        // stop the whole delay runs again; the library ignores start while running and resumes
        // with the frame's remaining time that its stop saved.
        playing = true;
        schedule();
    }

    @Override
    public void stop() {
        playing = false;
        handler.removeCallbacks(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return playing;
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        canvas.drawBitmap(current, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
