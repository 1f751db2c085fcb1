package com.brivirex.RD3X;

/**
 * Drawable resource ids.
 */
public final class DrawableResources {

  /** Drawable resource */
  public static final int analog_panel = 2130837504;

  /** Drawable resource */
  public static final int analog_pitch_frame = 2130837505;

  /** Drawable resource */
  public static final int analog_range_dec_button = 2130837506;

  /** Drawable resource */
  public static final int analog_range_dec_button_off = 2130837507;

  /** Drawable resource */
  public static final int analog_range_dec_button_on = 2130837508;

  /** Drawable resource */
  public static final int analog_range_inc_button = 2130837509;

  /** Drawable resource */
  public static final int analog_range_inc_button_off = 2130837510;

  /** Drawable resource */
  public static final int analog_range_inc_button_on = 2130837511;

  /** Drawable resource */
  public static final int analog_synth_button = 2130837512;

  /** Drawable resource */
  public static final int analog_synth_button_off = 2130837513;

  /** Drawable resource */
  public static final int analog_synth_button_on = 2130837514;

  /** Drawable resource */
  public static final int analog_synth_osc_button = 2130837515;

  /** Drawable resource */
  public static final int analog_synth_osc_button_off = 2130837516;

  /** Drawable resource */
  public static final int analog_synth_osc_button_on = 2130837517;

  /** Drawable resource */
  public static final int background_about = 2130837518;

  /** Drawable resource */
  public static final int background_analog = 2130837519;

  /** Drawable resource */
  public static final int background_bassline = 2130837520;

  /** Drawable resource */
  public static final int background_bassline_bottom = 2130837521;

  /** Drawable resource */
  public static final int background_beats = 2130837522;

  /** Drawable resource */
  public static final int background_border_fx = 2130837523;

  /** Drawable resource */
  public static final int background_fx_delay = 2130837524;

  /** Drawable resource */
  public static final int background_fx_distortion = 2130837525;

  /** Drawable resource */
  public static final int background_fx_filter = 2130837526;

  /** Drawable resource */
  public static final int background_fx_phaser = 2130837527;

  /** Drawable resource */
  public static final int background_fx_reverb = 2130837528;

  /** Drawable resource */
  public static final int background_header = 2130837529;

  /** Drawable resource */
  public static final int background_header_large_context = 2130837530;

  /** Drawable resource */
  public static final int background_header_large_main = 2130837531;

  /** Drawable resource */
  public static final int background_mixer = 2130837532;

  /** Drawable resource */
  public static final int background_mixer_channel = 2130837533;

  /** Drawable resource */
  public static final int background_mixer_channel_simple = 2130837534;

  /** Drawable resource */
  public static final int background_poly_synth = 2130837535;

  /** Drawable resource */
  public static final int background_selection = 2130837536;

  /** Drawable resource */
  public static final int background_xy_control = 2130837537;

  /** Drawable resource */
  public static final int bassline_arrow_down = 2130837538;

  /** Drawable resource */
  public static final int bassline_arrow_up = 2130837539;

  /** Drawable resource */
  public static final int bassline_button = 2130837540;

  /** Drawable resource */
  public static final int bassline_button_group = 2130837541;

  /** Drawable resource */
  public static final int bassline_button_off = 2130837542;

  /** Drawable resource */
  public static final int bassline_button_on = 2130837543;

  /** Drawable resource */
  public static final int bassline_groove = 2130837544;

  /** Drawable resource */
  public static final int bassline_keyboard_frame = 2130837545;

  /** Drawable resource */
  public static final int bassline_osc_pulse = 2130837546;

  /** Drawable resource */
  public static final int bassline_osc_saw = 2130837547;

  /** Drawable resource */
  public static final int bassline_osc_square = 2130837548;

  /** Drawable resource */
  public static final int bassline_osc_triangle = 2130837549;

  /** Drawable resource */
  public static final int bassline_step_button = 2130837550;

  /** Drawable resource */
  public static final int bassline_step_button_off = 2130837551;

  /** Drawable resource */
  public static final int bassline_step_button_off_selected = 2130837552;

