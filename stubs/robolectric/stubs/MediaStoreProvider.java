// Stand-in for the device's media store in Robolectric runs: serves MediaStore's images and
// video tables, and one row by /ID, from the files found under external storage at each call.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rebuilds the images or video table in an in-memory SQLite database from the media files under
 * external storage at each query and delete, so unlike the device's media store it needs no media
 * scan; each path keeps its id for the provider's lifetime.
 */
public class MediaStoreProvider extends ContentProvider {

	private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();
	static {
		MIME_TYPES.put("jpg", "image/jpeg");
		MIME_TYPES.put("jpeg", "image/jpeg");
		MIME_TYPES.put("png", "image/png");
		MIME_TYPES.put("gif", "image/gif");
		MIME_TYPES.put("mp4", "video/mp4");
		MIME_TYPES.put("3gp", "video/3gpp");
		MIME_TYPES.put("mkv", "video/x-matroska");
		MIME_TYPES.put("webm", "video/webm");
	}

	private final Map<String, Long> ids = new HashMap<String, Long>();
	private final Map<String, Integer> bucketIds = new HashMap<String, Integer>();
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String table : new String[] { "images", "video" }) {
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT,"
					+ " _display_name TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
					+ " datetaken INTEGER, date_added INTEGER, _size INTEGER, mime_type TEXT)");
		}
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(refresh(uri));
		if (uri.getPathSegments().size() > 3) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		}
		return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** Deletes the matching rows' files, as the media store does. */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		Cursor rows = query(uri, new String[] { "_data" }, selection, selectionArgs, null);
		int count = 0;
		while (rows.moveToNext()) {
			new File(rows.getString(0)).delete();
			count++;
		}
		rows.close();
		refresh(uri);
		return count;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor row = query(uri, new String[] { "_data" }, null, null, null);
		try {
			if (!row.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			// Opens read-only whatever mode is asked, unlike the device's media store, which
			// honors write modes.
			return ParcelFileDescriptor.open(new File(row.getString(0)),
					ParcelFileDescriptor.MODE_READ_ONLY);
		} finally {
			row.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every uri, where the device's media store returns a MIME type.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Refused here, while the device's media store adds a row.
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	/** Fills the table of the uri ("images" or "video") from the files on external storage. */
	private String refresh(Uri uri) {
		String table = uri.getPathSegments().get(1);
		String kind = table.equals("images") ? "image/" : "video/";
		List<File> found = new ArrayList<File>();
		collect(Environment.getExternalStorageDirectory(), kind, found);
		found.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getPath));
		db.delete(table, null, null);
		for (File file : found) {
			String path = file.getAbsolutePath();
			if (!ids.containsKey(path)) {
				ids.put(path, (long) ids.size() + 1);
			}
			String folder = file.getParent();
			if (!bucketIds.containsKey(folder)) {
				bucketIds.put(folder, bucketIds.size() + 1);
			}
			ContentValues row = new ContentValues();
			row.put("_id", ids.get(path));
			row.put("_data", path);
			row.put("_display_name", file.getName());
			row.put("bucket_id", bucketIds.get(folder));
			// as on a device, a file at the root of the storage has no album name
			row.put("bucket_display_name", file.getParentFile().equals(Environment
					.getExternalStorageDirectory()) ? null : file.getParentFile().getName());
			row.put("datetaken", file.lastModified());
			row.put("date_added", file.lastModified() / 1000);
			row.put("_size", file.length());
			row.put("mime_type", mimeType(file));
			db.insert(table, null, row);
		}
		return table;
	}

	private static void collect(File dir, String kind, List<File> found) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collect(file, kind, found);
			} else if (mimeType(file) != null && mimeType(file).startsWith(kind)) {
				found.add(file);
			}
		}
	}

	private static String mimeType(File file) {
		String name = file.getName();
		return MIME_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
	}
}
