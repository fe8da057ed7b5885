/*
 * Gathers integer view ids as public static final ints for lookup by id. Most take a numeric
 * literal at their declaration. ad_app_icon, ad_parent_layout and the fields from titleLayout to
 * loading are blank finals that the static block fills from R.id. The two groups behave
 * differently for callers, as noted at each group.
 */
package com.velsalin.fireworklibrary;

public final class ViewIds {
    /**
     * Each field given a literal here is a compile-time constant, so its value is inlined into
     * every class that reads it at compile time. Changing a value here does not reach callers
     * until they are recompiled too. These constants can serve as switch case labels.
     */
    public static final int action0 = 2131361846;
    public static final int action_bar = 2131361852;
    public static final int action_bar_activity_content = 2131361853;
    public static final int action_bar_container = 2131361854;
    public static final int action_bar_root = 2131361855;
    public static final int action_bar_spinner = 2131361856;
    public static final int action_bar_subtitle = 2131361857;
    public static final int action_bar_title = 2131361858;
    public static final int action_container = 2131361862;
    public static final int action_context_bar = 2131361863;
    public static final int action_divider = 2131361871;
    public static final int action_image = 2131361876;
    public static final int action_menu_divider = 2131361881;
    public static final int action_menu_presenter = 2131361882;
    public static final int action_mode_bar = 2131361883;
    public static final int action_mode_bar_stub = 2131361884;
    public static final int action_mode_close_button = 2131361885;
    public static final int action_text = 2131361908;
    public static final int actions = 2131361909;
    public static final int activity_chooser_view_content = 2131361910;
    public static final int add = 2131361936;
    public static final int alertTitle = 2131361945;
    public static final int always = 2131361950;
    public static final int async = 2131361966;
    public static final int auto = 2131361967;
    public static final int background = 2131361976;
    public static final int blocking = 2131361987;
    public static final int bottom = 2131361994;
    public static final int browser_actions_header_text = 2131362027;
    public static final int browser_actions_menu_item_icon = 2131362028;
    public static final int browser_actions_menu_item_text = 2131362029;
    public static final int browser_actions_menu_items = 2131362030;
    public static final int browser_actions_menu_view = 2131362031;
    public static final int buttonPanel = 2131362041;
    /**
     * ad_choice, ad_close and ad_label are literal constants, unlike the two ad fields declared
     * right after them.
     */
    public static final int ad_choice = 2131361923;
    public static final int ad_close = 2131361924;
    public static final int ad_label = 2131361928;
    /**
     * With no initializer, this field and ad_parent_layout are blank finals, filled by the static
     * block like the later group. The class does not compile unless the block assigns each of them
     * exactly once.
     */
    public static final int ad_app_icon;
    public static final int ad_parent_layout;
    public static final int cancel_action = 2131362047;
    public static final int center = 2131362061;
    public static final int checkbox = 2131362073;
    public static final int chronometer = 2131362075;
    public static final int container = 2131362112;
    public static final int content = 2131362113;
    public static final int contentPanel = 2131362114;
    public static final int coordinator = 2131362124;
    public static final int custom = 2131362137;
    public static final int customPanel = 2131362138;
    public static final int dataBinding = 2131362148;
    public static final int decor_content_parent = 2131362158;
    public static final int default_activity_button = 2131362160;
    public static final int design_bottom_sheet = 2131362171;
    public static final int design_menu_item_action_area = 2131362172;
    public static final int design_menu_item_action_area_stub = 2131362173;
    public static final int design_menu_item_text = 2131362174;
    public static final int design_navigation_view = 2131362175;
    public static final int edit_query = 2131362236;
    public static final int end = 2131362249;
    public static final int end_padder = 2131362251;
    public static final int exo_ad_overlay = 2131362260;
    public static final int exo_artwork = 2131362261;
    public static final int exo_buffering = 2131362265;
    public static final int exo_content_frame = 2131362268;
    public static final int exo_controller = 2131362269;
    public static final int exo_controller_placeholder = 2131362270;
    public static final int exo_duration = 2131362272;
    public static final int exo_error_message = 2131362273;
    public static final int exo_ffwd = 2131362276;
    public static final int exo_next = 2131362283;
    public static final int exo_overlay = 2131362286;
    public static final int exo_pause = 2131362287;
    public static final int exo_play = 2131362288;
    public static final int exo_position = 2131362291;
    public static final int exo_prev = 2131362292;
    public static final int exo_progress = 2131362293;
    public static final int exo_progress_placeholder = 2131362294;
    public static final int exo_repeat_toggle = 2131362295;
    public static final int exo_rew = 2131362296;
    public static final int exo_shuffle = 2131362300;
    public static final int exo_shutter = 2131362301;
    public static final int exo_subtitles = 2131362304;
    public static final int exo_track_selection_view = 2131362307;
    public static final int exo_vr = 2131362308;
    public static final int expand_activities_button = 2131362309;
    public static final int expanded_menu = 2131362310;
    public static final int fill = 2131362336;
    public static final int filled = 2131362339;
    public static final int fit = 2131362343;
    public static final int fixed = 2131362349;
    public static final int fixed_height = 2131362350;
    public static final int fixed_width = 2131362351;
    public static final int forever = 2131362355;
    public static final int ghost_view = 2131362373;
    public static final int glide_custom_view_target_tag = 2131362379;
    public static final int gone = 2131362380;
    public static final int group_divider = 2131362384;
    public static final int home = 2131362402;
    public static final int icon = 2131362457;
    public static final int icon_group = 2131362460;
    public static final int image = 2131362469;
    public static final int info = 2131362482;
    public static final int invisible = 2131362484;
    public static final int italic = 2131362486;
    public static final int item_touch_helper_previous_elevation = 2131362487;
    public static final int labeled = 2131362496;
    public static final int left = 2131362503;
    public static final int line1 = 2131362508;
    public static final int line3 = 2131362509;
    public static final int listMode = 2131362513;
    public static final int list_item = 2131362515;
    public static final int masked = 2131362530;
    public static final int media_actions = 2131362553;
    public static final int message = 2131362558;
    public static final int mini = 2131362560;
    public static final int mtrl_child_content_container = 2131362586;
    public static final int mtrl_internal_children_alpha_tag = 2131362587;
    public static final int multiply = 2131362600;
    public static final int navigation_header_container = 2131362610;
    public static final int never = 2131362611;
    public static final int none = 2131362631;
    public static final int normal = 2131362632;
    public static final int notification_background = 2131362644;
    public static final int notification_main_column = 2131362648;
    public static final int notification_main_column_container = 2131362649;
    public static final int onAttachStateChangeListener = 2131362655;
    public static final int onDateChanged = 2131362656;
    public static final int outer_parent_layout = 2131362686;
    public static final int outline = 2131362687;
    public static final int packed = 2131362693;
    public static final int parallax = 2131362695;
    public static final int parent = 2131362696;
    public static final int parentPanel = 2131362697;
    public static final int parent_matrix = 2131362700;
    public static final int percent = 2131362708;
    public static final int pin = 2131362709;
    public static final int play_button = 2131362710;
    public static final int player = 2131362712;
    public static final int profile_picture = 2131362739;
    public static final int progress_circular = 2131362750;
    public static final int progress_horizontal = 2131362751;
    public static final int radio = 2131362756;
    public static final int reveal_container = 2131362783;
    public static final int right = 2131362787;
    public static final int right_icon = 2131362789;
    public static final int right_side = 2131362792;
    public static final int save_non_transition_alpha = 2131362804;
    public static final int screen = 2131362808;
    public static final int scrollIndicatorDown = 2131362810;
    public static final int scrollIndicatorUp = 2131362811;
    public static final int scrollView = 2131362812;
    public static final int scrollable = 2131362813;
    public static final int search_badge = 2131362818;
    public static final int search_bar = 2131362819;
    public static final int search_button = 2131362820;
    public static final int search_close_btn = 2131362822;
    public static final int search_edit_frame = 2131362824;
    public static final int search_go_btn = 2131362826;
    public static final int search_mag_icon = 2131362831;
    public static final int search_plate = 2131362832;
    public static final int search_src_text = 2131362833;
    public static final int search_voice_btn = 2131362836;
    public static final int select_dialog_listview = 2131362848;
    public static final int selected = 2131362850;
    public static final int shortcut = 2131362868;
    public static final int snackbar_action = 2131362902;
    public static final int snackbar_text = 2131362905;
    public static final int spacer = 2131362909;
    public static final int spherical_gl_surface_view = 2131362916;
    public static final int split_action_bar = 2131362919;
    public static final int spread = 2131362920;
    public static final int spread_inside = 2131362921;
    public static final int src_atop = 2131362924;
    public static final int src_in = 2131362925;
    public static final int src_over = 2131362926;
    public static final int start = 2131362928;
    public static final int status_bar_latest_event_content = 2131362942;
    public static final int stretch = 2131362947;
    public static final int submenuarrow = 2131362952;
    public static final int submit_area = 2131362953;
    public static final int surface_view = 2131362970;
    public static final int tabMode = 2131362979;
    public static final int tag_transition_group = 2131363000;
    public static final int tag_unhandled_key_event_manager = 2131363001;
    public static final int tag_unhandled_key_listeners = 2131363002;
    public static final int text = 2131363004;
    public static final int text2 = 2131363005;
    public static final int textSpacerNoButtons = 2131363008;
    public static final int textSpacerNoTitle = 2131363009;
    public static final int textWatcher = 2131363022;
    public static final int textinput_counter = 2131363029;
    public static final int textinput_error = 2131363030;
    public static final int textinput_helper_text = 2131363031;
    public static final int texture_view = 2131363037;
    public static final int time = 2131363040;
    public static final int title = 2131363045;
    public static final int titleDividerNoCustom = 2131363046;
    public static final int title_template = 2131363053;
    public static final int top = 2131363066;
    public static final int topPanel = 2131363068;
    public static final int touch_outside = 2131363069;
    public static final int transition_current_scene = 2131363076;
    public static final int transition_layout_save = 2131363077;
    public static final int transition_position = 2131363078;
    public static final int transition_scene_layoutid_cache = 2131363079;
    public static final int transition_transform = 2131363080;
    public static final int uniform = 2131363106;
    public static final int unlabeled = 2131363107;
    public static final int up = 2131363109;
    public static final int video_decoder_gl_surface_view = 2131363131;
    public static final int videoview = 2131363139;
    public static final int view_offset_helper = 2131363144;
    public static final int visible = 2131363151;
    public static final int when_playing = 2131363173;
    public static final int wrap = 2131363178;
    public static final int wrap_content = 2131363179;
    public static final int zoom = 2131363184;
    /**
     * Every field from here to loading is also a blank final, so each needs exactly one assignment
     * in the static block below. Because none is a constant variable, none can be used as a switch
     * case label.
     */
    public static final int titleLayout;
    public static final int share;
    public static final int reveal_icon;
    public static final int cta;
    public static final int cta_container;
    public static final int caption;
    public static final int media_view;
    public static final int progress_bar;
    public static final int thumbnail;
    public static final int long_description;
    public static final int ad_cta;
    public static final int ad_headline;
    public static final int ad_body;
    public static final int colorful;
    public static final int parent_layout;
    public static final int back;
    public static final int animated_container;
    public static final int description_container;
    public static final int view_pager;
    public static final int native_ad_container;
    public static final int native_ad_view;
    public static final int overlay;
    public static final int auto_play_view;
    public static final int player_view;
    public static final int player_view_texture;
    public static final int video_type;
    public static final int ad_view_pager;
    public static final int error_view;
    public static final int recycler_view;
    public static final int webview;
    public static final int light;
    public static final int player_fragment;
    public static final int loading;

