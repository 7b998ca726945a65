/*
 * A subtitle settings dialog built from a MaterialDialog.Builder: it shows the current subtitle
 * size and color, a language spinner filled from SubtitleManager, and OK, cancel and color
 * buttons. The size repeat listeners write each new size to both the wrapper and SubtitleManager
 * at once, and the spinner applies a language as soon as it is picked. OK commits the language
 * index, the selected color and the size shown in the label. Cancel only dismisses, so changes
 * already applied stay. The constructor runs init, which also shows the dialog, before it attaches
 * the button listeners.
 */
package kr.co.tellalio.starplayer.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.rey.material.widget.Spinner;

import kr.co.tellalio.starplayer.R;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerViewUtil;
import kr.co.tellalio.starplayer.util.SubtitleManager;
import kr.co.tellalio.starplayer.view.ViewRepeatListener;

public class StarPlayerSubDialog extends MaterialDialog implements Spinner.OnItemSelectedListener {

    public TextView mTvSubSize;
    public Button mBtnOk;
    public Button mBtnCancel;
    public Button mBtnSubColor;
    public Spinner mSpinnerLanguage;
    public androidx.appcompat.widget.AppCompatImageButton mBtnSubSizePlus;
    public androidx.appcompat.widget.AppCompatImageButton mBtnSubSizeMinus;

    /**
     * Holds the color last passed to setSubtitleColorButtonBackground; OK applies it to the
     * wrapper.
     */
    public int selectColor = Color.WHITE;

    private Context mContext;
    private StarPlayerViewWrapper mWrapper;

    ColorChooserDialog.Builder mSubtitleColorDialog;

    /**
     * 버튼 길게 누를 때 - 사이즈 플러스
     */
    private ViewRepeatListener mBtnSizePlusRepeatListener = new ViewRepeatListener(400, 150, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Raises the current size from SubtitleManager by one, with no upper bound in this
            // code; the label is read back from SubtitleManager after both updates.
            int value = SubtitleManager.getInstance().getSubtitleSize() + 1;

            mWrapper.setSubtitleSize(value);
            SubtitleManager.getInstance().setSubtitleSize(value);
            mTvSubSize.setText(String.valueOf(SubtitleManager.getInstance().getSubtitleSize()));
        }
    });

    /**
     * 버튼 길게 누를 때 - 사이즈 마이너스
     */
    private ViewRepeatListener mBtnSizeMinusRepeatListener = new ViewRepeatListener(400, 150, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Lowers the size by one with no lower bound here; SubtitleManager is updated before
            // the wrapper, the reverse of the plus listener.
            int value = SubtitleManager.getInstance().getSubtitleSize() - 1;

            SubtitleManager.getInstance().setSubtitleSize(value);
            mWrapper.setSubtitleSize(value);
            mTvSubSize.setText(String.valueOf(SubtitleManager.getInstance().getSubtitleSize()));
        }
    });

    /**
     * 뷰 초기화
     */
    public StarPlayerSubDialog(MaterialDialog.Builder builder, Context context, ColorChooserDialog.Builder subtitleColorDialog, StarPlayerViewWrapper wrapper) {
        // init runs before the listeners below are attached, and it already shows the dialog.
        super(builder);
        mContext = context;
        mSubtitleColorDialog = subtitleColorDialog;
        mWrapper = wrapper;

        init();

        // 확인
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner position is stored through StarPlayerViewUtil.INSTANCE as the
                // selected language.
                int selected = mSpinnerLanguage.getSelectedItemPosition();
                StarPlayerViewUtil.INSTANCE.setSelectedLanguage(selected);

                mWrapper.setSubtitleTextColor(selectColor);
                // The size is parsed from the label text, so whatever the size controls last wrote
                // there is what OK commits to both the wrapper and SubtitleManager.
                mWrapper.setSubtitleSize(Integer.parseInt(mTvSubSize.getText().toString()));
                SubtitleManager.getInstance().setSubtitleSize(Integer.parseInt(mTvSubSize.getText().toString()));
                StarPlayerSubDialog.this.dismiss();
            }
        });

        // 닫기
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not undo size or language changes the listeners already applied.
                StarPlayerSubDialog.this.dismiss();
            }
        });

        mBtnSubColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSubtitleColorDialog.show();
            }
        });
    }

    /**
     * 컨트롤 표시
     */
    private void init() {
        // The color button starts from the wrapper's current color, which also sets selectColor.
        setSubtitleColorButtonBackground(mWrapper.getSubtitleTextColor());
        mTvSubSize.setText(String.valueOf(SubtitleManager.getInstance().getSubtitleSize()));

        mSpinnerLanguage.setOnItemSelectedListener(this);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, SubtitleManager.getInstance().getDisplayLanguages());
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // The selection is set once before any adapter exists, then again through I.P after the
        // adapter is attached.
        mSpinnerLanguage.setSelection(StarPlayerViewUtil.INSTANCE.getSelectedSubtitleLanguage());
        // With no languages the spinner gets no adapter and is made unclickable.
        if (SubtitleManager.getInstance().getLanguageCount() > 0) {
            mSpinnerLanguage.setClickable(true);
            mSpinnerLanguage.setEnabled(true);
            mSpinnerLanguage.setAdapter(arrayAdapter);
            mSpinnerLanguage.setSelection(I.P.getSelectedSubtitleLanguage());
        } else {
            mSpinnerLanguage.setClickable(false);
        }

        // Constructing the dialog therefore also displays it.
        show();
    }

    /**
     * 자막 색상 선택
     */
    public void clickSizeDefault(View v) {
        int color = mWrapper.getSubtitleTextColor();
        // The chooser opens with the wrapper's current color preselected.
        mSubtitleColorDialog.preselect(color).show();
    }

    /**
     * 자막 사이즈를 20 으로 설정
     *
     * @param v - view
     */
    public void clickSubSizePlus(View v) {
        // Writes the size 20 to the wrapper and SubtitleManager, then refreshes the label the same
        // way the repeat listeners do.
        mWrapper.setSubtitleSize(20);
        SubtitleManager.getInstance().setSubtitleSize(20);
        mTvSubSize.setText(String.valueOf(SubtitleManager.getInstance().getSubtitleSize()));
    }

    /**
     * 자막 언어 선택 시 Wrapper 에 전달
     */
    @Override
    public void onItemSelected(Spinner parent, View view, int position, long id) {
        // The language goes to the wrapper at once, before OK is pressed.
        mWrapper.setSelectSubtitleLanguage(position);
    }

    /**
     * 자막 색상 버튼 배경 설정
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setSubtitleColorButtonBackground(int color) {
        // Without the button nothing changes, not even selectColor.
        if (mBtnSubColor == null) return;

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(5);
        shape.setStroke(2, Color.BLACK);

        selectColor = color;
        mBtnSubColor.setBackground(shape);
        mBtnSubColor.invalidate();
    }
}
