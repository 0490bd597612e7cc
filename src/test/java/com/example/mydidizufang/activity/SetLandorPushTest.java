/*
 * Runs the landlord push settings screen under Robolectric against a real Backend. It checks what
 * the screen shows from stored preferences, what its pickers write, and what a save sends and
 * stores. It also checks how the screen handles a bad range, a fast second tap, a refused token
 * and failed requests. Each test gets a fresh Backend and uid u1.
 */
package com.example.mydidizufang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import backend.Backend;
import com.example.mydidizufang.MyApplication;
import com.example.mydidizufang.utils.SharedPrefsUtil;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetLandorPushTest {
	Backend backend;

	@Before
	public void startBackend() throws Exception {
		Thread.sleep(800); // so that the first tap is no fast second tap after another test's
		backend = new Backend(Files.createTempDirectory("uploads").toFile());
		prefs().edit().putString("uid", "u1").apply();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
	}

	/** Runs the main looper until done, while the backend answers on its own threads. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 20 ms, about 10 s. Each round idles the main looper so that
		// callbacks posted by the HTTP thread run, and the final assert fails the test on timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Taps view; once the token has come back, stops the backend and starts a new one if restart. */
	static Backend tapAndSwapBackendAfterToken(Backend backend, View view, boolean restart) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		view.performClick();
		// Spins until the token reply is posted to the main looper, which is then no longer idle;
		// the reply has not run yet, so the follow-up request has not gone out.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20);
		}
		// Stopping here means that the follow-up request, sent when the posted token callback runs
		// below, meets either a new Backend that never handed out this token or no server at all.
		backend.stop();
		Backend next = restart ? new Backend(Files.createTempDirectory("uploads").toFile()) : backend;
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	static String shown(SetLandorPush a) {
		return a.tv_landlordstarttime.getText() + "-" + a.tv_landlordendtime.getText() + " " + a.swbt_1.isChecked() + " "
				+ a.swbt_2.isChecked() + " " + a.swbt_3.isChecked() + " " + a.mHousemsg.getText();
	}

	static String stored() {
		SharedPrefsUtil sp = MyApplication.sp;
		return sp.getLandorGetInfoStartTime() + "-" + sp.getLandorGetInfoEndTime() + " " + sp.getIsGetTenantInfo() + " "
				+ sp.getIsSendLandlordInfoToTenant() + " " + sp.getIsTenantSearchLandlordInfo() + " " + sp.getlandorGetPushInfoCount();
	}

	SetLandorPush fill(String start, String end, String count) {
		SetLandorPush a = Robolectric.buildActivity(SetLandorPush.class).setup().get();
		a.tv_landlordstarttime.setText(start);
		a.tv_landlordendtime.setText(end);
		a.swbt_1.setChecked(true);
		a.swbt_2.setChecked(false);
		a.swbt_3.setChecked(true);
		a.mHousemsg.setText(count);
		return a;
	}

	@Test
	public void openShowsStoredValues() {
		// With nothing stored, the screen is expected to show 00:00 twice, all switches off and
		// count 3. With the values written next, a time stored as the text null still shows 00:00,
		// and both True and true turn a switch on.
		assertEquals("00:00-00:00 false false false 3", shown(Robolectric.buildActivity(SetLandorPush.class).setup().get()));
		prefs().edit().putString("landorGetInfoStartTime", "8:00").putString("landorGetInfoEndTime", "null")
				.putString("isGetTenantInfo", "True").putString("isSendLandlordInfoToTenant", "true")
				.putString("isTenantSearchLandlordInfo", "True").putInt("landorGetPushInfoCount", 7).apply();
		assertEquals("8:00-00:00 true false true 7", shown(Robolectric.buildActivity(SetLandorPush.class).setup().get()));
	}

	@Test
	public void timePickersShowChosenTime() {
		SetLandorPush a = fill("", "", "");
		a.tv_landlordstarttime.performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(((ShadowTimePickerDialog) shadowOf(dialog)).getIs24HourView());
		dialog.updateTime(9, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.tv_landlordendtime.performClick();
		dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(14, 30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Minutes are padded to two digits but hours are not: 9 and 5 show as 9:05.
		assertEquals("9:05-14:30", shown(a).split(" ")[0]);
	}

	@Test
	public void saveSendsAndStoresSettings() throws Exception {
		SetLandorPush a = fill("8:00", "22:30", "5");
		a.tv_save.performClick();
		waitUntil(a::isFinishing);
		// The switches on, off, on go out as 1, 0, 1 and the count as the string 5 in the setInfo
		// JSON, with the keys in this order; locally the same choices are stored as True, False,
		// True.
		assertTrue(backend.settings.get("u1").startsWith("{\"isGetLandlordInfo\":\"1\",\"isSendLandlordInfoToTenant\":\"0\","
				+ "\"isTenantSearchLandlordInfo\":\"1\",\"landorGetPushInfoCount\":\"5\",\"landorGetInfoStartTime\":\"8:00\","
				+ "\"landorGetInfoEndTime\":\"22:30\""));
		assertEquals("8:00-22:30 True False True 5", stored());

		Thread.sleep(800);
		// An empty count falls back to 3, sent unquoted as a number, and equal start and end times
		// are accepted.
		a = fill("8:00", "8:00", "");
		a.tv_save.performClick();
		waitUntil(a::isFinishing);
		assertTrue(backend.settings.get("u1").contains("\"landorGetPushInfoCount\":3"));
		assertEquals("8:00-8:00 True False True 3", stored());
	}

	@Test
	public void startAfterEndIsRefusedAndFastSecondTapIgnored() throws Exception {
		SetLandorPush a = fill("22:30", "8:00", "5");
		a.tv_save.performClick();
		// A start after the end is refused with a toast before any request; the tap 100 ms later
		// falls inside the fast-tap window, so no second toast appears.
		assertEquals("请输入正确的时间范围", ShadowToast.getTextOfLatestToast());
		Thread.sleep(100);
		a.tv_save.performClick();
		assertEquals(1, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(backend.settings.isEmpty());
		assertFalse(a.isFinishing());
	}

	@Test
	public void refusedTokenKeepsScreenOpen() throws Exception {
		SetLandorPush a = fill("8:00", "22:30", "5");
		// The new Backend never handed out this token, so the save is refused and nothing is
		// stored.
		backend = tapAndSwapBackendAfterToken(backend, a.tv_save, true);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("保存中", shadowOf(dialog).getMessage());
		waitUntil(() -> !dialog.isShowing());
		assertTrue(backend.settings.isEmpty());
		assertFalse(a.isFinishing());
		assertEquals("null-null null null null 0", stored());
	}

	@Test
	public void failedRequestsAreShown() throws Exception {
		SetLandorPush a = fill("8:00", "22:30", "5");
		// The old Backend is stopped and not replaced, so the save fails with 保存失败; the next tap
		// already fails at the token step, which UserHelp reports.
		tapAndSwapBackendAfterToken(backend, a.tv_save, false);
		waitUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		Thread.sleep(800);
		a.tv_save.performClick();
		waitUntil(() -> "获取服务器时间失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}