    // These ids are assigned at class initialization, so they are not compile-time constants.
    static {
        // The library's own views take their ids from R.id, so they match the layouts. None reads
        // another field of this class, so their order inside the block does not matter. Code that
        // reaches one of these fields while ViewIds is still initializing, for example through a static-init cycle, sees the
        // int default 0 instead.
        ad_app_icon = R.id.ad_app_icon;
        ad_parent_layout = R.id.ad_parent_layout;
        titleLayout = R.id.titleLayout;
        share = R.id.share;
        reveal_icon = R.id.reveal_icon;
        cta = R.id.cta;
        cta_container = R.id.cta_container;
        caption = R.id.caption;
        media_view = R.id.media_view;
        progress_bar = R.id.progress_bar;
        thumbnail = R.id.thumbnail;
        long_description = R.id.long_description;
        ad_cta = R.id.ad_cta;
        ad_headline = R.id.ad_headline;
        ad_body = R.id.ad_body;
        colorful = R.id.colorful;
        parent_layout = R.id.parent_layout;
        back = R.id.back;
        animated_container = R.id.animated_container;
        description_container = R.id.description_container;
        view_pager = R.id.view_pager;
        native_ad_container = R.id.native_ad_container;
        native_ad_view = R.id.native_ad_view;
        overlay = R.id.overlay;
        auto_play_view = R.id.auto_play_view;
        player_view = R.id.player_view;
        player_view_texture = R.id.player_view_texture;
        video_type = R.id.video_type;
        ad_view_pager = R.id.ad_view_pager;
        error_view = R.id.error_view;
        recycler_view = R.id.recycler_view;
        webview = R.id.webview;
        light = R.id.light;
        player_fragment = R.id.player_fragment;
        loading = R.id.loading;
    }
}
