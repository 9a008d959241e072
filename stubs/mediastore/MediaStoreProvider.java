/*
 * Stand-in for the device's media library (MediaStore's "media" provider) and for its media
 * decoder, for running HDvideo under Robolectric, which has neither. Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * When created, indexes the ISO media (mp4, 3gp, mov) video files under external storage: a row
 * of _id, _data, _display_name, _size, duration, width and height for each in an in-memory table,
 * and the same width, height and duration, with one plain frame at the middle of the video, for
 * MediaMetadataRetriever. Answers query and delete; an id at the end of the URI narrows to that
 * row, and delete removes the files too.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "video";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, duration INTEGER, width INTEGER, height INTEGER)");
        index(Environment.getExternalStorageDirectory());
        return true;
    }

    private void index(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(file);
            } else if (isIsoMedia(file)) {
                addVideo(file);
            }
        }
    }

    /** An ISO base media file starts with its "ftyp" box: 4 bytes of size, then the type. */
    private static boolean isIsoMedia(File file) {
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read(head) == 8 && new String(head, 4, 4, "US-ASCII").equals("ftyp");
        } catch (IOException e) {
            return false;
        }
    }

    private void addVideo(File file) {
        try (IsoFile isoFile = new IsoFile(file)) {
            MovieBox movie = isoFile.getMovieBox();
            MovieHeaderBox header = movie.getMovieHeaderBox();
            long duration = header.getDuration() * 1000 / header.getTimescale();
            for (TrackBox track : movie.getBoxes(TrackBox.class)) {
                if (!"vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                    continue;
                }
                TrackHeaderBox trackHeader = track.getTrackHeaderBox();
                int width = (int) trackHeader.getWidth();
                int height = (int) trackHeader.getHeight();
                String path = file.getAbsolutePath();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, path);
                values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Video.Media.SIZE, file.length());
                values.put(MediaStore.Video.Media.DURATION, duration);
                values.put(MediaStore.Video.Media.WIDTH, width);
                values.put(MediaStore.Video.Media.HEIGHT, height);
                db.insert(TABLE, null, values);

                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Each indexed video gets only this one flat dark gray frame, where the platform
                // decoder gives the decoded picture.
                frame.eraseColor(Color.DKGRAY);
                ShadowMediaMetadataRetriever.addFrame(path, duration * 1000 / 2, frame);
                return;
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every URI reads the one video table here, unlike the platform's media provider, which
        // keeps images, audio and files apart by URI.
        return db.query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        List<String> paths = new ArrayList<String>();
        try (Cursor cursor = db.query(TABLE, new String[]{MediaStore.Video.Media.DATA}, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        for (String path : paths) {
            new File(path).delete();
        }
        return db.delete(TABLE, where, args);
    }

    private static boolean hasId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static String where(Uri uri, String selection) {
        return hasId(uri) ? DatabaseUtils.concatenateWhere(selection, MediaStore.Video.Media._ID + " = ?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return hasId(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs,
                new String[]{String.valueOf(ContentUris.parseId(uri))}) : selectionArgs;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives a null type here, unlike the platform's media provider, which reports
        // MIME types for its media URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any insert throws here, unlike the platform's media provider, which accepts new media
        // rows.
        throw new UnsupportedOperationException("HDvideo inserts no media");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Any update throws here, unlike the platform's media provider, which changes its rows.
        throw new UnsupportedOperationException("HDvideo updates no media");
    }
}
