/*
 * Switches the bookshelf header between the current-reading panel and the plugin panel based on
 * the latest reading record. A record is stored in bookHistory, which ContinueReadHandler later
 * opens, and sets shortcutBt to 0. No record sets shortcutBt to 1, which lets
 * BookselfMessageHandler redraw the plugins when their list arrives.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.ReadRecord;

class ReadRecordHandler implements Handler.Callback {

    final FragmentBookself bookself;

    ReadRecordHandler(FragmentBookself fragmentBookself) {
        bookself = fragmentBookself;
    }

    @Override
    public boolean handleMessage(Message arg0) {
        bookself.bookHistory = (ReadRecord) arg0.obj;
        if (bookself.bookHistory != null) {
            bookself.hasReadRecord = true;
            bookself.shortcutBt = 0;
            bookself.plugin_layout.setVisibility(View.GONE);
            bookself.current_read_book_name_tv.setVisibility(View.VISIBLE);
            bookself.current_read_layout.setBackgroundResource(R.drawable.have_book_default_cover);
            // The title text needs the activity's resources, so it is left unchanged when the
            // activity is null.
            if (bookself.activity != null) {
                bookself.current_read_book_name_tv
                        .setText(bookself.activity.getResources().getString(R.string.current_read_book_name)
                                + "《" + bookself.bookHistory.book_name + "》");
            }
            // The current-reading tips are shown only once per refresh flag
            if (PrefsUtil.getBoolean3(ReaderApplication.getInstance(), "bookrack",
                    "refresh_current_tips")) {
                // The flag is cleared before the tips show, so later records skip them until the
                // flag is set true again.
                PrefsUtil.putBoolean2(ReaderApplication.getInstance(), "bookrack",
                        "refresh_current_tips", false);
                bookself.brevityShowCurrentTips();
            }
            bookself.current_read_layout.setVisibility(View.VISIBLE);
        } else {
            bookself.hasReadRecord = false;
            bookself.shortcutBt = 1;
            bookself.plugin_layout.setVisibility(View.VISIBLE);
            bookself.current_read_book_name_tv.setVisibility(View.GONE);
            // The plugin area is drawn from whatever pluginInfos holds now; plugin results that
            // arrive later are drawn by BookselfMessageHandler.
            bookself.updatePluginUI();
        }

        return false;
    }

}
