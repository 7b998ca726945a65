/*
 * Holds int ids for drawable resources as public static final fields, read by other code through
 * the class name rather than through an instance. Most fields carry a literal value and are
 * compile-time constants, so the compiler copies those numbers into every class that reads them.
 * Five are blank finals given their values in the static initializer at the end, so reads of them
 * go through the field and start this class's initialization. Values strictly increase from the
 * first field to the last, counting the five where they are declared, so no two fields share a
 * value.
 */
package app.ui.resources;

/*!
 * Drawable resource ids.
 */

public final class DrawableIds {
	/**
	 * Each literal field such as this one can serve as a switch case label or an annotation
	 * argument. Changing a number means every class that reads it must be recompiled, because the
	 * old value was inlined into them.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
	public static final int abc_action_bar_item_background_material = 2131230728;
	public static final int abc_btn_borderless_material = 2131230729;
	public static final int abc_btn_check_material = 2131230730;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
	public static final int abc_btn_colored_material = 2131230734;
	public static final int abc_btn_default_mtrl_shape = 2131230735;
	public static final int abc_btn_radio_material = 2131230736;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
	public static final int abc_cab_background_internal_bg = 2131230742;
	public static final int abc_cab_background_top_material = 2131230743;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
	public static final int abc_control_background_material = 2131230745;
	public static final int abc_dialog_material_background = 2131230746;
	public static final int abc_edit_text_material = 2131230747;
	public static final int abc_ic_ab_back_material = 2131230748;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
	public static final int abc_ic_clear_material = 2131230750;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
	public static final int abc_ic_go_search_api_material = 2131230752;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
	public static final int abc_ic_menu_overflow_material = 2131230755;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
	public static final int abc_ic_search_api_material = 2131230759;
	public static final int abc_ic_star_black_16dp = 2131230760;
	public static final int abc_ic_star_black_36dp = 2131230761;
	public static final int abc_ic_star_black_48dp = 2131230762;
	public static final int abc_ic_star_half_black_16dp = 2131230763;
	public static final int abc_ic_star_half_black_36dp = 2131230764;
	public static final int abc_ic_star_half_black_48dp = 2131230765;
	public static final int abc_ic_voice_search_api_material = 2131230766;
	public static final int abc_item_background_holo_dark = 2131230767;
	public static final int abc_item_background_holo_light = 2131230768;
	public static final int abc_list_divider_material = 2131230769;
	public static final int abc_list_divider_mtrl_alpha = 2131230770;
	public static final int abc_list_focused_holo = 2131230771;
	public static final int abc_list_longpressed_holo = 2131230772;
	public static final int abc_list_pressed_holo_dark = 2131230773;
	public static final int abc_list_pressed_holo_light = 2131230774;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
	public static final int abc_list_selector_background_transition_holo_light = 2131230776;
	public static final int abc_list_selector_disabled_holo_dark = 2131230777;
	public static final int abc_list_selector_disabled_holo_light = 2131230778;
	public static final int abc_list_selector_holo_dark = 2131230779;
	public static final int abc_list_selector_holo_light = 2131230780;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
	public static final int abc_popup_background_mtrl_mult = 2131230782;
	public static final int abc_ratingbar_indicator_material = 2131230783;
	public static final int abc_ratingbar_material = 2131230784;
	public static final int abc_ratingbar_small_material = 2131230785;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
	public static final int abc_seekbar_thumb_material = 2131230791;
	public static final int abc_seekbar_tick_mark_material = 2131230792;
	public static final int abc_seekbar_track_material = 2131230793;
	public static final int abc_spinner_mtrl_am_alpha = 2131230794;
	public static final int abc_spinner_textfield_background_material = 2131230795;
	public static final int abc_switch_thumb_material = 2131230796;
	public static final int abc_switch_track_mtrl_alpha = 2131230797;
	public static final int abc_tab_indicator_material = 2131230798;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
	public static final int abc_text_cursor_material = 2131230800;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
	public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
	public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
	public static final int abc_textfield_default_mtrl_alpha = 2131230808;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
	public static final int abc_textfield_search_material = 2131230811;
	public static final int abc_vector_test = 2131230812;
	/**
	 * Consecutive fields need not hold consecutive values: aleft_03 is 2131230816 while
	 * ar_left_anim is 2131230822, a step of six. Code must look each id up by name and never step
	 * from one field to the next by adding 1.
	 */
	public static final int aleft_01 = 2131230814;
	public static final int aleft_02 = 2131230815;
	public static final int aleft_03 = 2131230816;
	public static final int ar_left_anim = 2131230822;
	public static final int ar_right_anim = 2131230823;
	public static final int aright_01 = 2131230824;
	public static final int aright_02 = 2131230825;
	public static final int aright_03 = 2131230826;
	public static final int arr_shadow = 2131230827;
	public static final int arr_shadow_left = 2131230828;
	public static final int btn_login = 2131230856;
	public static final int btn_prev_directory_selector = 2131230857;
	public static final int color_checkbox_selector = 2131230880;
	public static final int color_track = 2131230882;
	public static final int common_list_line_bg = 2131230902;
	public static final int common_select = 2131230903;
	public static final int common_select_normal = 2131230904;
	public static final int common_select_on = 2131230905;
	/**
	 * Declared without an initializer, so this field and current_over are blank finals. The static
	 * block assigns them 2131230906 and 2131230907, which keeps the ascending order, since they
	 * fall between common_select_on at 2131230905 and download at 2131230923. Unlike the literal
	 * fields, they are not constant expressions, so they cannot be switch case labels. A change to
	 * them reaches readers without recompiling those readers.
	 */
	public static final int current;
	public static final int current_over;
	/**
	 * From here on the fields again carry literal values, so they are inlined at each use like the
	 * ones above current.
	 */
	public static final int download = 2131230923;
	public static final int download_progress = 2131230924;
	public static final int download_progress_empty_middle = 2131230925;
	public static final int download_progress_middle = 2131230926;
	public static final int fab_add = 2131230955;
	public static final int fab_label_background = 2131230956;
	public static final int gray_circle = 2131230969;
	/**
	 * The name home also exists in ViewIds with the value 2131296522, while this one is
	 * 2131230974. If both are static-imported, using the bare name is ambiguous and does not
	 * compile, so references need the class name.
	 */
	public static final int home = 2131230974;
	public static final int ic_arrow_back_white = 2131230982;
	public static final int ic_arrow_clicked = 2131230983;
	public static final int ic_arrow_not_clicked = 2131230985;
	public static final int ic_launcher_background = 2131231013;
	public static final int ic_launcher_foreground = 2131231014;
	public static final int ic_no_media = 2131231029;
	/**
	 * This id and icons_streaming_file_36_px at 2131231077 sit five apart, another gap that rules
	 * out deriving one id from another.
	 */
	public static final int icons_download_file_36_px = 2131231072;
	public static final int icons_streaming_file_36_px = 2131231077;
	public static final int md_btn_selected = 2131231095;
	public static final int md_btn_selected_dark = 2131231096;
	public static final int md_btn_selector = 2131231097;
	public static final int md_btn_selector_dark = 2131231098;
	public static final int md_btn_selector_ripple = 2131231099;
	public static final int md_btn_selector_ripple_dark = 2131231100;
	public static final int md_btn_shape = 2131231101;
	public static final int md_item_selected = 2131231102;
	public static final int md_item_selected_dark = 2131231103;
	public static final int md_nav_back = 2131231104;
	public static final int md_selector = 2131231105;
	public static final int md_selector_dark = 2131231106;
	public static final int md_transparent = 2131231107;
	public static final int notification_action_background = 2131231120;
	public static final int notification_bg = 2131231121;
	public static final int notification_bg_low = 2131231122;
	public static final int notification_bg_low_normal = 2131231123;
	public static final int notification_bg_low_pressed = 2131231124;
	public static final int notification_bg_normal = 2131231125;
	public static final int notification_bg_normal_pressed = 2131231126;
	public static final int notification_icon_background = 2131231127;
	public static final int notification_template_icon_bg = 2131231129;
	public static final int notification_template_icon_low_bg = 2131231130;
	public static final int notification_tile_bg = 2131231131;
	public static final int notify_panel_notification_icon_bg = 2131231132;
	public static final int player_bookmark_add = 2131231141;
	public static final int progress_grid = 2131231185;
	/**
	 * Like current, this field and the two seek_thumb fields after it are blank finals. The static
	 * block gives them 2131231207, 2131231208 and 2131231209, just below seekbar_thumb at
	 * 2131231210.
	 */
	public static final int seek_thumb_disabled;
	public static final int seek_thumb_normal;
	public static final int seek_thumb_pressed;
	public static final int seekbar_thumb = 2131231210;
	public static final int setting = 2131231212;
	public static final int shadow = 2131231213;
	public static final int tooltip_frame_dark = 2131231230;
	/**
	 * At 2131231231 this is the largest drawable id here, and it is still below the smallest view
	 * id in ViewIds, 2131296295. A value from one class therefore never equals a value from the
	 * other.
	 */
	public static final int tooltip_frame_light = 2131231231;

	static {
		// Runs once when the class is first initialized, before any read of these five fields
		// completes. Java requires each blank final to be assigned exactly once here, so a missing
		// or repeated assignment is a compile error rather than a field left at zero.
		current = 2131230906;
		current_over = 2131230907;
		seek_thumb_disabled = 2131231207;
		seek_thumb_normal = 2131231208;
		// Any new blank-final field declared above needs its own assignment in this block, or the
		// class fails to compile.
		seek_thumb_pressed = 2131231209;
	}
}
