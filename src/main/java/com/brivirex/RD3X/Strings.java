/*
 * Maps each string name to a fixed int identifier; the fields are sorted by name and the class has
 * no methods or state, so reading these constants is its only use.
 */
package com.brivirex.RD3X;

/**
 * String identifiers. The 190 values fill 2131099648 through 2131099837 without gaps, but value
 * order does not follow name order, so never infer one value from a neighbouring line. As with the
 * other constant classes, javac inlines these values into callers.
 */
public final class Strings {
  /**
   * accent starts a run of consecutive values that name order scatters: accent 2131099712, cuttoff
   * 2131099713, resonance 2131099714, decay 2131099715, envmod 2131099716, then start_stop
   * 2131099717 and tuning 2131099718.
   */
  public static final int accent = 2131099712;
  public static final int analog = 2131099812;
  /**
   * app_license_failed (2131099836) and validate_license (2131099837) hold the two highest values,
   * so validate_license marks the top end of the range.
   */
  public static final int app_license_failed = 2131099836;
  /**
   * app_name sits at 2131099655. The login_dialog_* and login_button_* entries just before it hold
   * the seven lowest values, 2131099648 to 2131099654.
   */
  public static final int app_name = 2131099655;
  /**
   * attack 2131099806, sustain 2131099807 and release 2131099808 are consecutive, with warmth just
   * below at 2131099805 and offset just above at 2131099809; decay is not in this run but at
   * 2131099715, next to resonance.
   */
  public static final int attack = 2131099806;
  /**
   * The three auth_client_* entries take 2131099671 to 2131099673, directly after
   * common_signin_button_text (2131099669) and its _long form (2131099670); the location_client_*
   * entries continue at 2131099674 to 2131099676, and version follows at 2131099677.
   */
  public static final int auth_client_availability_notification_title = 2131099671;
  public static final int auth_client_play_services_err_notification_msg = 2131099672;
  public static final int auth_client_requested_by_msg = 2131099673;
  public static final int bank = 2131099817;
  /**
   * bass 2131099707, bassline 2131099708, synth 2131099709, mixer 2131099710 and sequencer
   * 2131099711 form one run, while analog (2131099812) and epiano (2131099830) lie far from it.
   */
  public static final int bass = 2131099707;
  public static final int bassline = 2131099708;
  /**
   * beats_level 2131099697 comes before beat_pattern 2131099698 by value though after it by name;
   * the run continues with down 2131099699, up 2131099700, slide 2131099701, level 2131099702,
   * punch 2131099703, velocity 2131099704, volume 2131099705 and beats 2131099706.
   */
  public static final int beat_pattern = 2131099698;
  public static final int beats = 2131099706;
  public static final int beats_level = 2131099697;
  /**
   * Here each *_message entry is one below its title. beta_version_expired_message is 2131099796
   * and beta_version_expired is 2131099797; version_expired_message and version_expired follow at
   * 2131099798 and 2131099799.
   */
  public static final int beta_version_expired = 2131099797;
  public static final int beta_version_expired_message = 2131099796;
  /**
   * The reverse holds for bluetooth_compatibility_mode_* and low_latency_setup_*: the title comes
   * first and the message is one above (2131099800/2131099801, 2131099802/2131099803).
   */
  public static final int bluetooth_compatibility_mode_message = 2131099801;
  public static final int bluetooth_compatibility_mode_title = 2131099800;
  /**
   * boost_treble (2131099834) is one below boost_bass (2131099835), the reverse of name order;
   * rate 2131099831, depth 2131099832 and drive 2131099833 lead up to them.
   */
  public static final int boost_bass = 2131099835;
  public static final int boost_treble = 2131099834;
  public static final int cancel = 2131099753;
  public static final int clear = 2131099816;
  /**
   * The common_google_play_services_* entries occupy 2131099656 to 2131099668 and are not numbered
   * in name order. install_title is the lowest, at 2131099656.
   */
  public static final int common_google_play_services_enable_button = 2131099662;
  public static final int common_google_play_services_enable_text = 2131099661;
  public static final int common_google_play_services_enable_title = 2131099660;
  public static final int common_google_play_services_install_button = 2131099659;
  public static final int common_google_play_services_install_text_phone = 2131099657;
  public static final int common_google_play_services_install_text_tablet = 2131099658;
  public static final int common_google_play_services_install_title = 2131099656;
  public static final int common_google_play_services_unknown_issue = 2131099665;
  public static final int common_google_play_services_unsupported_text = 2131099667;
  public static final int common_google_play_services_unsupported_title = 2131099666;
  public static final int common_google_play_services_update_button = 2131099668;
  public static final int common_google_play_services_update_text = 2131099664;
  public static final int common_google_play_services_update_title = 2131099663;
  public static final int common_signin_button_text = 2131099669;
  public static final int common_signin_button_text_long = 2131099670;
  public static final int continue_demo = 2131099689;
  public static final int continue_demo_in = 2131099690;
  /**
   * By value the three pattern edit entries run cut_pattern 2131099723, copy_pattern 2131099724,
   * paste_pattern 2131099725, while name order puts copy first.
   */
  public static final int copy_pattern = 2131099724;
  public static final int cut_pattern = 2131099723;
  /**
   * Names are used exactly as written, including cuttoff and midi_foucs_message. Renaming a field
   * breaks every reference to it at compile time.
   */
  public static final int cuttoff = 2131099713;
  public static final int decay = 2131099715;
  /**
   * These five names run phaser 2131099789, distortion 2131099790, delay 2131099791, filter
   * 2131099792, reverb 2131099793, with edit_tempo 2131099794 and set 2131099795 right after.
   */
  public static final int delay = 2131099791;
  public static final int delete_recording = 2131099788;
  public static final int depth = 2131099832;
  public static final int distortion = 2131099790;
  public static final int down = 2131099699;
  public static final int drive = 2131099833;
  public static final int edit = 2131099757;
  public static final int edit_tempo = 2131099794;
  public static final int empty = 2131099696;
  /**
   * enter_title 2131099784 is one below enter_recording_title 2131099785, and the recording
   * entries follow: save_recording_title 2131099786, save_recording 2131099787, delete_recording
   * 2131099788; enter_song_title is far away at 2131099751.
   */
  public static final int enter_recording_title = 2131099785;
  public static final int enter_song_title = 2131099751;
  public static final int enter_title = 2131099784;
  public static final int envmod = 2131099716;
  public static final int epiano = 2131099830;
  public static final int export_loop = 2131099721;
  public static final int export_song = 2131099722;
  public static final int exporting = 2131099760;
  public static final int file_title = 2131099682;
  public static final int filter = 2131099792;
  public static final int follow = 2131099756;
  public static final int fx = 2131099679;
  public static final int get_full_version = 2131099692;
  public static final int glide = 2131099810;
  public static final int length = 2131099815;
  public static final int level = 2131099702;
  public static final int load_song = 2131099719;
  public static final int loading = 2131099691;
  public static final int location_client_ulr_inactive_age_under_13 = 2131099674;
  public static final int location_client_ulr_inactive_age_unknown = 2131099675;
  public static final int location_client_ulr_inactive_unknown_restriction = 2131099676;
  public static final int login_button_cancel = 2131099654;
  public static final int login_button_login = 2131099653;
  public static final int login_dialog_emailAddress = 2131099650;
  public static final int login_dialog_intro = 2131099649;
  public static final int login_dialog_password = 2131099651;
  public static final int login_dialog_remember = 2131099652;
  public static final int login_dialog_title = 2131099648;
  public static final int low_latency_setup_message = 2131099803;
  public static final int low_latency_setup_title = 2131099802;
  /**
   * midi_launchkey 2131099826 sits between midi_focus 2131099825 and midi_foucs_message
   * 2131099827; midi_more_info 2131099828 and url_midi_more_info 2131099829 follow, with
   * midi_receive_clock apart at 2131099821.
   */
  public static final int midi_focus = 2131099825;
  public static final int midi_foucs_message = 2131099827;
  public static final int midi_launchkey = 2131099826;
  public static final int midi_more_info = 2131099828;
  public static final int midi_receive_clock = 2131099821;
  public static final int mix = 2131099822;
  public static final int mixer = 2131099710;
  public static final int mode = 2131099819;
  public static final int more_info = 2131099694;
  /**
   * From msg_export_not_random 2131099758 the values run msg_sd_card_not_accesible 2131099759,
   * exporting 2131099760, send_file_using 2131099761, quit 2131099762, really_quit 2131099763, yes
   * 2131099764, no 2131099765, overwrite 2131099766, save_as 2131099767 and overwrite_song
   * 2131099768.
   */
  public static final int msg_export_not_random = 2131099758;
  public static final int msg_only_large_screen = 2131099776;
  public static final int msg_sd_card_not_accesible = 2131099759;
  public static final int mute = 2131099775;
  public static final int no = 2131099765;
  public static final int offset = 2131099809;
  public static final int ok = 2131099752;
  public static final int on = 2131099813;
  /**
   * osc1 has the higher value (2131099824) and osc2 the lower (2131099823), another place where
   * name order and value order disagree.
   */
  public static final int osc1 = 2131099824;
  public static final int osc2 = 2131099823;
  public static final int overwrite = 2131099766;
  public static final int overwrite_song = 2131099768;
  public static final int paste_pattern = 2131099725;
  public static final int pattern = 2131099818;
  public static final int phaser = 2131099789;
  public static final int pitch = 2131099820;
  public static final int position = 2131099814;
  /**
   * By value the three power modes are save_energy 2131099771, audio_on 2131099772 and screen_on
   * 2131099773, directly after setting_power_mode and its _desc at 2131099769 and 2131099770.
   */
  public static final int power_mode_audio_on = 2131099772;
  public static final int power_mode_save_energy = 2131099771;
  public static final int power_mode_screen_on = 2131099773;
  public static final int preferences = 2131099732;
  public static final int presents = 2131099695;
  public static final int pulse = 2131099687;
  public static final int punch = 2131099703;
  public static final int quantize_pattern = 2131099728;
  public static final int quit = 2131099762;
  public static final int range = 2131099811;
  public static final int rate = 2131099831;
  public static final int really_quit = 2131099763;
  public static final int record = 2131099685;
  public static final int release = 2131099808;
  public static final int resonance = 2131099714;
  public static final int reverb = 2131099793;
  public static final int save_as = 2131099767;
  public static final int save_recording = 2131099787;
  public static final int save_recording_title = 2131099786;
  public static final int save_song = 2131099720;
  public static final int saw = 2131099688;
  public static final int select_kit = 2131099731;
  public static final int select_song = 2131099755;
  public static final int send_file = 2131099683;
  public static final int send_file_using = 2131099761;
  public static final int sequencer = 2131099711;
  public static final int set = 2131099795;
  /**
   * Every setting_* entry has its *_desc at value + 1; for example, setting_beats_hihat_gate is
   * 2131099737 and its _desc is 2131099738. Most settings_* headers sit one below their group,
   * e.g. settings_beats at 2131099736.
   */
  public static final int setting_beats_hihat_gate = 2131099737;
  public static final int setting_beats_hihat_gate_desc = 2131099738;
  public static final int setting_filter_hq_mode = 2131099734;
  public static final int setting_filter_hq_mode_desc = 2131099735;
  public static final int setting_low_latency_audio = 2131099742;
  public static final int setting_low_latency_audio_desc = 2131099743;
  public static final int setting_midi_allocate_device = 2131099749;
  public static final int setting_midi_allocate_device_desc = 2131099750;
  public static final int setting_midi_clock_receive = 2131099747;
  public static final int setting_midi_clock_receive_desc = 2131099748;
  public static final int setting_midi_focus = 2131099745;
  public static final int setting_midi_focus_desc = 2131099746;
  public static final int setting_open_sl = 2131099740;
  public static final int setting_open_sl_desc = 2131099741;
  public static final int setting_power_mode = 2131099769;
  public static final int setting_power_mode_desc = 2131099770;
  public static final int settings_audio = 2131099739;
  public static final int settings_bassline = 2131099733;
  public static final int settings_beats = 2131099736;
  public static final int settings_midi = 2131099744;
  /**
   * Unlike beta_version_expired, these titles come first: shift_sequence 2131099729 has its
   * _message at 2131099730, and transpose_pattern 2131099726 has its _message at 2131099727.
   */
  public static final int shift_sequence = 2131099729;
  public static final int shift_sequence_message = 2131099730;
  public static final int slide = 2131099701;
  public static final int solo = 2131099804;
  public static final int soundcloud_text = 2131099680;
  public static final int soundcloud_upload_description = 2131099681;
  public static final int square = 2131099686;
  public static final int start_stop = 2131099717;
  public static final int sustain = 2131099807;
  public static final int synth = 2131099709;
  public static final int tempo = 2131099678;
  public static final int transpose_pattern = 2131099726;
  public static final int transpose_pattern_message = 2131099727;
  public static final int try_it = 2131099754;
  public static final int try_spc = 2131099774;
  public static final int tuning = 2131099718;
  public static final int up = 2131099700;
  public static final int upload_file_soundcloud = 2131099684;
  /**
   * Each URL is a base name with _web and _amazon variants at the next two values:
   * url_full_version 2131099778, _web 2131099779, _amazon 2131099780. url_try_spc and its variants
   * use 2131099781 to 2131099783.
   */
  public static final int url_full_version = 2131099778;
  public static final int url_full_version_amazon = 2131099780;
  public static final int url_full_version_web = 2131099779;
  public static final int url_homepage = 2131099777;
  /**
   * url_midi_more_info 2131099829 has no _web or _amazon variant, and neither does url_homepage
   * 2131099777; its neighbours are midi_more_info 2131099828 below and epiano 2131099830 above.
   */
  public static final int url_midi_more_info = 2131099829;
  public static final int url_try_spc = 2131099781;
  public static final int url_try_spc_amazon = 2131099783;
  public static final int url_try_spc_web = 2131099782;
  public static final int validate_license = 2131099837;
  public static final int velocity = 2131099704;
  public static final int version = 2131099677;
  public static final int version_expired = 2131099799;
  public static final int version_expired_message = 2131099798;
  public static final int visit_homepage = 2131099693;
  public static final int volume = 2131099705;
  public static final int warmth = 2131099805;
  public static final int yes = 2131099764;
}
