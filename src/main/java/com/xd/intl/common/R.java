package com.xd.intl.common;

public final class R {
  private R() {}

  public static final class anim {
    public static final int animate_dialog_bottom_enter = 2130771980;

    public static final int animate_dialog_bottom_exit = 2130771981;

    public static final int slide_in_right = 2130771995;

    public static final int slide_out_left = 2130771996;

    public static final int tds_loading = 2130772004;

    private anim() {}
  }

  public static final class color {
    public static final int color_222222 = 2131034161;

    public static final int tds_account_login_dis_color = 2131034235;

    public static final int tds_bg_light_gray = 2131034236;

    public static final int tds_font_black = 2131034237;

    public static final int tds_font_gray = 2131034238;

    public static final int tds_font_green = 2131034239;

    public static final int tds_font_loading = 2131034240;

    public static final int tds_font_white = 2131034241;

    public static final int tds_input_error = 2131034242;

    public static final int xdg_color_15c5ce = 2131034270;

    public static final int xdg_color_5a_black = 2131034271;

    public static final int xdg_color_666666 = 2131034272;

    public static final int xdg_color_868c92 = 2131034273;

    public static final int xdg_color_888888 = 2131034274;

    public static final int xdg_color_95a_white = 2131034275;

    public static final int xdg_color_bfbfbf = 2131034276;

    public static final int xdg_color_e5e5e5 = 2131034277;

    public static final int xdg_color_f64c4c = 2131034278;

    public static final int xdg_color_fafafa = 2131034279;

    private color() {}
  }

  public static final class dimen {
    public static final int tds_account_item_height = 2131099791;

    public static final int tds_account_item_padding_ver = 2131099792;

    public static final int tds_account_login_cir = 2131099793;

    public static final int tds_account_login_cir_hor = 2131099794;

    public static final int tds_account_login_cir_margin_top = 2131099795;

    public static final int tds_account_login_cir_ver = 2131099796;

    public static final int tds_account_login_dis_height = 2131099797;

    public static final int tds_account_login_dis_padding = 2131099798;

    public static final int tds_account_login_height = 2131099799;

    public static final int tds_account_login_layout_height = 2131099800;

    public static final int tds_account_login_padding = 2131099801;

    public static final int tds_account_login_width = 2131099802;

    public static final int tds_account_network_error = 2131099803;

    public static final int tds_account_safe_font = 2131099804;

    public static final int tds_account_safe_font_min = 2131099805;

    public static final int tds_account_safe_id_padding = 2131099806;

    public static final int tds_account_safe_margin_edit_hor = 2131099807;

    public static final int tds_account_safe_margin_start = 2131099808;

    public static final int tds_account_safe_title = 2131099809;

    public static final int tds_account_safe_title_back_padding = 2131099810;

    public static final int tds_account_safe_title_drawable_padding = 2131099811;

    public static final int tds_account_safe_title_height = 2131099812;

    public static final int tds_account_safe_title_image_padding = 2131099813;

    public static final int tds_alert_bottom = 2131099814;

    public static final int tds_alert_button_divider = 2131099815;

    public static final int tds_alert_button_height = 2131099816;

    public static final int tds_alert_button_padding = 2131099817;

    public static final int tds_alert_button_width = 2131099818;

    public static final int tds_alert_dialog_width = 2131099819;

    public static final int tds_alert_input_content = 2131099820;

    public static final int tds_alert_simple_margin_hor = 2131099821;

    public static final int tds_alert_simple_top = 2131099822;

    public static final int tds_alert_title_top = 2131099823;

    public static final int tds_confirm_input_error_bottom = 2131099824;

    public static final int tds_confirm_input_margin_bottom = 2131099825;

    public static final int tds_confirm_input_margin_top = 2131099826;

    public static final int tds_font_little = 2131099827;

    public static final int tds_privacy_dialog_width = 2131099828;

    public static final int tds_privacy_radio_margin_top = 2131099829;

    public static final int tds_privacy_view_inner_height = 2131099830;

    public static final int tds_privacy_view_outer_height = 2131099831;

    public static final int tds_promotion_alert_title_top_margin = 2131099832;

    public static final int tds_safe_margin_top = 2131099833;

    public static final int tds_simple_content_height = 2131099834;

    public static final int tds_toast_padding_hor = 2131099835;

    public static final int tds_toast_padding_ver = 2131099836;

    public static final int tds_unbind_content_bottom = 2131099837;

    public static final int tds_unbind_hor = 2131099838;

    public static final int tds_unbind_top = 2131099839;

    private dimen() {}
  }

  public static final class drawable {
    public static final int bg_card_view = 2131165264;