  /** Drawable resource */
  public static final int bassline_step_button_on = 2130837553;

  /** Drawable resource */
  public static final int bassline_step_button_on_selected = 2130837554;

  /** Drawable resource */
  public static final int bassline_step_note = 2130837555;

  /** Drawable resource */
  public static final int beat_step_half_on = 2130837556;

  /** Drawable resource */
  public static final int beat_step_half_on_active = 2130837557;

  /** Drawable resource */
  public static final int beat_step_off = 2130837558;

  /** Drawable resource */
  public static final int beat_step_off_active = 2130837559;

  /** Drawable resource */
  public static final int beat_step_on = 2130837560;

  /** Drawable resource */
  public static final int beat_step_on_active = 2130837561;

  /** Drawable resource */
  public static final int beats_beat_group = 2130837562;

  /** Drawable resource */
  public static final int beats_channel_button = 2130837563;

  /** Drawable resource */
  public static final int beats_channel_button_off = 2130837564;

  /** Drawable resource */
  public static final int beats_channel_button_off_active = 2130837565;

  /** Drawable resource */
  public static final int beats_channel_button_on = 2130837566;

  /** Drawable resource */
  public static final int beats_channel_button_on_active = 2130837567;

  /** Drawable resource */
  public static final int beats_channel_group = 2130837568;

  /** Drawable resource */
  public static final int beats_fx_button = 2130837569;

  /** Drawable resource */
  public static final int beats_fx_button_off = 2130837570;

  /** Drawable resource */
  public static final int beats_fx_button_on = 2130837571;

  /** Drawable resource */
  public static final int clipboard_icon = 2130837572;

  /** Drawable resource */
  public static final int common_signin_btn_icon_dark = 2130837573;

  /** Drawable resource */
  public static final int common_signin_btn_icon_disabled_dark = 2130837574;

  /** Drawable resource */
  public static final int common_signin_btn_icon_disabled_focus_dark = 2130837575;

  /** Drawable resource */
  public static final int common_signin_btn_icon_disabled_focus_light = 2130837576;

  /** Drawable resource */
  public static final int common_signin_btn_icon_disabled_light = 2130837577;

  /** Drawable resource */
  public static final int common_signin_btn_icon_focus_dark = 2130837578;

  /** Drawable resource */
  public static final int common_signin_btn_icon_focus_light = 2130837579;

  /** Drawable resource */
  public static final int common_signin_btn_icon_light = 2130837580;

  /** Drawable resource */
  public static final int common_signin_btn_icon_normal_dark = 2130837581;

  /** Drawable resource */
  public static final int common_signin_btn_icon_normal_light = 2130837582;

  /** Drawable resource */
  public static final int common_signin_btn_icon_pressed_dark = 2130837583;

  /** Drawable resource */
  public static final int common_signin_btn_icon_pressed_light = 2130837584;

  /** Drawable resource */
  public static final int common_signin_btn_text_dark = 2130837585;

  /** Drawable resource */
  public static final int common_signin_btn_text_disabled_dark = 2130837586;

  /** Drawable resource */
  public static final int common_signin_btn_text_disabled_focus_dark = 2130837587;

  /** Drawable resource */
  public static final int common_signin_btn_text_disabled_focus_light = 2130837588;

  /** Drawable resource */
  public static final int common_signin_btn_text_disabled_light = 2130837589;

  /** Drawable resource */
  public static final int common_signin_btn_text_focus_dark = 2130837590;

  /** Drawable resource */
  public static final int common_signin_btn_text_focus_light = 2130837591;

  /** Drawable resource */
  public static final int common_signin_btn_text_light = 2130837592;

  /** Drawable resource */
  public static final int common_signin_btn_text_normal_dark = 2130837593;

  /** Drawable resource */
  public static final int common_signin_btn_text_normal_light = 2130837594;

  /** Drawable resource */
  public static final int common_signin_btn_text_pressed_dark = 2130837595;

  /** Drawable resource */
  public static final int common_signin_btn_text_pressed_light = 2130837596;

