// Stand-in for the phone's media store (MediaStore), for tests and the start command; not a real gallery.
// 媒体库替身：以 authority "media" 注册的 ContentProvider，图片在 stubs/media/images/<相册>/，视频在 stubs/media/video/<相册>/。 测试用 App.media() 注册。
// 查询 content://media/external/images/media 和 .../video/media：列 _id、_data、bucket_display_name、date_modified，
// 条件 "列=?"（可用 and 连接），排序 "列 [asc|desc]"；打开 .../media/<id> 读出文件本身（?type=micro|thumbnail 不管）。
package stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	static final String[] COLUMNS = { "_id", "_data", "bucket_display_name", "date_modified" };
	/** 每行：类型(images|video)、_id、_data、bucket_display_name、date_modified；图片和视频共用一套 _id，和手机上一样 */
	final List<Object[]> rows = new ArrayList<>();

	@Override
	public boolean onCreate() {
		long id = 0;
		for (String kind : new String[] { "images", "video" }) {
			File[] buckets = new File(Backend.dir(), "media/" + kind).listFiles(File::isDirectory);
			Arrays.sort(buckets);
			for (File bucket : buckets) {
				File[] files = bucket.listFiles(File::isFile);
				Arrays.sort(files);
				for (File f : files) {
					// date_modified is invented, 1400000000 plus 60 per _id, not the file's
					// modification time as on a phone.
					id++;
					// 后加的算较新
					rows.add(new Object[] { kind, id, f.getAbsolutePath(), bucket.getName(), 1400000000L + id * 60 });
				}
			}
		}
		return true;
	}

	/** content://media/external/<类型>/media[/<id>] 的类型 */
	static String kind(Uri uri) {
		List<String> s = uri.getPathSegments();
		return s.size() >= 3 && s.get(2).equals("media") ? s.get(1) : "";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String[] cols = projection == null ? COLUMNS : projection;
		List<Object[]> found = new ArrayList<>();
		// Only "column=?" terms joined by and work here; the real media store takes any SQL where
		// clause.
		String[] conds = selection == null || selection.trim().isEmpty() ? new String[0] : selection.trim().split("(?i)\\s+and\\s+");
		rows: for (Object[] r : rows) {
			if (!r[0].equals(kind(uri)))
				continue;
			for (int i = 0; i < conds.length; i++)
				if (!String.valueOf(r[column(conds[i].replaceAll("\\s*=\\s*\\?$", ""))]).equals(args[i]))
					continue rows;
			found.add(r);
		}
		if (sortOrder != null && !sortOrder.trim().isEmpty()) {
			String[] s = sortOrder.trim().split("\\s+");
			int c = column(s[0]), sign = s.length > 1 && s[1].equalsIgnoreCase("desc") ? -1 : 1;
			found.sort((a, b) -> sign * (a[c] instanceof Long ? Long.compare((Long) a[c], (Long) b[c]) : String.valueOf(a[c]).compareTo(String.valueOf(b[c]))));
		}
		MatrixCursor cursor = new MatrixCursor(cols);
		for (Object[] r : found) {
			Object[] v = new Object[cols.length];
			for (int i = 0; i < cols.length; i++)
				v[i] = r[column(cols[i])];
			cursor.addRow(v);
		}
		return cursor;
	}

	/** 列名在一行里的位置 */
	static int column(String name) {
		int i = Arrays.asList(COLUMNS).indexOf(name.trim());
		if (i < 0)
			throw new IllegalArgumentException("no such column: " + name);
		return i + 1;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		for (Object[] r : rows)
			if (r[0].equals(kind(uri)) && ("" + r[1]).equals(uri.getLastPathSegment()))
				return ParcelFileDescriptor.open(new File((String) r[2]), ParcelFileDescriptor.MODE_READ_ONLY);
		throw new FileNotFoundException(uri.toString());
	}

	@Override
	public String getType(Uri uri) {
		// Chosen from the URI alone, not from each file as the real media store does.
		return kind(uri).equals("video") ? "video/mp4" : "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Insert, delete and update all throw here; the real media store supports them.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}
}
