/*
 * Downloads one file over HTTP on a background thread and saves it to storage, reporting progress
 * through the static notice dialog in BaseActivity. execute takes the URL, the file name and an
 * optional directory. doInBackground fetches the file with a GET, buffers the body in memory while
 * publishing percentages, then writes it out in one piece. The path field is set on the worker
 * thread and read by onProgressUpdate and onPostExecute, which shows the saved path for "success"
 * and a failure toast otherwise.
 */
package com.milazo.hardwareassistant.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.milazo.hardwareassistant.BaseActivity;
import com.milazo.hardwareassistant.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadTask extends AsyncTask<String, Integer, String>{
    private String TAG = "DownloadTask";
    private Context mContext;
    
    //下载链接
    public String download_path="";			
    
    //下载下来之后保存的名字和路径
    public String save_filename="";			//保存的文件名
    public String save_path="";				//保存路径
    
    /**
     * The full saved path, set only after an OK response; it stays empty on failure.
     */
    public String path = "";
    
	
	public DownloadTask(Context context){
		mContext = context;
	}
	
	@Override
	protected String doInBackground(String... params) {
		int count = 0;
		HttpClient httpClient = new DefaultHttpClient();
		InputStream inputStream = null;
		FileOutputStream fos = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int status=0;
				
		setDownloadPath(params[0]);											//设置下载链接
		setSaveFilename(params[1]);			//设置下载文件保存的名字
		
		// A missing or empty third argument falls back to a folder on external storage; a given
		// directory must end with a separator, because path is built by plain concatenation.
		if(params.length>=3 && !params[2].equals("")){
			setSaveFilePath(params[2]);										//设置下载文件路径
		}else{
			setSaveFilePath(Environment.getExternalStorageDirectory() + "/" + BaseActivity.directoryName + "/");			//设置下载文件路径
		}
		
		HttpGet httpGet = new HttpGet(download_path);

		try{
			HttpResponse response = httpClient.execute(httpGet);
			status=response.getStatusLine().getStatusCode();
			// Any status other than 200 returns "fail", and the finally block still closes the
			// streams and shuts down the client.
			if(status==HttpStatus.SC_OK){

				path = save_path + save_filename;								//设置下载之后文件的保存路径
				// mkdirs returns false when the directory already exists, and that result is
				// ignored.
				new File(save_path).mkdirs();									//保存目录不存在时先创建
				fos = new FileOutputStream(path);								//保存的流文件
				
				inputStream = response.getEntity().getContent();				//得到网络文件的输入流
				long file_length = response.getEntity().getContentLength();		//得到文件的大小
				int total = 0;
				byte data[] = new byte[1024];									// 缓存器，一次最多缓存1024个字节
				int value = 0;													// 获得当前进度条的百分比

				// The whole body is collected in baos before anything is written, so memory use
				// grows with the file size.
				while ((count = inputStream.read(data)) != -1) {
					total += count;
					// Percent is bytes read / content length × 100, e.g. 512 of 2048 → 25. An unknown
					// length (-1 or 0) stays at 0 until the whole body is read.
					value = file_length > 0 ? (int) (((float)total / file_length) * 100) : 0;
					publishProgress(value);	
					baos.write(data, 0, count);
				}
				if (file_length <= 0) {
					publishProgress(100);										// 长度未知时读完即为100%
				}
				
				// 整理一下数据
				byte[] buffer = baos.toByteArray();								//数组中放的就是下载下来的数据了
				
				fos.write(buffer, 0, buffer.length);							// 将数据写入保存的文件
			}else{
				return "fail";
			}
		}catch(Exception e){
			//当下载出现异常的时候，提示下载失败
			return "fail";
		}finally{
			if(inputStream!=null){
				try{
					inputStream.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			if(fos!=null){
				try{
					fos.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			// Runs on every exit, including both "fail" returns.
			httpClient.getConnectionManager().shutdown();						//释放连接
		}

		
		return "success";
	}
	@Override
	protected void onPreExecute() {
		Log.v(TAG, "start");
		// Starts the shared dialog at 0% before the background work begins.
		BaseActivity.noticeDialogSingle_title.setText(mContext.getResources().getString(R.string.downloading) + "0%");
	}
	
	@Override
	protected void onPostExecute(String result){
		Log.v(TAG, "result : " + result);
		if(result.equals("success")){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.att_path) + path, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(mContext, R.string.downloading_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		BaseActivity.noticeDialogSingle_title.setText(mContext.getResources().getString(R.string.downloading) + values[0] + "%");

		// At 100%, a path ending in jpg, png or gif closes the dialog, and any other file keeps it
		// open with its button relabelled to the open string; the suffix test has no dot, so any
		// name ending in those letters matches.
		if(values[0]==100){
			if(path.endsWith("jpg") || path.endsWith("png") || path.endsWith("gif")){
				BaseActivity.cancelNoticeDialogSingle();
			}else{
				BaseActivity.noticeDialogSingle_btn.setText(mContext.getResources().getString(R.string.open));
			}
		}
	}
	
	/**
	 * 设置下载链接
	 * */
	public void setDownloadPath(String path){
		download_path = path;
	}
	
	/**
	 * 设置下载之后文件的名称
	 * */
	public void setSaveFilename(String filename){
		save_filename = filename;
	}
	
	/**
	 * 设置下载之后保存的文件夹
	 * */
	public void setSaveFilePath(String path){
		save_path = path;
	}
}
