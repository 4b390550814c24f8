/*
 * Stand-in for ShareSDK's one-key share panel (the SDK is not served by any registry).
 * show() presents a plain chooser with the custom items given by setCustomerLogo; a tap runs the
 * item's listener. No share platform is contacted; the share fields are only kept.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * show() lists only the custom items in a plain dialog and shares nowhere, unlike ShareSDK's
 * panel, which lists share platforms and sends the kept fields.
 */
public class OnekeyShare {
	private final Map<String, Object> fields = new HashMap<String, Object>();
	private final List<Object[]> customers = new ArrayList<Object[]>();
	private AlertDialog dialog;

	public void disableSSOWhenAuthorize() {
		fields.put("sso", false);
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		customers.add(new Object[] { logo, label, listener });
	}

	/**
	 * The icon is ignored here.
	 */
	public void setNotification(int icon, String title) {
		fields.put("notification", title);
	}

	public void setTitle(String title) {
		fields.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		fields.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		fields.put("text", text);
	}

	public void setUrl(String url) {
		fields.put("url", url);
	}

	public void setSite(String site) {
		fields.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		fields.put("siteUrl", siteUrl);
	}

	public void show(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (Object[] customer : customers) {
			Button button = new Button(context);
			button.setText((String) customer[1]);
			if (customer[0] != null) {
				button.setCompoundDrawablesWithIntrinsicBounds(
						new BitmapDrawable(context.getResources(), (Bitmap) customer[0]), null, null, null);
			}
			button.setOnClickListener((View.OnClickListener) customer[2]);
			layout.addView(button);
		}
		dialog = new AlertDialog.Builder(context).setTitle((String) fields.get("title")).setView(layout).show();
	}

	public void finish() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
