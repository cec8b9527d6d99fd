/*
 * Lists the user's gifts and lets them claim one. fetchGifts reads "ggid" from UserSession and,
 * when it is set, starts a GroupTopicsTask whose reply goes to GiftListHandler. requestGift does
 * the same for one list position with a BookExistsTask and GiftClaimHandler. refreshList and
 * handleResult are package-visible entry points that read the shared fields giftItems, loadPending
 * and claimed, so those must be filled before either is called. Without a ggid, a claim opens
 * UserLoginActivity instead.
 */
package com.evrotia.bookv4.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.CouponAdapter;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.ActivityInfo;
import com.evrotia.bookv4.task.ActivityGiftStore;
import com.evrotia.bookv4.task.BookExistsTask;
import com.evrotia.bookv4.task.GroupTopicsTask;
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;

import java.util.List;

public class GiftActivity extends BaseActivity {

    /**
     * Process-wide application object. handleResult adds claimed doudou and guli to its readerData
     * totals.
     */
    private ReaderApplication app = ReaderApplication.getInstance();
    private ProgressBar progressBar;
    private ListView giftList;
    private CouponAdapter adapter;
    /**
     * Login id from UserSession. It stays empty until fetchGifts or requestGift reads it, and it
     * is passed to both tasks and to ActivityGiftStore.saveGift.
     */
    private String ggId = "";
    /**
     * True until the first refreshList call, so refreshList can tell a null list on the first load
     * from a null list later.
     */
    private boolean firstLoad = true;
    /**
     * Only looked at by refreshList when giftItems is null and this is not the first load;
     * refreshList clears it once it is handled.
     */
    boolean loadPending;
    List<ActivityInfo> giftItems;
    /**
     * Index into giftItems of the gift being claimed. Every reward field that handleResult reads
     * comes from giftItems.get(claimed).
     */
    int claimed;
    private CommonDialog dialog;

    /**
     * Given to CouponAdapter, so taps on list items reach this activity.
     */
    DialogClickListener itemListener = new GiftDialogClickListener(this);

    /**
     * Receives the single button of the dialog built in showMessageDialog.
     */
    DialogClickListener dialogListener = new GiftDialogConfirmListener(this);


