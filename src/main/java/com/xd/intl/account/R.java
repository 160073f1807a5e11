package com.xd.intl.account;

public final class R {

  private R() {
  }

  public static final class layout {

    private layout() {
    }

    public static final int fragment_phone_sign_in_wrapper = 2131427373;

    public static final int fragment_phone_verification_code_sign_in = 2131427374;

    public static final int item_account_bind_info = 2131427376;

    public static final int xd_acc_dialog_account_center = 2131427423;
    public static final int xd_acc_dialog_sign_in = 2131427424;
    public static final int xd_acc_dialog_taptap_sign_in_confirm = 2131427425;
    public static final int xd_acc_item_permission_scope = 2131427426;
    public static final int custom_tap_one_key_permission_scope = 2131427365;
  }

  public static final class drawable {

    private drawable() {
    }

    public static final int icon_permission_scope_checkbox_disable = 2131165331;
    public static final int icon_phone_login_logo = 2131165332;
    public static final int icon_tap_one_key_login_logo = 2131165338;
    public static final int xd_acc_layer_list_dialog_corner_8dp_bg = 2131165444;
    public static final int xd_acc_layer_list_fafafa_shadow_2dp_bg = 2131165445;
    public static final int xd_acc_selector_bg_pressed_logout = 2131165446;
    public static final int xd_acc_selector_icon_permission_scope_checkbox = 2131165447;
    public static final int xd_acc_selector_pressed_copy = 2131165448;
    public static final int xd_acc_shape_solid_fafafa_4dp_rectangle = 2131165449;
    public static final int xd_acc_shape_stroke_f2f2f2_1dp_rectangle = 2131165450;
    public static final int xd_acc_shape_stroke_f64c4c_1dp_rectangle = 2131165451;
  }

  public static final class string {

    private string() {
    }

    public static final int xd_acc_authorize_by_taptap_agreement_prefix = 2131689674;
    public static final int xd_acc_authorize_by_taptap_title = 2131689675;
    public static final int xd_acc_common_one_key_sign_in = 2131689676;
    public static final int xd_acc_one_key_sign_in_action_bar_secondary_title = 2131689677;
    public static final int xd_acc_one_key_sign_in_action_bar_title = 2131689678;
    public static final int xd_acc_one_key_sign_in_check_agreement_tips = 2131689679;
    public static final int xd_acc_one_key_sign_in_older_user_login_by_email = 2131689680;
    public static final int xd_acc_one_key_sign_in_permission_scope_title = 2131689681;
  }

  public static final class id {

    private id() {
    }

    public static final int iv_logo = 2131230899;

    public static final int btn_handle_bind = 2131230802;
    public static final int btn_logout = 2131230803;
    public static final int btn_next_step = 2131230804;
    public static final int btn_resend_code = 2131230806;
    public static final int et_phone_num_input = 2131230857;
    public static final int et_verify_code_input = 2131230858;
    public static final int fl_root_container = 2131230866;
    public static final int fl_title_container = 2131230867;
    public static final int fl_web_risk_container = 2131230869;
    public static final int iv_agreement_checkbox = 2131230889;
    public static final int iv_back = 2131230890;
    public static final int iv_close = 2131230891;
    public static final int iv_copy_button = 2131230892;
    public static final int iv_dismiss_risk = 2131230893;
    public static final int iv_error_icon = 2131230894;
    public static final int iv_item_permission_checkbox = 2131230897;
    public static final int iv_login_type_logo = 2131230898;
    public static final int ll_agreement_container = 2131230915;
    public static final int ll_bind_container = 2131230916;
    public static final int ll_content_container = 2131230918;
    public static final int ll_error_view = 2131230920;
    public static final int ll_logo_container = 2131230924;
    public static final int ll_permission_container = 2131230929;
    public static final int ll_phone_num_input_container = 2131230930;
    public static final int ll_root_container = 2131230932;
    public static final int ll_sign_in_hor_container = 2131230933;
    public static final int ll_sign_in_ver_container = 2131230934;
    public static final int ll_step_input_phone_number_container = 2131230935;
    public static final int ll_step_input_verification_code_container = 2131230936;
    public static final int ns_content_container = 2131230956;
    public static final int rl_second_title_bar = 2131230979;
    public static final int title_bar = 2131231047;
    public static final int tv_account_bind_title = 2131231053;
    public static final int tv_bind_status = 2131231067;
    public static final int tv_current_login_type = 2131231072;
    public static final int tv_current_login_type_title = 2131231073;
    public static final int tv_current_user_id = 2131231074;
    public static final int tv_error_phone_num_tips = 2131231080;
    public static final int tv_error_tips = 2131231081;
    public static final int tv_error_verify_code_tips = 2131231082;
    public static final int tv_item_permission_scope_detail = 2131231083;
    public static final int tv_login_type_title = 2131231085;
    public static final int tv_one_key_sign_in_button = 2131231087;
    public static final int tv_permission_title = 2131231092;
    public static final int tv_send_phone_number_tips = 2131231098;
    public static final int tv_tap_agreement = 2131231100;
    public static final int tv_title_bar_current_login_type = 2131231104;
    public static final int tv_title_bar_current_login_type_title = 2131231105;
    public static final int v_separate_line = 2131231120;
    public static final int web_risk_verify = 2131231127;
  }
}
