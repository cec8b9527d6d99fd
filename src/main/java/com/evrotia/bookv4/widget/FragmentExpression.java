/*
 * Shows one page of emoticons in a grid and inserts the picked one into the comment box of the
 * parent discussion fragment. onCreate takes the EditText from the parent, which must be either
 * FragmentBookDiscuss or FragmentTopicDiscuss. onCreateView reads the page number from the
 * "position" argument and fills the grid, and onItemClick then edits the text.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.ImageAdapter;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.model.DrawableIds;

public class FragmentExpression extends Fragment implements AdapterView.OnItemClickListener{
	private Activity activity;
	private static final String TAG=FragmentExpression.class.getSimpleName();
	private EditText commentEd;
	private int current_pos = 0;
	private CustomGridView gridView;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debug(TAG, "onCreate");
		if(getParentFragment() instanceof FragmentBookDiscuss){
			commentEd =((FragmentBookDiscuss)getParentFragment()).getEditText();
		}else{
			commentEd =((FragmentTopicDiscuss)getParentFragment()).getEditText();
		}
		
	}
	
	/**
	 * Each page holds 21 cells taken from consecutive entries of DrawableIds.drawables; page 2
	 * (current_pos 2) uses entries 42 to 62.
	 */
	private void initView(){
		int [] data = new int[21];
		
		for(int i=0;i<21;i++){
			 data[i] = DrawableIds.drawables[current_pos*21+i];
		}
		ImageAdapter imageAdapter = new ImageAdapter(activity, data);
		gridView.setAdapter(imageAdapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=null;
		try{
			// Any failure in this block is printed, and whatever view was built so far is
			// returned, which is null if inflation itself failed.
			current_pos = getArguments().getInt("position");
			AppLog.debug(TAG, "onCreateView========"+current_pos);
			view=inflater.inflate(R.layout.expression_pager_layout, null);
			gridView = (CustomGridView) view.findViewById(R.id.expression_gv);
			gridView.setOnItemClickListener(this);
			initView();
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		activity=null;
		super.onDetach();
	}

	/**
	 * 每页最后一项为删除键，其余项在光标处插入表情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Cell 20 is the 21st and last cell; it acts as backspace by sending a delete key-down
		// event to the EditText.
		if(position==20){
			commentEd.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(0,KeyEvent.KEYCODE_DEL));
		}else{
			int index = commentEd.getSelectionStart();
			Editable editable = commentEd.getText();
			// Codes count 20 emoticons per page because the delete cell is skipped, while
			// drawables are indexed 21 per page; on page 2, cell 5 inserts "[46]" but shows
			// drawable 47.
			String faceKey = "["+(current_pos*20+position+1)+"]";
			editable=editable.insert(index, faceKey);//在光标处插入表情
			Drawable drawable = FragmentExpression.this.getResources().getDrawable(DrawableIds.drawables[current_pos*21+position]);  
	        int size = activity.getResources().getDimensionPixelSize(R.dimen.expression_widht_height);  
	        drawable.setBounds(0, 0, size, size);  
	        ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
	        // The image span covers exactly the inserted code, so the text keeps "[n]" while the
	        // image is drawn in its place; exclusive bounds keep text typed next to it out of the
	        // span.
	        editable.setSpan(span, index,index+faceKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//表情替换文字  
		}
	}

}
