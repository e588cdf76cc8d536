/*
 * Builds a one-screen editor in which the user taps the background to open a menu, then sets a
 * caption, a picked image and a background color through dialogs. onClick shows the menu, and each
 * menu item builds a fresh dialog whose positive button writes the input to the views and to the
 * string fields, so the next dialog opens filled with the last accepted values. Picking an image
 * leaves the activity through startActivityForResult and comes back in onActivityResult, which
 * decodes the picture with ImageLoader, so onCreate must init ImageLoader before any pick. Two
 * shared input filters limit both color fields to six hex digits.
 */
package com.syrorel.screenshotmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrorel.screenshotmaker.ui.widget.CustomEditText;
import com.syrorel.screenshotmaker.ui.widget.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rampo.updatechecker.UpdateChecker;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.CreativeCommonsAttributionNoDerivs30Unported;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

import java.util.regex.Pattern;

import org.codechimp.apprater.AppRater;

/**
 * 배경, 이미지, 텍스트를 대화 상자로 설정하는 화면.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Tags the gallery pick so onActivityResult can tell its result apart from any other request.
     */
    private final int REQUEST_CODE_IMAGE = 1;
    private RelativeLayout mBackground;
    private ImageView mImg;
    private CustomTextView mText;
    private CustomTextView mGuide;
    /**
     * These strings hold the last input that was accepted, exactly as typed, and an empty string
     * means nothing has been set yet. Each dialog puts them back into its fields, and a field only
     * changes when its input passes the checks in the matching positive button.
     */
    private String mBackgroundColor = "";
    private String mTextContent = "";
    private String mTextColor = "";
    private String mTextSize = "";
    private String mTextLocation = "";
    private String mImgLocation = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 실행할 때마다 새 버전이 있는지 확인한다.
        new UpdateChecker(this).start();

        // 별점을 부탁하는 대화 상자를 위해 실행을 알린다.
        AppRater.app_launched(this);

        // 고른 이미지를 onActivityResult에서 읽을 수 있도록 ImageLoader를 초기화한다.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // The views are looked up once here and reused by every dialog callback, so the layout
        // must provide all four ids.
        setContentView(R.layout.activity_main);
        mBackground = findViewById(R.id.background);
        mImg = findViewById(R.id.image);
        mText = findViewById(R.id.text);
        mGuide = findViewById(R.id.guide);

        // Only the background gets a click listener, so a tap anywhere on it that a child view
        // does not take opens the settings menu.
        mBackground.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. A cancelled pick fails the RESULT_OK test, so the image
        // shown before stays.
        if (REQUEST_CODE_IMAGE == requestCode) {
            if (RESULT_OK == resultCode) {
                // The picked content URI is passed as a string and decoded at once, and the bitmap
                // replaces whatever image was there.
                mImg.setImageBitmap(ImageLoader.getInstance().loadImageSync(data.getData().toString(), DisplayImageOptions.createSimple()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The id check keeps the menu tied to the background even if this listener is ever set on
        // other views.
        if (mBackground.getId() == v.getId()) {
            AlertDialog.Builder mainDialog = new AlertDialog.Builder(this);
            // The order of this array fixes the "which" index used below: 0 text, 1 image, 2
            // background, 3 open-source licenses.
            String[] items = {getResources().getString(R.string.setting_text), getResources().getString(R.string.setting_image), getResources().getString(R.string.setting_background), getResources().getString(R.string.opensource_library)};
            mainDialog.setItems(items,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (0 == which) {
                                getTextDialog().show();
                            } else if (1 == which) {
                                getImageDialog().show();
                            } else if (2 == which) {
                                getBackgroundDialog().show();
                            } else if (3 == which) {
                                getOpensourceDialog().show();
                            }
                        }
                    }
            );
            mainDialog.show();
        }
    }

    /**
     * Returns a builder rather than a shown dialog, so each menu tap makes new fields that start
     * from the saved field values.
     */
    private AlertDialog.Builder getTextDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View line1 = new View(this);
        // A one-pixel-high, full-width gray view serves as a divider between two input fields.
        line1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line1.setBackgroundColor(Color.GRAY);
        View line2 = new View(this);
        line2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line2.setBackgroundColor(Color.GRAY);
        View line3 = new View(this);
        line3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line3.setBackgroundColor(Color.GRAY);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final CustomEditText textContentEditText = new CustomEditText(this);
        textContentEditText.setBackgroundColor(Color.TRANSPARENT);
        textContentEditText.setHint(getResources().getString(R.string.setting_text_content));
        textContentEditText.setText(mTextContent);
        final CustomEditText textSizeText = new CustomEditText(this);
        // The plain number type takes no sign, so size and top margin can only be zero or more.
        textSizeText.setInputType(InputType.TYPE_CLASS_NUMBER);
        textSizeText.setBackgroundColor(Color.TRANSPARENT);
        textSizeText.setHint(getResources().getString(R.string.setting_text_size));
        textSizeText.setText(mTextSize);
        final CustomEditText textColorEditText = new CustomEditText(this);
        // The hex filter runs first and the length filter second, so only the characters 0-9, a-f
        // and A-F get in and at most six of them, which makes a full entry an RRGGBB code.
        textColorEditText.setFilters(new InputFilter[]{mFilterColorCode, mFilterLength});
        textColorEditText.setBackgroundColor(Color.TRANSPARENT);
        textColorEditText.setHint(getResources().getString(R.string.setting_text_color));
        textColorEditText.setText(mTextColor);
        final CustomEditText textLocationEditText = new CustomEditText(this);
        textLocationEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        textLocationEditText.setBackgroundColor(Color.TRANSPARENT);
        textLocationEditText.setHint(getResources().getString(R.string.setting_text_location));
        textLocationEditText.setText(mTextLocation);
        layout.addView(textContentEditText);
        layout.addView(line1);
        layout.addView(textSizeText);
        layout.addView(line2);
        layout.addView(textColorEditText);
        layout.addView(line3);
        layout.addView(textLocationEditText);
        dialog.setView(layout);
        dialog.setTitle(getResources().getString(R.string.setting_text));
        dialog.setPositiveButton(getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The guide hint is hidden as soon as any setting is confirmed, even if no field
                // passes its checks.
                mGuide.setVisibility(View.GONE);

                // 텍스트 내용 변경
                mText.setText(textContentEditText.getText().toString());
                // The content is saved with no check, so an empty field clears the caption.
                mTextContent = textContentEditText.getText().toString();

                // 텍스트 크기 변경
                if (null != textSizeText.getText() && textSizeText.getText().length() > 0) {
                    try {
                        // TextView.setTextSize with one number reads it in scaled pixels, so 24
                        // gives a 24sp caption. The value is saved only after it has been applied.
                        mText.setTextSize(Integer.parseInt(textSizeText.getText().toString()));
                        mTextSize = textSizeText.getText().toString();
                    } catch (NumberFormatException e) {
                        // int에 들어가지 않는 숫자는 적용하지 않는다.
                    }
                }

                // 텍스트 색상 변경
                if (null != textColorEditText.getText() && 6 == textColorEditText.getText().length()) {
                    mText.setTextColor(Color.parseColor("#" + textColorEditText.getText().toString()));
                    mTextColor = textColorEditText.getText().toString();
                }

                // The copy takes only the width and height of the current params, so a new top
                // margin replaces any earlier margin.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mText.getLayoutParams());

                // 텍스트 위치 변경
                if (null != textLocationEditText.getText() && textLocationEditText.getText().length() > 0) {
                    try {
                        // The margin is in pixels from the top of the parent; 120 moves the
                        // caption 120 px down. The params are applied only when a number parses,
                        // so an empty field leaves the position alone.
                        lp.topMargin = Integer.parseInt(textLocationEditText.getText().toString());
                        mText.setLayoutParams(lp);
                        mTextLocation = textLocationEditText.getText().toString();
                    } catch (NumberFormatException e) {
                        // int에 들어가지 않는 숫자는 적용하지 않는다.
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * Builds a dialog with a row that opens the image picker and a signed offset field whose value
     * moves the image up or down.
     */
    private AlertDialog.Builder getImageDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View line1 = new View(this);
        line1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line1.setBackgroundColor(Color.GRAY);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        CustomTextView imgTextView = new CustomTextView(this);
        imgTextView.setBackgroundColor(Color.TRANSPARENT);
        imgTextView.setText(getResources().getString(R.string.get_image));
        imgTextView.setGravity(Gravity.CENTER_VERTICAL);
        imgTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        imgTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.px20), 0, 0, 0);
        // The row height comes from a dimension resource, so its tap area grows or shrinks with
        // that resource.
        imgTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.px80)));
        imgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide is hidden when the picker opens, before it is known whether the user
                // will choose anything.
                mGuide.setVisibility(View.GONE);
                // ACTION_PICK with the image content type lets the user choose from the media
                // store, and the result comes back to onActivityResult under REQUEST_CODE_IMAGE.
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType(MediaStore.Images.Media.CONTENT_TYPE);
                startActivityForResult(i, REQUEST_CODE_IMAGE);
            }
        });
        final CustomEditText imgLocationEditText = new CustomEditText(this);
        // 음수로 이미지를 위로 올릴 수 있도록 부호를 받는다.
        imgLocationEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        imgLocationEditText.setBackgroundColor(Color.TRANSPARENT);
        imgLocationEditText.setHint(getResources().getString(R.string.setting_image_location));
        imgLocationEditText.setText(mImgLocation);
        layout.addView(imgTextView);
        layout.addView(line1);
        layout.addView(imgLocationEditText);
        dialog.setView(layout);
        dialog.setTitle(getResources().getString(R.string.setting_image));
        dialog.setPositiveButton(getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mGuide.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mImg.getLayoutParams());
                if (null != imgLocationEditText.getText() && imgLocationEditText.getText().length() > 0) {
                    // A positive n sets bottomMargin to -n, and zero or below sets topMargin to n.
                    // For example, 50 gives bottomMargin -50 and -30 gives topMargin -30. The
                    // copy holds only the width and height, so the other margin goes back to 0.
                    try {
                        if (0 < Integer.parseInt(imgLocationEditText.getText().toString())) {
                            lp.bottomMargin = -Integer.parseInt(imgLocationEditText.getText().toString());
                        } else {
                            lp.topMargin = Integer.parseInt(imgLocationEditText.getText().toString());
                        }
                        // The new params go on only after a parse succeeds, so a bad entry keeps
                        // the old position and the old saved text.
                        mImg.setLayoutParams(lp);
                        mImgLocation = imgLocationEditText.getText().toString();
                    } catch (NumberFormatException e) {
                        // A lone minus sign or a number too long for an int is not applied.
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * Builds a dialog with one color field that, like the text color, accepts only a full
     * six-digit hex code.
     */
    private AlertDialog.Builder getBackgroundDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final CustomEditText backgroundColorEditText = new CustomEditText(this);
        backgroundColorEditText.setFilters(new InputFilter[]{mFilterColorCode, mFilterLength});
        backgroundColorEditText.setBackgroundColor(Color.TRANSPARENT);
        backgroundColorEditText.setHint(getResources().getString(R.string.setting_background_color));
        backgroundColorEditText.setText(mBackgroundColor);
        layout.addView(backgroundColorEditText);
        dialog.setView(layout);
        dialog.setTitle(getResources().getString(R.string.setting_background));
        dialog.setPositiveButton(getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mGuide.setVisibility(View.GONE);
                // A code of fewer than six digits is ignored, so both the old color and the saved
                // text stay as they were.
                if (null != backgroundColorEditText.getText() && 6 == backgroundColorEditText.getText().length()) {
                    mBackground.setBackgroundColor(Color.parseColor("#" + backgroundColorEditText.getText().toString()));
                    mBackgroundColor = backgroundColorEditText.getText().toString();
                }
            }
        });
        return dialog;
    }

    /**
     * Gathers one notice per bundled library or icon set, each with its license type, into a
     * LicensesDialog that the menu shows.
     */
    private LicensesDialog getOpensourceDialog() {
        Notices notices = new Notices();
        notices.addNotice(new Notice("Android-Universal-Image-Loader", "https://github.com/nostra13/Android-Universal-Image-Loader", "Using Universal Image Loader (c) 2011-2014, Alex Sample", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("UpdateChecker", "https://github.com/rampo/UpdateChecker", "Chris Sample", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("AppRater", "https://github.com/codechimp-org/AppRater", "Copyright 2013 Sam Sample", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("small-n-flat", "https://www.iconfinder.com/icons/285660/image_pic_picture_icon#size=128", "Paomedia", new CreativeCommonsAttributionNoDerivs30Unported()));
        return new LicensesDialog(this, notices, false, true);
    }

    /**
     * Checks each chunk being typed or pasted. If the chunk has any character that is not a hex
     * digit, returning "" drops the whole chunk, and returning null keeps it as it is. For
     * example, typing "a" is kept, but pasting "12G4" inserts nothing. A deletion has an empty
     * source, which the star pattern matches, so deleting always works.
     */
    private InputFilter mFilterColorCode = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[a-fA-F0-9]*$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };
    /**
     * Caps the field at six characters, the length that both color dialogs require before they
     * apply a color.
     */
    private InputFilter mFilterLength = new InputFilter.LengthFilter(6);
}
