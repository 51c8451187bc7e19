package com.zenrera.travel;

public final class R {
    private R() {}

    public static final class animator {
        public static int no_ripple_animator = 0x7f020022;

        private animator() {}
    }

    public static final class attr {
        public static int customButtonDrawable = 0x7f03014c;
        public static int customButtonPadding = 0x7f03014d;
        public static int customButtonSize = 0x7f03014e;
        public static int leftIcon = 0x7f030308;
        public static int leftIconPadding = 0x7f030309;
        public static int leftIconSize = 0x7f03030a;
        public static int riv_border_color = 0x7f0303e5;
        public static int riv_border_width = 0x7f0303e6;
        public static int riv_corner_radius = 0x7f0303e7;
        public static int riv_corner_radius_bottom_left = 0x7f0303e8;
        public static int riv_corner_radius_bottom_right = 0x7f0303e9;
        public static int riv_corner_radius_top_left = 0x7f0303ea;
        public static int riv_corner_radius_top_right = 0x7f0303eb;
        public static int riv_mutate_background = 0x7f0303ec;
        public static int riv_oval = 0x7f0303ed;
        public static int riv_tile_mode = 0x7f0303ee;
        public static int riv_tile_mode_x = 0x7f0303ef;
        public static int riv_tile_mode_y = 0x7f0303f0;

        private attr() {}
    }

    public static final class color {
        public static int black = 0x7f050021;
        public static int mship_text_color_selector = 0x7f0502db;
        public static int purple_200 = 0x7f05031e;
        public static int purple_500 = 0x7f05031f;
        public static int purple_700 = 0x7f050320;
        public static int radio_text_color = 0x7f050321;
        public static int teal_200 = 0x7f05032e;
        public static int teal_700 = 0x7f05032f;
        public static int white = 0x7f05037e;

        private color() {}
    }

    public static final class drawable {
        public static int alipay_icon = 0x7f070078;
        public static int app_icon_round = 0x7f070079;
        public static int bg_corner = 0x7f0700cf;
        public static int bg_corner_white = 0x7f0700d0;
        public static int bg_corner_white2 = 0x7f0700d1;
        public static int bg_detail_tag = 0x7f0700d2;
        public static int bg_home_record = 0x7f0700d3;
        public static int bg_login = 0x7f0700d4;
        public static int bg_most = 0x7f0700d5;
        public static int bg_record = 0x7f0700d6;
        public static int bt_intro = 0x7f0700d9;
        public static int bt_intro2 = 0x7f0700da;
        public static int circle_white_bg = 0x7f0700e3;
        public static int custom_checkbox = 0x7f0700e4;
        public static int custom_checkbox_sized = 0x7f0700e5;
        public static int custom_dialog_bg = 0x7f0700e6;
        public static int custom_dialog_half_bg = 0x7f0700e7;
        public static int custom_radio_selector = 0x7f0700e8;
        public static int dialog_background = 0x7f0700ee;
        public static int dialog_countdown = 0x7f0700ef;
        public static int edit_text_background = 0x7f0700f0;
        public static int et_background = 0x7f0700f1;
        public static int et_background_white = 0x7f0700f2;
        public static int guide_bg0 = 0x7f0700f5;
        public static int guide_bg1 = 0x7f0700f6;
        public static int guide_bg2 = 0x7f0700f7;
        public static int ic_ali = 0x7f0700f8;
        public static int ic_arrow_right = 0x7f0700fa;
        public static int ic_back = 0x7f0700fb;
        public static int ic_back2 = 0x7f0700fc;
        public static int ic_back3 = 0x7f0700fd;
        public static int ic_back_pay = 0x7f0700fe;
        public static int ic_check_select = 0x7f070105;
        public static int ic_close_gray = 0x7f070108;
        public static int ic_customer_service = 0x7f070109;
        public static int ic_customer_service_sized = 0x7f07010a;
        public static int ic_delete_small = 0x7f07010b;
        public static int ic_dialog_close = 0x7f07010c;
        public static int ic_feedback = 0x7f07010d;
        public static int ic_feedback_sized = 0x7f07010e;
        public static int ic_home_location_small = 0x7f07010f;
        public static int ic_image_layer_b = 0x7f070110;
        public static int ic_kefu_head = 0x7f070111;
        public static int ic_launcher_background = 0x7f070113;
        public static int ic_launcher_foreground = 0x7f070114;
        public static int ic_location_small = 0x7f070115;
        public static int ic_online = 0x7f07011d;
        public static int ic_panor_dialog = 0x7f07011e;
        public static int ic_panor_pos = 0x7f07011f;
        public static int ic_phone = 0x7f070120;
        public static int ic_privacy_policy = 0x7f070121;
        public static int ic_privacy_policy_sized = 0x7f070122;
        public static int ic_settings_bg = 0x7f070124;
        public static int ic_street_sel = 0x7f070126;
        public static int ic_street_un = 0x7f070127;
        public static int ic_unselect = 0x7f070128;
        public static int ic_user_agreement = 0x7f070129;
        public static int ic_user_agreement_sized = 0x7f07012a;
        public static int ic_user_placeholder = 0x7f07012b;
        public static int ic_vip_diamond = 0x7f07012c;
        public static int ic_vip_tag2 = 0x7f07012d;
        public static int ic_vr1 = 0x7f07012e;
        public static int ic_wx = 0x7f07012f;
        public static int ic_wx_white = 0x7f070130;
        public static int icon_adv = 0x7f070131;
        public static int icon_down = 0x7f070132;
        public static int icon_home = 0x7f070133;
        public static int icon_hotel = 0x7f070134;
        public static int icon_hotel_tc = 0x7f070135;
        public static int icon_hotel_tc2 = 0x7f070136;
        public static int icon_layer = 0x7f070137;
        public static int icon_like = 0x7f070138;
        public static int icon_location = 0x7f070139;
        public static int icon_marker = 0x7f07013a;
        public static int icon_round = 0x7f07013b;
        public static int icon_search = 0x7f07013c;
        public static int intro_item_selector = 0x7f07013e;
        public static int mem_sel_bg = 0x7f070241;
        public static int menu_dialog_bg = 0x7f070242;
        public static int mship_item_selector = 0x7f070243;
        public static int panor_error = 0x7f070277;
        public static int panor_load = 0x7f070278;
        public static int pay_bg_selector = 0x7f070279;
        public static int radio_card_selector = 0x7f07027a;
        public static int rounded_background_black_trans = 0x7f07027b;
        public static int rounded_bottom_corners2 = 0x7f07027c;
        public static int rounded_top_corners = 0x7f07027d;
        public static int scaled_icon = 0x7f07027e;
        public static int search_scaled_icon = 0x7f07027f;
        public static int toast_bg = 0x7f070281;
        public static int wxpay_icon = 0x7f07031f;

