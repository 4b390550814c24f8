/*
 * Drives the datasheet screens against a local HTTP server started from stubs/server.py. It covers
 * keyword search with paging and an ad block, the detail screen's PDF download, open, cancel and
 * collect, sign-in after an expired token, and the image viewer's download. Volley and download
 * threads answer asynchronously, so each check after a request goes through Wait.until, which
 * idles the main looper. Notice dialogs are reached through static BaseActivity fields, so each
 * check reads whichever dialog was set up last. One test stops the server and restarts it in a
 * finally block, so the others find it running.
 */
package com.milazo.hardwareassistant.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.milazo.hardwareassistant.BaseActivity;
import com.milazo.hardwareassistant.LoginActivity;
import com.milazo.hardwareassistant.MainActivity;
import com.milazo.hardwareassistant.R;
import com.milazo.hardwareassistant.ShowImageActivity;
import com.milazo.hardwareassistant.Wait;
import com.milazo.hardwareassistant.lib.CollectedDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/** The datasheet jobs against the stand-in server in stubs/ (started by .ci/run, or as the README says). */
@RunWith(RobolectricTestRunner.class)
public class DatasheetTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Expected texts come from string resources, so a check compares against whatever that string
	 * holds.
	 */
	private static String toast(Context context, int id) {
		return context.getString(id);
	}

	/** Drags the list's scroll view as a finger does: up at its end loads more, down at its top reloads. */
	private static void pull(PullToRefreshScrollView view, boolean up) {
		ScrollView scroll = view.getRefreshableView();
		// The inner scroll view is first moved to the bottom of its content, or to its top, so the
		// drag starts from the edge it is meant to pull.
		scroll.scrollTo(0, up ? scroll.getChildAt(0).getHeight() : 0);
		long t = SystemClock.uptimeMillis();
		float y = 200;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Twenty 30 px moves make a 600 px drag over 200 ms, and the finger lifts at 300 ms.
		for (int i = 1; i <= 20; i++) {
			y += up ? -30 : 30;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y, 0));
	}

	/**
	 * setup() runs create, start and resume on a list screen built with the keyword extra.
	 */
	private static ActivityController<More_d5_list> search(String keyword) {
		Intent intent = new Intent().putExtra("keyword", keyword);
		return Robolectric.buildActivity(More_d5_list.class, intent).setup();
	}

	/**
	 * Counts the live Volley NetworkDispatcher threads in the whole JVM, so a before-and-after
	 * comparison can show a screen's queue has stopped.
	 */
	private static long volleyThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void searchPagesThroughMatchesAndShowsTheAd() {
		long threads = volleyThreads();
		ActivityController<More_d5_list> controller = search("lm");
		More_d5_list screen = controller.get();
		ListView rows = screen.findViewById(R.id.d5_list_listview);
		// Both counts are polled: the adapter fills when the response lands, and the ListView lays
		// out its children afterwards.
		Wait.until(() -> rows.getAdapter().getCount() == 8 && rows.getChildCount() == 8);
		View first = rows.getChildAt(0);
		assertEquals("LM358N", text(first, R.id.d5_item_name));
		assertEquals("厂商:Texas Instruments", text(first, R.id.d5_item_m_name));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.d5_list_ad).getVisibility());
		assertEquals("LM358N", text(screen.getWindow().getDecorView(), R.id.d5_list_ad_name));
		assertEquals("中文描述:双路通用运算放大器", text(screen.getWindow().getDecorView(), R.id.d5_list_ad_dre_cn));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.d5_btn3).getVisibility());

		PullToRefreshScrollView scroll = screen.findViewById(R.id.d5_list_scrollview);
		// One pull up adds three rows. A second pull finds no further page, raises no_more and
		// keeps 11 rows. A pull down reloads the first page of 8.
		pull(scroll, true);
		Wait.until(() -> rows.getAdapter().getCount() == 11 && rows.getChildCount() == 11);
		ShadowToast.reset();
		pull(scroll, true);
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(toast(screen, R.string.no_more), ShadowToast.getTextOfLatestToast());
		assertEquals(11, rows.getAdapter().getCount());
		pull(scroll, false);
		Wait.until(() -> rows.getAdapter().getCount() == 8);

		// Row 1 starts the detail screen with its id, record type and name passed as string
		// extras.
		shadowOf(rows).performItemClick(1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(More_d5_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("id"));
		assertEquals("1", detail.getStringExtra("record_type"));
		assertEquals("LM317T", detail.getStringExtra("name"));

		// the screen's one request queue stops with it
		controller.pause().stop().destroy();
		// Destroying the screen must bring the thread count back to the count taken before it was
		// built.
		Wait.until(() -> volleyThreads() == threads);

		// an ad without its title block opens nothing
		More_d5_list plain = search("BC547").get();
		Wait.until(() -> plain.findViewById(R.id.d5_list_ad).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.d5_btn3).getVisibility());
		plain.findViewById(R.id.d5_list_ad).performClick();
		assertNull(shadowOf(plain).getNextStartedActivity());
	}

	private static boolean serverAnswers() {
		// Any failure to connect counts as not answering, and try-with-resources closes the socket
		// at once.
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void searchWithTheServerStoppedSaysNetworkError() throws Exception {
		// Stops this run's server only, by the id that stubs/server.py wrote at its start.
		long pid = Long.parseLong(new String(Files.readAllBytes(Paths.get("stubs/server.pid"))).trim());
		ProcessHandle server = ProcessHandle.of(pid).orElseThrow();
		// The command line is checked before destroy, so a reused process id can't stop an
		// unrelated process.
		assertTrue(server.info().commandLine().orElse("").contains("stubs/server.py"));
		// A first page is loaded while the server is still up, so a later pull on this screen asks
		// for page two.
		More_d5_list loaded = search("lm").get();
		ListView rows = loaded.findViewById(R.id.d5_list_listview);
		Wait.until(() -> rows.getChildCount() == 8);
		server.destroy();
		try {
			// destroy only signals the process, so the test waits until the port stops answering.
			Wait.until(() -> !serverAnswers());
			ShadowToast.reset();
			More_d5_list screen = search("NE555").get();
			Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(toast(screen, R.string.network_error), ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			pull(loaded.findViewById(R.id.d5_list_scrollview), true);
			Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(toast(screen, R.string.network_error), ShadowToast.getTextOfLatestToast());
		} finally {
			// The restart runs even when an assertion above failed. Its output is discarded, and
			// the test waits until the port answers again.
			new ProcessBuilder("python3", "stubs/server.py").redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			Wait.until(DatasheetTest::serverAnswers);
		}
		// the failed page is loaded again once the server answers
		pull(loaded.findViewById(R.id.d5_list_scrollview), true);
		Wait.until(() -> rows.getChildCount() == 11);
	}

	private static More_d5_detail detail(String id, String recordType, String name) {
		Intent intent = new Intent().putExtra("id", id).putExtra("record_type", recordType).putExtra("name", name);
		More_d5_detail screen = Robolectric.buildActivity(More_d5_detail.class, intent).setup().get();
		// The layout becomes visible once the detail response is shown, so callers start from a
		// loaded screen.
		Wait.until(() -> screen.findViewById(R.id.d5_detail_rlayout).getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void detailShowsDataAndDownloadsOpensAndCollectsThePdf() {
		More_d5_detail screen = detail("1001", "0", "LM358N");
		View root = screen.getWindow().getDecorView();
		assertEquals("Texas Instruments", text(root, R.id.d5_detail_m_name));
		assertEquals("放大器 >> 运算放大器", text(root, R.id.d5_detail_type));
		assertEquals("Dual General-Purpose Operational Amplifier", text(root, R.id.d5_detail_dre_en));
		assertEquals(3, ((ListView) screen.findViewById(R.id.more_detail_params)).getAdapter().getCount());

		// The PDF is saved in the BaseActivity.directoryName folder on external storage, named
		// after the name extra.
		File pdf = new File(Environment.getExternalStorageDirectory(), BaseActivity.directoryName + "/LM358N.pdf");
		screen.findViewById(R.id.d5_detail_btn1).performClick();
		// Progress shows in the single-button notice. The button turning to the open text marks
		// completion, and the title then reads 100%.
		Wait.until(() -> BaseActivity.noticeDialogSingle_btn.getText().toString().equals(screen.getString(R.string.open)));
		assertEquals(screen.getString(R.string.downloading) + "100%", BaseActivity.noticeDialogSingle_title.getText().toString());
		assertTrue(pdf.length() > 0);
		// The saved bytes must begin with the PDF file signature.
		assertTrue(new String(readAll(pdf)).startsWith("%PDF"));

		// Tapping open first asks whether to collect the file. Confirming records the file name in
		// CollectedDB and starts a view intent for the saved path with the PDF MIME type.
		BaseActivity.noticeDialogSingle_btn.performClick();
		assertEquals(screen.getString(R.string.do_collected_tip), BaseActivity.noticeDialog_title.getText().toString());
		BaseActivity.noticeDialog_confirm.performClick();
		assertTrue(CollectedDB.getInstance().getCollected(screen).contains("LM358N.pdf"));
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals("application/pdf", view.getType());
		assertEquals(pdf.getPath(), view.getData().getPath());

		// With the file already present, the same button starts the viewer again.
		screen.findViewById(R.id.d5_detail_btn1).performClick();
		assertEquals("application/pdf", shadowOf(screen).getNextStartedActivity().getType());
	}

	@Test
	public void cancellingADownloadDeletesThePartialFile() throws Exception {
		More_d5_detail screen = detail("1016", "1", "1N4007");
		assertEquals("1 A 1000 V 整流二极管", text(screen.getWindow().getDecorView(), R.id.d5_detail_dre_cn));
		File pdf = new File(Environment.getExternalStorageDirectory(), BaseActivity.directoryName + "/1N4007.pdf");
		screen.findViewById(R.id.d5_detail_btn1).performClick();
		// Only the file's existence is polled here, without idling the looper, so the tap can land
		// while the download is still running.
		long end = System.currentTimeMillis() + 10000;
		while (!pdf.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		assertTrue(pdf.exists());
		// While downloading, the single button cancels the download, and the partial file is gone
		// once the looper has idled.
		BaseActivity.noticeDialogSingle_btn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pdf.exists());
	}

	private static byte[] readAll(File file) {
		try {
			return java.nio.file.Files.readAllBytes(file.toPath());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The first child of the share chooser must be the collect button. Tapping it closes the
	 * chooser, and the helper returns only after the resulting toast appears.
	 */
	private static void collectFromShareMenu(More_d5_detail screen) {
		ShadowToast.reset();
		shadowOf(screen).clickMenuItem(R.id.share_d5);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(chooser.isShowing());
		ViewGroup items = (ViewGroup) shadowOf(chooser).getView();
		Button collect = (Button) items.getChildAt(0);
		assertEquals(screen.getString(R.string.collect), collect.getText().toString());
		collect.performClick();
		assertFalse(chooser.isShowing());
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void collectNeedsASignInThenSucceeds() {
		More_d5_detail screen = detail("1012", "0", "NE555P");
		// An expired token makes collect fail with token_warrning, remove the stored token and
		// start LoginActivity.
		screen.getSharedPreferences(MainActivity.SHAREDPREFERENCES_NAME_LOGIN, Context.MODE_PRIVATE).edit()
				.putString("token", "expired").commit();
		collectFromShareMenu(screen);
		assertEquals(screen.getString(R.string.token_warrning), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.getSharedPreferences(MainActivity.SHAREDPREFERENCES_NAME_LOGIN, Context.MODE_PRIVATE)
				.contains("token"));
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// The sign-in screen is built from that same intent and must finish; collect then succeeds
		// on the detail screen that stayed open.
		LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) signIn.findViewById(R.id.login_name)).setText("engineer");
		((EditText) signIn.findViewById(R.id.login_password)).setText("secret");
		signIn.findViewById(R.id.login_submit).performClick();
		Wait.until(signIn::isFinishing);

		collectFromShareMenu(screen);
		assertEquals(screen.getString(R.string.collect_true), ShadowToast.getTextOfLatestToast());
	}

	private static ShowImageActivity viewer(String... urls) {
		// index points at the last url, so the pager opens on the final image.
		Intent intent = new Intent().putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList(urls)))
				.putExtra("index", urls.length - 1);
		return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
	}

	private static void download(ShowImageActivity screen) {
		ShadowToast.reset();
		// The download asks for confirmation through the static notice dialog, then waits for the
		// toast that gives the saved path or reports a failure.
		screen.findViewById(R.id.showimg_down).performClick();
		assertEquals(screen.getString(R.string.jpg_notice), BaseActivity.noticeDialog_title.getText().toString());
		BaseActivity.noticeDialog_confirm.performClick();
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void imageViewerShowsTheChosenImageAndDownloadsIt() {
		File folder = new File(Environment.getExternalStorageDirectory(), BaseActivity.directoryName);
		// The folder must not exist yet, so that listFiles sees only this download.
		assertFalse(folder.exists());
		ShowImageActivity screen = viewer("http://www.partsdata.example/img/1.png", "http://www.partsdata.example/img/2.png");
		ViewPager pager = screen.findViewById(R.id.showimg_viewpager);
		assertEquals(1, pager.getCurrentItem());
		download(screen);
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// The saved name is all digits followed by .png.
		assertTrue(saved[0].getName().matches("\\d+\\.png"));
		assertTrue(saved[0].length() > 0);
		assertEquals(screen.getString(R.string.att_path) + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A url the server does not serve ends with the downloading_failed toast.
		download(viewer("http://www.partsdata.example/img/missing.png"));
		assertEquals(screen.getString(R.string.downloading_failed), ShadowToast.getTextOfLatestToast());
	}
}
