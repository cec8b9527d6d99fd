/*
 * Lists a book's saved reading positions and turns a tap into either opening the reader or
 * returning the chosen position to the caller. onCreateView reads bookId and "from" from the
 * fragment arguments and starts a LabelLoadTask on a new thread. refreshUI builds or refreshes the
 * adapter over the shared bookLabels list and schedules a LabelScrollTask 200 ms later.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.ChapterListAdapter;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ReadProgress;
import com.evrotia.bookv4.task.LabelTask;
import com.evrotia.bookv4.ui.BookReadActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentBookLabel extends Fragment implements AdapterView.OnItemClickListener {
    private static final int GET_BOOK_MENU_OK = 1001;
    /**
     * Result code passed to setResult when the tap did not come from "intro".
     */
    public static final int ONCLICK_MENU_RESULT_CODE = 1002;
    private Activity activity;
    int bookId;
    private View bookselfV;

    private String from;
    ChapterListAdapter labelAdapter;
    LabelTask bookLabelUtil;
    /**
     * Given to the adapter on the first refreshUI; later refreshes only notify the adapter.
     */
    List<ReadProgress> bookLabels = new ArrayList<ReadProgress>();
    ListView menuLv;
    String lastReadMenu = "1";
    Handler handler = new Handler(new LabelMessageHandler(this));

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a looper thread such
     * as the main thread.
     */
    final void refreshUI() {
        if (labelAdapter == null) {
            labelAdapter = new ChapterListAdapter(activity, bookLabels,handler);

            menuLv.setAdapter(labelAdapter);
        } else {
            labelAdapter.notifyDataSetChanged();
        }
        new Handler().postDelayed(new LabelScrollTask(this), 200);
    }

    private void requestData() {
        bookLabelUtil = new LabelTask();

        new Thread(new LabelLoadTask(this)).start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("bookself", "onCreateView(LayoutInflater inflater, ViewGroup container,"
                + "Bundle savedInstanceState)");
        bookselfV = inflater.inflate(2130903043,
                container, false);
        Bundle bundle = getArguments();
        // getArguments() must have been set by the creator. A missing bookId defaults to 0.
        bookId = bundle.getInt("bookId", 0);
        from = bundle.getString("from");
        menuLv = (ListView) bookselfV.findViewById(R.id.actual_listview);
        menuLv.setOnItemClickListener(this);


        requestData();

        return bookselfV;
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View paramView, int position, long paramLong) {

        // Only BookId is filled, so the receiver gets a bare book with the chosen position.
        BookInfo bookInfo = new BookInfo();
        bookInfo.BookId = bookId;
        // From "intro" the reader starts directly with continueread 2 and the label's chapter and
        // buf_begin, then the host finishes. Otherwise the same extras go back under
        // ONCLICK_MENU_RESULT_CODE.
        if (from != null && from.equals("intro")) {
            Intent it = new Intent(activity, BookReadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bookInfo", bookInfo);
            bundle.putInt("menuid", bookLabels.get(position).menu_id);
            it.putExtra("continueread", 2);
            it.putExtra("buf_begin", bookLabels.get(position).buf_begin);
            it.putExtras(bundle);
            startActivity(it);
            activity.finish();
            activity.overridePendingTransition(2130968590, 2130968577);
        } else {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bookInfo", bookInfo);
            it.putExtra("continueread", 2);
            it.putExtra("buf_begin", bookLabels.get(position).buf_begin);
            it.putExtra("menuid", bookLabels.get(position).menu_id);
            it.putExtras(bundle);
            activity.setResult(FragmentBookLabel.ONCLICK_MENU_RESULT_CODE, it);
            activity.finish();
            activity.overridePendingTransition(2130968576, 2130968593);
        }
    }
}
