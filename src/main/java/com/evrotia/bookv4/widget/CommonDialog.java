/*
 * A configurable dialog whose layout and wiring are picked by the type code given to a
 * constructor. Each constructor stores only the fields certain types read; onCreate inflates the
 * layout for the type, then initUI finds views and attaches small listener classes that hold this
 * dialog and read its package-private fields. Confirm and cancel buttons report DIALOG_CONFIRM or
 * DIALOG_CANCEL through the stored listener, while the loading type animates dots through handler
 * and the attendance type fills its text from a task via myHandler.
 */
package com.evrotia.bookv4.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.CouponAdapter;
import com.evrotia.bookv4.model.ActivityInfo;
import com.evrotia.bookv4.task.AttendTipTask;

import java.util.List;

public class CommonDialog extends Dialog {
    /**
     * Type codes choose the layout in onCreate and the branch in initUI; the caller must pair a
     * type with a constructor that stores the fields that branch reads.
     */
    public static final int DIALOG_LOADING = 1; // 等待加载对话框
    public static final int DIALOG_TEXT_ONE_BUTTON = 2; // 一个按钮
    public static final int DIALOG_TEXT_TWO_BUTTON = 3; // 两个按钮
    public static final int DIALOG_TEXT_TWO_TEXT_BUTTON = 4; // 两个按钮，按钮文字自定义
    /**
     * Types 5, 13 and 14 get a layout in onCreate but no branch in initUI, so none of their views
     * are filled or wired here.
     */
    public static final int DIALOG_LOADING_APK = 5;
    public static final int DIALOG_CAMERA_GALLERY = 6;// 从图库或者拍照选择
    public static final int DIALOG_TITLE_CONTENT_TIP = 7;// 有标题提示正文
    public static final int DIALOG_VIP_TIP = 8;// VIP用户提示
    public static final int DIALOG_GIFT_LIST = 9;// 礼品列表
    public static final int DIALOG_TEXT_ONE_BUTTON_ONCLICK = 10;// 一个按钮，点击时回调进度条
    public static final int DIALOG_ATTEND_TIP = 11; // 签到提示，内容异步加载
    public static final int DIALOG_TEXT_ONE_BUTTON_ONCLICK_WITH_RELATIVELAYOUT = 12;// 一个按钮，点击时回调进度条和下载状态
    public static final int DIALOG_CANCEL_RECORD = 13;// 取消录音提示框
    public static final int DIALOG_RECORD = 14;// 录音提示框
    public static final int DIALOG_TEXT_ONE_BUTTON_LISTENER = 15;// 一个按钮，带点击回调

    /**
     * Button codes sent to the listeners; ProgressConfirmListener and ProgressConfirmListener2
     * only ever send DIALOG_CONFIRM.
     */
    public static final int DIALOG_CONFIRM = 10001;
    public static final int DIALOG_CANCEL = 10002;

    /**
     * Drawable resource id; 0 leaves the layout's own icon untouched in types 3, 6, 10 and 12.
     */
    private int icon = 0;
    /**
     * Read only by DIALOG_TITLE_CONTENT_TIP: 1 shows the built-in read-icon strings, any other
     * value shows title1 and content.
     */
    private int tipType = 0;
    private String title, title1;
    /**
     * Also read by LoadingDotsRunnable as the text in front of the dots.
     */
    String content;
    private String button1Text, button2Text;
    private Context context;
    private int type;
    /**
     * Types 3, 4, 6 and 15 call listener, type 10 calls listenerTwo and type 12 calls listenerTwo2
     * when a button is clicked, so the constructor used must supply the matching one.
     */
    DialogClickListener listener;
    ProgressDialogListener listenerTwo;
    ProgressDialogListener2 listenerTwo2;
    /**
     * Caller-supplied index and progress bar, stored as given and handed back through the progress
     * listeners on confirm.
     */
    int which;
    ProgressBar download_pb;
    DownloadStatusView downloadResult;
    List<ActivityInfo> giftList;
    private AttendTipTask attendTipUtil;

    /**
     * Passed to AttendTipTask; AttendTipHandler handles message 1013 by writing its text into
     * content_tv and hiding pb_attendance.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new AttendTipHandler(this);
    /**
     * Assigned only in the DIALOG_ATTEND_TIP branch of initUI, before the task starts, so they are
     * set when AttendTipHandler runs.
     */
    TextView content_tv;
    ProgressBar pb_attendance;
    /**
     * Created only for DIALOG_LOADING, on the thread running onCreate; LoadingDotsRunnable reposts
     * itself through it.
     */
    Handler handler;
    /**
     * Suffixes for the loading animation; dotIndex walks 0 to 3 and LoadingDotsRunnable resets it
     * to 0 on reaching 4.
     */
    String[] dot = {"", ".", "..", "..."};
    int dotIndex = 0;

