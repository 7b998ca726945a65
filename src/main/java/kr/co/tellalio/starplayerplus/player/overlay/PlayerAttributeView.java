/*
 * Builds the settings panel of the player overlay: it inflates its layout, binds widgets into
 * fields (several declared by PlayerAttributeViewBase), and wires four expandable option sections
 * (equalizer, decoder, aspect ratio, skip time). Opening one section's header collapses the other
 * three, and a chosen item is passed to the registered OnClickViewLisetener tagged with its
 * section type. onResume reloads the two toggles from stored preferences and attaches click
 * handlers, and onPause detaches them, so the two calls should bracket the time the panel is in
 * use. initEtcPreferenceUI refreshes section headers from stored options, and the hide methods
 * collapse every section and hide the panel and its title row.
 */
package kr.co.tellalio.starplayerplus.player.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;
import kr.co.tellalio.starplayer.util.StarPlayerCoreOptions;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import kr.co.tellalio.starplayer.view.custom.ExpandableLayout;
import kr.co.tellalio.starplayerplus.R;

/**
 * Concrete form of PlayerAttributeViewBase; it also acts as the click handler for the toggles, the
 * subtitle-popup row and the second etc icon.
 */
public class PlayerAttributeView extends PlayerAttributeViewBase implements View.OnClickListener {

    /**
     * Root container that setLiveViews walks when live mode is switched on.
     */
    public LinearLayout mAttrViews;
    public ScrollView mAttrScrollView;
    public ExpandableLayout mEqualizerLayout;
    public ExpandableLayout mHardwareLayout;
    public ExpandableLayout mAspectRatioLayout;
    public ExpandableLayout mSkipTimeLayout;
    /**
     * Context given to the constructor; used for inflation and preference reads, which happen
     * before and apart from getContext() calls.
     */
    private Context mContext;


    /**
     * Every constructor stores the context before initViews, because initViews inflates with
     * mContext; if the order were swapped, inflation would receive null.
     */
    public PlayerAttributeView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public PlayerAttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public PlayerAttributeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    /**
     * Hides each of the four sections except the one passed, compared by reference; null hides all
     * four. Example: passing mHardwareLayout hides equalizer, aspect ratio and skip time and
     * leaves the hardware section as it is. All four fields must already be bound by initViews.
     */
    @Override
    public void hideExpanderLayout(ExpandableLayout layout) {
        if (mEqualizerLayout != layout)
            mEqualizerLayout.hide();

        if (mHardwareLayout != layout)
            mHardwareLayout.hide();

        if (mAspectRatioLayout != layout)
            mAspectRatioLayout.hide();

        if (mSkipTimeLayout != layout)
            mSkipTimeLayout.hide();

    }

