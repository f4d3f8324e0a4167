package g3.version2.text;

import android.content.Context;
import android.graphics.Typeface;

import g3.version2.photos.ItemPhoto;
import g3.version2.saveproject.itemData.ItemStickerData;
import g3.videoeditor.customView.CustomViewMain;

/** The text sticker of the photo the preview shows: adds it and sets its font. */
public class ControllerTextSticker {
    private static final String ASSETS = "assets";
    private final CustomViewMain customViewMain;

    public ControllerTextSticker(CustomViewMain customViewMain) {
        this.customViewMain = customViewMain;
    }

    private ItemPhoto getItemPhotoCurrent() {
        return customViewMain.controllerPhotos == null ? null : customViewMain.controllerPhotos.getItemPhotoCurrent();
    }

    public ItemTextSticker getItemSticker() {
        ItemPhoto itemPhoto = getItemPhotoCurrent();
        return itemPhoto == null ? null : itemPhoto.getItemTextSticker();
    }

    /** Position in the font list of the current text's font (the default font's, 1, with no text). */
    public int getIndexFont() {
        ItemTextSticker itemSticker = getItemSticker();
        return itemSticker == null ? 1 : itemSticker.itemStickerData.getIndexFont();
    }

    /** Gives the current photo a text sticker with this text, unless it has one. */
    public void addTextSticker(String text) {
        ItemPhoto itemPhoto = getItemPhotoCurrent();
        if (itemPhoto == null || itemPhoto.getItemTextSticker() != null) return;
        ItemStickerData itemStickerData = new ItemStickerData();
        itemStickerData.setText(text);
        itemPhoto.getItemPhotoData().setItemStickerData(itemStickerData);
        itemPhoto.setItemTextSticker(new ItemTextSticker(customViewMain.getContext(), itemStickerData));
        itemPhoto.drawBitmapInputToBitmapDraw();
        customViewMain.controllerPhotos.refreshDraw();
    }

    /** Draws the current text with the font at pathFont, position indexFont of the font list. */
    public void setTypeFace(String pathFont, int indexFont) {
        ItemTextSticker itemSticker = getItemSticker();
        if (itemSticker == null) return;
        itemSticker.itemStickerData.setPathFont(pathFont);
        itemSticker.itemStickerData.setIndexFont(indexFont);
        itemSticker.typeface = getTypeface(customViewMain.getContext(), pathFont);
        getItemPhotoCurrent().drawBitmapInputToBitmapDraw();
    }

    /** "" is the default font, "assets" + a path an asset font, anything else a font file. */
    public static Typeface getTypeface(Context context, String path) {
        if (path.isEmpty()) return Typeface.DEFAULT;
        if (path.startsWith(ASSETS)) return Typeface.createFromAsset(context.getAssets(), path.substring(ASSETS.length()));
        return Typeface.createFromFile(path);
    }
}