    /**
     * Stores only the type; every text field stays null, icon 0 and every listener null.
     */
    public CommonDialog(Context context, int theme, int type) {
        super(context, theme);
        this.context = context;
        this.type = type;
    }

    /**
     * Title, content and a DialogClickListener: the fields read by types 3 and 15, and by type 2,
     * which ignores the listener.
     */
    public CommonDialog(Context context, int theme, int type, String title,
                        String content, DialogClickListener listener) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.content = content;
        this.title = title;
        this.listener = listener;
    }

    /**
     * For DIALOG_GIFT_LIST: the list and listener go to the CouponAdapter built in initUI.
     */
    public CommonDialog(Context context, int theme, int type, String title,
                        List<ActivityInfo> giftList,
                        DialogClickListener listener) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.giftList = giftList;
        this.title = title;
        this.listener = listener;
    }

    /**
     * Content only; for DIALOG_LOADING it becomes the text before the animated dots.
     */
    public CommonDialog(Context context, int theme, int type, String content) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.content = content;
    }

    /**
     * Title and content without a listener, enough for type 2, whose buttons only dismiss.
     */
    public CommonDialog(Context context, int theme, int type, String title,
                        String content) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.content = content;
        this.title = title;
    }

    /**
     * For DIALOG_TITLE_CONTENT_TIP with a tipType; with tipType 1 the body comes from string
     * resources, so no content is needed.
     */
    public CommonDialog(Context context, int theme, int type, String title,
                        int tipType) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.tipType = tipType;
        this.title = title;
    }

    /**
     * For the default branch of DIALOG_TITLE_CONTENT_TIP, where title1 fills the subtitle and
     * content the description.
     */
    public CommonDialog(Context context, int theme, int type, String title,
                        String title1, String content) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.content = content;
        this.title = title;
        this.title1 = title1;
    }

    /**
     * Adds an icon resource id, which type 3 shows when it is not 0.
     */
    public CommonDialog(Context context, int theme, int type, String title,
                        int icon, String content, DialogClickListener listener) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.content = content;
        this.title = title;
        this.icon = icon;
    }

    /**
     * For DIALOG_TEXT_ONE_BUTTON_ONCLICK: stores the ProgressDialogListener and the which and
     * download_pb values it receives back on confirm.
     */
    public CommonDialog(Context context, int theme, int type, int icon,
                        String title, String content, String button1Text,
                        ProgressDialogListener listener,
                        int which, ProgressBar download_pb) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.content = content;
        this.title = title;
        listenerTwo = listener;
        this.button1Text = button1Text;
        this.icon = icon;
        this.which = which;
        this.download_pb = download_pb;
    }

    /**
     * For DIALOG_TEXT_ONE_BUTTON_ONCLICK_WITH_RELATIVELAYOUT: like the previous constructor but
     * with a ProgressDialogListener2, and the DownloadStatusView is also passed back on confirm.
     */
    public CommonDialog(Context context, int theme, int type, int icon,
                        String title, String content, String button1Text,
                        ProgressDialogListener2 listener,
                        int which, ProgressBar download_pb,
                        DownloadStatusView downloadResult) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.content = content;
        this.title = title;
        listenerTwo2 = listener;
        this.button1Text = button1Text;
        this.icon = icon;
        this.which = which;
        this.download_pb = download_pb;
        this.downloadResult = downloadResult;
    }

    /**
     * For DIALOG_TEXT_TWO_TEXT_BUTTON: button1Text labels the confirm button and button2Text the
     * cancel button.
     */
    public CommonDialog(Context context, int theme, int type, String title,
                        String content, String button1Text, String button2Text,
                        DialogClickListener listener) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.content = content;
        this.title = title;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Several types share a layout: 2, 10, 12 and 15 use the one-button layout and 3 and 4 the
        // two-button one, differing only in initUI's wiring. An unknown type sets no content view.
        switch (type) {
            case DIALOG_LOADING:
                setContentView(R.layout.dialog_loading);
                break;
            case DIALOG_TEXT_ONE_BUTTON:
                setContentView(R.layout.dialog_text_one_button);
                break;
            case DIALOG_TEXT_TWO_BUTTON:
                setContentView(R.layout.dialog_text_two_button);
                break;
            case DIALOG_TEXT_TWO_TEXT_BUTTON:
                setContentView(R.layout.dialog_text_two_button);
                break;
            case DIALOG_LOADING_APK:
                setContentView(R.layout.dialog_loading_apk);
                break;
            case DIALOG_CAMERA_GALLERY:
                setContentView(R.layout.dialog_camera_gallery);
                break;
            case DIALOG_TITLE_CONTENT_TIP:
                setContentView(R.layout.dialog_title_content);
                break;
            case DIALOG_VIP_TIP:
                setContentView(R.layout.dialog_tip_vip);
                break;
            case DIALOG_GIFT_LIST:
                setContentView(R.layout.dialog_gift);
                break;
            case DIALOG_TEXT_ONE_BUTTON_ONCLICK:
                setContentView(R.layout.dialog_text_one_button);
                break;
            case DIALOG_ATTEND_TIP:
                setContentView(R.layout.dialog_attend_tip);
                break;
            case DIALOG_TEXT_ONE_BUTTON_ONCLICK_WITH_RELATIVELAYOUT:
                setContentView(R.layout.dialog_text_one_button);
                break;
            case DIALOG_CANCEL_RECORD:
                setContentView(R.layout.dialog_cancel_record);
                break;
            case DIALOG_RECORD:
                setContentView(R.layout.dialog_record);
                break;
            case DIALOG_TEXT_ONE_BUTTON_LISTENER:
                setContentView(R.layout.dialog_text_one_button);
                break;
            default:
                break;
        }
        // Must follow setContentView, since every findViewById in initUI searches the layout just
        // set; for an unknown type no branch matches.
        initUI();
    }

    private void initUI() {
        // One post starts a loop: the runnable shows content plus the current suffix, then reposts
        // itself every 1000 ms.
        if (type == DIALOG_LOADING) {
            TextView tv = (TextView) findViewById(R.id.tv);
            handler = new Handler();
            handler.post(new LoadingDotsRunnable(this, tv));
        } else if (type == DIALOG_TEXT_ONE_BUTTON) {
            TextView tv = (TextView) findViewById(R.id.description);
            tv.setText(content);
            TextView title_tip = (TextView) findViewById(R.id.one_button_title);
            title_tip.setText(title);
            Button ok = (Button) findViewById(R.id.ok);
            ok.setOnClickListener(new Type2ButtonCloseListener(this));
            setCanceledOnTouchOutside(true);
            ImageView iv_close = (ImageView) findViewById(R.id.dialog_close_iv);
            iv_close.setOnClickListener(new Type2IconCloseListener(this));
        } else if (type == DIALOG_TEXT_ONE_BUTTON_LISTENER) {
            TextView tv = (TextView) findViewById(R.id.description);
            tv.setText(content);
            TextView title_tip = (TextView) findViewById(R.id.one_button_title);
            title_tip.setText(title);
            Button ok = (Button) findViewById(R.id.ok);
            ok.setOnClickListener(new Type15ConfirmListener(this));
            setCanceledOnTouchOutside(true);
            ImageView iv_close = (ImageView) findViewById(R.id.dialog_close_iv);
            iv_close.setOnClickListener(new Type15CancelListener(this));
        } else if (type == DIALOG_TEXT_TWO_BUTTON) {
            TextView tv = (TextView) findViewById(R.id.title_tip);
            tv.setText(title);
            TextView tv2 = (TextView) findViewById(R.id.two_button_description);
            tv2.setText(content);
            Button ok = (Button) findViewById(R.id.confirm);
            ok.setOnClickListener(new Type3ConfirmListener(this));
            Button cancel = (Button) findViewById(R.id.cancel);
            cancel.setOnClickListener(new Type3CancelListener(this));
            if (icon != 0) {
                ImageView iv = (ImageView) findViewById(R.id.icon);
                iv.setImageResource(icon);
            }
            ImageView iv_close = (ImageView) findViewById(R.id.dialog_close_iv);
            iv_close.setOnClickListener(new Type3IconCloseListener(this));
        } else if (type == DIALOG_TEXT_TWO_TEXT_BUTTON) {
            TextView title2 = (TextView) findViewById(R.id.title_tip);
            title2.setText(title);
            TextView tv2 = (TextView) findViewById(R.id.two_button_description);
            tv2.setText(content);
            Button ok = (Button) findViewById(R.id.confirm);
            ok.setText(button1Text);
            ok.setOnClickListener(new Type4ConfirmListener(this));
            Button cancel = (Button) findViewById(R.id.cancel);
            cancel.setText(button2Text);
            cancel.setOnClickListener(new Type4CancelListener(this));
            ImageView iv_close = (ImageView) findViewById(R.id.dialog_close_iv);
            iv_close.setOnClickListener(new Type4CloseListener(this));
        } else if (type == DIALOG_CAMERA_GALLERY) {
            TextView tv = (TextView) findViewById(R.id.title_tip);
            tv.setText(title);
            Button take_pic = (Button) findViewById(R.id.button_take_pic);
            Button gallery = (Button) findViewById(R.id.button_from_gallery);
            take_pic.setOnClickListener(new Type6ConfirmListener(this));
            gallery.setOnClickListener(new Type6CancelListener(this));
            if (icon != 0) {
                ImageView iv = (ImageView) findViewById(R.id.icon);
                iv.setImageResource(icon);
            }
            ImageView iv_close = (ImageView) findViewById(R.id.dialog_close_iv);
            iv_close.setOnClickListener(new Type6CloseListener(this));
        } else if (type == DIALOG_TITLE_CONTENT_TIP) {
            if (tipType == 1) {
                LinearLayout tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
                tipLayout.setVisibility(View.VISIBLE);
                TextView top_tv = (TextView) findViewById(R.id.top_tv);
                top_tv.setText(context.getResources().getString(
                        R.string.tip_read_icon_top));
                TextView bottom_tv = (TextView) findViewById(R.id.bottom_tv);
                bottom_tv.setText(context.getResources().getString(
                        R.string.tip_read_icon_bottom));
                TextView tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
                tv_subtitle.setText(context.getResources().getString(
                        R.string.tip_read_icon_subtitle));
                TextView description = (TextView) findViewById(R.id.desc);
                description.setText(context.getResources().getString(
                        R.string.tip_read_icon));
                TextView tv = (TextView) findViewById(R.id.title_tip);
                tv.setText(title);
            } else {
                TextView tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
                tv_subtitle.setText(title1);
                TextView description = (TextView) findViewById(R.id.desc);
                description.setText(content);
                TextView tv = (TextView) findViewById(R.id.title_tip);
                tv.setText(title);
            }
            ImageView iv_close = (ImageView) findViewById(R.id.dialog_close_iv);
            iv_close.setOnClickListener(new Type7CloseListener(this));
        } else if (type == DIALOG_VIP_TIP) {
            TextView tv = (TextView) findViewById(R.id.title_tip);
            tv.setText(title);
            ImageView iv_close = (ImageView) findViewById(R.id.dialog_close_iv);
            iv_close.setOnClickListener(new Type8CloseListener(this));
        } else if (type == DIALOG_GIFT_LIST) {
            TextView tv = (TextView) findViewById(R.id.title_tip);
            tv.setText(title);
            ListView gift_list = (ListView) findViewById(R.id.gift_list);
            gift_list.setAdapter(new CouponAdapter(context, giftList, listener));
            ImageView iv_close = (ImageView) findViewById(R.id.dialog_close_iv);
            iv_close.setOnClickListener(new Type9CloseListener(this));
        } else if (type == DIALOG_TEXT_ONE_BUTTON_ONCLICK) {
            TextView tv = (TextView) findViewById(R.id.description);
            tv.setText(content);
            tv.setGravity(Gravity.LEFT);
            TextView title_tip = (TextView) findViewById(R.id.one_button_title);
            title_tip.setText(title);
            if (icon != 0) {
                ImageView iv = (ImageView) findViewById(R.id.icon);
                iv.setImageResource(icon);
            }
            Button ok = (Button) findViewById(R.id.ok);
            ok.setText(button1Text);
            ok.setOnClickListener(new ProgressConfirmListener(this));
            setCanceledOnTouchOutside(true);
            ImageView iv_close = (ImageView) findViewById(R.id.dialog_close_iv);
            iv_close.setOnClickListener(new Type10CloseListener(this));
        } else if (type == DIALOG_ATTEND_TIP) {
            content_tv = (TextView) findViewById(R.id.desc);
            content_tv.setGravity(Gravity.LEFT);
            TextView title_tip = (TextView) findViewById(R.id.dialog_title);
            title_tip.setText(title);
            setCanceledOnTouchOutside(true);
            ImageView iv_close = (ImageView) findViewById(R.id.dialog_close_iv);
            iv_close.setOnClickListener(new Type11CloseListener(this));
            pb_attendance = (ProgressBar) findViewById(R.id.pb_attendance);
            pb_attendance.setVisibility(View.VISIBLE);
            getAttendTip();
        } else if (type == DIALOG_TEXT_ONE_BUTTON_ONCLICK_WITH_RELATIVELAYOUT) {
            TextView tv = (TextView) findViewById(R.id.description);
            tv.setText(content);
            tv.setGravity(Gravity.LEFT);
            TextView title_tip = (TextView) findViewById(R.id.one_button_title);
            title_tip.setText(title);
            if (icon != 0) {
                ImageView iv = (ImageView) findViewById(R.id.icon);
                iv.setImageResource(icon);
            }
            Button ok = (Button) findViewById(R.id.ok);
            ok.setText(button1Text);
            ok.setOnClickListener(new ProgressConfirmListener2(this));
            setCanceledOnTouchOutside(true);
            ImageView iv_close = (ImageView) findViewById(R.id.dialog_close_iv);
            iv_close.setOnClickListener(new Type12CloseListener(this));
        }
    }

    /**
     * Each call builds a new AttendTipTask bound to myHandler and starts it; initUI calls it once
     * per onCreate of the attendance type.
     */
    private void getAttendTip() {
        attendTipUtil = new AttendTipTask(context, myHandler);
        attendTipUtil.execute();
    }
}
