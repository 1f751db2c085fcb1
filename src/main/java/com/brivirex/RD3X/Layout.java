/*
 * Named integer constants, one per screen, dialog, popup or tab layout of the app, looked up by
 * name wherever a layout is inflated.
 */
package com.brivirex.RD3X;

/**
 * Holds only constants and no state or methods, so nothing here runs at startup or needs an
 * instance.
 */
public final class Layout {
  /**
   * Each value is a static final int set from a literal, so it is a compile-time constant: other
   * classes copy the number in when they are compiled and can use it as a switch case label.
   */
  public static final int about = 2130903040;
  /**
   * Names sharing a prefix such as analog_synth, custom_dialog, fx, popup or tab belong to the
   * same part of the interface, and their values follow in the same order as the names.
   */
  public static final int analog_synth = 2130903041;
  public static final int analog_synth_env = 2130903042;
  public static final int analog_synth_filter = 2130903043;
  public static final int analog_synth_osc = 2130903044;
  public static final int analog_synth_pitch = 2130903045;
  public static final int authenticate = 2130903046;
  public static final int bassline = 2130903047;
  public static final int beats = 2130903048;
  public static final int custom_dialog = 2130903049;
  public static final int custom_dialog_amount = 2130903050;
  public static final int custom_dialog_item = 2130903051;
  public static final int custom_dialog_message = 2130903052;
  public static final int edit_tempo = 2130903053;
  public static final int epiano = 2130903054;
  public static final int export_dialog = 2130903055;
  public static final int fx = 2130903056;
  public static final int fx_delay = 2130903057;
  public static final int fx_distortion = 2130903058;
  public static final int fx_filter = 2130903059;
  public static final int fx_phaser = 2130903060;
  public static final int fx_rack = 2130903061;
  public static final int fx_reverb = 2130903062;
  /**
   * Values run upward by one with no gaps or repeats, so a new entry needs a value no other
   * constant here uses.
   */
  public static final int main = 2130903063;
  public static final int midi_focus_dialog = 2130903064;
  public static final int mixer = 2130903065;
  public static final int mixer_channel = 2130903066;
  public static final int poly_synth = 2130903067;
  public static final int poly_synth_osc = 2130903068;
  public static final int popup_bank_select = 2130903069;
  public static final int popup_fx_assign = 2130903070;
  public static final int popup_fx_select = 2130903071;
  public static final int popup_instrument_select = 2130903072;
  public static final int popup_page_select = 2130903073;
  public static final int popup_pattern_mode_select = 2130903074;
  public static final int popup_pattern_select = 2130903075;
  public static final int rack = 2130903076;
  public static final int save_recording = 2130903077;
  public static final int sequencer = 2130903078;
  public static final int sequencer_channel = 2130903079;
  public static final int soundcloud_dialog = 2130903080;
  public static final int splash = 2130903081;
  public static final int tab_beats = 2130903082;
  public static final int tab_empty = 2130903083;
  public static final int tab_instrument = 2130903084;
  public static final int tab_mixer = 2130903085;
  /**
   * The last of 47 constants, which span 2130903040 through 2130903086.
   */
  public static final int tab_synth = 2130903086;
}