    /**
     * Same end state as hideOverlay: title row and panel gone, all sections collapsed.
     */
    @Override
    public void showOverlayTimeoutForUnlock() {
        mPlayerTitleLayoutForEtc.setVisibility(View.GONE);
        hideExpanderLayout(null);
        mPlayerAttributeLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideOverlay() {
        hideExpanderLayout(null);
        mPlayerAttributeLayout.setVisibility(View.GONE);
        mPlayerTitleLayoutForEtc.setVisibility(View.GONE);

    }

    @Override
    public void hideOverlayForLock() {
        mPlayerTitleLayoutForEtc.setVisibility(View.GONE);
        hideExpanderLayout(null);
        mPlayerAttributeLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the listener in the base field; onClick and the section callbacks read it from there.
     */
    @Override
    public void setOnClickViewLister(OnClickViewLisetener linstener) {
        mLisetener = linstener;
    }

    /**
     * Preferences are read again on each resume so the toggles match values changed elsewhere
     * since the last pause. onClick calls mLisetener without a null check, so setOnClickViewLister
     * should run before this attaches the handlers.
     */
    @Override
    public void onResume() {
        if (StarPlayerPreferences.getPrefPlayEnableMobile(mContext))
            m3gLte.setChecked(true);
        else
            m3gLte.setChecked(false);

        if (StarPlayerPreferences.getPrefPlayContinue(mContext))
            mPlaybackContinue.setChecked(true);
        else
            mPlaybackContinue.setChecked(false);

        m3gLte.setOnClickListener(this);
        mPlaybackContinue.setOnClickListener(this);
        mShowSubtitlePopup.setOnClickListener(this);
        mEtc2.setOnClickListener(this);
    }

    /**
     * Detaches exactly the four handlers that onResume attached.
     */
    @Override
    public void onPause() {
        m3gLte.setOnClickListener(null);
        mPlaybackContinue.setOnClickListener(null);
        mShowSubtitlePopup.setOnClickListener(null);
        mEtc2.setOnClickListener(null);
    }

    /**
     * Caches the equalizer in mEqualizer; a null equalizer shows the disabled header, while a
     * present one sets text only for presets 18 and 9, leaving any other preset's header
     * unchanged.
     */
    @Override
    public void initEtcPreferenceUI() {
        mEqualizer = StarPlayerCoreOptions.getEqualizer(mContext);
        boolean hasEqualizer = mEqualizer != null;
        Resources resources = this.getContext().getResources();
        int eqPreset = StarPlayerCoreOptions.getEqualizerPreset(mContext);
        if (hasEqualizer) {
            if (eqPreset == 18) {
                mEqualizerLayout.setHeaderText(resources.getString(R.string.option_eq_voice_emphasize));
            } else if (eqPreset == 9) {
                mEqualizerLayout.setHeaderText(resources.getString(R.string.option_eq_live));
            }
        } else {
            mEqualizerLayout.setHeaderText(resources.getString(R.string.option_eq_disable));
        }

        // Only codes 0, 3, 4 and 5 set a header; any other stored value keeps whatever text the
        // header already had.
        int aspectRatio = StarPlayerPreferences.getPrefAspectRatio(mContext);
        if (aspectRatio == 0) {
            mAspectRatioLayout.setHeaderText(resources.getString(R.string.option_aspect_ratio_original));
        } else if (aspectRatio == 3) {
            mAspectRatioLayout.setHeaderText(resources.getString(R.string.option_aspect_ratio_full));
        } else if (aspectRatio == 4) {
            mAspectRatioLayout.setHeaderText(resources.getString(R.string.option_aspect_ratio_16_9));
        } else if (aspectRatio == 5) {
            mAspectRatioLayout.setHeaderText(resources.getString(R.string.option_aspect_ratio_4_3));
        }

        // Codes 0 to 3 map to the 5, 10, 30 and 60 second labels in that order; for example a
        // stored 2 shows the 30 second text.
        int skipTime = StarPlayerPreferences.getPrefSkipTime(mContext);
        if (skipTime == 0) {
            mSkipTimeLayout.setHeaderText(resources.getString(R.string.option_seek_step_5s));
        } else if (skipTime == 1) {
            mSkipTimeLayout.setHeaderText(resources.getString(R.string.option_seek_step_10s));
        } else if (skipTime == 2) {
            mSkipTimeLayout.setHeaderText(resources.getString(R.string.option_seek_step_30s));
        } else if (skipTime == 3) {
            mSkipTimeLayout.setHeaderText(resources.getString(R.string.option_seek_step_60s));
        }
    }

    /**
     * Only true has an effect; passing false does not bring back views hidden by an earlier true.
     */
    @Override
    public void setLiveServiceStatus(boolean isLive) {
        if (isLive) {
            setLiveViews(mAttrViews);
        }
    }

    /**
     * Depth-first walk: a child tagged "live_disable" is hidden and its subtree is not visited,
     * while an untagged ViewGroup is searched recursively. The tag is matched with equals, so it
     * must be a String equal to that text.
     */
    private void setLiveViews(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (null != child.getTag() && child.getTag().equals("live_disable")) {
                child.setVisibility(View.GONE);
            } else if (child instanceof ViewGroup) {
                setLiveViews((ViewGroup) child);
            }
        }
    }

    /**
     * Decoder header: -1 gives auto, 0 software, 2 hardware; any other value, such as 1, leaves
     * the header text unchanged.
     */
    private void initAttributeLayouts() {
        int hwOption = StarPlayerOptions.getHardwareAccelerationValue();
        Resources resources = this.getContext().getResources();
        if (hwOption == -1) {
            mHardwareLayout.setHeaderText(resources.getString(R.string.option_decoder_auto));
        } else if (hwOption == 0) {
            mHardwareLayout.setHeaderText(resources.getString(R.string.option_decoder_software));
        } else if (hwOption == 2) {
            mHardwareLayout.setHeaderText(resources.getString(R.string.option_decoder_hardware));
        }

        // Each of the four listeners below has the same shape: a header tap collapses the other
        // sections, and a content pick is forwarded with that section's AttributeViewType.
        mHardwareLayout.setExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {

            @Override
            public void onSelectedHeader() {
                hideExpanderLayout(mHardwareLayout);
            }

            // With no listener registered, the selection is silently dropped.
            @Override
            public void onSelectedContent(String text) {
                // 컨텐츠 내용 선택
                if (mLisetener != null) {
                    mLisetener.onSelectedContent(OnBasicsViewListener.AttributeViewType.HardwareLayout, text);
                }
            }

            // Delegates to onLayoutExpanded, which currently has an empty body.
            @Override
            public void onExpanded(ExpandableLayout selectedLayout) {
                onLayoutExpanded(selectedLayout);

            }
        });

        mEqualizerLayout.setExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {

            @Override
            public void onSelectedHeader() {
                hideExpanderLayout(mEqualizerLayout);
            }

            @Override
            public void onSelectedContent(String text) {
                if (mLisetener != null) {
                    mLisetener.onSelectedContent(OnBasicsViewListener.AttributeViewType.EqualizerLayout, text);
                }
            }

            @Override
            public void onExpanded(ExpandableLayout selectedLayout) {
                onLayoutExpanded(selectedLayout);
            }
        });

