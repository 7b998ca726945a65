/*
 * Defines int id constants whose upper half is 0x7f0c, rising strictly in declaration order with
 * no two equal, and no methods or mutable state. Initialized fields are compile-time constants
 * copied into callers by javac; the others are blank finals that get their values when the static
 * block runs at class initialization.
 */
package app.resourceids;

public final class LayoutIds {

    /**
     * Blank final holding the lowest value, 0x7f0c0000, assigned in the static block; like the
     * other blank finals, it cannot be a switch case label.
     */
    public final static int abc_action_bar_title_item;
    public final static int abc_action_bar_up_container = 0x7f0c0001;
    public final static int abc_action_menu_item_layout;
    public final static int abc_action_menu_layout;
    public final static int abc_action_mode_bar = 0x7f0c0004;
    public final static int abc_action_mode_close_item_material;
    public final static int abc_activity_chooser_view = 0x7f0c0006;
    public final static int abc_activity_chooser_view_list_item = 0x7f0c0007;
    public final static int abc_alert_dialog_button_bar_material = 0x7f0c0008;
    public final static int abc_alert_dialog_material = 0x7f0c0009;
    public final static int abc_alert_dialog_title_material = 0x7f0c000a;
    public final static int abc_cascading_menu_item_layout;
    public final static int abc_dialog_title_material;
    public final static int abc_expanded_menu_layout;
    public final static int abc_list_menu_item_checkbox;
    public final static int abc_list_menu_item_icon;
    public final static int abc_list_menu_item_layout;
    public final static int abc_list_menu_item_radio;
    public final static int abc_popup_menu_header_item_layout;
    public final static int abc_popup_menu_item_layout;
    public final static int abc_screen_content_include = 0x7f0c0014;
    public final static int abc_screen_simple;
    public final static int abc_screen_simple_overlay_action_mode;
    public final static int abc_screen_toolbar;
    public final static int abc_search_dropdown_item_icons_2line;
    public final static int abc_search_view;
    public final static int abc_select_dialog_material = 0x7f0c001a;
    /**
     * Closes the unbroken run from 0x0000 to 0x001b: 0x1b + 1 = 28 values for the 28 fields
     * declared up to here.
     */
    public final static int abc_tooltip;
    /**
     * From here the values have gaps, such as 0x1b to 0x27 and 0x7e to 0x87, that match no field
     * of this class.
     */
    public final static int custom_dialog = 0x7f0c0027;
    public final static int notification_action = 0x7f0c007d;
    public final static int notification_action_tombstone = 0x7f0c007e;
    public final static int notification_template_custom_big = 0x7f0c0087;
    public final static int notification_template_icon_group = 0x7f0c0088;
    public final static int notification_template_part_chronometer = 0x7f0c008c;
    public final static int notification_template_part_time = 0x7f0c008d;
    public final static int select_dialog_item_material = 0x7f0c0090;
    public final static int select_dialog_multichoice_material = 0x7f0c0091;
    public final static int select_dialog_singlechoice_material = 0x7f0c0092;
    /**
     * Declared last but assigned 0x7f0c0097, the largest value, in the static block.
     */
    public final static int support_simple_spinner_dropdown_item;

    static {
        // Runs once when LayoutIds is initialized; each blank final must be assigned exactly once,
        // so a missing or repeated line will not compile.
        abc_action_bar_title_item = 0x7f0c0000;
        abc_action_menu_item_layout = 0x7f0c0002;
        abc_action_menu_layout = 0x7f0c0003;
        abc_action_mode_close_item_material = 0x7f0c0005;
        abc_cascading_menu_item_layout = 0x7f0c000b;
        abc_dialog_title_material = 0x7f0c000c;
        abc_expanded_menu_layout = 0x7f0c000d;
        abc_list_menu_item_checkbox = 0x7f0c000e;
        abc_list_menu_item_icon = 0x7f0c000f;
        abc_list_menu_item_layout = 0x7f0c0010;
        abc_list_menu_item_radio = 0x7f0c0011;
        abc_popup_menu_header_item_layout = 0x7f0c0012;
        abc_popup_menu_item_layout = 0x7f0c0013;
        abc_screen_simple = 0x7f0c0015;
        abc_screen_simple_overlay_action_mode = 0x7f0c0016;
        abc_screen_toolbar = 0x7f0c0017;
        abc_search_dropdown_item_icons_2line = 0x7f0c0018;
        abc_search_view = 0x7f0c0019;
        // abc_tooltip gets 0x7f0c001b, right after the inline abc_select_dialog_material value
        // 0x7f0c001a.
        abc_tooltip = 0x7f0c001b;
        support_simple_spinner_dropdown_item = 0x7f0c0097;
    }

}
