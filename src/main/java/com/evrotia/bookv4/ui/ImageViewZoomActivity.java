/*
 * Shows the picture file named by the "imagePath" extra so it can be zoomed and cropped. onCreate
 * reads the screen size and the ggid, finds the zoom view and both buttons, wires
 * AvatarClickListener and ImageZoomBackListener, and then starts ImageDecodeRunnable on a new
 * thread. handler is made when the activity is constructed, so it is bound to that thread's
 * looper. onDestroy recycles croppedBitmap and deletes the file at imagePath, so that file does
 * not outlive this screen.
 */
package com.evrotia.bookv4.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.gesture.PageTouchListener;
import com.evrotia.bookv4.task.ScaleState;
import com.evrotia.bookv4.widget.ImageZoomView;

import java.io.File;

public class ImageViewZoomActivity extends BaseActivity {

    private Button confirmButton;
    private ImageView closeButton;
    String imagePath = "";
    ImageZoomView zoomView;
    ScaleState zoomState;
    PageTouchListener cropHelper;
    int fitWidth;
    Bitmap snapshot;
    Bitmap croppedBitmap;
    String ggId = "";
    static final String TAG = ImageViewZoomActivity.class.getSimpleName();
    int screenWidth;
    int screenHeight;

    Handler handler = new ImageZoomHandler(this);

    /**
     * Draws v into a new ARGB_8888 bitmap of its current size. It returns null when the view is
     * not laid out yet (width or height 0) or when drawing throws.
     */
    final Bitmap captureView(View v) {
        Bitmap bmp;
        try
        {
            int w = v.getWidth();
            int h = v.getHeight();
            if (w == 0 || h == 0)
                return null;
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            // Lays the view out at the origin so that it lands at 0,0 inside the bitmap.
            v.layout(0, 0, w, h);
            v.draw(c);
            return bmp;
        }
        catch (Exception e)
        {
            e.getStackTrace();
        }
        return null;
    }

    /**
     * Sets scale 0.5, pivot 0.5 and base scale 1.0 on zoomState, then calls notifyObservers to
     * publish the new values.
     */
    final void setupZoom() {
        zoomState.setScale(0.5f);
        zoomState.setPivot(0.5f);
        zoomState.setBaseScale(1.0f);
        zoomState.notifyObservers();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        this.overridePendingTransition(R.anim.common_hold,
                R.anim.common_slide_out_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
        }
        // The input file is deleted on every destroy, whichever button closed the screen.
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop);
        AppLog.debug(TAG, " onCreate");
        try
        {
            ggId = UserSession.getInstance().getString("ggid");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Bundle bundle = getIntent().getExtras();
        imagePath = bundle.getString("imagePath");
        zoomView = (ImageZoomView) findViewById(R.id.ImageZoomView);
        // The usable width is the screen width minus the left and right padding. For example, a
        // 1080-pixel screen with 20-pixel padding gives 1080 - 40 = 1040.
        fitWidth = screenWidth - (int) getResources().getDimension(R.dimen.imagecrop_padding_lr) * 2;
        closeButton = (ImageView) findViewById(R.id.ivth_forward_id);
        confirmButton = (Button) findViewById(R.id.ivth_save_id);
        confirmButton.setOnClickListener(new AvatarClickListener(this));
        closeButton.setOnClickListener(new ImageZoomBackListener(this));
        // Decoding runs on its own thread, so onCreate returns without waiting for the image.
        new Thread(new ImageDecodeRunnable(this)).start();

    }


}
