package g3.version2.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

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
        loadStyle();
    }

    public ItemStickerData getItemStickerData() {
        return itemStickerData;
    }

    /**
     * Takes the style of the folder pathStyle: the glyphs filled with its texture.png (repeated), the
     * shadow of its style.json ({"shadowColor", "shadowRadius"}).
     */
    public void loadStyle() {
        if (itemStickerData.getPathStyle().isEmpty()) return;
        Bitmap texture = BitmapFactory.decodeFile(new File(itemStickerData.getPathStyle(), "texture.png").getPath());
        if (texture != null) paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        try (FileReader reader = new FileReader(new File(itemStickerData.getPathStyle(), "style.json"))) {
            JsonObject style = JsonParser.parseReader(reader).getAsJsonObject();
            paint.setShadowLayer(style.get("shadowRadius").getAsFloat(), 0, 0, Color.parseColor(style.get("shadowColor").getAsString()));
        } catch (IOException | RuntimeException e) {
            paint.clearShadowLayer();
        }
    }

    /**
     * Draws the text on a frame of any size, a sixth of the frame high, [progress] (0..1) into its
     * animation in: fading in, sliding in from the left or growing; 1 is the finished text.
     */
    public void draw(Canvas canvas, float progress) {
        float x = canvas.getWidth() / 2f;
        float size = canvas.getHeight() / 6f;
        paint.setAlpha(255);
        switch (itemStickerData.getTypeAnimation()) {
            case "FADE":
                paint.setAlpha((int) (255 * progress));
                break;
            case "SLIDE":
                x -= canvas.getWidth() * (1 - progress);
                break;
            case "ZOOM":
                size *= progress;
                break;
        }
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        float y = canvas.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(itemStickerData.getText(), x, y, paint);
    }
}
