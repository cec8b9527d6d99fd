/*
 * Applies each boutique section's load result to the boutique fragment. The first message of any
 * kind schedules ShowContentRunnable one second later to reveal the content. The network-error
 * code hides the main view, shows a network or server error depending on connectivity, and
 * dismisses the dialog with true. Every other code stores its result in the matching fragment
 * field, binds it to that section's view, hides the error view and shows the main view, then
 * dismisses the dialog with false.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.BookListHolder;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.BookListPage;

import java.util.List;

class BoutiqueMessageHandler implements Handler.Callback {

    final FragmentBoutique boutique;

    BoutiqueMessageHandler(FragmentBoutique fragmentBoutique) {
        boutique = fragmentBoutique;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // isFirstRefresh is cleared at once, so only the first message schedules the delayed
        // reveal.
        if (boutique.isFirstRefresh) {
            boutique.isFirstRefresh = false;
            // new Handler() binds to the looper of the current thread, so the runnable later runs
            // on the same thread as this callback.
            Handler handler = new Handler();
            handler.postDelayed(new ShowContentRunnable(this), 1000);

        }
        // The error path runs for what 10023. Every other
        // message goes through the switch.
        if (msg.what == FragmentBoutique.BOUTIQUE_NETWORD) {
            boutique.boutiqueMainView.setVisibility(View.GONE);
            // Connectivity decides the text: err_network when offline, err_server when connected,
            // each passed with its own showMsg flag.
            if (!AppEnvironment.getInstance().isNetworkConnected()) {
                boutique.showMsg(boutique.getString(R.string.err_network), false);
            } else {
                boutique.showMsg(boutique.getString(R.string.err_server), true);
            }
            Log.i("boutique", "返回空");
            boutique.dismissDialog(true);
        } else {
            switch (msg.what) {
            case 1001:
                // Each case ignores a null or empty result, so the section keeps its previous data
                // and the error view stays as it was.
                if (msg.obj != null && !((List<BookInfo>) msg.obj).isEmpty()) {
                    boutique.headList = (List<BookInfo>) msg.obj;
                    boutique.headGallery.setBooks(boutique.headList);
                    boutique.errmsgView.setVisibility(View.GONE);
                    boutique.boutiqueMainView.setVisibility(View.VISIBLE);
                }

                break;
            case 1002:
                if (msg.obj != null && !((List<BookInfo>) msg.obj).isEmpty()) {
                    boutique.limitedList = (List<BookInfo>) msg.obj;
                    boutique.limitedHolder.bindData(boutique.limitedList);
                    // The same limited list feeds both limitedHolder and hotNewHolder.
                    boutique.hotNewHolder.bindData(boutique.limitedList);
                    boutique.errmsgView.setVisibility(View.GONE);
                    boutique.boutiqueMainView.setVisibility(View.VISIBLE);  
                }

                break;
            case 1003:
                if (msg.obj != null && !((List<BookInfo>) msg.obj).isEmpty()) {
                    boutique.maleList = (List<BookInfo>) msg.obj;
                    boutique.maleHolder.bindData(boutique.maleList);
                    boutique.errmsgView.setVisibility(View.GONE);
                    boutique.boutiqueMainView.setVisibility(View.VISIBLE);  
                }
                break;
            case 1004:
                if (msg.obj != null && !((List<BookInfo>) msg.obj).isEmpty()) {
                    boutique.femaleList = (List<BookInfo>) msg.obj;
                    boutique.femalePanel.bind(boutique.femaleList);
                    boutique.errmsgView.setVisibility(View.GONE);
                    boutique.boutiqueMainView.setVisibility(View.VISIBLE);
                }
                break;
            case 1005:
                if (msg.obj != null && !((List<BookInfo>) msg.obj).isEmpty()) {
                    boutique.sellwellList = (List<BookInfo>) msg.obj;
                    boutique.sellwellHolder.bindData(boutique.sellwellList);
                    boutique.errmsgView.setVisibility(View.GONE);
                    boutique.boutiqueMainView.setVisibility(View.VISIBLE);
                }
                break;
            case 1006:
                if (msg.obj != null && !((List<BookInfo>) msg.obj).isEmpty()) {
                    boutique.newRankList = (List<BookInfo>) msg.obj;
                    // Unlike the other sections, the ranking list is not rebound on an existing
                    // holder; a new BookListHolder is built over rankingV each time.
                    boutique.newRankHolder = new BookListHolder(boutique.getActivity(),
                            boutique.rankingV, boutique.newRankList);
                    boutique.errmsgView.setVisibility(View.GONE);
                    boutique.boutiqueMainView.setVisibility(View.VISIBLE);
                }
                break;
            case 1007:
                // This result is a BookListPage, so emptiness is checked on its inner list.
                if (msg.obj != null && !((BookListPage) msg.obj).list.isEmpty()) {
                    boutique.advices = (BookListPage) msg.obj;
                    boutique.advicePanel.bind(boutique.advices);
                    boutique.errmsgView.setVisibility(View.GONE);
                    boutique.boutiqueMainView.setVisibility(View.VISIBLE);
                }
                break;
            case 1010:
                if (msg.obj != null && !((List<BookInfo>) msg.obj).isEmpty()) {
                    boutique.publicList = ((List<BookInfo>) msg.obj);
                    boutique.publicHolder.bindData(boutique.publicList);
                    boutique.errmsgView.setVisibility(View.GONE);
                    boutique.boutiqueMainView.setVisibility(View.VISIBLE);
                }
                break;
            }
            // The dialog is dismissed with false for every non-error code, including codes no case
            // matches and empty results.
            boutique.dismissDialog(false);
        }
        return false;
    }

}
