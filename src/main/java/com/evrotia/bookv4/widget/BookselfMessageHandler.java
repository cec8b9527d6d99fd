/*
 * Dispatches bookshelf results posted to the bookshelf fragment's Handler by their what code. List
 * results go to updateUI, and the recommendation result is also passed to collectBook. Code 24
 * turns a finished download into an .apk and opens the package installer. Code 32 collects the
 * visible plugins and redraws the plugin area only while shortcutBt is 1, which ReadRecordHandler
 * sets when there is no reading record. Code 22 shows a load-error toast.
 */
package com.evrotia.bookv4.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class BookselfMessageHandler implements Handler.Callback {

    final FragmentBookself bookself;

    BookselfMessageHandler(FragmentBookself fragmentBookself) {
        bookself = fragmentBookself;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 22:
            Toast.makeText(bookself.activity, R.string.collection_load_err,
                    Toast.LENGTH_SHORT).show();
            break;
        case FragmentBookself.BOOKSELF_LIST_SUCESS:
            // The second updateUI argument is true for the success and recommendation results and
            // false for BOOKSELF_LIST.
            bookself.updateUI(msg.obj, true);
            break;
        case FragmentBookself.BOOKSELF_LIST:
            bookself.updateUI(msg.obj, false);
            break;
        case FragmentBookself.GET_RECOMMENT:
            bookself.updateUI(msg.obj, true);
            List<BookInfo> booklist = (List<BookInfo>) msg.obj;
            bookself.collectBook(booklist);
            break;
        case 24:
            if (msg.obj != null) {
                // obj[1] carries the downloaded file name; arrays of length 0 or 1 are ignored.
                Object[] obj = (Object[]) msg.obj;
                if (obj.length > 1) {
                    // The downloaded temp file is renamed to an .apk and handed to the installer
                    String newName = (String) obj[1];
                    String oldPath = AppPrefs.sdcardBookPath + "download" + File.separator + newName;
                    // The .apk name keeps the text before the first ".t": for "abc.tmp" the index
                    // is 3, tempName is "abc", and the target becomes download/abc.apk under
                    // sdcardBookPath.
                    int index = newName.indexOf(".t");
                    String tempName = newName.substring(0, index);
                    String apkPath = AppPrefs.sdcardBookPath + "download" + File.separator +
                            tempName + ".apk";
                    File newFile = new File(apkPath);
                    File oldFile = new File(oldPath);
                    // The installer is launched only when the temporary file is still present.
                    if (oldFile.exists()) {
                        oldFile.renameTo(newFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // FLAG_ACTIVITY_NEW_TASK lets the installer start as a task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri value = Uri.parse("file://" + newFile.toString());
                        intent.setDataAndType(value, "application/vnd.android.package-archive");
                        bookself.activity.startActivity(intent);
                    }
                }
            }
            break;
        case 32:
            AppLog.debug(FragmentBookself.TAG, "获取插件返回值:" + msg.obj);
            if (msg.obj != null) {
                ArrayList<DownloadItem> infos = (ArrayList<DownloadItem>) msg.obj;
                for (DownloadItem info : infos) {
                    AppLog.debug(FragmentBookself.TAG, "isHide:" + info.isHide);
                    // Only entries whose isHide is "0" are kept, and they are appended to
                    // pluginInfos without clearing it first.
                    if (info.isHide.equals("0")) {
                        bookself.pluginInfos.add(info);
                    }

                }
                if (bookself.shortcutBt == 1) {
                    bookself.updatePluginUI();
                }
            }
            break;
        }
        return false;
    }

}
