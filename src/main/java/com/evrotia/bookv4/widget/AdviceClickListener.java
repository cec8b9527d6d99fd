/*
 * Opens the destination for one advice entry when it is tapped. The entry is looked up in the
 * fragment's adviceList by the stored position at click time, so it follows whichever list
 * AdviceListHandler last installed. A "url" entry opens WebActivity with that url, a "down" entry
 * opens DownLoadCPActivity, and any other type does nothing.
 */
package com.evrotia.bookv4.widget;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.ui.DownLoadCPActivity;
import com.evrotia.bookv4.ui.WebActivity;

class AdviceClickListener implements View.OnClickListener {

    final FragmentBoutique boutique;

    final int position;

    AdviceClickListener(FragmentBoutique fragmentBoutique, int i) {
        boutique = fragmentBoutique;
        position = i;
    }

    @Override
    public void onClick(View v) {
        if (boutique.adviceList.get(position).type.equals("url")) {
            Intent intent = new Intent(boutique.activity, WebActivity.class);
            intent.putExtra("pageid", 3);
            intent.putExtra("url", boutique.adviceList.get(position).url);
            Log.i("activity", boutique.adviceList.get(position).url);
            boutique.activity.startActivity(intent);
            // overridePendingTransition has to come right after startActivity for the zoom-enter
            // and fade animation to apply to this transition.
            boutique.activity.overridePendingTransition(R.anim.zoom_enter, R.anim.fade);
        } else if (boutique.adviceList.get(position).type.equals("down")) {
            boutique.activity.startActivity(new Intent(boutique.activity,
                    DownLoadCPActivity.class));
            boutique.activity.overridePendingTransition(R.anim.zoom_enter, R.anim.fade);
        }
    }

}
