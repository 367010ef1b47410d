package com.ralvelor.platform.uikit;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int dd_mask_in = 2130771992;
        public static final int dd_mask_out = 2130771993;
        public static final int dd_menu_in = 2130771994;
        public static final int dd_menu_out = 2130771995;
        public static final int error_frame_in = 2130772003;
        public static final int error_x_in = 2130772004;
        public static final int modal_in = 2130772013;
        public static final int modal_out = 2130772014;
        public static final int success_bow_roate = 2130772037;
        public static final int success_mask_layout = 2130772038;

        private anim() {
        }
    }

    public static final class attr {
        public static final int fromDeg = 2130969033;
        public static final int matProg_barColor = 2130969211;
        public static final int matProg_barSpinCycleTime = 2130969212;
        public static final int matProg_barWidth = 2130969213;
        public static final int matProg_circleRadius = 2130969214;
        public static final int matProg_fillRadius = 2130969215;
        public static final int matProg_linearProgress = 2130969216;
        public static final int matProg_progressIndeterminate = 2130969217;
        public static final int matProg_rimColor = 2130969218;
        public static final int matProg_rimWidth = 2130969219;
        public static final int matProg_spinSpeed = 2130969220;
        public static final int pivotX = 2130969311;
        public static final int pivotY = 2130969312;
        public static final int randomkeys = 2130969391;
        public static final int rollType = 2130969410;
        public static final int tipstring = 2130969649;
        public static final int titlestring = 2130969665;
        public static final int toDeg = 2130969666;
        public static final int xml = 2130969743;

        private attr() {
        }
    }

    public static final class color {
        public static final int bg_primary_button_disabled = 2131099707;
        public static final int bg_primary_button_normal = 2131099708;
        public static final int bg_primary_button_pressed = 2131099709;
        public static final int blue_btn_bg_color = 2131099753;
        public static final int blue_btn_bg_pressed_color = 2131099754;
        public static final int button_text_color = 2131099788;
        public static final int color_create_not_null = 2131099837;
        public static final int color_create_text_null = 2131099838;
        public static final int color_text_describe = 2131099852;
        public static final int color_text_main = 2131099853;
        public static final int color_text_normal = 2131099854;
        public static final int dark_gray_stroke = 2131099870;
        public static final int error_stroke_color = 2131099924;
        public static final int float_transparent = 2131099927;
        public static final int gray_btn_bg_color = 2131099937;
        public static final int gray_btn_bg_pressed_color = 2131099938;
        public static final int green_btn_bg_color = 2131099959;
        public static final int green_btn_bg_pressed_color = 2131099960;
        public static final int light_gray_background = 2131100014;
        public static final int material_blue_grey_80 = 2131100050;
        public static final int material_blue_grey_90 = 2131100052;
        public static final int material_blue_grey_95 = 2131100054;
        public static final int material_deep_teal_20 = 2131100056;
        public static final int material_deep_teal_50 = 2131100058;
        public static final int red_btn_bg_color = 2131100272;
        public static final int red_btn_bg_pressed_color = 2131100273;
        public static final int success_stroke_color = 2131100291;
        public static final int sweet_dialog_bg_color = 2131100292;
        public static final int text_color = 2131100316;
        public static final int trans_success_stroke_color = 2131100324;
        public static final int warning_stroke_color = 2131100354;
        public static final int yellow_btn_bg_color = 2131100374;
        public static final int yellow_btn_bg_pressed_color = 2131100375;

        private color() {
        }
    }

    public static final class dimen {
        public static final int alert_width = 2131165261;
        public static final int alert_width_set = 2131165262;
        public static final int common_circle_width = 2131165293;
        public static final int image_size_h = 2131165390;
        public static final int image_size_w = 2131165391;
        public static final int progress_circle_radius = 2131165471;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int blue_button_background = 2131230850;
        public static final int dialog_background = 2131230898;
        public static final int error_center_x = 2131230906;
        public static final int error_circle = 2131230907;
        public static final int gray_button_background = 2131230952;
        public static final int red_button_background = 2131231443;
        public static final int success_bow = 2131231516;
        public static final int success_circle = 2131231517;
        public static final int warning_circle = 2131231685;
        public static final int warning_sigh = 2131231686;

        private drawable() {
        }
    }

    public static final class id {
        public static final int cancel_button = 2131296469;
        public static final int confirm_button = 2131296546;
        public static final int content_text = 2131296560;
        public static final int custom_image = 2131296586;
        public static final int error_frame = 2131296654;
        public static final int error_x = 2131296656;
        public static final int fl_title = 2131296728;
        public static final int ll_customArea = 2131297059;
        public static final int ll_normalArea = 2131297069;
        public static final int mask_left = 2131297138;
        public static final int mask_right = 2131297139;
        public static final int progressWheel = 2131297297;
        public static final int progress_dialog = 2131297299;
        public static final int success_frame = 2131297913;
        public static final int success_tick = 2131297914;
        public static final int title_text = 2131297991;
        public static final int warning_frame = 2131298362;
        public static final int x = 2131298388;
        public static final int y = 2131298391;
        public static final int z = 2131298394;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_sweet = 2131493083;

        private layout() {
        }
    }

    public static final class string {
        public static final int LOADING = 2131820544;
        public static final int app_name = 2131820592;
        public static final int dialog_cancel = 2131820662;
        public static final int dialog_default_title = 2131820663;
        public static final int dialog_ok = 2131820664;

        private string() {
        }
    }

    public static final class style {
        public static final int alert_dialog = 2131886708;
        public static final int dialog_blue_button = 2131886715;

        private style() {
        }
    }

    public static final class styleable {
        public static final int InputPreference_tipstring = 0;
        public static final int InputPreference_titlestring = 1;
        public static final int ProgressWheel_barColor = 0;
        public static final int ProgressWheel_barSpinCycleTime = 1;
        public static final int ProgressWheel_barWidth = 2;
        public static final int ProgressWheel_circleRadius = 3;
        public static final int ProgressWheel_fillRadius = 4;
        public static final int ProgressWheel_matProg_barColor = 5;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 6;
        public static final int ProgressWheel_matProg_barWidth = 7;
        public static final int ProgressWheel_matProg_circleRadius = 8;
        public static final int ProgressWheel_matProg_fillRadius = 9;
        public static final int ProgressWheel_matProg_linearProgress = 10;
        public static final int ProgressWheel_matProg_progressIndeterminate = 11;
        public static final int ProgressWheel_matProg_rimColor = 12;
        public static final int ProgressWheel_matProg_rimWidth = 13;
        public static final int ProgressWheel_matProg_spinSpeed = 14;
        public static final int ProgressWheel_progressIndeterminate = 15;
        public static final int ProgressWheel_rimColor = 16;
        public static final int ProgressWheel_rimWidth = 17;
        public static final int ProgressWheel_spinSpeed = 18;
        public static final int Rotate3dAnimation_fromDeg = 0;
        public static final int Rotate3dAnimation_pivotX = 1;
        public static final int Rotate3dAnimation_pivotY = 2;
        public static final int Rotate3dAnimation_rollType = 3;
        public static final int Rotate3dAnimation_toDeg = 4;
        public static final int[] InputPreference = new int[]{2130969649, 2130969665};
        public static final int[] ProgressWheel = new int[]{2130968671, 2130968673, 2130968674, 2130968864, 2130969005, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969340, 2130969407, 2130969408, 2130969477};
        public static final int[] Rotate3dAnimation = new int[]{2130969033, 2130969311, 2130969312, 2130969410, 2130969666};
        public static final int[] keyboard = new int[]{2130969391, 2130969743};
        public static final int keyboard_randomkeys = 0;
        public static final int keyboard_xml = 1;

        private styleable() {
        }
    }
}
