/*
 * Robolectric tests that drive MainActivity the way a user would. Tapping the background opens a
 * menu of four settings, and each item opens a dialog whose rows are filled in and confirmed with
 * the positive button. The tests then read the activity's views. A fresh activity is built before
 * each test, and each helper that opens or confirms a dialog idles the main looper so that posted
 * work has run before the checks.
 */
package com.syrorel.screenshotmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrorel.screenshotmaker.ui.widget.CustomEditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 사용자처럼 배경을 누르고 대화 상자를 고르며 MainActivity를 확인한다.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Gives each test its own folder for the picked PNG, removed when the test ends.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private MainActivity mActivity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the background, runs the queued main-looper work and returns the newest AlertDialog,
     * which is the settings menu.
     */
    private AlertDialog tapBackground() {
        mActivity.findViewById(R.id.background).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Taps the background, picks the menu item at index which and returns the dialog it opens.
     */
    private AlertDialog openSetting(int which) {
        // Menu indexes follow the order checked below: 0 text, 1 image, 2 background, 3
        // open-source notices.
        shadowOf(tapBackground()).clickOnItem(which);
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The dialogs lay their rows out in one LinearLayout: inputs and the get-image row at even
     * indexes, dividers between them.
     */
    private View row(AlertDialog dialog, int index) {
        // The open-source item's dialog holds a WebView, so this cast fails there.
        return ((LinearLayout) shadowOf(dialog).getView()).getChildAt(index);
    }

    /**
     * An index on a divider or on the get-image row makes this cast throw ClassCastException.
     */
    private CustomEditText field(AlertDialog dialog, int index) {
        return (CustomEditText) row(dialog, index);
    }

    /**
     * Types text key by key, so the field's input type decides which keys it takes.
     */
    private void type(CustomEditText field, String text) {
        // getEvents returns null for text the virtual keyboard map can't produce, and this loop
        // would then throw.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(event);
        }
    }

    /**
     * Idling after the click lets the dialog's handler apply the values before the caller asserts.
     */
    private void pressSet(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The returned record holds the started intent and its request code, so the test can answer it
     * later with receiveResult.
     */
    private ShadowActivity.IntentForResult tapGetImage(AlertDialog imageDialog) {
        row(imageDialog, 0).performClick();
        return shadowOf(mActivity).getNextStartedActivityForResult();
    }

    private void setBackgroundColor(String color) {
        AlertDialog dialog = openSetting(2);
        field(dialog, 0).setText(color);
        pressSet(dialog);
    }

    private int backgroundColor() {
        // The cast assumes the background drawable is a plain ColorDrawable.
        return ((ColorDrawable) mActivity.findViewById(R.id.background).getBackground()).getColor();
    }

    @Test
    public void startsWithTheGuideShown() {
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.guide).getVisibility());
    }

    @Test
    public void backgroundTapListsTheSettingsInOrder() {
        // openSetting's indexes rely on this order.
        CharSequence[] items = shadowOf(tapBackground()).getItems();
        assertArrayEquals(new CharSequence[]{mActivity.getString(R.string.setting_text), mActivity.getString(R.string.setting_image),
                mActivity.getString(R.string.setting_background), mActivity.getString(R.string.opensource_library)}, items);
    }

    @Test
    public void openSourceItemShowsTheFourNotices() {
        // Item 3 shows a WebView rather than rows, and its HTML comes from the last
        // loadDataWithBaseURL call.
        WebView licenses = (WebView) shadowOf(openSetting(3)).getView();
        String html = shadowOf(licenses).getLastLoadDataWithBaseURL().data;
        for (String name : new String[]{"Android-Universal-Image-Loader", "UpdateChecker", "AppRater", "small-n-flat"}) {
            // Passing the name as the message reports a missing notice by name.
            assertTrue(name, html.contains(name));
        }
    }

    @Test
    public void textDialogAppliesItsFieldsAndOpensPrefilled() {
        // Rows 0, 2, 4 and 6 are text, size, colour and top margin.
        AlertDialog dialog = openSetting(0);
        field(dialog, 0).setText("Hello");
        field(dialog, 2).setText("24");
        field(dialog, 4).setText("FF0000");
        field(dialog, 6).setText("120");
        pressSet(dialog);

        TextView text = mActivity.findViewById(R.id.text);
        assertEquals("Hello", text.getText().toString());
        // getTextSize() reports pixels, so 24 sp is converted with the same display metrics; the
        // 0.01 delta absorbs float rounding.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, mActivity.getResources().getDisplayMetrics());
        assertEquals(size, text.getTextSize(), 0.01f);
        // Six hex digits give Color.RED, 0xFFFF0000, so the colour comes out fully opaque.
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(120, ((RelativeLayout.LayoutParams) text.getLayoutParams()).topMargin);
        assertEquals(View.GONE, mActivity.findViewById(R.id.guide).getVisibility());

        // Reopening shows each applied value as the string that was entered.
        AlertDialog again = openSetting(0);
        assertEquals("Hello", field(again, 0).getText().toString());
        assertEquals("24", field(again, 2).getText().toString());
        assertEquals("FF0000", field(again, 4).getText().toString());
        assertEquals("120", field(again, 6).getText().toString());
    }

    @Test
    public void imageDialogShowsThePickedImageAndMovesIt() throws Exception {
        AlertDialog dialog = openSetting(1);
        ShadowActivity.IntentForResult pick = tapGetImage(dialog);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.CONTENT_TYPE, pick.intent.getType());

        File png = mFolder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 40 by 30 PNG is enough, since the check is only that its size reaches the
            // ImageView.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the recorded request with RESULT_OK and the file's URI.
        shadowOf(mActivity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ImageView image = mActivity.findViewById(R.id.image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());

        // A positive offset moves the image down through a negative bottom margin.
        field(dialog, 2).setText("50");
        // The same dialog is confirmed again after the pick, with row 2 as the offset field.
        pressSet(dialog);
        assertEquals(-50, ((RelativeLayout.LayoutParams) image.getLayoutParams()).bottomMargin);
        // A negative offset is typed with a minus sign and moves the image up.
        dialog = openSetting(1);
        // Clearing first makes the typed keys the field's whole content, whatever it held before.
        field(dialog, 2).setText("");
        // Typing key by key sends the minus sign through the field's key handling rather than
        // through setText.
        type(field(dialog, 2), "-30");
        pressSet(dialog);
        // The sign decides which margin moves: -30 ends up as a top margin of -30.
        assertEquals(-30, ((RelativeLayout.LayoutParams) image.getLayoutParams()).topMargin);
    }

    @Test
    public void numbersTooLongForAnIntAreNotApplied() {
        AlertDialog dialog = openSetting(0);
        field(dialog, 0).setText("Hi");
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so it can't be read as an int.
        field(dialog, 2).setText("99999999999");
        field(dialog, 6).setText("99999999999");
        pressSet(dialog);
        TextView text = mActivity.findViewById(R.id.text);
        assertEquals("Hi", text.getText().toString());
        // The text still applies, while the top margin stays at 0.
        assertEquals(0, ((RelativeLayout.LayoutParams) text.getLayoutParams()).topMargin);

        dialog = openSetting(1);
        field(dialog, 2).setText("99999999999");
        pressSet(dialog);
        assertEquals(0, ((RelativeLayout.LayoutParams) mActivity.findViewById(R.id.image).getLayoutParams()).bottomMargin);
    }

    @Test
    public void cancelledPickLeavesTheImage() {
        ShadowActivity.IntentForResult pick = tapGetImage(openSetting(1));
        shadowOf(mActivity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // Nothing was shown before, so the drawable is still null.
        assertNull(((ImageView) mActivity.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void backgroundDialogColoursTheBackground() {
        setBackgroundColor("00FF00");
        // Color.GREEN is 0xFF00FF00, which is again fully opaque.
        assertEquals(Color.GREEN, backgroundColor());
    }

    @Test
    public void colourInputsTakeOnlySixHexDigits() {
        // Text is added through append, so the field's input filtering applies.
        CustomEditText color = field(openSetting(2), 0);
        color.append("AB");
        // A typed chunk with a non-hex character is dropped whole.
        color.append("#1");
        assertEquals("AB", color.getText().toString());
        // Two digits plus six would make eight, so only CDEF is kept, giving ABCDEF.
        color.append("CDEF12");
        assertEquals("ABCDEF", color.getText().toString());

        // Fewer than six digits leave the previous colour.
        setBackgroundColor("00FF00");
        // FFF has only three digits, so the green set just before stays.
        setBackgroundColor("FFF");
        assertEquals(Color.GREEN, backgroundColor());
    }
}
