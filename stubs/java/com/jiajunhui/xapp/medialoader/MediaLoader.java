// Stand-in for jiajunhui's MediaLoader (com.jiajunhui.xapp.medialoader, not served): loads the photos of
// MediaStore through the activity's LoaderManager and a CursorLoader (rows of size > 0, newest first) and hands
// the cursor to the callback, which groups it into folders.
package com.jiajunhui.xapp.medialoader;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jiajunhui.xapp.medialoader.callback.OnPhotoLoaderCallBack;

public class MediaLoader {
    private static final MediaLoader LOADER = new MediaLoader();
    private static final int PHOTO_LOADER_ID = 1;

    public static MediaLoader getLoader() {
        return LOADER;
    }

    public void loadPhotos(FragmentActivity activity, OnPhotoLoaderCallBack callback) {
        LoaderManager.getInstance(activity).restartLoader(PHOTO_LOADER_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                        MediaStore.Images.Media.SIZE + " > 0", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                callback.onLoadFinish(loader, data);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }
}
