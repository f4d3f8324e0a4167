// Stand-in for the device's MediaStore provider (authority "media"), which the Robolectric host lacks.
// Each query scans the files under Environment.getExternalStorageDirectory() and, where Robolectric puts it elsewhere,
// the public directories' root (the app's DCIM save folder) into an in-memory SQLite table
// (images jpg/jpeg/png/gif/webp/heic, video mp4/mov/3gp/mkv/webm, audio mp3/m4a/wav/aac; duration, width and
// height from ffprobe) and runs the caller's projection, selection and sort order on it, so any selection the
// loaders write (mime type, LIKE patterns, size > 0, ...) is honoured. Inserts create the file named by the row
// (DATA, or DISPLAY_NAME/TITLE under Pictures, Movies or Music) and return its content:// uri; openFile opens it.
// Tests and the start runner register it with Robolectric.setupContentProvider (see TestHost).
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "mime_type", "media_type",
            "_size", "date_added", "date_modified", "datetaken", "bucket_id", "bucket_display_name", "relative_path",
            "duration", "width", "height", "orientation", "artist", "album", "album_id", "is_pending", "volume_name"};
    private static final Map<String, String> MIME = new HashMap<>();
    static {
        String[] m = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "heic", "image/heic", "mp4", "video/mp4", "mov", "video/quicktime",
                "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm", "mp3", "audio/mpeg",
                "m4a", "audio/mp4", "wav", "audio/x-wav", "aac", "audio/aac"};
        for (int i = 0; i < m.length; i += 2) MIME.put(m[i], m[i + 1]);
    }

    private final Map<String, Long> ids = new HashMap<>();      // path -> _id, stable for the provider's life
    private final Map<String, long[]> probed = new HashMap<>(); // "path:mtime:size" -> {duration, width, height}

    @Override
    public boolean onCreate() {
        return true;
    }

    /** "images", "video", "audio" for those collections, "file" for all of them. */
    private static String kind(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() >= 2 ? s.get(1) : "file";
    }

    private static String kindOf(String mime) {
        return mime.startsWith("image/") ? "images" : mime.startsWith("video/") ? "video" : "audio";
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        List<String> s = uri.getPathSegments();
        if (s.size() == 4 || (s.size() == 3 && kind(uri).equals("file"))) { // a single row: .../media/<id>
            String byId = "_id = " + ContentUris.parseId(uri);
            selection = selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        StringBuilder create = new StringBuilder("CREATE TABLE media (_id INTEGER PRIMARY KEY");
        for (int i = 1; i < COLUMNS.length; i++) create.append(", ").append(COLUMNS[i]);
        List<File> files = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        File publicRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
        // Every query rescans the disk, so files written straight to storage show up at once; on a
        // device they show up only after the media scanner or an insert has indexed them.
        collect(root, files);
        if (!publicRoot.equals(root)) collect(publicRoot, files);
        try (SQLiteDatabase db = SQLiteDatabase.create(null)) {
            db.execSQL(create.append(")").toString());
            for (File f : files) {
                String mime = MIME.get(extension(f.getName()));
                if (kind(uri).equals("file") || kind(uri).equals(kindOf(mime))) db.insert("media", null, row(f, mime));
            }
            // copied out: the table goes with its database when the query returns
            try (Cursor c = db.query("media", projection, selection, selectionArgs, null, null, sortOrder)) {
                MatrixCursor out = new MatrixCursor(c.getColumnNames(), c.getCount());
                while (c.moveToNext()) {
                    Object[] values = new Object[c.getColumnCount()];
                    for (int i = 0; i < values.length; i++) {
                        switch (c.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER: values[i] = c.getLong(i); break;
                            case Cursor.FIELD_TYPE_FLOAT: values[i] = c.getDouble(i); break;
                            case Cursor.FIELD_TYPE_NULL: break;
                            default: values[i] = c.getString(i);
                        }
                    }
                    out.addRow(values);
                }
                out.setNotificationUri(getContext().getContentResolver(), uri);
                return out;
            }
        }
    }

    private static void collect(File dir, List<File> into) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) collect(f, into);
            else if (MIME.containsKey(extension(f.getName()))) into.add(f);
        }
    }

    private long idOf(String path) {
        Long id = ids.get(path);
        if (id == null) ids.put(path, id = (long) ids.size() + 1);
        return id;
    }

    private ContentValues row(File f, String mime) {
        String path = f.getAbsolutePath();
        String name = f.getName();
        File parent = f.getParentFile();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!path.startsWith(root + File.separator)) root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParent();
        String kind = kindOf(mime);
        long[] info = probe(f);
        ContentValues v = new ContentValues();
        v.put("_id", idOf(path));
        v.put("_data", path);
        v.put("_display_name", name);
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("mime_type", mime);
        v.put("media_type", kind.equals("images") ? 1 : kind.equals("video") ? 3 : 2);
        v.put("_size", f.length());
        v.put("date_added", f.lastModified() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("datetaken", f.lastModified());
        v.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", parent.getName());
        v.put("relative_path", parent.getAbsolutePath().length() > root.length()
                ? parent.getAbsolutePath().substring(root.length() + 1) + "/" : "");
        if (!kind.equals("images")) v.put("duration", info[0]);
        v.put("width", info[1]);
        v.put("height", info[2]);
        // Always 0 here, whereas the device fills orientation from the image's EXIF data.
        v.put("orientation", 0);
        v.put("artist", "<unknown>");
        v.put("album", parent.getName());
        v.put("album_id", parent.getAbsolutePath().hashCode());
        // Rows are never pending here, so an inserted file shows in every query at once; on the
        // device a row inserted with IS_PENDING 1 stays out of default queries until it is updated
        // to 0.
        v.put("is_pending", 0);
        v.put("volume_name", "external_primary");
        return v;
    }

    /** {duration ms, width, height} from ffprobe; zeros for a file it cannot read (e.g. an empty new insert). */
    private long[] probe(File f) {
        String key = f.getAbsolutePath() + ":" + f.lastModified() + ":" + f.length();
        long[] info = probed.get(key);
        if (info != null) return info;
        info = new long[3];
        if (f.length() > 0) {
            try {
                Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                        "format=duration:stream=width,height", "-of", "default=nw=1", f.getAbsolutePath()).start();
                try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    for (String line; (line = r.readLine()) != null; ) {
                        String[] kv = line.split("=", 2);
                        if (kv.length < 2 || kv[1].equals("N/A")) continue;
                        if (kv[0].equals("duration")) info[0] = Math.round(Double.parseDouble(kv[1]) * 1000);
                        else if (kv[0].equals("width") && info[1] == 0) info[1] = Long.parseLong(kv[1]);
                        else if (kv[0].equals("height") && info[2] == 0) info[2] = Long.parseLong(kv[1]);
                    }
                }
                p.waitFor();
            } catch (IOException | InterruptedException | NumberFormatException ignored) {
            }
        }
        probed.put(key, info);
        return info;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String kind = kind(uri);
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        // RELATIVE_PATH in the values is not read: a row without DATA always lands directly under
        // Pictures, Movies or Music, where the device files it under the given relative path.
        if (path == null) {
            String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            if (name == null) name = values.getAsString(MediaStore.MediaColumns.TITLE);
            if (name == null) name = String.valueOf(System.currentTimeMillis());
            if (!MIME.containsKey(extension(name))) {
                name += kind.equals("video") ? ".mp4" : kind.equals("audio") ? ".mp3" : ".jpg";
            }
            String dir = kind.equals("video") ? Environment.DIRECTORY_MOVIES
                    : kind.equals("audio") ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_PICTURES;
            File f = new File(new File(Environment.getExternalStorageDirectory(), dir), name);
            for (int n = 1; f.exists(); n++) f = new File(f.getParentFile(), n + "_" + name);
            path = f.getAbsolutePath();
        }
        File f = new File(path);
        try {
            f.getParentFile().mkdirs();
            f.createNewFile();
        } catch (IOException e) {
            return null;
        }
        String mime = MIME.get(extension(f.getName()));
        Uri collection = mime == null || kind.equals("file") ? uri
                : Uri.parse("content://media/external/" + kindOf(mime) + "/media");
        Uri row = ContentUris.withAppendedId(collection, idOf(f.getAbsolutePath()));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri; the device's provider answers with the MIME type of a row or
        // collection.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports 0; the device's provider removes the matching rows and their
        // files.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0, so clearing IS_PENDING or renaming through update has no
        // effect here; the device's provider writes the values.
        return 0;
    }
}