        mAspectRatioLayout.setExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {

            @Override
            public void onSelectedHeader() {
                hideExpanderLayout(mAspectRatioLayout);
            }

            @Override
            public void onSelectedContent(String text) {

                if (mLisetener != null) {
                    mLisetener.onSelectedContent(OnBasicsViewListener.AttributeViewType.AspectRatioLayout, text);
                }
            }

            @Override
            public void onExpanded(ExpandableLayout selectedLayout) {
                onLayoutExpanded(selectedLayout);
            }
        });

        mSkipTimeLayout.setExpandableLayoutListener(new ExpandableLayout.ExpandableLayoutListener() {

            @Override
            public void onSelectedHeader() {
                hideExpanderLayout(mSkipTimeLayout);
            }

            @Override
            public void onSelectedContent(String text) {
                if (mLisetener != null) {
                    mLisetener.onSelectedContent(OnBasicsViewListener.AttributeViewType.SkipTimeLayout, text);
                }
            }

            @Override
            public void onExpanded(ExpandableLayout selectedLayout) {
                onLayoutExpanded(selectedLayout);
            }
        });
    }

    /**
     * Shared expansion hook for all four sections; its body is empty, so expanding a section has
     * no extra effect here.
     */
    private void onLayoutExpanded(ExpandableLayout selectedLayout) {
    }

    /**
     * Inflates with this view as the parent, so the layout's children attach directly to this
     * FrameLayout; every findViewById call below depends on that. initAttributeLayouts runs last
     * because it needs the four section fields already bound.
     */
    private void initViews() {

        FrameLayout.inflate(mContext, R.layout.inflate_player_attribute, this);
        mPlayerAttributeLayout = (LinearLayout) findViewById(R.id.player_attribute_layout);
        mPlaybackContinue = (ToggleButton) findViewById(R.id.btn_continue);
        mEqualizerLayout = (ExpandableLayout) findViewById(R.id.equalizer_layout);
        mHardwareLayout = (ExpandableLayout) findViewById(R.id.hardware_layout);
        mAspectRatioLayout = (ExpandableLayout) findViewById(R.id.aspect_ratio_layout);
        mSkipTimeLayout = (ExpandableLayout) findViewById(R.id.skip_time_layout);
        mAttrScrollView = (ScrollView) findViewById(R.id.attr_scroll_view);
        m3gLte = (ToggleButton) findViewById(R.id.btn_3glte);
        mAttrViews = (LinearLayout) findViewById(R.id.attr_views);
        mShowSubtitlePopup = (RelativeLayout) findViewById(R.id.show_subtitle_popup);
        mPlayerTitleLayoutForEtc = (RelativeLayout) findViewById(R.id.player_overlay_title_layout_for_etc);
        // The title row starts hidden and is only ever set to GONE in this class.
        mPlayerTitleLayoutForEtc.setVisibility(View.GONE);
        mEtc2 = (ImageView) findViewById(R.id.player_overlay_etc2);

        initAttributeLayouts();
    }

    /**
     * Dispatches by view id to the matching listener action; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_3glte) {
            mLisetener.actionNetwork();

        } else if (v.getId() == R.id.btn_continue) {
            mLisetener.actionPlayerContinue();
        } else if (v.getId() == R.id.show_subtitle_popup) {
            mLisetener.actionSubtitlePopup();
        } else if (v.getId() == R.id.player_overlay_etc2) {
            mLisetener.actionPlayerEtc();
        }
    }
}
