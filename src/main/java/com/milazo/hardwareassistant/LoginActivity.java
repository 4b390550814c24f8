/*
 * Login screen. It posts the typed username and password with Volley, and when the JSON reply's
 * "status" is the string "true" it stores the reply's "token" under MainActivity's login
 * preferences name and closes. Any other reply shows the server's "error" text in a toast, and a
 * network failure shows a fixed error string. The request queue is created in onCreate and stopped
 * in onDestroy.
 */
package com.milazo.hardwareassistant;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：取得 token，保存在 MainActivity.SHAREDPREFERENCES_NAME_LOGIN 中，然后关闭
 */
public class LoginActivity extends BaseActivity {
	private static String login_url = "https://www.userhub.example/app/user_api/login";
	private EditText login_name;
	private EditText login_password;
	/**
	 * Owned by this activity from onCreate until onDestroy stops it.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ActionBar actionBar = getActionBar();
		// The up arrow is handled by BaseActivity.onOptionsItemSelected, which finishes this
		// screen.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		setTitle("登录");

		requestQueue = Volley.newRequestQueue(this);
		login_name = (EditText) findViewById(R.id.login_name);
		login_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		StringRequest postRequest = new StringRequest(StringRequest.Method.POST, login_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// optString returns "" for a missing key, so a reply without "status"
							// counts as a failure instead of throwing.
							if (json.optString("status").equals("true")) {
								SharedPreferences.Editor editor = getSharedPreferences(
										MainActivity.SHAREDPREFERENCES_NAME_LOGIN, MODE_PRIVATE).edit();
								// getString throws if "token" is absent; control then jumps to the
								// catch below, so nothing is stored and the screen stays open.
								editor.putString("token", json.getString("token"));
								// commit writes synchronously, so the token is saved before finish
								// returns the user to the previous screen.
								editor.commit();
								finish();
							} else {
								Toast.makeText(LoginActivity.this, "登录失败：" + json.optString("error"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is only logged, and the user sees no
							// message.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", login_name.getText().toString());
				params.put("password", login_password.getText().toString());
				return params;
			}
		};
		requestQueue.add(postRequest);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatcher threads before the activity is torn down.
		requestQueue.stop();
		super.onDestroy();
	}
}
