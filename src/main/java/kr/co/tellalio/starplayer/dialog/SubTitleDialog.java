/*
 * Shows a subtitle settings popup whose controls write each change straight to the player wrapper,
 * SubtitleManager and AppPreferences, so the OK button only closes it. The controls are the size
 * seek bar, the colour button, the sync buttons, the language spinner and the show switch. Both
 * constructors load the layout before init, because init looks up every view by id. Callers can
 * repaint the colour button later through setSubtitleColorButtonBackground.
 */
package kr.co.tellalio.starplayer.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.StarPlayerViewUtil;
import kr.co.tellalio.starplayer.util.SubtitleManager;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

public class SubTitleDialog extends Dialog {

    /**
     * Supplied by the caller and shown as-is on each colour button tap. This class never reads the
     * picked colour back from it.
     */
    private ColorChooserDialog.Builder mColorChooser;
    private StarPlayerViewWrapper mWrapper;
    /**
     * Starts white, but init at once replaces it with the wrapper's current colour through
     * setSubtitleColorButtonBackground.
     */
    public int selectColor = Color.WHITE;

    public Button mBtnSubColor;
    public SeekBar mSeekBarSubTitleSize;
    public TextView mTxtSubtitleSize;
    public Switch mSwitchSubtitleSetting;

    private Spinner mSpinnerLanguage;
    private TextView mSubtitleSync;

    /**
     * The window gets a ColorDrawable with ARGB 0, which is fully transparent, so only the
     * layout's own background is visible.
     */
    public SubTitleDialog(Context context, ColorChooserDialog.Builder colorChooser, StarPlayerViewWrapper starPlayerViewWrapper) {
        super(context);
        setContentView(R.layout.popup_subtitle_setting);
        getWindow().setBackgroundDrawable(new ColorDrawable((0)));
        mColorChooser = colorChooser;
        mWrapper = starPlayerViewWrapper;
        init();
    }

    /**
     * Same setup as the other constructor, with the cancel behaviour handed to Dialog.
     */
    public SubTitleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, ColorChooserDialog.Builder colorChooser,
                          StarPlayerViewWrapper starPlayerViewWrapper) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.popup_subtitle_setting);
        getWindow().setBackgroundDrawable(new ColorDrawable((0)));

        mColorChooser = colorChooser;
        mWrapper = starPlayerViewWrapper;
        init();
    }

    private void init() {
        mBtnSubColor = findViewById(R.id.btn_sub_color);
        mSeekBarSubTitleSize = findViewById(R.id.text_size_seekbar);
        mTxtSubtitleSize = findViewById(R.id.txt_size);
        mTxtSubtitleSize.setText(String.valueOf(SubtitleManager.getInstance().getSubtitleSize()));
        // The progress is set before the listener below is attached, so this starting value is not
        // pushed back into the wrapper.
        mSeekBarSubTitleSize.setProgress(SubtitleManager.getInstance().getSubtitleSize());

        mSubtitleSync = findViewById(R.id.txt_sync);
        mSubtitleSync.setText(SubtitleManager.getInstance().getSycValueToSec()+"");

        mSeekBarSubTitleSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change updates the wrapper, the manager and the label together.
                // Dragging to 24, for example, sets both sizes to 24 and shows "24".
                mWrapper.setSubtitleSize(progress);
                SubtitleManager.getInstance().setSubtitleSize(progress);
                mTxtSubtitleSize.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Paints the button with the wrapper's current colour and records that colour in
        // selectColor.
        setSubtitleColorButtonBackground(mWrapper.getSubtitleTextColor());

        // Closing saves nothing, because each control has already applied its change.
        findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.btn_sub_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mColorChooser.show();
            }
        });

        // Sync buttons shift the subtitles by one second each
        findViewById(R.id.btn_subtitle_sync_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap passes -1000L. The label is worked out from its own text rather than
                // read again from the manager, so "3" becomes "2". The label must therefore hold
                // an integer string.
                SubtitleManager.getInstance().setSyncSubtitle(-1000L);
                mSubtitleSync.setText((Integer.parseInt(mSubtitleSync.getText().toString())-1)+"");
            }
        });

        findViewById(R.id.btn_subtitle_sync_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the minus button: it passes 1000L, and a label of "2" becomes "3".
                SubtitleManager.getInstance().setSyncSubtitle(1000L);
                mSubtitleSync.setText((Integer.parseInt(mSubtitleSync.getText().toString())+1)+"");
            }
        });

        mSpinnerLanguage = findViewById(R.id.spinner_language);

        // The adapter lists the manager's display languages, but it is attached only when the
        // language count is above zero.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item, SubtitleManager.getInstance().getDisplayLanguages());
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        mSpinnerLanguage.setSelection(StarPlayerViewUtil.INSTANCE.getSelectedSubtitleLanguage());
        if (SubtitleManager.getInstance().getLanguageCount() > 0) {
            mSpinnerLanguage.setClickable(true);
            mSpinnerLanguage.setEnabled(true);
            mSpinnerLanguage.setAdapter(arrayAdapter);
            mSpinnerLanguage.setSelection(I.P.getSelectedSubtitleLanguage());
        } else {
            mSpinnerLanguage.setClickable(false);
        }

        // The chosen position indexes the getDisplayLanguages list and goes straight to the
        // wrapper.
        mSpinnerLanguage.setOnItemSelectedListener((spinner, view, position, id) -> {
            mWrapper.setSelectSubtitleLanguage(position);
        });

        // Sets the selected item's text colour. The dark theme check below then overrides it, so
        // the order of these two blocks matters.
        if (mSpinnerLanguage.getSelectedView() != null) {
            ((TextView)mSpinnerLanguage.getSelectedView()).setTextColor(Color.parseColor("#000000"));
        }

        if(I.A.getAppTheme(getContext()).equals(I.A.DARK_THEME)) {
            if (mSpinnerLanguage.getSelectedView() != null) {
                ((TextView) mSpinnerLanguage.getSelectedView()).setTextColor(Color.parseColor("#ffffff"));
            }
        }

        mSwitchSubtitleSetting = findViewById(R.id.switch_subtitle);
        // The switch starts from the stored preference.
        boolean showSubTitle = AppPreferences.getInstance().getShowSubTitle(getContext());
        mSwitchSubtitleSetting.setChecked(showSubTitle);
        mSwitchSubtitleSetting.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // Each toggle stores the new value. Turning it off also clears the subtitle on
                // screen, while turning it on only stores the value.
                AppPreferences.getInstance().setShowSubTitle(getContext(), checked);
                if(!checked){
                    mWrapper.actionClearSubtiltle();
                }
            }
        });
    }

    /**
     * Fills a rounded GradientDrawable with the given colour and gives it a 2-pixel outline. The
     * outline colour is replaced when the dark theme is active. Nothing happens while the button
     * reference is null.
     */
    @TargetApi(16)
    public void setSubtitleColorButtonBackground(int color) {
        if (mBtnSubColor == null)
            return;

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(5);
        shape.setStroke(2, 0xff3d3d3d);
        if(I.A.getAppTheme(getContext()).equals(I.A.DARK_THEME)){
            shape.setStroke(2, 0xffc4c4c4);
        }
        // Keeps the colour that was just drawn so that callers can read it back.
        selectColor = color;
        mBtnSubColor.setBackground(shape);

        // Forces a redraw so the new background appears at once.
        mBtnSubColor.invalidate();
    }

}