  /** Drawable resource */
  public static final int dialog_bar_button = 2130837597;

  /** Drawable resource */
  public static final int dialog_bar_button_active = 2130837598;

  /** Drawable resource */
  public static final int dialog_bar_button_inactive = 2130837599;

  /** Drawable resource */
  public static final int dialog_button = 2130837600;

  /** Drawable resource */
  public static final int dialog_button_disabled = 2130837601;

  /** Drawable resource */
  public static final int dialog_button_normal = 2130837602;

  /** Drawable resource */
  public static final int dialog_button_pressed = 2130837603;

  /** Drawable resource */
  public static final int dialog_button_selected = 2130837604;

  /** Drawable resource */
  public static final int dialog_icon_alert = 2130837605;

  /** Drawable resource */
  public static final int dialog_icon_info = 2130837606;

  /** Drawable resource */
  public static final int display_7segment = 2130837607;

  /** Drawable resource */
  public static final int drop_down_icon = 2130837608;

  /** Drawable resource */
  public static final int edit_icon = 2130837609;

  /** Drawable resource */
  public static final int edit_icon_off = 2130837610;

  /** Drawable resource */
  public static final int edit_icon_on = 2130837611;

  /** Drawable resource */
  public static final int group_background = 2130837612;

  /** Drawable resource */
  public static final int group_fx_delay = 2130837613;

  /** Drawable resource */
  public static final int group_fx_distortion = 2130837614;

  /** Drawable resource */
  public static final int group_fx_filter = 2130837615;

  /** Drawable resource */
  public static final int group_fx_phaser = 2130837616;

  /** Drawable resource */
  public static final int group_fx_reverb = 2130837617;

  /** Drawable resource */
  public static final int icon = 2130837618;

  /** Drawable resource */
  public static final int icon_analog = 2130837619;

  /** Drawable resource */
  public static final int icon_bassline = 2130837620;

  /** Drawable resource */
  public static final int icon_beats = 2130837621;

  /** Drawable resource */
  public static final int icon_epiano = 2130837622;

  /** Drawable resource */
  public static final int icon_fx = 2130837623;

  /** Drawable resource */
  public static final int icon_fx_delay = 2130837624;

  /** Drawable resource */
  public static final int icon_fx_distortion = 2130837625;

  /** Drawable resource */
  public static final int icon_fx_filter = 2130837626;

  /** Drawable resource */
  public static final int icon_fx_phaser = 2130837627;

  /** Drawable resource */
  public static final int icon_fx_reverb = 2130837628;

  /** Drawable resource */
  public static final int icon_mixer = 2130837629;

  /** Drawable resource */
  public static final int icon_osc_pulse_narrow = 2130837630;

  /** Drawable resource */
  public static final int icon_osc_pulse_narrow_b = 2130837631;

  /** Drawable resource */
  public static final int icon_osc_pulse_narrow_w = 2130837632;

  /** Drawable resource */
  public static final int icon_osc_pulse_wide = 2130837633;

  /** Drawable resource */
  public static final int icon_osc_pulse_wide_b = 2130837634;

  /** Drawable resource */
  public static final int icon_osc_pulse_wide_w = 2130837635;

  /** Drawable resource */
  public static final int icon_osc_saw = 2130837636;

  /** Drawable resource */
  public static final int icon_osc_saw_b = 2130837637;

  /** Drawable resource */
  public static final int icon_osc_saw_triangle = 2130837638;

  /** Drawable resource */
  public static final int icon_osc_saw_triangle_b = 2130837639;

  /** Drawable resource */
  public static final int icon_osc_saw_triangle_w = 2130837640;

  /** Drawable resource */
  public static final int icon_osc_saw_w = 2130837641;

  /** Drawable resource */
  public static final int icon_osc_square = 2130837642;

  /** Drawable resource */
  public static final int icon_osc_square_b = 2130837643;

  /** Drawable resource */
  public static final int icon_osc_square_w = 2130837644;

  /** Drawable resource */
  public static final int icon_osc_triangle = 2130837645;

  /** Drawable resource */
  public static final int icon_osc_triangle_b = 2130837646;