        private drawable() {}
    }

    public static final class id {
        public static int agreeButton = 0x7f080045;
        public static int alipayOption = 0x7f080048;
        public static int backButton = 0x7f080059;
        public static int bt_call = 0x7f080063;
        public static int bt_close = 0x7f080064;
        public static int bt_commit = 0x7f080065;
        public static int bt_online = 0x7f080066;
        public static int cancelButton = 0x7f08006b;
        public static int cbAgree = 0x7f08006f;
        public static int cl_video = 0x7f08007b;
        public static int clamp = 0x7f08007c;
        public static int closeButton = 0x7f080081;
        public static int content = 0x7f08008b;
        public static int coordinator_layout = 0x7f080092;
        public static int customIndicator = 0x7f080097;
        public static int design_bottom_sheet = 0x7f0800a3;
        public static int earth_image = 0x7f0800b6;
        public static int emptyView = 0x7f0800bf;
        public static int et_content = 0x7f0800c6;
        public static int et_phonenum = 0x7f0800c7;
        public static int et_search = 0x7f0800c8;
        public static int exitButton = 0x7f0800c9;
        public static int feedback_radioGroup = 0x7f0800ce;
        public static int fl_banner_container = 0x7f0800d9;
        public static int fl_container = 0x7f0800da;
        public static int grid_item_image = 0x7f0800e8;
        public static int grid_item_title = 0x7f0800e9;
        public static int grid_item_title2 = 0x7f0800ea;
        public static int imageView = 0x7f0800fb;
        public static int iv_back = 0x7f080105;
        public static int iv_close = 0x7f080106;
        public static int iv_head = 0x7f080108;
        public static int iv_img = 0x7f080109;
        public static int iv_layer = 0x7f08010a;
        public static int iv_listitem_express = 0x7f08010b;
        public static int iv_location = 0x7f08010c;
        public static int iv_mine = 0x7f08010d;
        public static int iv_panor = 0x7f08010e;
        public static int iv_pay_tag = 0x7f08010f;
        public static int iv_placeholder = 0x7f080110;
        public static int iv_user_img = 0x7f080112;
        public static int iv_userimg = 0x7f080113;
        public static int iv_vip = 0x7f080114;
        public static int iv_vip_logo = 0x7f080115;
        public static int iv_vip_onoff = 0x7f080116;
        public static int lay_his = 0x7f0803a0;
        public static int lay_search_his = 0x7f0803a1;
        public static int layout_membership = 0x7f0803a3;
        public static int ll_back = 0x7f0803af;
        public static int ll_city = 0x7f0803b0;
        public static int ll_feedback = 0x7f0803b2;
        public static int ll_hotel = 0x7f0803b3;
        public static int ll_layer = 0x7f0803b4;
        public static int ll_login = 0x7f0803b5;
        public static int ll_membership = 0x7f0803b6;
        public static int ll_menu = 0x7f0803b7;
        public static int ll_mine = 0x7f0803b8;
        public static int ll_notes = 0x7f0803b9;
        public static int ll_panor_center = 0x7f0803ba;
        public static int ll_search = 0x7f0803bb;
        public static int ll_service = 0x7f0803bc;
        public static int ll_setting = 0x7f0803bd;
        public static int ll_tongcheng = 0x7f0803be;
        public static int mExpressContainer = 0x7f0803c0;
        public static int mirror = 0x7f0803de;
        public static int ms_lay = 0x7f0803e7;
        public static int open_membership = 0x7f080413;
        public static int paymentMethodGroup = 0x7f08042d;
        public static int pb_load_more_progress = 0x7f08042e;
        public static int purchaseButton = 0x7f08043c;
        public static int recyclerView = 0x7f080444;
        public static int recyclerView_search = 0x7f080445;
        public static int recycler_view_detail = 0x7f080446;
        public static int recycler_view_note = 0x7f080447;
        public static int recycler_view_plan = 0x7f080448;
        public static int recycler_view_vr = 0x7f080449;
        public static int repeat = 0x7f08044a;
        public static int riv_guide0 = 0x7f080451;
        public static int riv_guide1 = 0x7f080452;
        public static int riv_guide2 = 0x7f080453;
        public static int rl_back = 0x7f080454;
        public static int rl_street_layer = 0x7f080455;
        public static int rl_threeed_layer = 0x7f080456;
        public static int root_view = 0x7f080458;
        public static int street_layer = 0x7f08049b;
        public static int switch_tag_button = 0x7f08049f;
        public static int threeed_layer = 0x7f0804bf;
        public static int title = 0x7f0804c1;
        public static int titleTextView = 0x7f0804c3;
        public static int toast_text = 0x7f0804c6;
        public static int toolbar = 0x7f0804c8;
        public static int tvPrivacyPolicy = 0x7f0804ec;
        public static int tvUserAgreement = 0x7f0804ed;
        public static int tv_city = 0x7f0804f3;
        public static int tv_desc = 0x7f0804f4;
        public static int tv_food_tag = 0x7f0804f6;
        public static int tv_hotel_tag = 0x7f0804f8;
        public static int tv_like = 0x7f0804f9;
        public static int tv_load_more_tip = 0x7f0804fa;
        public static int tv_name = 0x7f0804fb;
        public static int tv_street = 0x7f0804fe;
        public static int tv_tag = 0x7f0804ff;
        public static int tv_tip = 0x7f080500;
        public static int tv_title = 0x7f080501;
        public static int txtContent = 0x7f080502;
        public static int txt_addr = 0x7f080503;
        public static int txt_clear = 0x7f080504;
        public static int txt_copy = 0x7f080505;
        public static int txt_customer_service = 0x7f080506;
        public static int txt_desc = 0x7f080507;
        public static int txt_feedback = 0x7f080508;
        public static int txt_id = 0x7f080509;
        public static int txt_intro_desc = 0x7f08050a;
        public static int txt_login = 0x7f08050b;
        public static int txt_logoff = 0x7f08050c;
        public static int txt_membership = 0x7f08050d;
        public static int txt_name = 0x7f08050e;
        public static int txt_oprice = 0x7f08050f;
        public static int txt_pay_hour = 0x7f080510;
        public static int txt_pay_min = 0x7f080511;
        public static int txt_pay_sec = 0x7f080512;
        public static int txt_phonenum = 0x7f080513;
        public static int txt_price = 0x7f080514;
        public static int txt_privacy_policy = 0x7f080515;
        public static int txt_qualifications = 0x7f080516;
        public static int txt_recommend = 0x7f080517;
        public static int txt_record = 0x7f080518;
        public static int txt_tag = 0x7f080519;
        public static int txt_type = 0x7f08051a;
        public static int txt_user_agreement = 0x7f08051b;
        public static int txt_userid = 0x7f08051c;
        public static int txt_username = 0x7f08051d;
        public static int txt_vip_desc = 0x7f08051e;
        public static int viewPager = 0x7f080526;
        public static int vip_recyclerView = 0x7f08052e;
        public static int webView = 0x7f080531;
        public static int wechatOption = 0x7f080532;
        public static int wechat_login_button = 0x7f080533;

