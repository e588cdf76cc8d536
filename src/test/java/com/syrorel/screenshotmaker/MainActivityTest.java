package com.syrorel.screenshotmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * 사용자처럼 배경을 누르고 대화 상자를 고르며 MainActivity를 확인한다.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private AlertDialog tapBackground() {
        mActivity.findViewById(R.id.background).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Taps the background, picks the menu item at index which and returns the dialog it opens.
     */
    private AlertDialog openSetting(int which) {
        shadowOf(tapBackground()).clickOnItem(which);
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startsWithTheGuideShown() {
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.guide).getVisibility());
    }

    @Test
    public void backgroundTapListsTheSettingsInOrder() {
        CharSequence[] items = shadowOf(tapBackground()).getItems();
        assertArrayEquals(new CharSequence[]{mActivity.getString(R.string.setting_text), mActivity.getString(R.string.setting_image),
                mActivity.getString(R.string.setting_background), mActivity.getString(R.string.opensource_library)}, items);
    }

    @Test
    public void openSourceItemShowsTheFourNotices() {
        WebView licenses = (WebView) shadowOf(openSetting(3)).getView();
        String html = shadowOf(licenses).getLastLoadDataWithBaseURL().data;
        for (String name : new String[]{"Android-Universal-Image-Loader", "UpdateChecker", "AppRater", "small-n-flat"}) {
            assertTrue(name, html.contains(name));
        }
    }
}
