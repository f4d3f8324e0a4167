// Stand-in for MediaLoader's com.jiajunhui.xapp.medialoader.callback.OnPhotoLoaderCallBack (library not served):
// onLoadFinish groups the loaded rows by bucket, in the cursor's order, and passes them to onResult.
package com.jiajunhui.xapp.medialoader.callback;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.loader.content.Loader;

import com.jiajunhui.xapp.medialoader.bean.PhotoFolder;
import com.jiajunhui.xapp.medialoader.bean.PhotoItem;
import com.jiajunhui.xapp.medialoader.bean.PhotoResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OnPhotoLoaderCallBack {
    public void onLoadFinish(Loader<Cursor> loader, Cursor data) {
        Map<String, PhotoFolder> folders = new LinkedHashMap<>();
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            String bucket = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
            PhotoFolder folder = folders.get(bucket);
            if (folder == null) {
                folder = new PhotoFolder(data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                folders.put(bucket, folder);
            }
            folder.getItems().add(new PhotoItem(
                    data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)),
                    data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
        }
        onResult(new PhotoResult(new ArrayList<>(folders.values())));
    }

    public abstract void onResult(PhotoResult result);
}
