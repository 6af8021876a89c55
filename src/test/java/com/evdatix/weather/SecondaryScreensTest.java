/*
 * Checks the About and Feedback screens under Robolectric. About shows its version text and
 * finishes on its back icon. Feedback shows one toast and stays open when the text is empty, then
 * shows another toast and finishes once text is entered.
 */
package com.evdatix.weather;

import android.widget.EditText;
import android.widget.TextView;

import com.evdatix.weather.activity.secondary.AboutUsActivity;
import com.evdatix.weather.activity.secondary.FeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecondaryScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void aboutShowsThePackagesVersionName() {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        TextView version = (TextView) activity.findViewById(R.id.settings_about_version_txt);
        assertEquals("Version 1.0", version.getText().toString());
        activity.findViewById(R.id.about_back_to_settings_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyTextAndThanksForText() {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        activity.findViewById(R.id.settings_feedback_text_send_iv).performClick();
        // getTextOfLatestToast gives only the most recent toast, so the second check sees just the
        // toast from the second click.
        assertEquals("请填写反馈信息", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.settings_feedback_et)).setText("More cities, please");
        activity.findViewById(R.id.settings_feedback_text_send_iv).performClick();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