    /**
     * Reads ggid again instead of trusting the field, so a login made after the list was fetched
     * is picked up. The position goes to BookExistsTask as a string, and handleResult hides the
     * progress bar again.
     */
    void requestGift(int position) {
        try
        {
            // If getString throws, the trace is printed and ggId keeps whatever value it held
            // before.
            ggId = UserSession.getInstance().getString("ggid");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A null or empty ggid counts as logged out and leads to the login screen, with
        // frompage=gift as the extra.
        if (ggId != null && !TextUtils.isEmpty(ggId))
        {
            progressBar.setVisibility(View.VISIBLE);
            try
            {
                // The Handler is created on the calling thread, so GiftClaimHandler runs on that
                // thread's looper.
                new BookExistsTask(this, new Handler(new GiftClaimHandler(this)), ggId, String
                        .valueOf(position)).execute();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra("frompage", "gift");
            startActivity(intent);
            this.overridePendingTransition(R.anim.common_slide_in_bottom,
                    2130968577);
        }
    }



    /**
     * Cancels any dialog still open before making a new one, so the dialog field holds at most one
     * live dialog.
     */
    private void showMessageDialog(String message) {

        if (dialog != null)
            dialog.cancel();
        dialog = new CommonDialog(this, R.style.Dialog,
                CommonDialog.DIALOG_TEXT_ONE_BUTTON_LISTENER, getResources().getString(R.string.AlertDialogtitle),
                message, dialogListener);
        dialog.show();

    }


    /**
     * Reads giftItems.get(claimed), the gift the user tapped. A
     * reward field that is null, "" or "0" is left out. Doudou and guli are added to the local
     * totals, for example 100 + "20" gives 120. A non-numeric value makes Integer.parseInt throw.
     * Experience and books are only shown.
     */
    final void handleResult(boolean success, int requestType) {
        // Hides the spinner from requestGift whether or not the claim worked.
        progressBar.setVisibility(View.GONE);
        if (success)
        {
            // The message starts with the title and the success text on separate lines; each
            // reward that is present is then appended after it, separated by a space.
            String str = giftItems.get(claimed).title + "\n" +
                    getResources().getString(R.string.getGiftSuccess) + "\n";

            if (giftItems.get(claimed).doudou != null && !giftItems.get(claimed).doudou.equals("")
                    && !giftItems.get(claimed).doudou.equals("0"))
            {
                str += getResources().getString(R.string.book_doudou)
                        + giftItems.get(claimed).doudou + " ";
                int dous = app.readerData.doudou;
                dous += Integer.parseInt(giftItems.get(claimed).doudou);
                app.readerData.doudou = dous;

            }

            if (giftItems.get(claimed).guli != null && !giftItems.get(claimed).guli.equals("")
                    && !giftItems.get(claimed).guli.equals("0"))
            {
                str += getResources().getString(R.string.book_guli)
                        + giftItems.get(claimed).guli + " ";
                int guli = app.readerData.balance;
                guli += Integer.parseInt(giftItems.get(claimed).guli);
                app.readerData.balance = guli;
            }

            if (giftItems.get(claimed).empiric != null && !giftItems.get(claimed).empiric.equals("")
                    && !giftItems.get(claimed).empiric.equals("0"))
            {
                str += getResources().getString(R.string.book_exp)
                        + giftItems.get(claimed).empiric;
            }

            if (giftItems.get(claimed).books != null && !giftItems.get(claimed).books.equals(""))
            {
                str += getResources().getString(R.string.gift_book)
                        + giftItems.get(claimed).books;
            }
            showMessageDialog(str);

        }
        else
        {
            // Both failure codes save the gift through ActivityGiftStore.saveGift and differ only
            // in the message: 0 gives getFailed and 1 gives failedEnterAccount. Any other value
            // shows no dialog and saves nothing.
            if (requestType == 0)
            {
                ActivityGiftStore.saveGift(giftItems.get(claimed), ggId);
                showMessageDialog(getResources().getString(R.string.getFailed));
            }
            else if (requestType == 1)
            {
                showMessageDialog(getResources().getString(R.string.failedEnterAccount));
                ActivityGiftStore.saveGift(giftItems.get(claimed), ggId);
            }
        }

    }



    private void initViews() {
        ImageView backImageView =(ImageView)findViewById(R.id.gift_back_id);
        giftList=(ListView)findViewById(R.id.gift_list_id);
        progressBar =(ProgressBar)findViewById(R.id.common_progressbar_id);
        backImageView.setOnClickListener(new GiftBackClickListener(this));

    }

    /**
     * 刷新礼品列表
     */
    final void refreshList() {
        // Three outcomes. A null list on the first load only shows the networkconnoffsh toast. A
        // null list with loadPending set hands giftItems to the adapter and shows networkconnon.
        // In every other case the adapter is created once, and later calls pass the list through
        // setCoupons.
        progressBar.setVisibility(View.GONE);
        if (giftItems == null && firstLoad)
        {
            Toast.makeText(this, getString(R.string.networkconnoffsh), Toast.LENGTH_SHORT).show();
        }
        else if (giftItems == null && loadPending)
        {
            loadPending = false;
            if (adapter == null)
            {
                adapter = new CouponAdapter(
                        this, giftItems, itemListener);
                giftList.setAdapter(adapter);
            }
            else
            {
                adapter.setCoupons(giftItems);
            }
            Toast.makeText(this, getString(R.string.networkconnon), Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (adapter == null)
            {
                adapter = new CouponAdapter(
                        this, giftItems, itemListener);
                giftList.setAdapter(adapter);
            }
            else
            {
                adapter.setCoupons(giftItems);
            }
        }
        // Cleared after every call, so later null lists never show the first-load toast again.
        firstLoad = false;

    }

    /**抓取礼品列表*/
    public void fetchGifts() {
        ggId = UserSession.getInstance().getString("ggid");
        // With no ggid nothing is fetched, and the progress bar is left as it was.
        if (ggId != null && !ggId.equals(""))
        {
            progressBar.setVisibility(View.VISIBLE);
            // ggId is the task's execute argument; the result comes back through GiftListHandler
            // on this thread's looper.
            new GroupTopicsTask(this, new Handler(new GiftListHandler(this))).execute(ggId);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the launching intent as the result. result=true is added only when no gift list
        // was loaded, which lets the caller tell that case apart.
        Intent data = getIntent();
        if(giftItems==null)
        {
            data.putExtra("result", true);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
        this.overridePendingTransition(R.anim.common_hold,
                R.anim.common_slide_out_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        initViews();
        // initViews must run first, because fetchGifts uses progressBar.
        fetchGifts();
    }


}
