/*
 * Defines int id constants with no methods or mutable state. Every value has the upper half
 * 0x7f08, values rise strictly in declaration order (which is also alphabetical name order), and
 * no two fields are equal. Fields initialized in their declaration are compile-time constants, so
 * javac copies their values into any class that reads them. The rest are blank finals assigned
 * once in the static block, so readers load them at run time, and the first such read triggers
 * class initialization.
 */
package app.resourceids;

/**
 * Only static members are declared and no constructor is written, so the implicit public
 * constructor remains; an instance carries no data.
 */
public final class DrawableIds {

    /**
     * Blank final: its value comes from the static block, so it is not a constant expression and
     * cannot serve as a switch case label or annotation value, unlike the initialized fields.
     */
    public final static int abc_ab_share_pack_mtrl_alpha;
    /**
     * Initialized with a literal, so this is a constant variable; changing the value here does not
     * reach already compiled callers until they are recompiled, since they hold the copied number.
     */
    public final static int abc_action_bar_item_background_material = 0x7f080008;
    public final static int abc_btn_borderless_material;
    public final static int abc_btn_check_material;
    public final static int abc_btn_check_material_anim;
    /**
     * Values interleave between the two styles: 0x7f08000b is assigned in the static block to the
     * field above, and this one takes the next value, 0x7f08000c.
     */
    public final static int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public final static int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public final static int abc_btn_colored_material;
    public final static int abc_btn_default_mtrl_shape;
    public final static int abc_btn_radio_material;
    public final static int abc_btn_radio_material_anim;
    public final static int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public final static int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public final static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public final static int abc_cab_background_internal_bg;
    public final static int abc_cab_background_top_material;
    public final static int abc_cab_background_top_mtrl_alpha;
    public final static int abc_control_background_material = 0x7f080019;
    public final static int abc_dialog_material_background;
    public final static int abc_edit_text_material;
    public final static int abc_ic_ab_back_material;
    public final static int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public final static int abc_ic_clear_material = 0x7f08001e;
    public final static int abc_ic_commit_search_api_mtrl_alpha;
    public final static int abc_ic_go_search_api_material = 0x7f080020;
    public final static int abc_ic_menu_copy_mtrl_am_alpha;
    public final static int abc_ic_menu_cut_mtrl_alpha;
    public final static int abc_ic_menu_overflow_material = 0x7f080023;
    public final static int abc_ic_menu_paste_mtrl_am_alpha;
    public final static int abc_ic_menu_selectall_mtrl_alpha;
    public final static int abc_ic_menu_share_mtrl_alpha;
    public final static int abc_ic_search_api_material = 0x7f080027;
    public final static int abc_ic_star_black_16dp = 0x7f080028;
    public final static int abc_ic_star_black_36dp = 0x7f080029;
    public final static int abc_ic_star_black_48dp = 0x7f08002a;
    public final static int abc_ic_star_half_black_16dp = 0x7f08002b;
    public final static int abc_ic_star_half_black_36dp = 0x7f08002c;
    public final static int abc_ic_star_half_black_48dp = 0x7f08002d;
    public final static int abc_ic_voice_search_api_material = 0x7f08002e;
    public final static int abc_item_background_holo_dark = 0x7f08002f;
    public final static int abc_item_background_holo_light = 0x7f080030;
    public final static int abc_list_divider_material = 0x7f080031;
    public final static int abc_list_divider_mtrl_alpha;
    public final static int abc_list_focused_holo = 0x7f080033;
    public final static int abc_list_longpressed_holo = 0x7f080034;
    public final static int abc_list_pressed_holo_dark = 0x7f080035;
    public final static int abc_list_pressed_holo_light = 0x7f080036;
    public final static int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public final static int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public final static int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public final static int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public final static int abc_list_selector_holo_dark = 0x7f08003b;
    public final static int abc_list_selector_holo_light = 0x7f08003c;
    public final static int abc_menu_hardkey_panel_mtrl_mult;
    public final static int abc_popup_background_mtrl_mult;
    public final static int abc_ratingbar_indicator_material;
    public final static int abc_ratingbar_material;
    public final static int abc_ratingbar_small_material;
    /**
     * The scrubber group from 0x42 through 0x46 is all inline constants, while the seekbar fields
     * after it, 0x47 to 0x49, are blank finals, so the two groups differ in whether callers must
     * be recompiled after a value changes.
     */
    public final static int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public final static int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
    public final static int abc_scrubber_track_mtrl_alpha = 0x7f080046;
    public final static int abc_seekbar_thumb_material;
    public final static int abc_seekbar_tick_mark_material;
    public final static int abc_seekbar_track_material;
    public final static int abc_spinner_mtrl_am_alpha;
    public final static int abc_spinner_textfield_background_material;
    public final static int abc_switch_thumb_material;
    public final static int abc_switch_track_mtrl_alpha;
    public final static int abc_tab_indicator_material;
    public final static int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
    public final static int abc_text_cursor_material;
    public final static int abc_text_select_handle_left_mtrl_dark;
    public final static int abc_text_select_handle_left_mtrl_light;
    public final static int abc_text_select_handle_middle_mtrl_dark;
    public final static int abc_text_select_handle_middle_mtrl_light;
    public final static int abc_text_select_handle_right_mtrl_dark;
    public final static int abc_text_select_handle_right_mtrl_light;
    public final static int abc_textfield_activated_mtrl_alpha;
    public final static int abc_textfield_default_mtrl_alpha;
    public final static int abc_textfield_search_activated_mtrl_alpha;
    public final static int abc_textfield_search_default_mtrl_alpha;
    public final static int abc_textfield_search_material;
    /**
     * Ends the unbroken run that starts at 0x7f080007: 0x5c - 0x07 + 1 = 86 values for the 86
     * fields from the first declaration to here, counting both initialization styles.
     */
    public final static int abc_vector_test = 0x7f08005c;
    /**
     * The sequence jumps here from 0x5c to 0x84; the values in between belong to no field of this
     * class.
     */
    public final static int btn_checkbox_checked_mtrl = 0x7f080084;
    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080085;
    public final static int btn_checkbox_unchecked_mtrl = 0x7f080086;
    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080087;
    /**
     * Skips 0x88 and 0x89 after the previous field's 0x87.
     */
    public final static int btn_radio_off_mtrl = 0x7f08008a;
    public final static int btn_radio_off_to_on_mtrl_animation = 0x7f08008b;
    public final static int btn_radio_on_mtrl = 0x7f08008c;
    public final static int btn_radio_on_to_off_mtrl_animation = 0x7f08008d;
    /**
     * The notification group starts at 0x7f080190 after a jump from 0x8d, and its values run
     * consecutively through 0x197.
     */
    public final static int notification_action_background = 0x7f080190;
    public final static int notification_bg = 0x7f080191;
    public final static int notification_bg_low = 0x7f080192;
    public final static int notification_bg_low_normal = 0x7f080193;
    public final static int notification_bg_low_pressed = 0x7f080194;
    public final static int notification_bg_normal = 0x7f080195;
    public final static int notification_bg_normal_pressed = 0x7f080196;
    public final static int notification_icon_background = 0x7f080197;
    /**
     * Skips 0x198 after the previous field's 0x197.
     */
    public final static int notification_template_icon_bg = 0x7f080199;
    public final static int notification_template_icon_low_bg = 0x7f08019a;
    public final static int notification_tile_bg = 0x7f08019b;
    public final static int notify_panel_notification_icon_bg = 0x7f08019c;
    /**
     * Jumps from 0x19c to 0x1fe; this field and the next hold the two largest values in the class.
     */
    public final static int tooltip_frame_dark = 0x7f0801fe;
    public final static int tooltip_frame_light = 0x7f0801ff;

