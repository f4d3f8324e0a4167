/*
 * A horizontal row of 64dp square, center-cropped thumbnails of each photo's bitmapOrigin, rebuilt
 * from scratch on every setManagerPhotos call. A tap calls selectItemPhoto with that photo's
 * index, which makes it current and repaints.
 */
package g3.version2.photos;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** The timeline: a thumbnail per photo; tapping one makes it the photo being edited. */
public class CustomTimelineVideo extends LinearLayout {
    public ManagerPhotos managerPhotos;

    public CustomTimelineVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public ManagerPhotos getManagerPhotos() {
        return managerPhotos;
    }

    public void setManagerPhotos(ManagerPhotos managerPhotos) {
        this.managerPhotos = managerPhotos;
        removeAllViews();
        // 64dp in pixels: at density 2.0, 128 px.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        ControllerPhotos controllerPhotos = managerPhotos.controllerPhotos;
        for (int i = 0; i < controllerPhotos.getListItemPhoto().size(); i++) {
            // The index is fixed when the row is built, so the row matches the list only as of
            // this call.
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(controllerPhotos.getListItemPhoto().get(i).getBitmapOrigin());
            imageView.setOnClickListener(v -> controllerPhotos.selectItemPhoto(index));
            LayoutParams params = new LayoutParams(size, size);
            // Four raw pixels, not dp.
            params.setMarginEnd(4);
            addView(imageView, params);
        }
    }
}