    public static final int icon_agreement_checkbox_checked = 2131165321;

    public static final int icon_agreement_checkbox_rectangle_check_mid_status = 2131165322;

    public static final int icon_agreement_checkbox_rectangle_checked = 2131165323;

    public static final int icon_agreement_checkbox_rectangle_uncheck = 2131165324;

    public static final int icon_back = 2131165327;

    public static final int icon_close = 2131165328;

    public static final int icon_error_tips = 2131165329;

    public static final int icon_pressed_shadow_back = 2131165333;

    public static final int icon_pressed_shadow_close = 2131165334;

    public static final int icon_refresh = 2131165335;

    public static final int icon_shape_unchecked = 2131165337;

    public static final int icon_web_pay_back = 2131165339;

    public static final int icon_web_pay_close = 2131165340;

    public static final int notify_icon = 2131165355;

    public static final int selector_agreement_checkbox_rectangle_bg = 2131165357;

    public static final int selector_icon_agreement_radio_button = 2131165358;

    public static final int selector_pressed_icon_close_button = 2131165360;

    public static final int tds_account_apple = 2131165362;

    public static final int tds_account_apple_cir = 2131165363;

    public static final int tds_account_bg = 2131165364;

    public static final int tds_account_facebook = 2131165365;

    public static final int tds_account_facebook_cir = 2131165366;

    public static final int tds_account_google = 2131165367;

    public static final int tds_account_google_cir = 2131165368;

    public static final int tds_account_guest = 2131165369;

    public static final int tds_account_guest_cir = 2131165370;

    public static final int tds_account_line = 2131165371;

    public static final int tds_account_line_cir = 2131165372;

    public static final int tds_account_more_cir = 2131165373;

    public static final int tds_account_phone_cir = 2131165374;

    public static final int tds_account_right = 2131165375;

    public static final int tds_account_right_gray = 2131165376;

    public static final int tds_account_safe_copy = 2131165377;

    public static final int tds_account_steam = 2131165378;

    public static final int tds_account_steam_cir = 2131165379;

    public static final int tds_account_taptap = 2131165380;

    public static final int tds_account_taptap_cir = 2131165381;

    public static final int tds_account_twitter = 2131165382;

    public static final int tds_account_twitter_cir = 2131165383;

    public static final int tds_account_xd_logo = 2131165384;

    public static final int tds_alert_bg = 2131165385;

    public static final int tds_alert_input_error = 2131165386;

    public static final int tds_alert_negative_bg = 2131165387;

    public static final int tds_alert_negative_gray_bg = 2131165388;

    public static final int tds_alert_positive_bg = 2131165389;

    public static final int tds_back = 2131165390;

    public static final int tds_bg_gray_radius_4dp = 2131165391;

    public static final int tds_bg_white_radius_16dp = 2131165392;

    public static final int tds_close = 2131165393;

    public static final int tds_error = 2131165414;

    public static final int tds_et_clear = 2131165415;

    public static final int tds_loading_toast = 2131165416;

    public static final int tds_logo_account_bg = 2131165417;

    public static final int tds_radiobox_selected = 2131165418;

    public static final int tds_radiobox_unselected = 2131165419;

    public static final int tds_safe_loading = 2131165420;

    public static final int tds_safe_loading_cir = 2131165421;

    public static final int tds_toast = 2131165422;

    public static final int xd_selector_negative_button_bg = 2131165452;

    public static final int xdg_agreement_positive_disable_button_bg = 2131165453;

    public static final int xdg_agreement_positive_enable_button_bg = 2131165454;

    public static final int xdg_agreement_shape_stroke_a6_black_20dp = 2131165455;

    public static final int xdg_dialog_negative_button_bg = 2131165456;

    public static final int xdg_dialog_positive_button_bg = 2131165457;

    public static final int xdg_selector_back_button = 2131165459;

    public static final int xdg_selector_close_button = 2131165460;

    public static final int xdg_shape_solid_a2_black_rounder_corners_4dp = 2131165462;

    public static final int xdg_shape_solid_white_rounder_corners_8dp = 2131165463;

    private drawable() {}
  }

  public static final class id {
    public static final int btn_agree = 2131230799;

    public static final int btn_check_protocol = 2131230800;

    public static final int btn_disagree = 2131230801;

    public static final int cb_day_push = 2131230811;

    public static final int cb_night_push = 2131230812;

    public static final int cb_options = 2131230813;

    public static final int cb_privacy_policy = 2131230814;

    public static final int cb_user_age = 2131230815;

    public static final int cb_user_agreement = 2131230816;

    public static final int containerWebView = 2131230839;

