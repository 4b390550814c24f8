/*
 * Checks the technical-data screen: the list shows one row per name in the dataName array, a tap
 * on a row or on a search match starts WebViewBox with that entry's title and url, and the search
 * popup filters names without regard to case. The helpers read back what the screen started.
 * openPage takes the next started intent, so each test calls it right after the tap that started
 * one. latestPopup reads the popup the application showed last.
 */
package com.milazo.hardwareassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TechnicalDataTest {

	/** Opens WebViewBox from the intent the screen started and returns the url its WebView was asked to load. */
	private static String openPage(TechnicalDataActivity screen, String title) {
		// getNextStartedActivity consumes the intent, and its title extra is checked before the
		// page screen is built from that same intent.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(title, intent.getStringExtra("title"));
		WebViewBox box = Robolectric.buildActivity(WebViewBox.class, intent).setup().get();
		assertEquals(title, box.getActionBar().getTitle());
		// The WebView is read as the first child of android.R.id.content, so a layout that wrapped
		// it in another view would break this cast.
		WebView web = (WebView) ((android.view.ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(web).getLastLoadedUrl();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void listShowsEveryEntryAndOpensItsPage() {
		TechnicalDataActivity screen = Robolectric.buildActivity(TechnicalDataActivity.class).setup().get();
		String[] names = screen.getResources().getStringArray(R.array.dataName);
		String[] urls = screen.getResources().getStringArray(R.array.dataUrl);
		ListView list = screen.findViewById(R.id.technical_data_listview);
		ListAdapter adapter = list.getAdapter();
		assertEquals(names.length, adapter.getCount());
		for (int i = 0; i < names.length; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.my_list_item_name)).getText().toString());
			assertTrue(((ImageView) row.findViewById(R.id.my_list_item_img)).getDrawable() != null);
		}
		// dataName and dataUrl are used as parallel arrays: the row at index 2 must open the url
		// at index 2.
		shadowOf(list).performItemClick(2);
		assertEquals(urls[2], openPage(screen, names[2]));
	}

	@Test
	public void searchFiltersByNameWhateverTheCase() {
		TechnicalDataActivity screen = Robolectric.buildActivity(TechnicalDataActivity.class).setup().get();
		SearchView search = screen.getActionBar().getCustomView().findViewById(R.id.search_view);
		// The lowercase query finds exactly one match, which shows the filter ignores case.
		search.setQuery("usb", false);
		assertTrue(latestPopup().isShowing());
		View content = latestPopup().getContentView();
		ListView matches = content.findViewById(R.id.searchview_list);
		assertEquals(1, matches.getAdapter().getCount());
		assertEquals(View.VISIBLE, matches.getVisibility());

		// A query with no match keeps the popup open but shows searchview_text in place of the
		// list, which goes INVISIBLE rather than GONE.
		search.setQuery("晶体", false);
		assertEquals(View.VISIBLE, content.findViewById(R.id.searchview_text).getVisibility());
		assertEquals(View.INVISIBLE, matches.getVisibility());

		search.setQuery("B", false);
		assertEquals(2, matches.getAdapter().getCount());
		// The second of the two matches for B opens entry 3 of the full list, so a tap on a
		// filtered row maps back to its index in dataName.
		matches.getAdapter().getView(1, null, matches).performClick();
		String[] names = screen.getResources().getStringArray(R.array.dataName);
		assertEquals(screen.getResources().getStringArray(R.array.dataUrl)[3], openPage(screen, names[3]));

		// An empty query hides the popup. While a popup is showing, the first Back only closes it
		// and the second finishes the screen.
		search.setQuery("", false);
		assertFalse(latestPopup().isShowing());
		search.setQuery("电", false);
		screen.onBackPressed();
		assertFalse(latestPopup().isShowing());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}
}