        private id() {}
    }

    public static final class layout {
        public static int activity_feedback = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int activity_mainintro = 0x7f0b001e;
        public static int activity_membership2 = 0x7f0b001f;
        public static int activity_mine = 0x7f0b0020;
        public static int activity_panorama = 0x7f0b0021;
        public static int activity_search = 0x7f0b0022;
        public static int activity_service = 0x7f0b0023;
        public static int activity_setting = 0x7f0b0024;
        public static int activity_splash = 0x7f0b0025;
        public static int activity_traveldetail = 0x7f0b0026;
        public static int activity_travelnote = 0x7f0b0027;
        public static int activity_travelnotead = 0x7f0b0028;
        public static int activity_vrlist = 0x7f0b0029;
        public static int activity_webview = 0x7f0b002a;
        public static int bottomsheet_menu = 0x7f0b002d;
        public static int custom_fullscreen_video_layout = 0x7f0b002f;
        public static int dialog_custom_permission = 0x7f0b003f;
        public static int dialog_menu = 0x7f0b0040;
        public static int dialog_privacy_policy = 0x7f0b0041;
        public static int dialog_wxlogin = 0x7f0b0042;
        public static int fragment_banner = 0x7f0b0043;
        public static int fragment_view = 0x7f0b0044;
        public static int item_detail = 0x7f0b0047;
        public static int item_home_text = 0x7f0b0048;
        public static int item_hotel = 0x7f0b0049;
        public static int item_membership = 0x7f0b004a;
        public static int item_note = 0x7f0b004b;
        public static int item_plan = 0x7f0b004c;
        public static int item_radio_button = 0x7f0b004d;
        public static int item_search = 0x7f0b004e;
        public static int item_text = 0x7f0b004f;
        public static int listitem_ad_native_express = 0x7f0b00f8;
        public static int load_more_view = 0x7f0b00fa;
        public static int toast_layout = 0x7f0b0143;