    public static final int customServiceTextView = 2131230846;

    public static final int et_alert_confirm = 2131230856;

    public static final int fl_agreement_container = 2131230864;

    public static final int fl_content_container = 2131230865;

    public static final int fl_root_container = 2131230866;

    public static final int fl_toast_loading = 2131230868;

    public static final int iv_back = 2131230890;

    public static final int iv_close = 2131230891;

    public static final int iv_error_icon = 2131230894;

    public static final int iv_input_clear = 2131230895;

    public static final int iv_toast_loading = 2131230904;

    public static final int ll_bottom_button = 2131230917;

    public static final int ll_content_container = 2131230918;

    public static final int ll_day_push = 2131230919;

    public static final int ll_error_view = 2131230920;

    public static final int ll_login_dis_layout = 2131230921;

    public static final int ll_login_entries_cir_layout = 2131230922;

    public static final int ll_login_entries_layout = 2131230923;

    public static final int ll_night_push = 2131230925;

    public static final int ll_options_container = 2131230926;

    public static final int ll_privacy_policy = 2131230931;

    public static final int ll_root_container = 2131230932;

    public static final int ll_user_age = 2131230938;

    public static final int ll_user_agreement = 2131230939;

    public static final int netErrorTextView = 2131230947;

    public static final int netErrorView = 2131230948;

    public static final int refundListRecyclerView = 2131230972;

    public static final int rl_input_layout = 2131230977;

    public static final int subTitleTextView = 2131231015;

    public static final int tds_fl_content = 2131231035;

    public static final int titleTextView = 2131231046;

    public static final int title_bar = 2131231047;

    public static final int tv_agreement_title = 2131231054;

    public static final int tv_alert_button_container = 2131231055;

    public static final int tv_alert_confirm_content = 2131231056;

    public static final int tv_alert_confirm_title = 2131231057;

    public static final int tv_alert_input_error = 2131231059;

    public static final int tv_alert_left = 2131231060;

    public static final int tv_alert_right = 2131231063;

    public static final int tv_alert_un_attach_content = 2131231064;

    public static final int tv_alert_un_attach_title = 2131231065;

    public static final int tv_all_options_controller = 2131231066;

    public static final int tv_check_all = 2131231069;

    public static final int tv_day_push_title = 2131231075;

    public static final int tv_dialog_bottom_button_container = 2131231076;

    public static final int tv_dialog_content = 2131231077;

    public static final int tv_dialog_title = 2131231078;

    public static final int tv_error = 2131231079;

    public static final int tv_error_tips = 2131231081;

    public static final int tv_left_button = 2131231084;

    public static final int tv_night_push_title = 2131231086;

    public static final int tv_options_title = 2131231089;

    public static final int tv_privacy_policy_title = 2131231094;

    public static final int tv_prompt = 2131231096;

    public static final int tv_right_button = 2131231097;

    public static final int tv_summary = 2131231099;

    public static final int tv_tips = 2131231102;

    public static final int tv_title = 2131231103;

    public static final int tv_toast_message = 2131231106;

    public static final int tv_user_age_title = 2131231107;

    public static final int tv_user_agreement_title = 2131231108;

    public static final int tv_version = 2131231109;

    public static final int v_d_m = 2131231119;

    private id() {}
  }

  public static final class layout {
    public static final int activity_safe_notch_screen_base = 2131427356;

    public static final int dialog_agreement_disagree_tips = 2131427366;

    public static final int dialog_agreement_v2 = 2131427367;

    public static final int item_agreement_option = 2131427377;

    public static final int tds_account_sign_in_dialog = 2131427398;

    public static final int tds_alert = 2131427399;

    public static final int tds_alert_confirm_content = 2131427400;

    public static final int tds_common_webview_fullscreen = 2131427410;

    public static final int tds_network_error = 2131427411;

    public static final int tds_promotion_exchange_content = 2131427412;

    public static final int tds_toast = 2131427413;

    public static final int tds_tv_alert_unattach_content = 2131427414;

    public static final int tds_view_repay_list = 2131427415;

    public static final int xdg_dialog_kr_agreement = 2131427429;

    public static final int xdg_dialog_web_pay = 2131427430;

    public static final int xdg_include_title_bar = 2131427432;

    public static final int xdg_simple_dialog = 2131427436;

    private layout() {}
  }

  public static final class string {
    public static final int tds_account_bind_info = 2131689583;

    public static final int tds_account_format = 2131689584;

    public static final int tds_account_info = 2131689585;

    public static final int tds_account_safe_info = 2131689586;

    public static final int tds_authorization_cancel = 2131689587;

    public static final int tds_authorization_failed = 2131689588;