  /** Drawable resource */
  public static final int icon_osc_triangle_w = 2130837647;

  /** Drawable resource */
  public static final int icon_pause = 2130837648;

  /** Drawable resource */
  public static final int icon_play = 2130837649;

  /** Drawable resource */
  public static final int icon_play_pause = 2130837650;

  /** Drawable resource */
  public static final int icon_psynth = 2130837651;

  /** Drawable resource */
  public static final int icon_record = 2130837652;

  /** Drawable resource */
  public static final int icon_record_off = 2130837653;

  /** Drawable resource */
  public static final int icon_record_on = 2130837654;

  /** Drawable resource */
  public static final int icon_sequencer = 2130837655;

  /** Drawable resource */
  public static final int icon_synth = 2130837656;

  /** Drawable resource */
  public static final int keys_black = 2130837657;

  /** Drawable resource */
  public static final int keys_black_down = 2130837658;

  /** Drawable resource */
  public static final int keys_icon_down1 = 2130837659;

  /** Drawable resource */
  public static final int keys_icon_down2 = 2130837660;

  /** Drawable resource */
  public static final int keys_icon_down3 = 2130837661;

  /** Drawable resource */
  public static final int keys_icon_up1 = 2130837662;

  /** Drawable resource */
  public static final int keys_icon_up2 = 2130837663;

  /** Drawable resource */
  public static final int keys_icon_up3 = 2130837664;

  /** Drawable resource */
  public static final int keys_octave_button = 2130837665;

  /** Drawable resource */
  public static final int keys_octave_button_off = 2130837666;

  /** Drawable resource */
  public static final int keys_octave_button_on = 2130837667;

  /** Drawable resource */
  public static final int keys_white = 2130837668;

  /** Drawable resource */
  public static final int keys_white_down = 2130837669;

  /** Drawable resource */
  public static final int knob_analog = 2130837670;

  /** Drawable resource */
  public static final int knob_bassline = 2130837671;

  /** Drawable resource */
  public static final int knob_small_gray = 2130837672;

  /** Drawable resource */
  public static final int launchkey_mini = 2130837673;

  /** Drawable resource */
  public static final int led_position = 2130837674;

  /** Drawable resource */
  public static final int led_position_active = 2130837675;

  /** Drawable resource */
  public static final int led_position_off = 2130837676;

  /** Drawable resource */
  public static final int led_position_on = 2130837677;

  /** Drawable resource */
  public static final int level_fx = 2130837678;

  /** Drawable resource */
  public static final int level_fx_vertical = 2130837679;

  /** Drawable resource */
  public static final int level_green = 2130837680;

  /** Drawable resource */
  public static final int list_selection = 2130837681;

  /** Drawable resource */
  public static final int logo = 2130837682;

  /** Drawable resource */
  public static final int main_back_icon = 2130837683;

  /** Drawable resource */
  public static final int main_context_button = 2130837684;

  /** Drawable resource */
  public static final int main_context_button_off = 2130837685;

  /** Drawable resource */
  public static final int main_context_button_on = 2130837686;

  /** Drawable resource */
  public static final int main_context_button_pattern = 2130837687;

  /** Drawable resource */
  public static final int main_context_button_pattern_off = 2130837688;

  /** Drawable resource */
  public static final int main_context_button_pattern_on = 2130837689;

  /** Drawable resource */
  public static final int main_context_button_record = 2130837690;

  /** Drawable resource */
  public static final int main_context_button_small = 2130837691;

  /** Drawable resource */
  public static final int main_context_button_small_off = 2130837692;

  /** Drawable resource */
  public static final int main_context_button_small_on = 2130837693;

  /** Drawable resource */
  public static final int main_context_record_button = 2130837694;

  /** Drawable resource */
  public static final int main_context_select = 2130837695;

  /** Drawable resource */
  public static final int main_context_select_off = 2130837696;

  /** Drawable resource */
  public static final int main_context_select_on = 2130837697;

  /** Drawable resource */
  public static final int main_hairline = 2130837698;

  /** Drawable resource */
  public static final int main_select = 2130837699;

