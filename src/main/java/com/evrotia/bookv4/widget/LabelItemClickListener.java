package com.evrotia.bookv4.widget;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.bookv4.adapter.CategoryAdapter;
import com.evrotia.bookv4.model.SubType;
import com.evrotia.bookv4.ui.LabelSettingActivity;

import java.util.List;

/**
 * Handles a click on a label grid. It marks the activity as changed, flips the clicked SubType's
 * selected flag, redraws the adapter, then hands the position to a LabelSelectTask on a new
 * thread.
 */
class LabelItemClickListener implements AdapterView.OnItemClickListener{

	final FragmentLabelBoyOrGirl fragment;
	/**
	 * Raw list of SubType items shared with labelAdapter; position indexes into it.
	 */
	final List labels;
	final CategoryAdapter labelAdapter;
	final String ftypeId;
	
	LabelItemClickListener(FragmentLabelBoyOrGirl fragment,List labels,CategoryAdapter labelAdapter,String ftypeId){
		this.fragment = fragment;
		this.labels = labels;
		this.labelAdapter = labelAdapter;
		this.ftypeId = ftypeId;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((LabelSettingActivity) fragment.activity).setChanged(true);
        // toggle the selection state of the clicked label
        ((SubType) labels.get(position)).selected =
                ((SubType) labels.get(position)).selected == 1 ? 0
                        : 1;
        // Redrawing happens before the thread starts, so the toggle shows at once. Any selected
        // value other than 1 became 1 above.
        labelAdapter.notifyDataSetChanged();

        LabelSelectTask selectTask = new LabelSelectTask(this,position);
		new Thread(selectTask).start();
	}

}