    public static final int tds_bind = 2131689589;

    public static final int tds_bind_error = 2131689590;

    public static final int tds_bind_error_reason_format = 2131689591;

    public static final int tds_bind_success = 2131689592;

    public static final int tds_button_confirm = 2131689593;

    public static final int tds_california_agreement = 2131689594;

    public static final int tds_cancel = 2131689595;

    public static final int tds_cancel_bind = 2131689596;

    public static final int tds_cancel_claim = 2131689597;

    public static final int tds_confirm = 2131689598;

    public static final int tds_confirm_agreement = 2131689599;

    public static final int tds_copy_success = 2131689600;

    public static final int tds_current_account_prefix = 2131689601;

    public static final int tds_current_id = 2131689602;

    public static final int tds_custom_service = 2131689603;

    public static final int tds_delete = 2131689604;

    public static final int tds_delete_account = 2131689605;

    public static final int tds_delete_account_sure = 2131689606;

    public static final int tds_delete_account_sure_title = 2131689607;

    public static final int tds_delete_account_title = 2131689608;

    public static final int tds_delete_confirm_content = 2131689609;

    public static final int tds_delete_content = 2131689610;

    public static final int tds_guest = 2131689611;

    public static final int tds_input_error = 2131689612;

    public static final int tds_input_error_re = 2131689613;

    public static final int tds_ios_restricted_payment_description = 2131689614;

    public static final int tds_ios_restricted_payment_title = 2131689615;

    public static final int tds_is_adult_agreement = 2131689616;

    public static final int tds_loading = 2131689617;

    public static final int tds_loading_error_retry = 2131689618;

    public static final int tds_login_button_title = 2131689619;

    public static final int tds_login_cancel = 2131689620;

    public static final int tds_login_failed = 2131689621;

    public static final int tds_login_success = 2131689622;

    public static final int tds_logout = 2131689623;

    public static final int tds_network_error_login = 2131689624;

    public static final int tds_network_error_retry = 2131689625;

    public static final int tds_network_error_safe_retry = 2131689626;

    public static final int tds_pay_cancel = 2131689627;

    public static final int tds_pay_fail = 2131689628;

    public static final int tds_pay_net_fail = 2131689629;

    public static final int tds_pay_success = 2131689630;

    public static final int tds_payment_center = 2131689631;

    public static final int tds_product_not_exists = 2131689632;

    public static final int tds_promotion_exchange_desc = 2131689633;

    public static final int tds_promotion_exchange_title = 2131689634;

    public static final int tds_purchase_processing = 2131689635;

    public static final int tds_push_agreement = 2131689636;

    public static final int tds_refund_action = 2131689637;

    public static final int tds_refund_android_pay_tip = 2131689638;

    public static final int tds_refund_cancel = 2131689639;

    public static final int tds_refund_contact_custom_service = 2131689640;

    public static final int tds_refund_custom_service_tip = 2131689641;

    public static final int tds_refund_custom_service_tip_tail = 2131689642;

    public static final int tds_refund_fail = 2131689643;

    public static final int tds_refund_ios_pay_tip = 2131689644;

    public static final int tds_refund_login_restrict_sub_title = 2131689645;

    public static final int tds_refund_login_restrict_title = 2131689646;

    public static final int tds_refund_net_fail = 2131689647;

    public static final int tds_refund_success = 2131689648;

    public static final int tds_service_terms_agreement = 2131689649;

    public static final int tds_terms_agreement = 2131689650;

    public static final int tds_unbind = 2131689651;

    public static final int tds_unbind_account = 2131689652;

    public static final int tds_unbind_account_button = 2131689653;

    public static final int tds_unbind_account_title = 2131689654;

    public static final int tds_unbind_confirm_Content = 2131689655;

    public static final int tds_unbind_content = 2131689656;

    public static final int tds_unbind_delete_content = 2131689657;

    public static final int tds_unbind_delete_success_return_sign = 2131689658;

    public static final int tds_unbind_error = 2131689659;

    public static final int tds_unbind_guest_return = 2131689660;

    public static final int tds_unbind_success = 2131689661;

    public static final int tds_unbind_success_return_sign = 2131689662;

    public static final int xdg_account_bind = 2131689682;

    public static final int xdg_account_exist = 2131689683;

    public static final int xdg_agree_kr_agreement = 2131689684;

    public static final int xdg_agreement_agree_all_dialog_content = 2131689685;

    public static final int xdg_agreement_agree_all_dialog_negative_button = 2131689686;

    public static final int xdg_agreement_agree_all_dialog_positive_button = 2131689687;

    public static final int xdg_agreement_error_tips = 2131689688;