  /** Drawable resource */
  public static final int main_select_off = 2130837700;

  /** Drawable resource */
  public static final int main_select_on = 2130837701;

  /** Drawable resource */
  public static final int main_sequencer_button = 2130837702;

  /** Drawable resource */
  public static final int main_sequencer_button_off = 2130837703;

  /** Drawable resource */
  public static final int main_sequencer_button_on = 2130837704;

  /** Drawable resource */
  public static final int main_tab_button = 2130837705;

  /** Drawable resource */
  public static final int main_tab_button_off = 2130837706;

  /** Drawable resource */
  public static final int main_tab_button_on = 2130837707;

  /** Drawable resource */
  public static final int main_tab_button_record = 2130837708;

  /** Drawable resource */
  public static final int main_tab_fx_button = 2130837709;

  /** Drawable resource */
  public static final int main_tab_fx_button_off = 2130837710;

  /** Drawable resource */
  public static final int main_tab_fx_button_on = 2130837711;

  /** Drawable resource */
  public static final int main_tab_instrument_button = 2130837712;

  /** Drawable resource */
  public static final int main_tab_instrument_button_off = 2130837713;

  /** Drawable resource */
  public static final int main_tab_instrument_button_off_active = 2130837714;

  /** Drawable resource */
  public static final int main_tab_instrument_button_on = 2130837715;

  /** Drawable resource */
  public static final int main_tab_instrument_button_on_active = 2130837716;

  /** Drawable resource */
  public static final int main_tab_record_button = 2130837717;

  /** Drawable resource */
  public static final int menu_icon = 2130837718;

  /** Drawable resource */
  public static final int midi_icon = 2130837719;

  /** Drawable resource */
  public static final int midi_icon_off = 2130837720;

  /** Drawable resource */
  public static final int midi_icon_on = 2130837721;

  /** Drawable resource */
  public static final int brivirex_logo = 2130837722;

  /** Drawable resource */
  public static final int mixer_bank_button = 2130837723;

  /** Drawable resource */
  public static final int mixer_bank_button_off = 2130837724;

  /** Drawable resource */
  public static final int mixer_bank_button_on = 2130837725;

  /** Drawable resource */
  public static final int mixer_channel_select_off = 2130837726;

  /** Drawable resource */
  public static final int mixer_fx_button = 2130837727;

  /** Drawable resource */
  public static final int mixer_fx_button_off = 2130837728;

  /** Drawable resource */
  public static final int mixer_fx_button_on = 2130837729;

  /** Drawable resource */
  public static final int mixer_instrument_select = 2130837730;

  /** Drawable resource */
  public static final int mixer_instrument_select_off = 2130837731;

  /** Drawable resource */
  public static final int mixer_instrument_select_on = 2130837732;

  /** Drawable resource */
  public static final int mixer_mute_button = 2130837733;

  /** Drawable resource */
  public static final int mixer_mute_button_off = 2130837734;

  /** Drawable resource */
  public static final int mixer_mute_button_on = 2130837735;

  /** Drawable resource */
  public static final int mixer_pattern_button = 2130837736;

  /** Drawable resource */
  public static final int mixer_pattern_button_off = 2130837737;

  /** Drawable resource */
  public static final int mixer_pattern_button_on = 2130837738;

  /** Drawable resource */
  public static final int mixer_play_mode_button = 2130837739;

  /** Drawable resource */
  public static final int mixer_play_mode_button_off = 2130837740;

  /** Drawable resource */
  public static final int mixer_play_mode_button_on = 2130837741;

  /** Drawable resource */
  public static final int mixer_segment_dec = 2130837742;

  /** Drawable resource */
  public static final int mixer_segment_dec_button_on = 2130837743;

  /** Drawable resource */
  public static final int mixer_segment_dec_off = 2130837744;

  /** Drawable resource */
  public static final int mixer_segment_dec_on = 2130837745;

  /** Drawable resource */
  public static final int mixer_segment_inc = 2130837746;

  /** Drawable resource */
  public static final int mixer_segment_inc_button_on = 2130837747;