        private layout() {}
    }

    public static final class mipmap {
        public static int app_icon = 0x7f0d0000;
        public static int app_icon_round = 0x7f0d0001;
        public static int ic_launcher = 0x7f0d0002;
        public static int ic_launcher_round = 0x7f0d0003;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f10001c;
        public static int strikethrough_text = 0x7f10011a;

        private string() {}
    }

    public static final class style {
        public static int BottomSheetDialogTransparent = 0x7f110121;
        public static int CustomSwitchTheme = 0x7f110126;
        public static int HalfRoundedAlertDialog = 0x7f110137;
        public static int HalfRoundedAlertDialog2 = 0x7f110138;
        public static int HorizontalCardRadioButton = 0x7f110139;
        public static int RoundedAlertDialog = 0x7f11015d;
        public static int Theme_TravelMap = 0x7f110299;
        public static int Theme_TravelMap_panor = 0x7f11029a;
        public static int TransparentDialog = 0x7f11030e;

        private style() {}
    }

    public static final class styleable {
        public static int[] CustomRadioButton = {
            0x7f03014c, 0x7f03014d, 0x7f03014e, 0x7f030308, 0x7f030309,
            0x7f03030a
        };
        public static int CustomRadioButton_customButtonDrawable = 0;
        public static int CustomRadioButton_customButtonPadding = 1;
        public static int CustomRadioButton_customButtonSize = 2;
        public static int CustomRadioButton_leftIcon = 3;
        public static int CustomRadioButton_leftIconPadding = 4;
        public static int CustomRadioButton_leftIconSize = 5;
        public static int[] RoundedImageView = {
            0x0101011d, 0x7f0303e5, 0x7f0303e6, 0x7f0303e7, 0x7f0303e8,
            0x7f0303e9, 0x7f0303ea, 0x7f0303eb, 0x7f0303ec, 0x7f0303ed,
            0x7f0303ee, 0x7f0303ef, 0x7f0303f0
        };
        public static int RoundedImageView_android_scaleType = 0;
        public static int RoundedImageView_riv_border_color = 1;
        public static int RoundedImageView_riv_border_width = 2;
        public static int RoundedImageView_riv_corner_radius = 3;
        public static int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static int RoundedImageView_riv_corner_radius_top_left = 6;
        public static int RoundedImageView_riv_corner_radius_top_right = 7;
        public static int RoundedImageView_riv_mutate_background = 8;
        public static int RoundedImageView_riv_oval = 9;
        public static int RoundedImageView_riv_tile_mode = 10;
        public static int RoundedImageView_riv_tile_mode_x = 11;
        public static int RoundedImageView_riv_tile_mode_y = 12;

        private styleable() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f130000;
        public static int bd_file_paths = 0x7f130001;
        public static int data_extraction_rules = 0x7f130002;
        public static int file_paths = 0x7f130003;
        public static int gdt_file_path = 0x7f130004;
        public static int network_security_config = 0x7f130006;
        public static int pangle_file_paths = 0x7f130007;

        private xml() {}
    }
}
