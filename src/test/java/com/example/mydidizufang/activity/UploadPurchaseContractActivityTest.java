/*
 * Runs the purchase-contract upload screen under Robolectric against a Backend whose folder the
 * test inspects, with Album acting as the system album. It checks the placeholders, picking and
 * scaling of both pages, a camera result, the upload of each page, and result code 4 on success.
 * It also checks the emptying of Bimp's static lists on destroy, and that the screen stays open
 * after a cancelled pick, a refused token or a failed request.
 */
package com.example.mydidizufang.activity;

import static com.example.mydidizufang.activity.SetLandorPushTest.tapAndSwapBackendAfterToken;
import static com.example.mydidizufang.activity.SetLandorPushTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import backend.Backend;
import com.example.mydidizufang.MyApplication;
import com.example.mydidizufang.R;
import com.example.mydidizufang.utils.Bimp;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadPurchaseContractActivityTest {
	Backend backend;
	File folder;

	/** Plays the album: answers MediaStore's DATA column with the path in the Uri. */
	public static class Album extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
	}

	@Before
	public void startBackend() throws Exception {
		folder = Files.createTempDirectory("uploads").toFile();
		backend = new Backend(folder);
		// Registers Album under the authority album, which albumImage's Uris name; the static pick
		// lists are cleared because they outlive a test.
		Robolectric.setupContentProvider(Album.class, "album");
		Bimp.tempSelectBitmap.clear();
		Bimp.tempSelectBitmap2.clear();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	ActivityController<UploadPurchaseContractActivity> controller = Robolectric.buildActivity(UploadPurchaseContractActivity.class);

	/** Taps the page and then the popup's option; answers the album it opens with resultCode and data. */
	void pick(UploadPurchaseContractActivity a, ImageView page, int option, int resultCode, Intent data) {
		page.performClick();
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(option).performClick();
		assertFalse(pop.isShowing());
		IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		// Both popup options are expected to start the same album pick, with request code 1.
		assertEquals(1, album.requestCode);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(a).receiveResult(album.intent, resultCode, data);
	}

	Intent albumImage(int width) throws Exception {
		File file = new File(folder, "picked" + width + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().setData(Uri.parse("content://album" + file));
	}

	static Bitmap shown(ImageView page) {
		return ((BitmapDrawable) page.getDrawable()).getBitmap();
	}

	@Test
	public void openShowsPlaceholdersAndBackCloses() {
		UploadPurchaseContractActivity a = controller.setup().get();
		assertEquals(R.drawable.contract_first, shadowOf(a.img_firstpage.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.contract_last, shadowOf(a.img_lastpage.getDrawable()).getCreatedFromResId());
		a.mBack.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void bothPagesUploadInTurnAndLeavingEmptiesPicks() throws Exception {
		UploadPurchaseContractActivity a = controller.setup().get();
		pick(a, a.img_firstpage, R.id.tv_camera, Activity.RESULT_OK, albumImage(400));
		pick(a, a.img_lastpage, R.id.tv_album, Activity.RESULT_OK, albumImage(300));
		// Both pages are expected at 200 pixels wide with the aspect kept: the 400x200 image
		// becomes 200 wide, and the 300x150 one becomes 150*200/300 = 100 high.
		assertEquals(200, shown(a.img_firstpage).getWidth());
		assertEquals(100, shown(a.img_lastpage).getHeight());
		assertEquals(1, Bimp.tempSelectBitmap.size());
		assertEquals(1, Bimp.tempSelectBitmap2.size());

		// The backend names stored pages houseId_uptype.jpg, so the first page lands in h1_1.jpg
		// and the last in h1_2.jpg.
		MyApplication.fangdong.setHouseId("h1");
		File last = new File(folder, "h1_2.jpg");
		last.mkdir(); // so that the backend fails to store the last page
		a.tv_save_upcontract.performClick();
		// With the last page failing, the screen stays open after a toast; once the directory is
		// gone, a second save succeeds and finishes with result code 4.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(new File(folder, "h1_1.jpg").exists());
		assertFalse(a.isFinishing());
		last.delete();
		a.tv_save_upcontract.performClick();
		waitUntil(a::isFinishing);
		assertEquals(4, shadowOf(a).getResultCode());
		assertTrue(last.isFile());
		controller.destroy();
		assertTrue(Bimp.tempSelectBitmap.isEmpty() && Bimp.tempSelectBitmap2.isEmpty());
	}

	@Test
	public void cameraPhotoFillsItsPageAndUploadsAlone() throws Exception {
		UploadPurchaseContractActivity a = controller.setup().get();
		a.img_lastpage.performClick();
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// Calls onActivityResult directly with request code 0 and a data extra bitmap, the shape
		// of a camera thumbnail result. The bitmap is shown as is, and one file is written to the
		// app's folder on external storage.
		a.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(photo, shown(a.img_lastpage));
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "mydidizufang").list().length);

		a.tv_save_upcontract.performClick();
		waitUntil(a::isFinishing);
		assertEquals(4, shadowOf(a).getResultCode());
		String houseId = MyApplication.fangdong.getHouseId();
		// Only the last page goes up. The backend makes an id from its clock when none is sent, so
		// the test reads the id back from the shared landlord record.
		assertArrayEquals(new String[] { houseId + "_2.jpg" }, folder.list((dir, name) -> name.endsWith(".jpg")));
	}

	@Test
	public void saveWithoutNewPhotoClosesAndAfterCancelledPickAsks() {
		UploadPurchaseContractActivity a = controller.setup().get();
		// With no new photo, save finishes the screen at once; after a cancelled pick, it instead
		// asks for a photo with a toast.
		a.tv_save_upcontract.performClick();
		assertTrue(a.isFinishing());

		a = Robolectric.buildActivity(UploadPurchaseContractActivity.class).setup().get();
		pick(a, a.img_firstpage, R.id.tv_album, Activity.RESULT_CANCELED, null);
		a.tv_save_upcontract.performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void refusedOrFailedUploadLeavesScreenOpen() throws Exception {
		UploadPurchaseContractActivity a = controller.setup().get();
		pick(a, a.img_firstpage, R.id.tv_album, Activity.RESULT_OK, albumImage(400));
		// The new Backend refuses the token, so the 上传中 dialog closes, no .jpg is stored and the
		// screen stays open.
		backend = tapAndSwapBackendAfterToken(backend, a.tv_save_upcontract, true);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("上传中", shadowOf(dialog).getMessage());
		waitUntil(() -> !dialog.isShowing());
		assertFalse(a.isFinishing());
		assertEquals(0, folder.list((dir, name) -> name.endsWith(".jpg")).length);

		// With no server left, the upload request itself fails, and the connection error's own
		// message is toasted.
		tapAndSwapBackendAfterToken(backend, a.tv_save_upcontract, false);
		waitUntil(() -> "Connection refused".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}