  /** Drawable resource */
  public static final int mixer_segment_inc_off = 2130837748;

  /** Drawable resource */
  public static final int mixer_segment_inc_on = 2130837749;

  /** Drawable resource */
  public static final int mixer_song_mode_button = 2130837750;

  /** Drawable resource */
  public static final int mixer_song_mode_button_off = 2130837751;

  /** Drawable resource */
  public static final int mixer_song_mode_button_on = 2130837752;

  /** Drawable resource */
  public static final int panel_button = 2130837753;

  /** Drawable resource */
  public static final int panel_button_active = 2130837754;

  /** Drawable resource */
  public static final int panel_button_disabled = 2130837755;

  /** Drawable resource */
  public static final int panel_button_inactive = 2130837756;

  /** Drawable resource */
  public static final int piano_roll_overlay_close = 2130837757;

  /** Drawable resource */
  public static final int piano_roll_overlay_shift_end = 2130837758;

  /** Drawable resource */
  public static final int piano_roll_overlay_shift_start = 2130837759;

  /** Drawable resource */
  public static final int piano_roll_overlay_transpose = 2130837760;

  /** Drawable resource */
  public static final int pitch_wheel_alpha = 2130837761;

  /** Drawable resource */
  public static final int pitch_wheel_anim0 = 2130837762;

  /** Drawable resource */
  public static final int pitch_wheel_anim1 = 2130837763;

  /** Drawable resource */
  public static final int pitch_wheel_anim2 = 2130837764;

  /** Drawable resource */
  public static final int pitch_wheel_anim3 = 2130837765;

  /** Drawable resource */
  public static final int pitch_wheel_anim4 = 2130837766;

  /** Drawable resource */
  public static final int pitch_wheel_anim5 = 2130837767;

  /** Drawable resource */
  public static final int pitch_wheel_anim6 = 2130837768;

  /** Drawable resource */
  public static final int pitch_wheel_anim7 = 2130837769;

  /** Drawable resource */
  public static final int pitch_wheel_center = 2130837770;

  /** Drawable resource */
  public static final int popup_bottom_dark = 2130837771;

  /** Drawable resource */
  public static final int popup_full_dark = 2130837772;

  /** Drawable resource */
  public static final int rack_panel_header = 2130837773;

  /** Drawable resource */
  public static final int radio_button = 2130837774;

  /** Drawable resource */
  public static final int radio_button_off = 2130837775;

  /** Drawable resource */
  public static final int radio_button_on = 2130837776;

  /** Drawable resource */
  public static final int rd4_logo = 2130837777;

  /** Drawable resource */
  public static final int rd4_logo_large = 2130837778;

  /** Drawable resource */
  public static final int scrollbar_background = 2130837779;

  /** Drawable resource */
  public static final int separator_vertical_white = 2130837780;

  /** Drawable resource */
  public static final int slider_thumb_mixer = 2130837781;

  /** Drawable resource */
  public static final int sound_cloud_icon = 2130837782;

  /** Drawable resource */
  public static final int tab_mode_1_2 = 2130837783;

  /** Drawable resource */
  public static final int tab_mode_1_3 = 2130837784;

  /** Drawable resource */
  public static final int tab_mode_1_4 = 2130837785;

  /** Drawable resource */
  public static final int tab_mode_1_5 = 2130837786;

  /** Drawable resource */
  public static final int tab_mode_1_6 = 2130837787;

  /** Drawable resource */
  public static final int tab_mode_1_7 = 2130837788;

  /** Drawable resource */
  public static final int tab_mode_1_8 = 2130837789;

  /** Drawable resource */
  public static final int tab_mode_loop = 2130837790;

  /** Drawable resource */
  public static final int tab_mode_random4 = 2130837791;

  /** Drawable resource */
  public static final int tab_mode_random8 = 2130837792;

  /** Drawable resource */
  public static final int tab_mode_single = 2130837793;

  /** Drawable resource */
  public static final int transparent_background = 2130837795;

  /** Drawable resource */
  public static final int xy_controller_thumb = 2130837794;
}
