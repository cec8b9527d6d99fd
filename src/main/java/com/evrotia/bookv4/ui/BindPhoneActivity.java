/*
 * Binds a phone number in two steps. A tap on the send button checks the number, then starts
 * SmsCodeTask and a one-second Timer; a tap on submit checks both fields and starts
 * MobileVerifyTask. Both tasks get the Handler created in onCreate with this activity as its
 * callback, and handleMessage either stores the returned code or records the binding result.
 * smsCode and bindSuccess carry state between these steps, and onBackPressed hands bindSuccess
 * back to the caller.
 */
package com.evrotia.bookv4.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.task.MobileVerifyTask;
import com.evrotia.bookv4.task.SmsCodeTask;
import com.evrotia.bookv4.widget.CommonDialog;

import java.util.Timer;

/**
 * 手机号码绑定
 */
public class BindPhoneActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    EditText phoneInput;
    private EditText codeInput;
    ImageView clearPhoneButton;
    ImageView clearCodeButton;
    TextView sendCodeButton;
    View phoneLine;
    View codeLine;
    /**
     * Read from the inputs only when a button is tapped; submitBinding uses the values captured by
     * the last submit tap.
     */
    private String phone;
    private String code;
    private Handler handler;
    private CommonDialog progressDialog;
    /**
     * A new one is started on every valid send tap with BindPhoneTimerTask. It fires at once and
     * then every 1000 ms.
     */
    Timer countdownTimer;
    private MobileVerifyTask bindTask;
    private boolean bindSuccess;
    /**
     * Starts at 60. Every failure reply to the code request sets it to 1.
     */
    int countdown = 60;
    /**
     * Filled only from a successful code-request reply with non-empty content. Submit refuses to
     * proceed while it is empty, and submitBinding sends it along with the typed code.
     */
    private String smsCode = "";

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.phone_input);
        codeInput = (EditText) findViewById(R.id.code_input);
        clearPhoneButton = (ImageView) findViewById(R.id.clear_phone_button);
        clearCodeButton = (ImageView) findViewById(R.id.clear_code_button);
        ImageView backButton = (ImageView) findViewById(R.id.bind_back_button);
        sendCodeButton = (TextView) findViewById(R.id.send_code_button);
        Button submitButton = (Button) findViewById(R.id.submit_button);
        phoneLine = findViewById(R.id.phone_line);
        codeLine = findViewById(R.id.code_line);
        
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        
        phoneInput.addTextChangedListener(new PhoneTextWatcher(BindPhoneActivity.this));
        phoneInput.setOnFocusChangeListener(new PhoneInputFocusListener(BindPhoneActivity.this));
        codeInput.setOnFocusChangeListener(new PhoneFocusListener(BindPhoneActivity.this));
    }

    /**
     * Called only after onClick has checked phone and code. It shows the loading dialog before
     * starting the task, and handleMessage hides it.
     */
    private void submitBinding() {
        showProgress();
        bindTask = new MobileVerifyTask(handler);
        bindTask.execute(phone, smsCode, code);
    }

    public void showProgress() {
        // The dialog is created once, on first use, and reused for later requests.
        if (progressDialog == null) {
            progressDialog = new CommonDialog(this, R.style.loading_dialog, CommonDialog.DIALOG_LOADING,
                    getString(R.string.progress_put_message));
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message, whatever its what value, dismisses the loading dialog first.
        hideProgress();
        switch (msg.what) {

        case 21: { // 验证码
            if (msg.obj != null) {
                ApiResponse response = (ApiResponse) msg.obj;
                if (response.Success) {
                    if (!StringUtils.isEmpty(response.Content)) {
                        Toast.makeText(this, R.string.sms_code_send_succ, Toast.LENGTH_LONG).show();
                        smsCode = response.Content;
                    } else {
                        Toast.makeText(this, R.string.get_smscode_fail, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any failure, with or without a reply object, sets countdown to 1. It shows
                    // the server's ErrorMsg when present and a generic message otherwise.
                    countdown = 1;
                    if (!StringUtils.isEmpty(response.ErrorMsg)) {
                        Toast.makeText(this, response.ErrorMsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, R.string.get_smscode_fail, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                countdown = 1;
                Toast.makeText(this, R.string.get_smscode_fail, Toast.LENGTH_LONG).show();
            }
            break;
        }

        case 25: { // 绑定
            if (msg.obj != null) {
                ApiResponse response = (ApiResponse) msg.obj;
                if (response.Success) {
                    bindSuccess = true;
                    if (!StringUtils.isEmpty(response.Content)) {
                        Toast.makeText(this, response.Content, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.bind_success, Toast.LENGTH_SHORT).show();
                    }
                    // bindSuccess is set before the runnable is posted on the send button's view
                    // queue, which runs it 3000 ms later.
                    sendCodeButton.postDelayed(new BindPhoneBackRunnable(this), 3000);
                } else {
                    if (!StringUtils.isEmpty(response.Content)) {
                        Toast.makeText(this, response.Content, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.bind_fail, Toast.LENGTH_SHORT).show();
                    }
                    // Only an ErrorMsg of exactly "404" turns the code field's underline red;
                    // other failures just show the toast.
                    if (!StringUtils.isEmpty(response.ErrorMsg) && "404".equals(response.ErrorMsg)) {
                        codeLine.setBackgroundResource(R.color.red_500_color);
                    }
                }
            } else {
                Toast.makeText(this, R.string.bind_fail, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        default:
            break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            hideProgress();
        }
        Intent intent = getIntent();
        // The launching intent is reused as the result, always with RESULT_OK. Callers must read
        // hasSuccess rather than the result code to learn whether binding worked.
        intent.putExtra("hasSuccess", bindSuccess);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bind_back_button:
            onBackPressed();
            break;

        case R.id.clear_phone_button:
            phoneInput.setText("");
            break;

        case R.id.clear_code_button:
            codeInput.setText("");
            break;

        case R.id.send_code_button: // 发送验证码
            phone = phoneInput.getText().toString();
            // The only check on the number is its length. For example, "1380013800" (10
            // characters) is rejected, while any 11-character string passes.
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                Toast.makeText(this, R.string.check_input_info, Toast.LENGTH_SHORT).show();
                Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.input_shake);
                phoneInput.setAnimation(shakeAnimation);
                phoneInput.startAnimation(shakeAnimation);
                phoneLine.setBackgroundResource(R.color.red_500_color);
                return;
            }
            SmsCodeTask smsCodeTask = new SmsCodeTask(this.handler, "2");
            smsCodeTask.execute(phone);
            // The button is greyed out and made unclickable before the timer starts, and the first
            // tick runs immediately (delay 0).
            sendCodeButton.setBackgroundResource(R.color.send_code_button_false_bg);
            sendCodeButton.setClickable(false);
            countdownTimer = new Timer();
            countdownTimer.schedule(new BindPhoneTimerTask(this), 0, 1000);
            break;

        case R.id.submit_button: // 提交
            phone = phoneInput.getText().toString();
            code = codeInput.getText().toString();
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                Toast.makeText(this, R.string.check_input_info, Toast.LENGTH_SHORT).show();
                Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.input_shake);
                phoneInput.setAnimation(shakeAnimation);
                phoneInput.startAnimation(shakeAnimation);
                phoneLine.setBackgroundResource(R.color.red_500_color);
                return;
            }
            // Submit also needs a six-character code and a stored smsCode, so it fails until a
            // code request has succeeded with content.
            if (TextUtils.isEmpty(code) || code.length() != 6 || TextUtils.isEmpty(smsCode)) {
                Toast.makeText(this, R.string.check_verify_code, Toast.LENGTH_SHORT).show();
                Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.input_shake);
                codeInput.setAnimation(shakeAnimation);
                codeInput.startAnimation(shakeAnimation);
                codeLine.setBackgroundResource(R.color.red_500_color);
                return;
            }
            submitBinding();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone);
        // Created on the main thread in onCreate, before initViews, so any tap can already pass it
        // to a task.
        handler = new Handler(this);
        initViews();
    }

}