    static {
        // Runs once, when DrawableIds is initialized. Java requires each blank final above to be
        // assigned exactly once here, so removing a line or repeating an assignment is a compile
        // error. Assignments follow declaration order.
        abc_ab_share_pack_mtrl_alpha = 0x7f080007;
        abc_btn_borderless_material = 0x7f080009;
        // Example of the order rule: abc_btn_check_material sits between fields holding 0x7f080009
        // and 0x7f08000c, so it takes 0x7f08000a, and the next blank final takes 0x7f08000b.
        abc_btn_check_material = 0x7f08000a;
        abc_btn_check_material_anim = 0x7f08000b;
        abc_btn_colored_material = 0x7f08000e;
        abc_btn_default_mtrl_shape = 0x7f08000f;
        abc_btn_radio_material = 0x7f080010;
        abc_btn_radio_material_anim = 0x7f080011;
        abc_cab_background_internal_bg = 0x7f080016;
        abc_cab_background_top_material = 0x7f080017;
        abc_cab_background_top_mtrl_alpha = 0x7f080018;
        abc_dialog_material_background = 0x7f08001a;
        abc_edit_text_material = 0x7f08001b;
        abc_ic_ab_back_material = 0x7f08001c;
        abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
        abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
        abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
        abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
        abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
        abc_ic_menu_share_mtrl_alpha = 0x7f080026;
        abc_list_divider_mtrl_alpha = 0x7f080032;
        abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
        abc_popup_background_mtrl_mult = 0x7f08003e;
        abc_ratingbar_indicator_material = 0x7f08003f;
        abc_ratingbar_material = 0x7f080040;
        abc_ratingbar_small_material = 0x7f080041;
        abc_seekbar_thumb_material = 0x7f080047;
        abc_seekbar_tick_mark_material = 0x7f080048;
        abc_seekbar_track_material = 0x7f080049;
        abc_spinner_mtrl_am_alpha = 0x7f08004a;
        abc_spinner_textfield_background_material = 0x7f08004b;
        abc_switch_thumb_material = 0x7f08004c;
        abc_switch_track_mtrl_alpha = 0x7f08004d;
        abc_tab_indicator_material = 0x7f08004e;
        abc_text_cursor_material = 0x7f080050;
        abc_text_select_handle_left_mtrl_dark = 0x7f080051;
        abc_text_select_handle_left_mtrl_light = 0x7f080052;
        abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
        abc_text_select_handle_middle_mtrl_light = 0x7f080054;
        abc_text_select_handle_right_mtrl_dark = 0x7f080055;
        abc_text_select_handle_right_mtrl_light = 0x7f080056;
        abc_textfield_activated_mtrl_alpha = 0x7f080057;
        abc_textfield_default_mtrl_alpha = 0x7f080058;
        abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
        abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
        // Last blank-final assignment, 0x7f08005b, one below the initialized abc_vector_test value
        // 0x7f08005c.
        abc_textfield_search_material = 0x7f08005b;
    }

}
