package com.smart.smartpen;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131099681;
        public static int ic_launcher_background = 2131099756;
        public static int primary = 2131100383;
        public static int purple_200 = 2131100435;
        public static int purple_500 = 2131100436;
        public static int purple_700 = 2131100437;
        public static int teal_200 = 2131100450;
        public static int teal_700 = 2131100451;
        public static int tr = 2131100454;
        public static int white = 2131100485;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
    }

    public static final class drawable {
        private drawable() {
        }
        public static int ic_gallery = 2131231338;

        public static int index_ben = 2131231112;
        public static int index_note = 2131231113;
        public static int index_notice = 2131231114;
        public static int index_record = 2131231115;
        public static int a01 = 2131230760;
        public static int a02 = 2131230761;
        public static int a03 = 2131230762;
        public static int a04 = 2131230763;
        public static int a05 = 2131230764;
        public static int a06 = 2131230765;
        public static int a07 = 2131230766;
        public static int a08 = 2131230767;
        public static int a09 = 2131230768;
        public static int a10 = 2131230769;
        public static int a11 = 2131230770;
        public static int a12 = 2131230771;
        public static int a13 = 2131230772;
        public static int a14 = 2131230773;
        public static int a15 = 2131230774;
        public static int a16 = 2131230775;
        public static int a17 = 2131230776;
        public static int a18 = 2131230777;
        public static int a19 = 2131230778;
        public static int a20 = 2131230779;
        public static int a21 = 2131230780;
        public static int a22 = 2131230781;
        public static int a23 = 2131230782;
        public static int a24 = 2131230783;
        public static int actionsheet_close = 2131230863;
        public static int active_pen_video = 2131230864;
        public static int add = 2131230865;
        public static int ai_download = 2131230866;
        public static int ai_draw = 2131230867;
        public static int ai_draw_wirte = 2131230868;
        public static int ai_mic = 2131230869;
        public static int ai_redraw = 2131230870;
        public static int ai_repeat = 2131230871;
        public static int ai_send = 2131230872;
        public static int aidraw = 2131230873;
        public static int aitop = 2131230874;
        public static int aivoice = 2131230875;
        public static int animation_search_pen = 2131230879;
        public static int as_01 = 2131230880;
        public static int as_02 = 2131230881;
        public static int as_03 = 2131230882;
        public static int as_04 = 2131230883;
        public static int as_05 = 2131230884;
        public static int as_06 = 2131230885;
        public static int as_07 = 2131230886;
        public static int audio01 = 2131230898;
        public static int audio02 = 2131230899;
        public static int audio03 = 2131230900;
        public static int battey_reocrd_pause = 2131230904;
        public static int batty_10 = 2131230905;
        public static int batty_20 = 2131230906;
        public static int batty_40 = 2131230907;
        public static int batty_70 = 2131230908;
        public static int batty_90 = 2131230909;
        public static int batty_disconnect = 2131230910;
        public static int ben_black = 2131230911;
        public static int ben_pad = 2131230912;
        public static int ben_rili = 2131230913;
        public static int ben_yellow = 2131230914;
        public static int calarder_rec_btn = 2131230924;
        public static int close_red = 2131230932;
        public static int connecting_icon = 2131230933;
        public static int create_account_successful = 2131230934;
        public static int default_icon = 2131230939;
        public static int delete_account_icon = 2131230940;
        public static int draw_bg_1 = 2131230946;
        public static int draw_bg_2 = 2131230947;
        public static int draw_bg_3 = 2131230948;
        public static int draw_bg_4 = 2131230949;
        public static int draw_bg_5 = 2131230950;
        public static int draw_bg_6 = 2131230951;
        public static int draw_bg_7 = 2131230952;
        public static int draw_bg_8 = 2131230953;
        public static int draw_bg_9 = 2131230954;
        public static int draw_bg_camera = 2131230955;
        public static int draw_bg_selected = 2131230956;
        public static int draw_download = 2131230957;
        public static int draw_eraser = 2131230958;
        public static int draw_eraser_s = 2131230959;
        public static int draw_paint = 2131230960;
        public static int draw_paint_s = 2131230961;
        public static int draw_play = 2131230962;
        public static int draw_rec = 2131230963;
        public static int draw_record = 2131230964;
        public static int draw_redo = 2131230965;
        public static int draw_redo_s = 2131230966;
        public static int draw_save = 2131230967;
        public static int draw_setting = 2131230968;
        public static int draw_setting_s = 2131230969;
        public static int draw_undo = 2131230970;
        public static int draw_undo_s = 2131230971;
        public static int draw_write_pad_clean = 2131230972;
        public static int empty_pen_image = 2131230974;
        public static int female = 2131231054;
        public static int file_empty_icon = 2131231055;
        public static int flag_record = 2131231056;
        public static int flag_text = 2131231057;
        public static int go_arrow = 2131231061;
        public static int ic_ai = 2131231063;
        public static int ic_ai_s = 2131231064;
        public static int ic_ai_select = 2131231065;
        public static int ic_dashboard_black_24dp = 2131231075;
        public static int ic_file = 2131231076;
        public static int ic_file_s = 2131231077;
        public static int ic_file_select = 2131231078;
        public static int ic_home_black_24dp = 2131231079;
        public static int ic_index = 2131231080;
        public static int ic_index_s = 2131231081;
        public static int ic_index_select = 2131231082;
        public static int ic_launcher_background = 2131231086;
        public static int ic_launcher_foreground = 2131231087;
        public static int ic_me = 2131231091;
        public static int ic_me_s = 2131231092;
        public static int ic_me_select = 2131231093;
        public static int ic_notifications_black_24dp = 2131231098;
        public static int ic_store = 2131231100;
        public static int ic_store_s = 2131231101;
        public static int ic_store_select = 2131231102;
        public static int icon_share_action = 2131231104;
        public static int icon_share_dxf = 2131231105;
        public static int icon_share_pdf = 2131231106;
        public static int icon_share_word = 2131231107;
        public static int loading = 2131231122;
        public static int loading_ai = 2131231123;
        public static int login_bg = 2131231124;
        public static int login_btn_bg = 2131231125;
        public static int male = 2131231137;
        public static int no_reminder = 2131231186;
        public static int note_save_action = 2131231187;
        public static int note_share_title = 2131231188;
        public static int notebk1420 = 2131231189;
        public static int only_save = 2131231202;
        public static int orc_add_crop = 2131231203;
        public static int orc_rec_save = 2131231204;
        public static int orc_save_immd = 2131231205;
        public static int paint_stroke_1 = 2131231206;
        public static int paint_stroke_2 = 2131231207;
        public static int paint_stroke_3 = 2131231208;
        public static int paint_stroke_4 = 2131231209;
        public static int paint_stroke_s_1 = 2131231210;
        public static int paint_stroke_s_2 = 2131231211;
        public static int paint_stroke_s_3 = 2131231212;
        public static int paint_stroke_s_4 = 2131231213;
        public static int pen = 2131231214;
        public static int pen_statue_connected = 2131231215;
        public static int pen_statue_disconnect = 2131231216;
        public static int pen_statue_low = 2131231217;
        public static int pen_statue_small_connected = 2131231218;
        public static int pen_statue_small_disconnect = 2131231219;
        public static int pen_statue_small_low = 2131231220;
        public static int record_file_size = 2131231286;
        public static int record_ing = 2131231287;
        public static int record_pause = 2131231288;
        public static int record_stop = 2131231289;
        public static int remind_selected = 2131231290;
        public static int repair_choose_pic = 2131231291;
        public static int repair_kefu = 2131231292;
        public static int repair_repair = 2131231293;
        public static int repair_submit = 2131231294;
        public static int repair_submit2 = 2131231295;
        public static int rili_action = 2131231296;
        public static int rili_add_image = 2131231297;
        public static int rili_audio_ico_f = 2131231298;
        public static int rili_audio_ico_t = 2131231299;
        public static int rili_draw_bg1 = 2131231300;
        public static int rili_draw_bg2 = 2131231301;
        public static int rili_draw_bg3 = 2131231302;
        public static int rili_draw_bg4 = 2131231303;
        public static int rili_draw_bg5 = 2131231304;
        public static int rili_pic_ico_f = 2131231305;
        public static int rili_pic_ico_t = 2131231306;
        public static int rili_roc_edit_icon = 2131231307;
        public static int rili_status_doing = 2131231308;
        public static int rili_status_redo = 2131231309;
        public static int rili_status_undo = 2131231310;
        public static int rili_type_7 = 2131231311;
        public static int rili_type_done = 2131231312;
        public static int rili_type_feature = 2131231313;
        public static int rili_type_today = 2131231314;
        public static int rili_video_ico_f = 2131231315;
        public static int rili_video_ico_t = 2131231316;
        public static int scan_timeout = 2131231317;
        public static int setting_about = 2131231318;
        public static int setting_changepw = 2131231319;
        public static int setting_delaccount = 2131231320;
        public static int setting_lic = 2131231321;
        public static int setting_messsage = 2131231322;
        public static int setting_privacy = 2131231323;
        public static int setting_profile = 2131231324;
        public static int share_dwg = 2131231325;
        public static int share_font = 2131231326;
        public static int share_icon_copy = 2131231327;
        public static int share_png = 2131231328;
        public static int share_svg = 2131231329;
        public static int share_title = 2131231330;
        public static int smart_logo = 2131231331;
        public static int splash_bg = 2131231332;
        public static int text_ch = 2131231337;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 2131558431;
        public static int editor_activity = 2131558467;
        public static int fragment_dashboard = 2131558479;
        public static int fragment_home = 2131558480;
        public static int fragment_notifications = 2131558481;

    }
    public static final class id {
        private id() {
        }
        public static int are_editor = 2131361882;
        public static int are_toolbar = 2131361893;
        public static int bottom = 2131361912;
        public static int container = 2131361954;
        public static int divider = 2131362007;
        public static int editor_container = 2131362024;
        public static int loading = 2131362183;
        public static int mobile_navigation = 2131362221;
        public static int nav_host_fragment_activity_main = 2131362261;
        public static int nav_view = 2131362263;
        public static int navigation_ai = 2131362264;
        public static int navigation_index = 2131362273;
        public static int navigation_me = 2131362274;
        public static int navigation_file = 2131362271;
        public static int text_dashboard = 2131362496;
        public static int text_home = 2131362497;
        public static int text_notifications = 2131362501;
        public static int title = 2131362513;
        public static int top = 2131362521;
    }
    public static final class menu {
        private menu() {
        }
        public static int bottom_nav_menu = 2131689472;
    }
    public static final class mipmap {
        private mipmap() {
        }
        public static int ic_launcher = 2131755009;
        public static int ic_launcher_round = 2131755010;
        public static int icon_share = 2131755011;
    }
    public static final class navigation {
        private navigation() {
        }
        public static int mobile_navigation = 2131820544;
    }
    public static final class style {
        private style() {
        }
        public static int ActivityDialogStyle = 2132082688;
        public static int Theme_AppCompat_Translucent = 2132083281;
        public static int Theme_SmartPen = 2132083362;
    }
    public static final class xml{
        private xml() {
        }
        public static int backup_rules = 2132213760;
        public static int data_extraction_rules = 2132213761;
        public static int provider_paths = 2132213762;
    }

    public static final class string {
        private string() {
        }
    // Common String
        public static int app_name = 2132017181;
        public static int common_cancel = 2132017213;
        public static int common_confirm = 2132017214;

    // Device Setting
        public static int device_blu_ok = 2132017251;
        public static int device_blu_setup = 2132017252;
        public static int device_blu_unavailable = 2132017253;
        public static int device_connect = 2132017254;
        public static int device_connected = 2132017255;
        public static int device_connected_pen = 2132017256;
        public static int device_delete_mates = 2132017257;
        public static int device_delete_mates_title = 2132017258;
        public static int device_desc = 2132017259;
        public static int device_mac_address = 2132017260;
        public static int device_manager = 2132017261;
        public static int device_paired = 2132017262;
        public static int device_pairing = 2132017263;
        public static int device_pairing_title = 2132017264;
        public static int device_re_scan = 2132017265;
        public static int device_scaning = 2132017266;
        public static int device_start_journey = 2132017267;
        public static int device_start_scan = 2132017268;
        public static int device_video_time = 2132017269;
        public static int device_video_title = 2132017270;
        public static int device_write_mates = 2132017271;
    // Draw
        public static int draw_bg_setting = 2132017273;
        public static int draw_brush_setting = 2132017274;
        public static int draw_erase_setting = 2132017275;
        public static int draw_grid_hidden = 2132017276;
        public static int draw_paint_setting = 2132017277;
        public static int draw_revote = 2132017278;
        public static int draw_save = 2132017279;
        public static int draw_toast_ai_paint = 2132017280;
        public static int draw_toast_black = 2132017281;
        public static int draw_toast_blue = 2132017282;
        public static int draw_toast_bold = 2132017283;
        public static int draw_toast_clear = 2132017284;
        public static int draw_toast_green = 2132017285;
        public static int draw_toast_medium = 2132017286;
        public static int draw_toast_new = 2132017287;
        public static int draw_toast_pause = 2132017288;
        public static int draw_toast_record = 2132017289;
        public static int draw_toast_red = 2132017290;
        public static int draw_toast_save = 2132017291;
        public static int draw_toast_stop = 2132017292;
        public static int draw_toast_thin = 2132017293;
        public static int draw_toast_vol_down = 2132017294;
        public static int draw_toast_vol_mute = 2132017295;
        public static int draw_toast_vol_up = 2132017296;
        public static int draw_video_hidden = 2132017297;
    // Index
        public static int index_ai_draw = 2132017365;
        public static int index_battery = 2132017366;
        public static int index_buy = 2132017367;
        public static int index_connect = 2132017368;
        public static int index_connecting = 2132017369;
        public static int index_empty_pen = 2132017370;
        public static int index_not_connected = 2132017371;
        public static int index_notes = 2132017372;
        public static int index_offline_data = 2132017373;
        public static int index_offline_data_count = 2132017374;
        public static int index_offline_delete = 2132017375;
        public static int index_offline_sync = 2132017376;
        public static int index_offline_tip = 2132017377;
        public static int index_remind = 2132017378;
        public static int index_smart_pen = 2132017379;
        public static int index_view = 2132017380;
        public static int index_write_mates = 2132017381;
    // Login and Register
        public static int login_account = 2132017383;
        public static int login_account_reset = 2132017384;
        public static int login_active_pen = 2132017385;
        public static int login_agreement_toast = 2132017386;
        public static int login_change_pw = 2132017387;
        public static int login_code_error = 2132017388;
        public static int login_code_placeholder = 2132017389;
        public static int login_confirm_password = 2132017390;
        public static int login_confirm_setting = 2132017391;
        public static int login_continue = 2132017392;
        public static int login_create_account = 2132017393;
        public static int login_create_account_success = 2132017394;
        public static int login_enter_password = 2132017395;
        public static int login_enter_system = 2132017396;
        public static int login_failed = 2132017397;
        public static int login_forget_password = 2132017398;
        public static int login_free_register = 2132017399;
        public static int login_improve_info = 2132017400;
        public static int login_next = 2132017401;
        public static int login_no_device = 2132017402;
        public static int login_password_placeholder = 2132017403;
        public static int login_phone_placeholder = 2132017404;
        public static int login_phone_toast = 2132017405;
        public static int login_privacy = 2132017406;
        public static int login_refresh_code = 2132017407;
        public static int login_regisete_success = 2132017408;
        public static int login_resend_code = 2132017409;
        public static int login_resest_successful = 2132017410;
        public static int login_reset_masterben = 2132017411;
        public static int login_reset_pw = 2132017412;
        public static int login_retrieve_password = 2132017413;
        public static int login_set_gender = 2132017414;
        public static int login_set_nickname = 2132017415;
        public static int login_set_password = 2132017416;
        public static int login_skip = 2132017417;
        public static int login_submit = 2132017418;
        public static int login_upload_avatar = 2132017419;
        public static int login_user_agreement = 2132017420;
        public static int login_user_agreement_privacy = 2132017421;
        public static int login_verification = 2132017422;
        public static int login_welcome = 2132017423;
    // Menu
        public static int menu_dxf = 2132017462;
        public static int menu_png = 2132017463;
        public static int menu_recogn = 2132017464;
        public static int menu_svg = 2132017465;
    // Pen
        public static int pen_activation = 2132017541;
        public static int pen_battery = 2132017542;
        public static int pen_connected = 2132017543;
        public static int pen_detail = 2132017544;
        public static int pen_input_device_name = 2132017545;
        public static int pen_mac = 2132017546;
        public static int pen_model = 2132017547;
        public static int pen_period = 2132017548;
        public static int pen_repair = 2132017549;
        public static int pen_unbind = 2132017550;
    // Title
        public static int title_ai = 2132017661;
        public static int title_file = 2132017662;
        public static int title_home = 2132017663;
        public static int title_me = 2132017664;
        public static int title_store = 2132017665;
    }
}
