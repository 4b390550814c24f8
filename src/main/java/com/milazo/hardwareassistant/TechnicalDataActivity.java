/*
 * Lists technical-data entries from resource arrays and opens the chosen entry's URL in
 * WebViewBox. A search box in the action bar filters the entries by name. onCreate sets up the
 * action bar; initSearchView then builds the custom search view, the drop-down popup and its
 * adapter, and init fills the main list. Names, URLs and image IDs are parallel arrays read by
 * index, and both the main list and the search results start WebViewBox with "url" and "title"
 * extras. Typing shows the popup and refilters svList; clearing the text, closing the search or
 * pressing back hides it.
 */
package com.milazo.hardwareassistant;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.milazo.hardwareassistant.adapter.MyListAdapter;
import com.milazo.hardwareassistant.lib.MyColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TechnicalDataActivity extends BaseActivity {
	
	private SearchView searchView;
	private PopupWindow searchViewWindow;
	private TextView searchview_text;
	private ListView searchview_list;
	
	private ListView listView;
	/**
	 * toolUrl and toolName are parallel: entry i has the title toolName[i] and the page
	 * toolUrl[i], so both arrays must keep the same length and order.
	 */
	private String[] toolUrl,toolName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technical_data);
		
   	    ActionBar actionBar = getActionBar();
   	    actionBar.setDisplayHomeAsUpEnabled(true);
   	    actionBar.setDisplayShowHomeEnabled(true);
   	    actionBar.setDisplayShowCustomEnabled(true);
   	    actionBar.show();

   	
   	    // An empty title and a transparent icon leave the bar to the up arrow and the custom
   	    // search view.
   	    actionBar.setTitle("");
   	    actionBar.setIcon(R.drawable.transparent); 
   	    
	    // initSearchView runs before init; this works because toolName and toolUrl are read only
	    // when the query text changes.
	    initSearchView();
   	    init();

	}
	
	public void init(){
		listView = (ListView)findViewById(R.id.technical_data_listview);
		toolUrl = getResources().getStringArray(R.array.dataUrl);
		toolName = getResources().getStringArray(R.array.dataName);
		// The image IDs come from a typed array so that drawable references resolve to resource
		// IDs; an entry that is not a resource yields 0.
		TypedArray ta = getResources().obtainTypedArray(R.array.dataImgID);
		int len = ta.length();
		int[] toolImgID = new int[len];
		for(int i=0;i<len;i++){
			toolImgID[i] = ta.getResourceId(i, 0);
		}
		// The typed array must be recycled once read, and it is not touched afterwards.
		ta.recycle();
		MyListAdapter listAdapter = new MyListAdapter(toolName,toolImgID,MyColor.getInstance().getdataBgColor(),this);
		// A divider height of 0 removes the gap between rows.
		listView.setDividerHeight(0);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	public void initSearchView(){
   	    LayoutInflater inflater = (LayoutInflater)this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );  
   	    View customActionBarView = inflater.inflate( R.layout.search_view_title, null );
   	    
	    searchView = (SearchView) customActionBarView.findViewById(R.id.search_view);
	    // The hint is wrapped in an HTML font tag so it draws in light grey.
	    searchView.setQueryHint(Html.fromHtml("<font color = #cccccc>" + getResources().getString(R.string.keywords) + "</font>"));
	    
	    // SearchView's inner views are found by their platform resource names, looked up at
	    // runtime with getIdentifier, so that their text colour and icons can be restyled.
	    int search_src_text_id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
	    TextView searchTxt = (TextView)searchView.findViewById(search_src_text_id);
        searchTxt.setTextColor(Color.WHITE);
        
	    int search_button_id = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
        ImageView searchBtn = (ImageView)searchView.findViewById(search_button_id);
        searchBtn.setImageResource(R.drawable.search);

	    int search_mag_icon_id = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchMag = (ImageView)searchView.findViewById(search_mag_icon_id);
        searchMag.setImageResource(R.drawable.search);
        
	    int search_close_btn_id = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeBtn = (ImageView)searchView.findViewById(search_close_btn_id);
        closeBtn.setImageResource(R.drawable.close);
	    
	    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				if(searchViewWindow.isShowing()){
					searchViewWindow.dismiss();
				}
				// Returning false lets SearchView run its default close handling after the popup
				// has been dismissed.
				return false;
			}
	    	
	    });
	    
	    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// A submit is consumed with no action, because results already update as the text
				// changes.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// The popup is shown on the first non-empty text and dismissed when the text
				// becomes empty, so later keystrokes do not reopen it.
				if(!searchViewWindow.isShowing() && newText != null && 
						!newText.equals("")){
	   			 	searchViewWindow.showAsDropDown(searchView);
				}else if(searchViewWindow.isShowing() && (newText == null ||
						newText.equals(""))){
					searchViewWindow.dismiss();
				}
				if(newText != null && !newText.equals("")){
					svList.clear();
					for(int i=0;i<toolName.length;i++){
						HashMap<String,Object> map = new HashMap<String,Object>();
						// Matching is a case-insensitive substring test: because both sides are
						// lowercased first, the query "ram" matches a name such as "RAM Test".
						if(toolName[i].toLowerCase(Locale.CHINA).contains(newText.toLowerCase(Locale.CHINA))){
							map.put("url", toolUrl[i]);
							map.put("title", toolName[i]);
							svList.add(map);
						}						
					}
					svAdapter.notifyDataSetChanged();
					// With no matches, the text view is shown in place of the list; an empty query
					// takes the same display path in the else branch.
					if(svList.size() == 0){
						searchview_text.setVisibility(View.VISIBLE);
						searchview_list.setVisibility(View.INVISIBLE);
					}else{
						searchview_text.setVisibility(View.INVISIBLE);
						searchview_list.setVisibility(View.VISIBLE);
					}
				}else{
					searchview_text.setVisibility(View.VISIBLE);
					searchview_list.setVisibility(View.INVISIBLE);
				}
    			
				return true;
			}
	    	
	    });
	    
	    ActionBar.LayoutParams params=new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 
	    		ActionBar.LayoutParams.WRAP_CONTENT,android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);
	    getActionBar().setCustomView( customActionBarView, params);
	    
	    RelativeLayout popupLayout = (RelativeLayout) inflater.inflate(R.layout.popup_searchview_list, null);
	    // The popup's width matches the screen, and its height wraps the results list.
	    searchViewWindow = new PopupWindow(popupLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	    searchViewWindow.setOutsideTouchable(false);
	    // The popup is not focusable, so keystrokes keep going to the search view while it is
	    // shown; the input method mode asks that it work alongside the soft keyboard.
	    searchViewWindow.setFocusable(false);
	    searchViewWindow.setAnimationStyle(R.style.popPustAnim);
	    searchViewWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	    searchview_text = (TextView)popupLayout.findViewById(R.id.searchview_text);
	    searchview_list = (ListView)popupLayout.findViewById(R.id.searchview_list);

	    // svList and svAdapter are created after the listeners that use them; those listeners run
	    // only on user input, so they see the finished objects.
	    svList = new ArrayList<HashMap<String,Object>>();
	    svAdapter = new SearchViewAdapter();
	    searchview_list.setAdapter(svAdapter);
    
	}

	private ArrayList<HashMap<String,Object>> svList;
	private SearchViewAdapter svAdapter;
	/**
	 * Shows the title of each search match and opens that match's page when the row's text is
	 * tapped.
	 */
	class SearchViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return svList.size();
		}

		@Override
		public Object getItem(int position) {
			return svList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		private class ViewHolder{
			TextView text;
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated, with its holder stored in the tag, only
			// when no convertView is supplied.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(TechnicalDataActivity.this).inflate(android.R.layout.simple_list_item_1, null, false);
				holder.text = (TextView)convertView.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(svList != null && holder.text != null){
				holder.text.setText(svList.get(position).get("title").toString());
				// The listener is replaced on each bind so that it uses this row's position, and
				// it reads the entry from svList when the click happens.
				holder.text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(TechnicalDataActivity.this, WebViewBox.class);
						intent.putExtra("url", svList.get(position).get("url").toString());
						intent.putExtra("title", svList.get(position).get("title").toString());
						startActivity(intent);					
					}
				});
			}
			return convertView;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open search popup; only a second press finishes the activity.
		if(searchViewWindow.isShowing()){
			searchViewWindow.dismiss();
		}else{
			finish();
		}
	}
	
	/**
	 * position indexes straight into the resource arrays, which holds because the list adapter was
	 * built from toolName.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(TechnicalDataActivity.this, WebViewBox.class);
			intent.putExtra("url", toolUrl[position]);
			intent.putExtra("title", toolName[position]);
			startActivity(intent);
		}
	};



}
