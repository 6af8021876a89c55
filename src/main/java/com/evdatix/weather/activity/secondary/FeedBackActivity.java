/*
 * Shows a feedback form with a single text box. initData shrinks the hint, opens or closes the
 * soft keyboard as the box gains or loses focus, and on each layout pass records how far the
 * visible window falls short of the root view. The send arrow accepts any non-empty text, thanks
 * the user and finishes. The back arrow closes the keyboard, starts SettingsActivity and finishes.
 */
package com.evdatix.weather.activity.secondary;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.evdatix.weather.R;
import com.evdatix.weather.activity.SettingsActivity;
import com.evdatix.weather.base.BaseActivity;
import com.evdatix.weather.util.IKeyboardUtils;
import com.evdatix.weather.util.LogUtil;
import com.evdatix.weather.util.ToastUtils;

/**
 * 天气插件
 * <p/>
 * 意见反馈界面
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = FeedBackActivity.class.getSimpleName();
    private EditText mEditText;
    private int mHeightDifference;

    @Override
    public int getLayoutID() {
        return R.layout.activity_settings_feed_back;
    }

    @Override
    public void initView() {
        mEditText = (EditText) findViewById(R.id.settings_feedback_et);
        findViewById(R.id.feed_back_to_settings_iv).setOnClickListener(this);
        findViewById(R.id.settings_feedback_text_send_iv).setOnClickListener(this);

    }

    @Override
    public void initData() {
        // 设置EditText的提示文本大小
        SpannableString ss = new SpannableString(getResources().getString(R.string.Tell_us_your_suggestions_and_comments));
        // The true flag makes 12 a size in dip. The span runs from 0 to the full length, so the
        // whole hint is resized, while typed text keeps the box's own size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditText.setHint(new SpannedString(ss));
        // 获取焦点时打开键盘,失去焦点时关闭键盘
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    IKeyboardUtils.openKeybord(FeedBackActivity.this, mEditText);
                } else {
                    IKeyboardUtils.closeKeybord(FeedBackActivity.this);
                }
            }
        });

        //监听键盘是否打开 布局变化
        mEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                // The visible frame leaves out whatever covers the bottom of the window, such as
                // the soft keyboard. With a root view 1920 px tall and a frame bottom of 1200,
                // mHeightDifference becomes 720; it shrinks again when the keyboard closes.
                FeedBackActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = FeedBackActivity.this.getWindow().getDecorView().getRootView().getHeight();
                mHeightDifference = screenHeight - r.bottom;
                LogUtil.d("Keyboard Size", "Size: " + mHeightDifference);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_back_to_settings_iv:  // 返回上级界面
                IKeyboardUtils.closeKeybord(this);
                startActivity(new Intent(FeedBackActivity.this, SettingsActivity.class));
                LogUtil.d(TAG, "点击");
                this.finish();
                break;
            case R.id.settings_feedback_text_send_iv: // 提交反馈
                // TextUtils.isEmpty treats only null or zero-length text as empty, so text made
                // only of spaces still counts as feedback; the text is checked here and nothing
                // more.
                String email_text = mEditText.getText().toString();
                if (TextUtils.isEmpty(email_text)) {
                    ToastUtils.showShortToast(this, "请填写反馈信息");
                } else {
                    IKeyboardUtils.closeKeybord(this);
                    // The toast uses the application context because this activity finishes on the
                    // next line.
                    ToastUtils.showShortToast(FeedBackActivity.this.getApplicationContext(), "感谢您的反馈");
                    FeedBackActivity.this.finish();
                }

                break;
            default:
                break;
        }
    }
}
