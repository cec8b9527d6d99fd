/*
 * Shows a book's introduction screen inside its host activity. The book passed in the activity's
 * intent is drawn at once from the intent data. initUI then starts a book-info task and a reward
 * task, and both are given the handler built from IntroduceDataHandler. refreshUI and
 * refreahRewardUI are package-visible and redraw the screen from bookInfo and rewardInfo. Clicks
 * open the reader, the chapter list, the download, reward and tag-search screens, or run a
 * collection sync that adds the book to the shelf. A receiver registered in onCreateView and
 * removed in onDestroy rechecks the shelf button whenever DOWNLOAD_ACTION is broadcast.
 */
package com.evrotia.bookv4.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.ColorTextAdapter;
import com.evrotia.bookv4.bitmap.ImageFetcher;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ReadRecord;
import com.evrotia.bookv4.model.RecentTopList;
import com.evrotia.bookv4.task.BookInfoTask;
import com.evrotia.bookv4.task.BookrackLoader;
import com.evrotia.bookv4.task.CollectionSync;
import com.evrotia.bookv4.task.IntroRewardTask;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.BookLabelSearchActivity;
import com.evrotia.bookv4.ui.BookMenuActivity;
import com.evrotia.bookv4.ui.BookReadActivity;
import com.evrotia.bookv4.ui.BookReadVerticalActivity;
import com.evrotia.bookv4.ui.OfflineDnldChapterActvity;
import com.evrotia.bookv4.ui.RewardActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentBookIntroduce extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Action the DownloadBrodcast receiver filters on. Any broadcast with this action makes the
     * shelf button recheck whether the book is in the bookrack.
     */
    public static final String DOWNLOAD_ACTION = "download_action";
    /**
     * Host activity, set in onAttach and cleared in onDetach. The cast in onAttach means this
     * fragment can only attach to a BookDetailActivity; any other activity throws
     * ClassCastException.
     */
    BookDetailActivity activity;
    Button addBookSelfBt;
    private TextView authorAndTypeTv;
    /**
     * Book being shown, read from the intent extra "bookInfo" in initUI. collectBook and the
     * download click both change its fields in place before handing it on.
     */
    BookInfo bookInfo;
    private BookInfoTask bookInfoUtil;
    private TextView bookNameTv;
    private ImageView bookPicIv;
    private ImageView bookPicIvTip;
    private Button btnDownload;
    private CollectionSync collectionAsynUtil;
    private TextView dashangTopTv;
    private DownloadBrodcast downloadBrodcast;
    private ImageFetcher imageFetcher;
    private String from;
    private TextView introDetailTv;
    private ColorTextAdapter introLabelAdapter;
    /**
     * True only when the intent's "from" is "single_fisrt". It is passed as the argument to
     * BookInfoTask.
     */
    private boolean isRefresh;
    private LinearLayout l_update;

    private DollGridView labelGdv;
    private TextView lastChapterTv;


    private LinearLayout lo_intro_label;
    private LinearLayout lo_intro_new;
    CommonDialog loadDialog;
    private View mainView;
    private ImageView moreDetailIv;


    private LinearLayout moreDetailLv;
    private TextView moreDetailTv;
    ProgressBar pb_intro;
    private TextView rank_book;
    private RelativeLayout rewardBt;


    RecentTopList rewardInfo;
    private IntroRewardTask rewardInfoUtil;

    private ViewFlipper rewardVF;
    private Button startReadBt;
    /**
     * Labels split from bookInfo.Tags in refreshUI. A tap at a grid position indexes into this
     * array.
     */
    private String[] tagNames;

    private TextView updateTv;
    private TextView vipTv;
    private TextView wordTv;
    /**
     * Chapter id sent to the reader as "menuid". It starts at 1 and is replaced only by a history
     * record's menu_id when that id is above 0.
     */
    private int lastReadMenu = 1;
    /**
     * True while the introduction is collapsed to 4 lines. A tap on the more-detail row expands it
     * to 20 lines and sets this to false.
     */
    private boolean isMore = true;

    /**
     * Set when the add click starts a collection sync. It stops refreshUI from re-enabling the
     * shelf button before the bookrack reports the book.
     */
    boolean addingCollection = false;
    /**
     * Created at field initialisation, so the Handler binds to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler(new IntroduceDataHandler(this));

    /**
     * Stamps the local time as "yyyy-MM-dd HH:mm:ss", marks the book as not deleted with type 1,
     * and wraps it in a one-element list. It then runs CollectionSync with argument 1, and results
     * go to a separate handler built from IntroduceMessageHandler.
     */
    @SuppressLint({"SimpleDateFormat"})
    private void collectBook() {
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        bookInfo.CollectTime = curFormater.format(new Date());
        bookInfo.isDelete = false;
        bookInfo.type = 1;

        List<BookInfo> flist = new ArrayList<>();
        flist.add(bookInfo);
        String uid = UserSession.getInstance().getString("ggid");
        // A missing or empty "ggid" in the session falls back to the user id "tourist".
        if ((uid == null) || (uid.equals(""))) {
            uid = "tourist";
        }
        collectionAsynUtil = new CollectionSync(activity, flist, uid,
                new Handler(new IntroduceMessageHandler(this)));
        collectionAsynUtil.setUseBookInfoCache(true);
        collectionAsynUtil.execute(new Integer[]{Integer.valueOf(1)});
    }

    /**
     * Takes a drawable resource id and places that drawable above the rank text at its own size.
     */
    private void getRankDrawable(int rankid) {
        Drawable drawable = getResources().getDrawable(rankid);
        rank_book.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Needs mainView already inflated and imageFetcher already created in onCreate. onCreateView
     * calls it only after inflating the view.
     */
    private void initUI() {
        Intent it = this.activity.getIntent();
        if (it != null) {
            this.bookInfo = ((BookInfo) it.getSerializableExtra("bookInfo"));
            this.from = it.getStringExtra("from");
        }
        bookPicIvTip = (ImageView) mainView.findViewById(R.id.home_four_book_iv_tip);
        this.rewardVF = ((ViewFlipper) this.mainView.findViewById(R.id.vf_intro_rewardlast));
        this.lo_intro_new = ((LinearLayout) this.mainView.findViewById(R.id.lo_intro_new));
        this.l_update = ((LinearLayout) this.mainView.findViewById(R.id.lo_intro_update));
        this.bookPicIv = ((ImageView) this.mainView.findViewById(R.id.iv_intro_bookPic));
        this.bookNameTv = ((TextView) this.mainView.findViewById(R.id.tv_intro_bookName));
        this.rank_book = ((TextView) this.mainView.findViewById(R.id.rank_book));
        this.authorAndTypeTv = ((TextView) this.mainView.findViewById(R.id.tv_intro_authorType));
        this.updateTv = ((TextView) this.mainView.findViewById(R.id.tv_intro_update));
        this.wordTv = ((TextView) this.mainView.findViewById(R.id.tv_intro_words));
        this.dashangTopTv = ((TextView) this.mainView.findViewById(R.id.tv_intro_dashangTop));
        this.introDetailTv = ((TextView) this.mainView.findViewById(R.id.tv_intro_bookDetail));
        this.moreDetailTv = ((TextView) this.mainView.findViewById(R.id.tv_intro_moredetail));
        this.moreDetailLv = ((LinearLayout) this.mainView.findViewById(R.id.lv_moredetail));
        this.moreDetailIv = ((ImageView) this.mainView.findViewById(R.id.iv_intro_bookPic_more));
        this.lastChapterTv = ((TextView) this.mainView.findViewById(R.id.tv_intro_lastchapter));
        this.vipTv = ((TextView) this.mainView.findViewById(R.id.tv_intro_vip));
        this.pb_intro = ((ProgressBar) this.mainView.findViewById(R.id.pb_intro));
        this.startReadBt = ((Button) this.mainView.findViewById(R.id.bt_intro_readBook));
        this.btnDownload = ((Button) this.mainView.findViewById(R.id.btn_dnld_book));
        this.rewardBt = ((RelativeLayout) this.mainView.findViewById(R.id.bt_intro_dashang));
        this.addBookSelfBt = ((Button) this.mainView.findViewById(R.id.bt_intro_addself));
        this.lo_intro_label = ((LinearLayout) this.mainView.findViewById(R.id.lo_intro_label));
        this.labelGdv = ((DollGridView) this.mainView.findViewById(R.id.doll_gridview));
        this.labelGdv.setOnItemClickListener(this);
        this.labelGdv.clearFocus();
        this.labelGdv.setFocusable(false);
        this.bookPicIv.requestFocus();
        // With no book in the intent, only the add button gets a listener, and its click returns
        // at once because bookInfo is null.
        if (this.bookInfo != null) {
            this.bookNameTv.setText(this.bookInfo.BookName != null ? this.bookInfo.BookName : "");
            // "author/type", each part empty when missing.
            this.authorAndTypeTv.setText((this.bookInfo.Author != null ? this.bookInfo.Author : "") + "/" + (this.bookInfo.FtypeName != null ? this.bookInfo.FtypeName : ""));
            this.updateTv.setText(this.bookInfo.PublishName != null ? this.bookInfo.PublishName : "");
            this.lastChapterTv.setText(this.bookInfo.NewMenu != null ? this.bookInfo.NewMenu : "");
            if ((this.from != null) && (this.from.equals("single_fisrt"))) {
                this.isRefresh = true;
                this.imageFetcher.display(this.bookPicIv,
                        "file:///android_asset/" + this.bookInfo.BookId + "/bookpic.jpg");
            } else {
                this.imageFetcher.display(this.bookPicIv, this.bookInfo.Webface != null ? this.bookInfo.Webface : "");
            }
            // Data is requested here, so isRefresh must be set above first.
            requestData(this.bookInfo);
            ReadRecord record = ReadHistoryTask.findHistoryRecord(this.bookInfo.BookId);
            // Only a record with a positive chapter id counts. A non-zero buf_end also swaps the
            // read button's text for another string resource.
            if ((record != null) && (record.menu_id > 0)) {
                if (record.buf_end != 0) {
                    this.startReadBt.setText(2131362034);
                }
                this.lastReadMenu = record.menu_id;
            }
            if (this.bookInfo.IsNewMenuVip == 1) {
                this.vipTv.setText(2131362021);
            } else {
                this.vipTv.setText("");
            }
            // A book already on the shelf gets a disabled button and no click listener.
            if (BookrackLoader.containsBook(this.bookInfo.BookId)) {
                this.addBookSelfBt.setText(2131362020);
                this.addBookSelfBt.setEnabled(false);
            } else {
                this.addBookSelfBt.setText(2131362027);
                this.addBookSelfBt.setOnClickListener(this);
            }
            this.startReadBt.setOnClickListener(this);
            this.btnDownload.setOnClickListener(this);
            this.rewardBt.setOnClickListener(this);
        } else {
            this.addBookSelfBt.setOnClickListener(this);
        }
        this.moreDetailLv.setOnClickListener(this);
        this.lo_intro_new.setOnClickListener(this);
        this.l_update.setOnClickListener(this);
        this.bookNameTv.setOnClickListener(this);
        // Read and download stay disabled until refreshUI enables them.
        this.startReadBt.setEnabled(false);
        this.btnDownload.setEnabled(false);
        this.rank_book.setOnClickListener(this);
    }

    /**
     * Does nothing until rewardInfo is set. A Wapallhit that is empty or "0" shows a fallback
     * string; any other count is framed between two strings. Reads bookInfo, so the book must be
     * non-null.
     */
    final void refreahRewardUI() {
        if (this.rewardInfo != null) {
            if ((!TextUtils.isEmpty(this.bookInfo.Wapallhit)) && (!this.bookInfo.Wapallhit.equals("0"))) {
                this.dashangTopTv.setText(this.activity.getString(2131362032) + this.bookInfo.Wapallhit +
                        this.activity.getString(2131362033));
            } else {
                this.dashangTopTv.setText(2131362035);
            }
            refreshReward();
        }
    }

    private void refreshReward() {
        if ((this.rewardInfo != null) && (this.rewardInfo.last != null) && (this.rewardInfo.last.size() > 0)) {
            // each flipper page shows two names; the last page wraps to the first name when the count is odd
            int loop = rewardInfo.last.size() / 2 + rewardInfo.last.size() % 2;
            for (int i = 0; i < loop; i++) {
                // With 5 names the pages are (0,1), (2,3) and (4,0). With 1 name the single page
                // shows name 0 twice.
                int index = i * 2 + 1 >= rewardInfo.last.size() ? 0 : i * 2 + 1;
                View res = LayoutInflater.from(activity).inflate(2130903163, null);
                ((TextView) res.findViewById(com.evrotia.bookv4.R.id.tv_intro_reward1)).setText(rewardInfo.last.get(i * 2) != null ? rewardInfo.last.get(i * 2) : "");
                ((TextView) res.findViewById(com.evrotia.bookv4.R.id.tv_intro_reward2)).setText(rewardInfo.last.get(index) != null ? rewardInfo.last.get(index) : "");
                // Pages are appended to whatever the flipper already holds.
                this.rewardVF.addView(res);
            }
        }
        // Animations and flipping start even when the list added no pages.
        this.rewardVF.setInAnimation(AnimationUtils.loadAnimation(this.activity, 2130968594));
        this.rewardVF.setOutAnimation(AnimationUtils.loadAnimation(this.activity, 2130968595));
        this.rewardVF.startFlipping();
        this.rewardVF.setVisibility(View.VISIBLE);
    }

    /**
     * Requires bookInfo to be non-null. It re-enables the buttons, resets the read button text
     * from history, and redraws text, rank, cover, tags and status tip from the current bookInfo.
     */
    final void refreshUI() {
        if ((!BookrackLoader.containsBook(this.bookInfo.BookId)) && (!addingCollection)) {
            this.addBookSelfBt.setEnabled(true);
        }
        this.startReadBt.setEnabled(true);
        this.btnDownload.setEnabled(true);
        ReadRecord record = ReadHistoryTask.findHistoryRecord(this.bookInfo.BookId);
        // Same history rule as initUI. Here a missing record or a zero buf_end also puts back the
        // default read text.
        if ((record != null) && (record.menu_id > 0)) {
            if (record.buf_end != 0) {
                this.startReadBt.setText(2131362034);
            } else {
                this.startReadBt.setText(2131362028);
            }
            this.lastReadMenu = record.menu_id;
        } else {
            this.startReadBt.setText(2131362028);
        }
        this.bookNameTv.setText(this.bookInfo.BookName != null ? this.bookInfo.BookName : "");
        this.authorAndTypeTv.setText(this.bookInfo.Author);
        this.pb_intro.setVisibility(View.GONE);
        if (this.bookInfo.PublishName != null) {
            this.updateTv.setText(this.bookInfo.PublishName);
        }
        // Thresholds are inclusive. For example, Commend 60000 takes the first branch, 20000 the
        // second and 5000 the third. 999 hides the rank view.
        if (this.bookInfo.Commend >= 50000) {
            getRankDrawable(2130837706);
            this.rank_book.setText(getResources().getString(2131362295));
        } else if (this.bookInfo.Commend >= 10000) {
            getRankDrawable(2130837705);
            this.rank_book.setText(getResources().getString(2131362294));
        } else if (this.bookInfo.Commend >= 1000) {
            getRankDrawable(2130837704);
            this.rank_book.setText(getResources().getString(2131362293));
        } else if (this.bookInfo.Commend < 1000) {
            this.rank_book.setVisibility(View.GONE);
        }
        // Word count followed by a suffix string resource.
        this.wordTv.setText(this.bookInfo.Wordsum + this.activity.getString(2131362031));
        this.introDetailTv.setText(this.bookInfo.Detail);
        this.lastChapterTv.setText(this.bookInfo.NewMenu);
        if (this.bookInfo.IsNewMenuVip == 1) {
            this.vipTv.setText(2131362021);
        } else {
            this.vipTv.setText("");
        }
        // Puts back the add text and listener, which initUI skips when the book was on the shelf
        // at start.
        if ((!BookrackLoader.containsBook(this.bookInfo.BookId)) && (!addingCollection)) {
            this.addBookSelfBt.setText(2131362027);
            this.addBookSelfBt.setOnClickListener(this);
            this.addBookSelfBt.setEnabled(true);
        }
        // Keeps the asset cover loaded in initUI for "single_fisrt"; every other source shows
        // Webface.
        if ((this.from == null) || (!this.from.equals("single_fisrt"))) {
            this.imageFetcher.display(this.bookPicIv, this.bookInfo.Webface);
        }
        if (!StringUtils.isEmpty(this.bookInfo.Tags)) {
            this.lo_intro_label.setVisibility(View.VISIBLE);
            // Tags are split on commas, so "a,b" gives two labels. The adapter is built only on
            // the first refresh, and later refreshes only notify it.
            this.tagNames = this.bookInfo.Tags.split(",");
            if (this.introLabelAdapter == null) {
                this.introLabelAdapter = new ColorTextAdapter(this.activity, this.tagNames);
                this.labelGdv.setAdapter(this.introLabelAdapter);
            } else {
                this.introLabelAdapter.notifyDataSetChanged();
            }
        } else {
            this.lo_intro_label.setVisibility(View.GONE);
        }
        // Status 1 and 2 each show their own tip image over the cover; any other status hides it.
        if (bookInfo.Status == 1) {
            bookPicIvTip.setVisibility(View.VISIBLE);
            bookPicIvTip.setImageResource(2130837521);
        } else if (bookInfo.Status == 2) {
            bookPicIvTip.setVisibility(View.VISIBLE);
            bookPicIvTip.setImageResource(2130837522);
        } else {
            bookPicIvTip.setVisibility(View.GONE);
        }
    }

    /**
     * Guarded so the receiver is registered at most once while downloadBrodcast is non-null.
     * onDestroy unregisters it and clears the field.
     */
    private void registerBroadcast() {
        if (downloadBrodcast != null) {
            return;
        }
        downloadBrodcast = new DownloadBrodcast();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(DOWNLOAD_ACTION);
        activity.registerReceiver(downloadBrodcast, myIntentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 30002 is used for the reader and chapter-list launches. When they return
        // 3002, the detail activity closes.
        if ((requestCode == 30002) && (resultCode == 3002)) {
            this.activity.finish();
        }
    }

    @Override
    public void onAttach(Activity paramActivity) {
        super.onAttach(paramActivity);
        this.activity = ((BookDetailActivity) paramActivity);
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onClick(View paramView) {
        // Reading mode preference, default "0". It is read again on every click.
        String readMode = AppPrefs.getInstance(activity).getString2("rdreadspecialeffects", "0");
        switch (paramView.getId()) {
            case R.id.lv_moredetail:
                if (isMore) {
                    introDetailTv.setMaxLines(20);
                    moreDetailTv.setText(getResources().getString(2131362093));
                    isMore = false;
                    moreDetailIv.setImageResource(2130837709);
                    return;
                }
                moreDetailIv.setImageResource(2130837707);
                introDetailTv.setMaxLines(4);
                moreDetailTv.setText(getResources().getString(2131362029));
                isMore = true;
                return;
            case R.id.rank_book:
                // The dialog opens only for Commend 1000 and up, the same range in which refreshUI
                // keeps the rank view visible, and only while attached.
                if ((this.bookInfo.Commend >= 1000) && (this.activity != null)) {
                    CommonDialog rankdialog = new CommonDialog(this.activity, 2131427341, CommonDialog.DIALOG_TITLE_CONTENT_TIP, getResources().getString(2131362170), getResources().getString(2131362242), getResources().getString(2131362243));
                    rankdialog.setCanceledOnTouchOutside(true);
                    rankdialog.show();
                    return;
                }
                return;
            case R.id.bt_intro_dashang:
                Intent dashangIntent = new Intent(this.activity, RewardActivity.class);
                dashangIntent.putExtra("bookInfo", this.bookInfo);
                dashangIntent.putExtra("bookId", this.bookInfo.BookId);
                this.activity.startActivity(dashangIntent);
                this.activity.overridePendingTransition(2130968594, 2130968577);
                return;
            case R.id.bt_intro_addself:
                if (this.bookInfo == null) {
                    return;
                }
                // The flag is set before the sync starts, so a refreshUI arriving meanwhile leaves
                // the button disabled.
                this.addingCollection = true;
                collectBook();
                this.addBookSelfBt.setEnabled(false);
                this.addBookSelfBt.setText(2131362020);
                return;
            case R.id.btn_dnld_book:
                // The book is marked type 1 before being handed to the download screen.
                this.bookInfo.type = 1;
                Intent it = new Intent(this.activity, OfflineDnldChapterActvity.class);
                it.setFlags(268435456);
                it.putExtra("bookInfo", this.bookInfo);
                this.activity.startActivity(it);
                this.activity.overridePendingTransition(2130968594, 2130968577);
                return;
            case R.id.bt_intro_readBook:
                Intent intent = new Intent();
                intent.putExtra("bookInfo", this.bookInfo);
                intent.putExtra("menuid", this.lastReadMenu);
                // continueread is 1 when lastReadMenu is 1 or more, else 0.
                intent.putExtra("continueread", this.lastReadMenu >= 1 ? 1 : 0);
                // Modes "0" and "2" open the horizontal reader and "1" the vertical one. Any other
                // value leaves the intent with no target class.
                if (readMode.equals("0") || readMode.equals("2")) {
                    intent.setClass(this.activity, BookReadActivity.class);
                } else if (readMode.equals("1")) {
                    intent.setClass(this.activity, BookReadVerticalActivity.class);
                }
                // Started for result with 30002 so onActivityResult can close this screen.
                this.activity.startActivityForResult(intent, 30002);
                this.activity.overridePendingTransition(2130968590, 2130968577);
                return;
            // Both chapter rows open BookMenuActivity with the book id and "from" set to "intro".
            case R.id.lo_intro_update:
                Intent intent2 = new Intent(this.activity, BookMenuActivity.class);
                intent2.putExtra("bookId", this.bookInfo.BookId);
                intent2.putExtra("from", "intro");
                this.activity.startActivityForResult(intent2, 30002);
                this.activity.overridePendingTransition(2130968590, 2130968577);
                return;
            case R.id.lo_intro_new:
                Intent intent3 = new Intent(this.activity, BookMenuActivity.class);
                intent3.putExtra("bookId", this.bookInfo.BookId);
                intent3.putExtra("from", "intro");
                this.activity.startActivityForResult(intent3, 30002);
                this.activity.overridePendingTransition(2130968590, 2130968577);
                return;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Runs after onAttach, so activity is already set when the singleton fetcher is obtained.
        // Loading and failure placeholders are set on that shared fetcher.
        this.imageFetcher = ImageFetcher.getInstance(this.activity);
        this.imageFetcher.setLoadingResId(2130837695);
        this.imageFetcher.setFailResId(2130837697);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // The receiver is registered before initUI so shelf broadcasts are caught from the first
        // draw.
        this.mainView = paramLayoutInflater.inflate(2130903099, paramViewGroup, false);
        registerBroadcast();
        initUI();
        return this.mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadBrodcast != null) {
            activity.unregisterReceiver(downloadBrodcast);
            downloadBrodcast = null;
        }
        if (this.rewardInfoUtil != null) {
            // Both tasks are cancelled with interruption so they stop working for a destroyed
            // fragment.
            this.rewardInfoUtil.cancel(true);
        }
        if (this.bookInfoUtil != null) {
            this.bookInfoUtil.cancel(true);
        }
    }

    @Override
    public void onDetach() {
        // Cleared so onItemClick's null check skips launches after detach.
        this.activity = null;
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View paramView, int position, long paramLong) {
        switch (parent.getId()) {
            case R.id.doll_gridview:
                if (activity != null) {
                    Intent introLabelIntent = new Intent(this.activity, BookLabelSearchActivity.class);
                    // The grid position indexes tagNames, so the grid must show that array.
                    introLabelIntent.putExtra("key", this.tagNames[position]);
                    this.activity.startActivity(introLabelIntent);
                    this.activity.overridePendingTransition(2130968590, 2130968577);
                }
                break;
            default:
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bookInfo != null) {
            // Rereads history when returning, for example from the reader, so the read button text
            // and lastReadMenu follow the newest record.
            ReadRecord record = ReadHistoryTask.findHistoryRecord(this.bookInfo.BookId);
            if ((record != null) && (record.menu_id > 0)) {
                if (record.buf_end != 0) {
                    this.startReadBt.setText(2131362034);
                }
                this.lastReadMenu = record.menu_id;
            }
        }
    }

    @SuppressLint({"NewApi"})
    public void requestData(BookInfo book) {
        // Both tasks share the one handler. The book-info task receives isRefresh and the reward
        // task receives the book id.
        bookInfoUtil = new BookInfoTask(activity, book.BookId, handler);
        this.bookInfoUtil.execute(new Boolean[]{Boolean.valueOf(this.isRefresh)});
        rewardInfoUtil = new IntroRewardTask(activity, handler);
        rewardInfoUtil.execute(new Integer[]{Integer.valueOf(book.BookId)});
    }

    /**
     * On each DOWNLOAD_ACTION broadcast, rechecks the bookrack. A shelved book gets the added text
     * and a disabled button; otherwise the add text and listener are put back.
     */
    public class DownloadBrodcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            if (BookrackLoader.containsBook(bookInfo.BookId)) {
                addBookSelfBt.setText(2131362020);
                addBookSelfBt.setEnabled(false);
            } else {
                addBookSelfBt.setText(2131362027);
                addBookSelfBt.setOnClickListener(FragmentBookIntroduce.this);
            }
        }
    }
}
