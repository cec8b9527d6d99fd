/*
 * A list row that shows a download label with a progress bar and a divider line, built by
 * inflating item_download_status_view into this RelativeLayout. Callers switch between three looks
 * with setUIForDownloaded, setUIForDownloading and setUIForUnDownload, and adjust the background,
 * divider and padding through the other setters.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.ReaderApplication;

public class DownloadStatusView extends RelativeLayout{

	private TextView textView;
	private ProgressBar progressBar;
	private RelativeLayout rootLayout;
	private View line;
	
	public DownloadStatusView(Context ctx){
		super(ctx);
		
		LayoutInflater lif = LayoutInflater.from(ctx);
		// Inflated without a parent, so the inflated root's layout_ attributes are not applied;
		// the view is attached below with addView.
		View view = lif.inflate(R.layout.item_download_status_view, null);
		textView = (TextView)view.findViewById(R.id.download_tv);
		progressBar = (ProgressBar)view.findViewById(R.id.download_pb);
		rootLayout = (RelativeLayout)view.findViewById(R.id.download_layout);
		line = view.findViewById(R.id.id_item_view_segment);
		
		addView(view);
	}
	
	/**
	 * Exposes the bar so callers can set its progress directly.
	 */
	public ProgressBar getProgressBar(){
		return progressBar;
	}
	
	/**子view的背景色*/
	public void setBackgroundColors(int color){
		// Colours the inflated inner layout rather than this outer view.
		rootLayout.setBackgroundColor(color);
	}
	
	
	public void setLine(boolean isNightMode){
		if(isNightMode == true){
			// INVISIBLE rather than GONE keeps the divider's space, so the row height stays the
			// same in night mode.
			line.setVisibility(View.INVISIBLE);
		}else{
			line.setVisibility(View.VISIBLE);
		}
	}
	public void setTV_Padding(){
		int distance = ReaderApplication.getInstance().getResources().
				getDimensionPixelSize(R.dimen.xLarge);
		
		// Sets only the right padding, to the xLarge dimension; left, top and bottom become 0,
		// overwriting any earlier values.
		textView.setPadding(0, 0, distance, 0);
	}
	
	/**设置内容*/
	public void setText(String txt){
		textView.setText(txt);
	}
	
	/**设置UI样式交给内部控制*/
	public void setUIForDownloaded(){
		// Colours come from the application's resources, not from the constructor context. The
		// three states differ only in text colour and in whether the bar is visible.
		textView.setTextColor(ReaderApplication.getInstance().getResources().
				getColor(R.color.black));
		progressBar.setVisibility(View.GONE);
	}
	
	/**设置显示进度条*/
	public void setUIForDownloading(){
		textView.setTextColor(ReaderApplication.getInstance().getResources().
				getColor(R.color.list_item_downloads));
		progressBar.setVisibility(View.VISIBLE);
	}
	
	/**设置UI样式交给内部控制*/
	public void setUIForUnDownload(){
		textView.setTextColor(ReaderApplication.getInstance().getResources().
				getColor(R.color.list_item_downloads));
		progressBar.setVisibility(View.GONE);
	}
	
	
}
