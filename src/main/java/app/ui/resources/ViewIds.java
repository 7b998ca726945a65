/*
 * Holds int ids for views as public static final fields, reached through the class name. All but
 * three carry literal values and are compile-time constants that the compiler inlines into the
 * classes reading them. img_arrow, ripple_bg and skip_txt are blank finals assigned in the static
 * initializer at the end, so reads of those go through the field at run time and trigger this
 * class's initialization. Values strictly increase down the list, the three late-assigned ones
 * included, so each field has a distinct value.
 */
package app.ui.resources;

/*!
 * View resource ids.
 */

public final class ViewIds {
	/**
	 * The smallest value in this class, 2131296295, is above every id in DrawableIds, whose
	 * largest is 2131231231. A view id and a drawable id from these two classes therefore never
	 * collide.
	 */
	public static final int action0 = 2131296295;
	public static final int action_bar = 2131296296;
	public static final int action_bar_activity_content = 2131296297;
	public static final int action_bar_container = 2131296298;
	public static final int action_bar_root = 2131296299;
	public static final int action_bar_spinner = 2131296300;
	public static final int action_bar_subtitle = 2131296301;
	public static final int action_bar_title = 2131296302;
	public static final int action_container = 2131296303;
	public static final int action_context_bar = 2131296304;
	public static final int action_divider = 2131296305;
	public static final int action_image = 2131296306;
	public static final int action_menu_divider = 2131296307;
	public static final int action_menu_presenter = 2131296308;
	public static final int action_mode_bar = 2131296309;
	public static final int action_mode_bar_stub = 2131296310;
	public static final int action_mode_close_button = 2131296311;
	public static final int action_text = 2131296313;
	public static final int actions = 2131296314;
	public static final int activity_chooser_view_content = 2131296315;
	/**
	 * Values jump between neighbouring fields: activity_chooser_view_content is 2131296315 and add
	 * is 2131296320. Ids cannot be reached by counting fields or adding offsets.
	 */
	public static final int add = 2131296320;
	public static final int afterRelease = 2131296323;
	public static final int alertTitle = 2131296324;
	public static final int always = 2131296326;
	public static final int async = 2131296333;
	public static final int beginning = 2131296339;
	public static final int bevel = 2131296340;
	public static final int blocking = 2131296341;
	public static final int bold = 2131296342;
	public static final int bold_italic = 2131296343;
	public static final int bottom = 2131296348;
	public static final int buffer = 2131296374;
	public static final int butt = 2131296375;
	public static final int buttonDefaultNegative = 2131296376;
	public static final int buttonDefaultNeutral = 2131296377;
	public static final int buttonDefaultPositive = 2131296378;
	public static final int buttonPanel = 2131296379;
	public static final int cancel_action = 2131296380;
	public static final int center = 2131296381;
	public static final int charCounter = 2131296385;
	public static final int checkbox = 2131296386;
	public static final int chronometer = 2131296390;
	public static final int circular = 2131296391;
	public static final int collapseActionView = 2131296394;
	/**
	 * The color group runs without gaps from 2131296396 to 2131296409, but colorChooserCustomFrame
	 * at 2131296402 sits between colorBValue at 2131296401 and colorG at 2131296403. Stepping by
	 * offset from colorA would land on it instead of the next color field.
	 */
	public static final int colorA = 2131296396;
	public static final int colorALabel = 2131296397;
	public static final int colorAValue = 2131296398;
	public static final int colorB = 2131296399;
	public static final int colorBLabel = 2131296400;
	public static final int colorBValue = 2131296401;
	public static final int colorChooserCustomFrame = 2131296402;
	public static final int colorG = 2131296403;
	public static final int colorGLabel = 2131296404;
	public static final int colorGValue = 2131296405;
	public static final int colorIndicator = 2131296406;
	public static final int colorR = 2131296407;
	public static final int colorRLabel = 2131296408;
	public static final int colorRValue = 2131296409;
	public static final int content = 2131296415;
	public static final int contentListView = 2131296416;
	public static final int contentListViewFrame = 2131296417;
	public static final int contentPanel = 2131296418;
	public static final int contentScrollView = 2131296419;
	public static final int control = 2131296426;
	public static final int custom = 2131296429;
	public static final int customPanel = 2131296430;
	public static final int customViewFrame = 2131296431;
	public static final int decor_content_parent = 2131296434;
	public static final int default_activity_button = 2131296435;
	public static final int determinate = 2131296441;
	public static final int disableHome = 2131296447;
	public static final int down = 2131296448;
	public static final int edit_query = 2131296460;
	public static final int end = 2131296461;
	public static final int end_padder = 2131296462;
	public static final int expand_activities_button = 2131296490;
	public static final int expanded_menu = 2131296492;
	public static final int fab_label = 2131296493;
	public static final int fixed = 2131296500;
	public static final int forever = 2131296505;
	public static final int grid = 2131296513;
	public static final int group_divider = 2131296514;
	public static final int helper = 2131296518;
	public static final int helperWithError = 2131296519;
	public static final int hexInput = 2131296520;
	/**
	 * Same name as DrawableIds.home but a different value: 2131296522 here and 2131230974 there.
	 * When both classes are in scope, the class name decides which one is meant.
	 */
	public static final int home = 2131296522;
	public static final int homeAsUp = 2131296523;
	public static final int horizontal = 2131296525;
	public static final int hour = 2131296526;
	public static final int icon = 2131296529;
	public static final int icon_group = 2131296530;
	public static final int ifRoom = 2131296533;
	public static final int image = 2131296534;
	/**
	 * Blank final: it has no value here and is set to 2131296536 in the static block, between
	 * image at 2131296534 and indeterminate at 2131296539. It is not a constant expression, so it
	 * cannot be a switch case label, and a change to it reaches readers without recompiling them.
	 */
	public static final int img_arrow;
	public static final int indeterminate = 2131296539;
	public static final int info = 2131296540;
	public static final int italic = 2131296542;
	public static final int item_touch_helper_previous_elevation = 2131296543;
	public static final int label = 2131296559;
	public static final int left = 2131296571;
	public static final int line1 = 2131296574;
	public static final int line3 = 2131296575;
	public static final int listMode = 2131296576;
	public static final int list_item = 2131296578;
	public static final int locale = 2131296590;
	public static final int ltr = 2131296592;
	public static final int marquee = 2131296595;
	public static final int match_parent = 2131296597;
	public static final int match_view = 2131296598;
	public static final int media_actions = 2131296599;
	public static final int message = 2131296605;
	public static final int middle = 2131296606;
	public static final int minMax = 2131296607;
	public static final int mini = 2131296608;
	public static final int minute = 2131296609;
	public static final int miter = 2131296610;
	public static final int multi = 2131296619;
	public static final int multiply = 2131296620;
	public static final int never = 2131296626;
	public static final int none = 2131296627;
	public static final int normal = 2131296628;
	public static final int notification_background = 2131296630;
	public static final int notification_main_column = 2131296631;
	public static final int notification_main_column_container = 2131296632;
	public static final int oval = 2131296639;
	public static final int parentPanel = 2131296643;
	public static final int progress_circular = 2131296695;
	public static final int progress_horizontal = 2131296696;
	public static final int query = 2131296698;
	public static final int radio = 2131296699;
	public static final int rectangle = 2131296700;
	public static final int right = 2131296704;
	public static final int right_icon = 2131296705;
	public static final int right_side = 2131296706;
	/**
	 * Also a blank final, assigned 2131296707 in the static block, which fits between right_side
	 * at 2131296706 and root at 2131296709.
	 */
	public static final int ripple_bg;
	public static final int root = 2131296709;
	public static final int round = 2131296710;
	public static final int rtl = 2131296712;
	public static final int screen = 2131296717;
	public static final int scroll = 2131296718;
	public static final int scrollIndicatorDown = 2131296719;
	public static final int scrollIndicatorUp = 2131296720;
	public static final int scrollView = 2131296721;
	/**
	 * The search fields from search_badge to search_src_text, together with search_voice_btn, take
	 * the ten consecutive values 2131296723 to 2131296732. This run has no gaps, unlike most of
	 * the class.
	 */
	public static final int search_badge = 2131296723;
	public static final int search_bar = 2131296724;
	public static final int search_button = 2131296725;
	public static final int search_close_btn = 2131296726;
	public static final int search_edit_frame = 2131296727;
	public static final int search_go_btn = 2131296728;
	public static final int search_mag_icon = 2131296729;
	public static final int search_plate = 2131296730;
	public static final int search_src_text = 2131296731;
	public static final int search_voice_btn = 2131296732;
	public static final int select_dialog_listview = 2131296734;
	public static final int shortcut = 2131296739;
	public static final int showCustom = 2131296740;
	public static final int showHome = 2131296741;
	public static final int showTitle = 2131296742;
	public static final int single = 2131296744;
	/**
	 * The third blank final, assigned 2131296746 below; it falls between single at 2131296744 and
	 * spacer at 2131296752.
	 */
	public static final int skip_txt;
	public static final int spacer = 2131296752;
	public static final int split_action_bar = 2131296760;
	public static final int square = 2131296763;
	public static final int src_atop = 2131296764;
	public static final int src_in = 2131296765;
	public static final int src_over = 2131296766;
	public static final int start = 2131296771;
	public static final int status_bar_latest_event_content = 2131296773;
	public static final int submenuarrow = 2131296776;
	public static final int submit_area = 2131296777;
	public static final int tabMode = 2131296791;
	public static final int tag_transition_group = 2131296797;
	public static final int tag_unhandled_key_event_manager = 2131296798;
	public static final int tag_unhandled_key_listeners = 2131296799;
	public static final int text = 2131296801;
	public static final int text2 = 2131296802;
	public static final int textSpacerNoButtons = 2131296803;
	public static final int textSpacerNoTitle = 2131296804;
	public static final int time = 2131296815;
	public static final int title = 2131296818;
	public static final int titleDividerNoCustom = 2131296819;
	public static final int titleFrame = 2131296820;
	public static final int title_template = 2131296821;
	public static final int top = 2131296823;
	public static final int topPanel = 2131296824;
	public static final int touch = 2131296825;
	public static final int uniform = 2131296863;
	public static final int untilRelease = 2131296865;
	public static final int up = 2131296866;
	public static final int useLogo = 2131296867;
	public static final int wave = 2131296884;
	public static final int withText = 2131296886;
	/**
	 * At 2131296888 this is the largest value in the class, the upper end of the range 2131296295
	 * to 2131296888 that holds every field here.
	 */
	public static final int wrap_content = 2131296888;

	static {
		// Executed once during class initialization, before any read of the three blank finals
		// completes. Java requires each of them to be assigned exactly once in this block, so
		// dropping or repeating a line is a compile error.
		img_arrow = 2131296536;
		ripple_bg = 2131296707;
		// Last assignment of the block; any new blank-final field declared above needs its own
		// line here.
		skip_txt = 2131296746;
	}
}