    public static final int xdg_already_known = 2131689689;

    public static final int xdg_bound = 2131689690;

    public static final int xdg_cannot_unbind_last_account_tips = 2131689691;

    public static final int xdg_common_accept = 2131689692;

    public static final int xdg_common_back = 2131689693;

    public static final int xdg_common_cancel = 2131689694;

    public static final int xdg_common_confirm = 2131689695;

    public static final int xdg_common_decline = 2131689696;

    public static final int xdg_common_exit_game = 2131689697;

    public static final int xdg_common_optional = 2131689698;

    public static final int xdg_common_required = 2131689699;

    public static final int xdg_confirm_age_tips = 2131689700;

    public static final int xdg_confirm_purchase_complete = 2131689701;

    public static final int xdg_confirm_your_age_first = 2131689702;

    public static final int xdg_decline_agreement_tips = 2131689703;

    public static final int xdg_default_agreement_all_options_kr = 2131689704;

    public static final int xdg_default_agreement_kr_options_day_push = 2131689705;

    public static final int xdg_default_agreement_kr_options_night_push = 2131689706;

    public static final int xdg_default_agreement_kr_options_privacy_policy = 2131689707;

    public static final int xdg_default_agreement_kr_options_user_age = 2131689708;

    public static final int xdg_default_agreement_kr_options_user_agreement = 2131689709;

    public static final int xdg_default_agreement_prompt = 2131689710;

    public static final int xdg_default_agreement_prompt_cn = 2131689711;

    public static final int xdg_default_agreement_prompt_first = 2131689712;

    public static final int xdg_default_agreement_prompt_first_cn = 2131689713;

    public static final int xdg_default_agreement_prompt_kr = 2131689714;

    public static final int xdg_default_agreement_summary = 2131689715;

    public static final int xdg_default_agreement_summary_cn = 2131689716;

    public static final int xdg_default_agreement_summary_first = 2131689717;

    public static final int xdg_default_agreement_summary_first_cn = 2131689718;

    public static final int xdg_default_agreement_title = 2131689719;

    public static final int xdg_default_agreement_title_cn = 2131689720;

    public static final int xdg_default_agreement_title_first = 2131689721;

    public static final int xdg_default_agreement_title_first_cn = 2131689722;

    public static final int xdg_default_agreement_title_kr = 2131689723;

    public static final int xdg_default_agreement_us_options_title = 2131689724;

    public static final int xdg_email_not_verified = 2131689725;

    public static final int xdg_kr_agreement_title = 2131689726;

    public static final int xdg_kr_rule_tips = 2131689727;

    public static final int xdg_logout = 2131689728;

    public static final int xdg_logout_content_tips = 2131689729;

    public static final int xdg_logout_title = 2131689730;

    public static final int xdg_no_account_detected = 2131689731;

    public static final int xdg_no_product_for_sale = 2131689732;

    public static final int xdg_purchase_completed = 2131689733;

    public static final int xdg_purchase_incomplete_tips = 2131689734;

    public static final int xdg_purchase_result_confirm = 2131689735;

    public static final int xdg_special_kr_agreement_agree_all_title = 2131689736;

    public static final int xdg_special_kr_agreement_btn_agree = 2131689737;

    public static final int xdg_special_kr_agreement_btn_disagree = 2131689738;

    public static final int xdg_special_kr_agreement_day_night_title = 2131689739;

    public static final int xdg_special_kr_agreement_day_push_title = 2131689740;

    public static final int xdg_special_kr_agreement_privacy_policy_name = 2131689741;

    public static final int xdg_special_kr_agreement_privacy_policy_title = 2131689742;

    public static final int xdg_special_kr_agreement_required_tips = 2131689743;

    public static final int xdg_special_kr_agreement_tips = 2131689744;

    public static final int xdg_special_kr_agreement_title = 2131689745;

    public static final int xdg_special_kr_agreement_user_age_title = 2131689746;

    public static final int xdg_special_kr_agreement_user_agreement_name = 2131689747;

    public static final int xdg_special_kr_agreement_user_agreement_title = 2131689748;

    public static final int xdg_submit_order = 2131689749;

    public static final int xdg_user_email_conflict_tips = 2131689750;

    public static final int xdg_user_email_login_type_conflict_tips = 2131689751;

    public static final int xdg_user_email_not_verified_tips = 2131689752;

    private string() {}
  }

  public static final class style {
    public static final int xdgThemeBottomInAndOutFullScreenDialog = 2131755392;

    public static final int xdgThemeFullScreenDialog = 2131755393;

    public static final int xdg_DialogTheme = 2131755394;

    private style() {}
  }
}
