/*
 * Maps each style name to a fixed int identifier; like the other constant classes it holds only
 * static final ints and no behaviour, so reading a field is its only use.
 */
package com.brivirex.RD3X;

/**
 * Style identifiers (themes and animation styles). The 121 values fill 2131296256 through
 * 2131296376 without gaps. They are grouped by name prefix rather than sorted alphabetically, so a
 * name's place in this list says nothing about its value.
 */
public final class Styles {
  /**
   * The About* names are spread out: AboutFrame is 2131296299, AboutDialog 2131296334, and
   * AboutLabel and AboutPlusOneButton are 2131296361 and 2131296362.
   */
  public static final int AboutDialog = 2131296334;
  public static final int AboutFrame = 2131296299;
  public static final int AboutLabel = 2131296361;
  public static final int AboutPlusOneButton = 2131296362;
  /**
   * Each *ButtonBase sits directly below a button entry: AnalogButtonBase 2131296264 then
   * AnalogButton 2131296265, DialogButtonBase 2131296306 then DialogButton 2131296307,
   * FxButtonBase 2131296329 then PanelButtonFx 2131296330.
   */
  public static final int AnalogButton = 2131296265;
  public static final int AnalogButtonBase = 2131296264;
  /**
   * AnalogFrame holds the lowest value, 2131296256. The Analog* entries run up to 2131296273, and
   * PianoRollKeys follows at 2131296274.
   */
  public static final int AnalogFrame = 2131296256;
  public static final int AnalogGroupOscType = 2131296270;
  public static final int AnalogKnob = 2131296261;
  public static final int AnalogLabel = 2131296262;
  public static final int AnalogOctaveButton = 2131296269;
  public static final int AnalogOscOn = 2131296268;
  public static final int AnalogOscSelect = 2131296267;
  public static final int AnalogOscTypeButton = 2131296271;
  public static final int AnalogPageSelect = 2131296266;
  public static final int AnalogPanel = 2131296257;
  /**
   * AnalogPanelFrame 2131296258 is one above AnalogPanel 2131296257, and AnalogPitchBenderFrame
   * 2131296260 one above AnalogPitchBender 2131296259, yet AnalogFrame 2131296256 is below
   * everything in its group.
   */
  public static final int AnalogPanelFrame = 2131296258;
  public static final int AnalogPitchBender = 2131296259;
  public static final int AnalogPitchBenderFrame = 2131296260;
  public static final int AnalogPositionLed = 2131296263;
  public static final int AnalogTuningRange = 2131296272;
  public static final int AnalogTuningRangeDisplay = 2131296273;
  /**
   * AnimationPopup 2131296353 and AnimationPopupBottom 2131296354 lie inside the Popup block,
   * right after Popup 2131296352 and before PopupEntry 2131296355, not next to the Analog* entries
   * listed beside them.
   */
  public static final int AnimationPopup = 2131296353;
  public static final int AnimationPopupBottom = 2131296354;
  /**
   * Bassline* entries use 2131296275 to 2131296286, and Beats* entries use 2131296287 to
   * 2131296298.
   */
  public static final int BasslineBottom = 2131296276;
  public static final int BasslineButton = 2131296285;
  public static final int BasslineButtonGroup = 2131296278;
  /**
   * BasslineFrame 2131296275 is the lowest Bassline* value, and the same holds for BeatsFrame
   * 2131296287, FxFrame 2131296317 and MixerFrame 2131296335 in their blocks.
   */
  public static final int BasslineFrame = 2131296275;
  public static final int BasslineKeysGroup = 2131296279;
  public static final int BasslineKnob = 2131296282;
  public static final int BasslineLabel = 2131296277;
  public static final int BasslineOscButton = 2131296286;
  public static final int BasslineOscillatorGroup = 2131296280;
  public static final int BasslineOscillatorSeparator = 2131296281;
  public static final int BasslineStepButton = 2131296284;
  public static final int BasslineSteps = 2131296283;
  public static final int BeatsBeatGroup = 2131296297;
  public static final int BeatsButtonFx = 2131296292;
  public static final int BeatsButtonMute = 2131296293;
  public static final int BeatsChannelButton = 2131296289;
  public static final int BeatsChannelGroup = 2131296291;
  public static final int BeatsChannelSeparator = 2131296290;
  public static final int BeatsFrame = 2131296287;
  public static final int BeatsGroupSpacer = 2131296298;
  public static final int BeatsKnob = 2131296288;
  public static final int BeatsLabel = 2131296296;
  public static final int BeatsStepButton = 2131296295;
  public static final int BeatsStepsSeparator = 2131296294;
  /**
   * ContextTabSequencerButton, at 2131296376, is the highest value in the class. The MainTab* and
   * ContextTab* entries together span 2131296363 to 2131296376.
   */
  public static final int ContextTabButton = 2131296366;
  /**
   * The ContextTab* values other than ContextTabSequencerButton are 2131296366 to 2131296372; by
   * value they run Button, RecordButton, ButtonPattern, ButtonMenu, Select, ButtonSmall, Spacer.
   */
  public static final int ContextTabButtonMenu = 2131296369;
  public static final int ContextTabButtonPattern = 2131296368;
  public static final int ContextTabButtonSmall = 2131296371;
  public static final int ContextTabRecordButton = 2131296367;
  public static final int ContextTabSelect = 2131296370;
  public static final int ContextTabSequencerButton = 2131296376;
  public static final int ContextTabSpacer = 2131296372;
  /**
   * Dialog* entries span 2131296300 to 2131296316. The Fx* and Panel* entries take the next block,
   * 2131296317 to 2131296332, and BrivirexStyle follows at 2131296333.
   */
  public static final int Dialog = 2131296300;
  public static final int DialogButton = 2131296307;
  public static final int DialogButtonBar = 2131296303;
  public static final int DialogButtonBase = 2131296306;
  public static final int DialogButtonHuge = 2131296309;
  public static final int DialogButtonSmall = 2131296308;
  public static final int DialogContent = 2131296301;
  public static final int DialogContentMaxHeight = 2131296302;
  public static final int DialogGroupLabel = 2131296311;
  public static final int DialogHeaderLabel = 2131296312;
  /**
   * The input trio runs DialogInput 2131296313, DialogInputTitle 2131296314, DialogInputText
   * 2131296315, so Title comes before Text by value though Text comes first by name.
   */
  public static final int DialogInput = 2131296313;
  public static final int DialogInputText = 2131296315;
  public static final int DialogInputTitle = 2131296314;
  public static final int DialogLabel = 2131296310;
  public static final int DialogListItem = 2131296305;
  public static final int DialogMessage = 2131296304;
  public static final int DialogText = 2131296316;
  public static final int FxButtonBase = 2131296329;
  public static final int FxFrame = 2131296317;
  public static final int FxKnob = 2131296328;
  /**
   * MainContextTab 2131296373 falls between ContextTabSpacer 2131296372 and MainTabSeparator
   * 2131296374, so the MainTab* entries are split: 2131296363 to 2131296365, then 2131296374 and
   * 2131296375.
   */
  public static final int MainContextTab = 2131296373;
  public static final int MainTab = 2131296363;
  public static final int MainTabButton = 2131296364;
  public static final int MainTabInstrumentButton = 2131296375;
  public static final int MainTabPageSelect = 2131296365;
  public static final int MainTabSeparator = 2131296374;
  /**
   * BrivirexStyle is listed among the Main* and Mixer* names, but its value 2131296333 sits
   * between PanelFxButtonGroup 2131296332 and AboutDialog 2131296334.
   */
  public static final int BrivirexStyle = 2131296333;
  /**
   * MixerChannelGroup 2131296340 and MixerChannelsGroup 2131296338 differ by one letter and are
   * two values apart, with MixerChannelSpacer 2131296339 between them; using the wrong one still
   * compiles.
   */
  public static final int MixerChannelGroup = 2131296340;
  public static final int MixerChannelInnerGroup = 2131296341;
  public static final int MixerChannelLabel = 2131296337;
  public static final int MixerChannelSlider = 2131296342;
  public static final int MixerChannelSpacer = 2131296339;
  public static final int MixerChannelsGroup = 2131296338;
  /**
   * Mixer* entries run 2131296335 to 2131296343, and Sequencer* entries 2131296344 to 2131296351.
   * Popup* and AnimationPopup* entries fill 2131296352 to 2131296360.
   */
  public static final int MixerFrame = 2131296335;
  public static final int MixerFxButton = 2131296343;
  public static final int MixerMuteButton = 2131296336;
  public static final int PanelButtonFx = 2131296330;
  public static final int PanelFxBox = 2131296325;
  public static final int PanelFxButtonGroup = 2131296332;
  public static final int PanelFxController = 2131296327;
  public static final int PanelFxControls = 2131296331;
  public static final int PanelFxFrame = 2131296324;
  public static final int PanelFxGroup = 2131296322;
  public static final int PanelFxLabel = 2131296321;
  public static final int PanelFxLevelMeter = 2131296326;
  public static final int PanelFxPedal = 2131296323;
  /**
   * PanelGroup 2131296318, PanelLabel 2131296319 and PanelLabelGroup 2131296320 come right after
   * FxFrame, ahead of the PanelFx* entries that start at PanelFxLabel 2131296321.
   */
  public static final int PanelGroup = 2131296318;
  public static final int PanelLabel = 2131296319;
  public static final int PanelLabelGroup = 2131296320;
  public static final int PianoRollKeys = 2131296274;
  public static final int Popup = 2131296352;
  public static final int PopupButton = 2131296360;
  public static final int PopupButtonSmall = 2131296356;
  public static final int PopupEntry = 2131296355;
  public static final int PopupGroup = 2131296358;
  public static final int PopupGroupInstrument = 2131296359;
  public static final int PopupVolumeSlider = 2131296357;
  /**
   * By value the Sequencer* entries go SequencerLabel 2131296344, SongModeButton 2131296345,
   * Channel 2131296346, ChannelLabel 2131296347, SongGroup 2131296348, PatternButton 2131296349,
   * NumericDisplay 2131296350, NumericIncDec 2131296351.
   */
  public static final int SequencerChannel = 2131296346;
  public static final int SequencerChannelLabel = 2131296347;
  public static final int SequencerLabel = 2131296344;
  public static final int SequencerNumericDisplay = 2131296350;
  public static final int SequencerNumericIncDec = 2131296351;
  public static final int SequencerPatternButton = 2131296349;
  public static final int SequencerSongGroup = 2131296348;
  public static final int SequencerSongModeButton = 2131296345;
}
