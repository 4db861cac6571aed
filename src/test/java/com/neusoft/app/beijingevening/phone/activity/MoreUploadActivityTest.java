/*
 * Tests MoreUploadActivity's article upload. The title counter counts down from 100. Files are
 * added through an add button, a type dialog and an ACTION_GET_CONTENT picker, and rows have a
 * swipe-to-reveal delete. Files face a per-file and a total size limit. Submit asks for links,
 * then posts title, links and files to the stub server. Picked answers the app's query for a
 * picked content Uri, file makes files of an exact size, and pick drives the whole add flow with a
 * faked picker result.
 */
package com.neusoft.app.beijingevening.phone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.app.beijingevening.phone.R;
import com.neusoft.app.beijingevening.phone.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Set;

import stub.server.NewsStubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreUploadActivityTest {
	private NewsStubServer server;
	private MoreUploadActivity activity;

	/** The picker's answer: a content Uri whose path is the picked file's. */
	public static class Picked extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			File f = new File(uri.getPath());
			if (f.getName().equals("nopath")) {
				// a document provider's row: name and size, no file path
				MatrixCursor c = new MatrixCursor(new String[] {"_size", MediaStore.MediaColumns.DISPLAY_NAME});
				c.addRow(new Object[] {100, "nopath"});
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA, "_size", MediaStore.MediaColumns.DISPLAY_NAME});
			c.addRow(new Object[] {f.getPath(), f.length(), f.getName()});
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		server = TestServer.start();
		Robolectric.setupContentProvider(Picked.class, "picked");
		activity = Robolectric.buildActivity(MoreUploadActivity.class).setup().get();
	}

	@Test
	public void titleFilesSwipeDeleteAndSubmitReachTheServer() throws Exception {
		TextView count = activity.findViewById(R.id.textView_left_count);
		EditText title = activity.findViewById(R.id.editText_title);
		ListView list = activity.findViewById(R.id.listView_upload);
		// The counter shows 100 minus the title length, so the four-character title below leaves
		// 96.
		assertEquals("还可以输入100字", count.getText().toString());
		activity.findViewById(R.id.image_btn_submit).performClick();
		assertEquals(activity.getString(R.string.upload_error_title_empty), ShadowToast.getTextOfLatestToast());
		title.setText("读者来稿");
		assertEquals("还可以输入96字", count.getText().toString());

		// Files of 300, 200 and 100 bytes, well inside both size limits.
		File image = file("a.png", 300);
		pick(0, image);
		pick(1, file("b.mp4", 200));
		pick(2, file("c.mp3", 100));
		assertEquals(3, list.getCount());
		// swipe the video row left and delete it
		ShadowLooper.idleMainLooper();
		View row = list.getChildAt(1);
		int y = row.getTop() + row.getHeight() / 2;
		// A leftward drag from x 250 to 100 through the middle of the second row (the video)
		// reveals its delete button; no UP event is needed.
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0));
		View delete = row.findViewById(R.id.upload_btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(2, list.getCount());

		// Finds the first article id the server does not have yet; the submit below is expected to
		// be stored under it.
		int id = 1;
		while (server.getArticle(id) != null) {
			id++;
		}
		activity.findViewById(R.id.image_btn_submit).performClick();
		// Submit first asks for links in a dialog; confirming the dialog sends the upload.
		AlertDialog links = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) links.findViewById(R.id.upload_edittext)).setText("http://link.example/1");
		links.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String success = activity.getString(R.string.upload_info_success);
		TestServer.idleUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()));
		NewsStubServer.ArticlePost post = server.getArticle(id);
		assertEquals("读者来稿", post.content());
		assertEquals("http://link.example/1", post.links());
		// Only the two remaining files are sent, keyed by file name, and the image arrives byte
		// for byte.
		assertEquals(Set.of("a.png", "c.mp3"), post.files().keySet());
		assertArrayEquals(Files.readAllBytes(image.toPath()), post.files().get("a.png"));
		// A successful upload empties the file list.
		assertEquals(0, list.getCount());
	}

	@Test
	public void filesOutsideTheSizeLimitsAreRefused() throws Exception {
		TextView left = activity.findViewById(R.id.textView_left_size);
		ListView list = activity.findViewById(R.id.listView_upload);
		// The total allowance is 30 MB, and each file must be smaller than 5 MB.
		assertEquals("剩余容量：30.00MB（单个文件小于5MB）", left.getText().toString());
		// A 0-byte file and one of exactly 5 MB are both refused, each with its own toast.
		pick(2, file("empty", 0));
		pick(2, file("five", 5 * 1024 * 1024));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(0, list.getCount());
		// 6 files of 5 MB - 1 leave 6 bytes: a 6-byte file is refused, a 5-byte one taken
		File big = file("big", 5 * 1024 * 1024 - 1);
		for (int i = 0; i < 6; i++) {
			pick(2, big);
		}
		assertEquals("剩余容量：6.00B（单个文件小于5MB）", left.getText().toString());
		// Refused although it equals the 6 bytes left: a file must be strictly smaller than what
		// remains.
		pick(2, file("six", 6));
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.upload_error_file_out), ShadowToast.getTextOfLatestToast());
		// A 5-byte file is taken, bringing the list to 7 with no new toast.
		pick(2, file("five", 5));
		assertEquals(7, list.getCount());
		assertEquals(3, ShadowToast.shownToastCount());
		// no file path, and no answer at all, are refused the same way
		pick(0, Uri.parse("content://picked/nopath"));
		pick(0, Uri.parse("content://nobody/a.png"));
		// Each refusal adds a toast, from 3 to 5, and the list stays at 7.
		assertEquals(5, ShadowToast.shownToastCount());
		assertEquals(7, list.getCount());
	}

	/**
	 * setLength gives exactly size bytes. The name is written at the start, cut to size, so a
	 * 0-byte file stays empty.
	 */
	private File file(String name, int size) throws Exception {
		File f = new File(activity.getFilesDir(), name);
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			r.setLength(size);
			r.write(name.getBytes(), 0, Math.min(size, name.length()));
		}
		return f;
	}

	/** image_btn_add -> the choice dialog -> the picker, answered with the file. */
	private void pick(int kind, File f) {
		// The file's absolute path follows the picked authority in the Uri, and Picked.query turns
		// it back into the file.
		pick(kind, Uri.parse("content://picked" + f.getPath()));
	}

	private void pick(int kind, Uri picked) {
		activity.findViewById(R.id.image_btn_add).performClick();
		// Kind 0, 1 or 2 chooses image, video or audio, and the picker intent's MIME type must
		// match that choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
		Intent get = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals(new String[] {"image/*", "video/*", "audio/*"}[kind], get.getType());
		// Delivers RESULT_OK with the Uri to the activity's result handler, as a real picker
		// would.
		shadowOf(activity).receiveResult(get, Activity.RESULT_OK, new Intent().setData(picked));
	}
}
