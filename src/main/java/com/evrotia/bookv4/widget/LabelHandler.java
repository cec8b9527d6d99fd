/*
 * Turns a 1002 message carrying a List<FileType> into label views for FragmentLabelBoyOrGirl. It
 * hides the progress bar, clears labelContent, then adds one view per entry using its name, count,
 * id and Stype.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.bookv4.model.FileType;

import java.util.List;

class LabelHandler implements Handler.Callback{

	final FragmentLabelBoyOrGirl fragment;
	
	LabelHandler(FragmentLabelBoyOrGirl fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		 switch (msg.what)
	        {
	            case 1002:
	                // The progress bar is hidden even for a null payload; in that case the
	                // existing views and labelList stay as they were.
	                fragment.progressBar.setVisibility(View.GONE);
	                if (msg.obj != null)
	                {

	                    // Views are removed before labelList is replaced, so a repeated message
	                    // shows each label once instead of twice.
	                    fragment.labelContent.removeAllViews();
	                    fragment.labelList = (List<FileType>) msg.obj;
	                    if (fragment.labelList != null && fragment.labelList.size() > 0)
	                    {
	                        for (FileType fileType : fragment.labelList)
	                        {
	                            fragment
	                                    .addView(fileType.FtypeName, fileType.Count, fileType.FtypeId, fileType.Stype);
	                        }

	                    }
	                }
	                break;
	        }

		return false;
	}

}
