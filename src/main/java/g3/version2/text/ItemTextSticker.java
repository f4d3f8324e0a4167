package g3.version2.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import g3.version2.saveproject.itemData.ItemStickerData;

/** A photo's text sticker: its data and the typeface it is drawn with, in the middle of the frame. */
public class ItemTextSticker {
    public ItemStickerData itemStickerData;
    public Typeface typeface;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemTextSticker(Context context, ItemStickerData itemStickerData) {
        this.itemStickerData = itemStickerData;
        typeface = ControllerTextSticker.getTypeface(context, itemStickerData.getPathFont());
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public ItemStickerData getItemStickerData() {
        return itemStickerData;
    }

    /** Draws the text on a frame of any size, a sixth of the frame high. */
    public void draw(Canvas canvas) {
        paint.setTypeface(typeface);
        paint.setTextSize(canvas.getHeight() / 6f);
        float y = canvas.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(itemStickerData.getText(), canvas.getWidth() / 2f, y, paint);
    }
}
