/*
 * Shows a launch screen that starts opening the bundled "dictionary.db" through
 * AssetsDatabaseManager in the background, then opens MainActivity after one second. If an
 * installed package named com.milazo.hardwareassistant is found, a notice dialog comes first.
 * Confirm asks the system to uninstall that package and closes this screen, while cancel resumes
 * the delayed start.
 */
package com.milazo.hardwareassistant;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.milazo.hardwareassistant.lib.AssetsDatabaseManager;

import java.util.List;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener{
	
	private boolean containsOldApp = false;
	/**
	 * The handler is static, so a posted run would outlive this activity; onDestroy removes it.
	 */
	private static Handler handler = new Handler();
	
	/**
	 * Opens MainActivity and finishes this screen so that back does not return to it.
	 */
	private Runnable run = new Runnable(){
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setClass(WelcomeActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The flag is reset on every onCreate, so a recreated activity checks the installed
		// packages again.
		containsOldApp = false ;
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0); 
        for(PackageInfo packageInfo : packs) { 
        	if(packageInfo.packageName.equals("com.milazo.hardwareassistant")){
        		containsOldApp = true;
        		break;
        	}
        	
        }
		
		init();
	} 
	
	public void init(){
		// The database task starts in both branches, before the dialog decision is made.
		new GetDataTask().execute();
		if(containsOldApp){
			showNoticeDialog();
			noticeDialog_title.setText(R.string.sorry);
			noticeDialog_confirm.setOnClickListener(this);
			noticeDialog_cancel.setOnClickListener(this);
		}else{
			handler.postDelayed(run, 1000);	
		}
	}

    @Override
    public void onClick(View v) {
        if (v.equals(noticeDialog_confirm)) {
        	Uri packageURI = Uri.parse("package:com.milazo.hardwareassistant");
            // ACTION_DELETE with a package: URI opens the system's uninstall prompt for that
            // package.
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
			startActivity(uninstallIntent);
			cancelNoticeDialog();
		    finish();
        } else if (v.equals(noticeDialog_cancel)) {
            cancelNoticeDialog();
			handler.postDelayed(run, 1000);	
        } 
    }
    
    @Override
    protected void onDestroy() {
    	// 离开欢迎页后不再打开主界面
    	handler.removeCallbacks(run);
    	super.onDestroy();
    }
    
    /*
     * Get Data
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// The manager is initialised with the application context rather than the activity,
			// then asked for the database; the returned string goes unused.
			AssetsDatabaseManager.initManager(getApplication());
			AssetsDatabaseManager.getManager().getDatabase("dictionary.db");
			return "";
		}
		
	}

}
