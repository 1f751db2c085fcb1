/*
 * Holds one int constant for each view and menu item id, declared in no particular order, with no
 * methods or state, for code that looks up views or menu items by number. Each field is a
 * compile-time constant, so javac copies its value into every class that references it, and
 * changing a value here takes effect only in classes recompiled afterwards. Related ids often sit
 * on consecutive values, but several groups are broken by an unrelated id in the middle, so offset
 * arithmetic from a base id is only correct where the values below bear it out.
 */
package com.brivirex.RD3X;

/**
 * View and menu item ids, as the generated R.id class would hold them.
 */
public final class ResourceIds {
	/**
	 * Value (2131230920), Dec (2131230921) and Inc (2131230922) are consecutive in that order, so
	 * Inc is Dec plus 1. item, Main and TapButton continue the same run up to 2131230925.
	 */
	public static final int Inc = 2131230922;
	public static final int item = 2131230923;
	/**
	 * Keys, NoteModifier, Up and Down take 2131230762 to 2131230765 in that order, so Down is Up
	 * plus 1. PianoRollKeys (2131230766) and PianoRoll (2131230767) follow straight after.
	 */
	public static final int Down = 2131230765;
	public static final int Label = 2131231120;
	/**
	 * MixerChan0 to MixerChan3 take 2131231057 to 2131231060 with no gap, so MixerChan0 plus an
	 * index from 0 to 3 gives the matching id. Index 4 would give 2131231061, which is
	 * MixerChannel, not a fifth mixer channel.
	 */
	public static final int MixerChan0 = 2131231057;
	/**
	 * none, normal, satellite, terrain and hybrid hold 2131230720 to 2131230724 in that order, the
	 * five lowest values in this class, so hybrid is none plus 4.
	 */
	public static final int hybrid = 2131230724;
	/**
	 * ButtonBar, NegativeButton, PositiveButton, NeutralButton and Message run from 2131230913 to
	 * 2131230917. Stepping up by one from NegativeButton therefore visits the positive button
	 * before the neutral one.
	 */
	public static final int NeutralButton = 2131230916;
	/**
	 * StepButton5 is 2131230750, which is StepButton0 (2131230745) plus 5. The same relation holds
	 * for every StepButtonN with N from 0 to 15.
	 */
	public static final int StepButton5 = 2131230750;
	public static final int TapButton = 2131230925;
	public static final int TopFrame = 2131230736;
	/**
	 * BankSelect (2131231226) sits between MidiFocus (2131231225) and Record (2131231227), far
	 * from Bank (2131231202) and BankA, so no fixed offset links it to the other bank ids.
	 */
	public static final int BankSelect = 2131231226;
	/**
	 * SequencerChan0 to SequencerChan3 run from 2131231196 to 2131231199, so SequencerChan3 is
	 * SequencerChan0 plus 3. The next value, 2131231200, is SequencerChannelFrame.
	 */
	public static final int SequencerChan3 = 2131231199;
	public static final int MixerChan1 = 2131231058;
	/**
	 * The lower-case menu ids run unbroken from pattern_cut (2131231232) through pattern_copy,
	 * pattern_paste, pattern_transpose, pattern_quantize, sequence_shift, load_song, save_song and
	 * export_loop to preferences (2131231241). Quantize, with a capital Q, is a separate id at
	 * 2131231231, one below pattern_cut.
	 */
	public static final int pattern_copy = 2131231233;
	public static final int MsgMidiFocus = 2131231052;
	public static final int Dec = 2131230921;
	public static final int checkBoxRemember = 2131230829;
	public static final int Seperator = 2131230832;
	/**
	 * StepButton0 is the base of the sixteen step ids, and StepButton15 is 2131230745 + 15 =
	 * 2131230760. Adding 16 gives 2131230761, which is Keyboard, so an index of 16 or more no
	 * longer lands on a step button.
	 */
	public static final int StepButton0 = 2131230745;
	public static final int StepButton1 = 2131230746;
	public static final int StepButton10 = 2131230755;
	public static final int StepButton11 = 2131230756;
	public static final int SongLengthUp = 2131231193;
	public static final int StepButton12 = 2131230757;
	public static final int SongLengthDown = 2131231195;
	public static final int StepButton13 = 2131230758;
	public static final int StepButton14 = 2131230759;
	public static final int StepButton15 = 2131230760;
	public static final int EditPattern = 2131231230;
	/**
	 * The song controls fill 2131231186 to 2131231195 in the order SongGroup, SongMode,
	 * LabelSongPos, SongPosUp, SongPos, SongPosDown, LabelSongLength, SongLengthUp, SongLength,
	 * SongLengthDown. Each value sits between its up and down buttons, so SongLength is
	 * SongLengthUp plus 1 and SongLengthDown is SongLength plus 1.
	 */
	public static final int SongLength = 2131231194;
	public static final int GroupTempo = 2131230918;
	public static final int HeaderTop = 2131230908;
	public static final int Keys = 2131230762;
	public static final int StepButton8 = 2131230753;
	public static final int Tabs = 2131231050;
	public static final int Title = 2131230910;
	/**
	 * MuteChan6 is 2131230895. From MuteChan1 (2131230865) onward, each channel's mute id is 6
	 * above the one before, up to 2131230901. MuteChan0 (2131230858) is 7 below MuteChan1, so one
	 * base-plus-stride formula cannot cover channel 0.
	 */
	public static final int MuteChan6 = 2131230895;
	public static final int normal = 2131230721;
	public static final int SwitchSequencer = 2131231035;
	/**
	 * AssignFx1 to AssignFx4 run from 2131231069 to 2131231072, so AssignFxN is AssignFx1 plus N
	 * minus 1. SoloButton follows at 2131231073.
	 */
	public static final int AssignFx1 = 2131231069;
	public static final int StepButton9 = 2131230754;
	/**
	 * The delay-length ids are not one run. DelayLengthRow1 is 2131230979, and DelayLength1_32,
	 * 1_24, 1_16 and 1_12 take 2131230980 to 2131230983. DelayLengthRow2 takes 2131230984, then
	 * 1_8, 1_6, 1_4 and 1_3 take 2131230985 to 2131230988. Any index into the second row must skip
	 * DelayLengthRow2.
	 */
	public static final int DelayLengthRow2 = 2131230984;
	public static final int MixerButtonRow = 2131231068;
	public static final int LabelLaunchkey = 2131231054;
	public static final int SongPosUp = 2131231189;
	public static final int HeaderInstrument2 = 2131231167;
	public static final int SongMode = 2131231187;
	public static final int StepButton6 = 2131230751;
	public static final int AssignFx4 = 2131231072;
	public static final int FxAmountKnob = 2131230992;
	public static final int SwitchMixer = 2131231039;
	public static final int ModeSelect = 2131231216;
	public static final int MixerChan3 = 2131231060;
	public static final int DelayLength1_6 = 2131230986;
	/**
	 * The instrument tab ids come in blocks of four per instrument, in the order
	 * HeaderInstrumentN, LabelInstrumentN, TabInstrumentN, ViewInstrumentN, from 2131231163 to
	 * 2131231178. Each id is 4 above its counterpart for the previous instrument, so
	 * TabInstrument2 (2131231169) is TabInstrument1 (2131231165) plus 4.
	 */
	public static final int TabInstrument2 = 2131231169;
	public static final int CheckReceiveMidiClock = 2131230930;
	public static final int TabInstrument3 = 2131231173;
	public static final int TabInstrument1 = 2131231165;
	public static final int TabInstrument4 = 2131231177;
	public static final int PlayPause = 2131231026;
	public static final int Version = 2131230730;
	public static final int DelayLength1_4 = 2131230987;
	public static final int KeyboardGroup = 2131230842;
	public static final int export_loop = 2131231240;
	public static final int Record = 2131231227;
	public static final int UploadSoundcloud = 2131230954;
	public static final int ViewInstrument2 = 2131231170;
	public static final int ViewFlipper = 2131230735;
	public static final int ContextTabFrame = 2131231032;
	public static final int ViewInstrument1 = 2131231166;
	public static final int ButtonBar = 2131230913;
	public static final int Separator2 = 2131231045;
	public static final int ViewInstrument3 = 2131231174;
	public static final int FxTab = 2131231179;
	public static final int ViewInstrument4 = 2131231178;
	public static final int DemoVersion = 2131231219;
	public static final int DelayLength1_12 = 2131230983;
	public static final int SequencerChan1 = 2131231197;
	public static final int LabelInstrument3 = 2131231172;
	public static final int none = 2131230720;
	public static final int SequencerChan2 = 2131231198;
	public static final int SwitchInstrument3 = 2131231044;
	public static final int StepButton3 = 2131230748;
	public static final int LabelInstrument2 = 2131231168;
	public static final int LabelInstrument1 = 2131231164;
	public static final int FxController = 2131230963;
	public static final int Follow = 2131231223;
	public static final int FxDelayAmountKnob = 2131230969;
	public static final int MsgMidiMoreInfo = 2131231055;
	/**
	 * SwitchInstrument0 to SwitchInstrument3 take 2131231041 to 2131231044 and count from 0, while
	 * the instrument tab ids count from 1. Separator1 sits just below at 2131231040 and Separator2
	 * just above at 2131231045.
	 */
	public static final int SwitchInstrument0 = 2131231041;
	public static final int StepButton4 = 2131230749;
	public static final int SwitchInstrument1 = 2131231042;
	public static final int SwitchInstrument2 = 2131231043;
	/**
	 * Tempo, LabelBPM, TempoUp and TempoDown take 2131230926 to 2131230929, so both buttons come
	 * after the value, unlike the song controls. TapButton (2131230925), EditTempo (2131231029)
	 * and TapTempo (2131231030) are separate ids.
	 */
	public static final int Tempo = 2131230926;
	/**
	 * BankA and BankB are 2131231203 and 2131231204, and SwitchBankA and SwitchBankB are
	 * 2131231093 and 2131231094. Within each pair B is A plus 1, but the two pairs are 110 apart.
	 */
	public static final int BankB = 2131231204;
	public static final int BankA = 2131231203;

	public static final int MuteChan4 = 2131230883;
	public static final int LevelSlider = 2131231067;
	/**
	 * The Pattern ids form two runs of four. PatternColumn1 (2131231205) precedes Pattern1 to
	 * Pattern4 (2131231206 to 2131231209), and PatternColumn2 (2131231210) precedes Pattern5 to
	 * Pattern8 (2131231211 to 2131231214). So Pattern6 is Pattern1 plus 6, not plus 5.
	 */
	public static final int Pattern6 = 2131231212;
	public static final int DelayLength1_3 = 2131230988;
	public static final int Pattern5 = 2131231211;
	public static final int Pattern8 = 2131231214;
	public static final int LabelTuning = 2131230799;
	public static final int Pattern7 = 2131231213;
	public static final int EditTempo = 2131231029;
	public static final int Osc1 = 2131231074;
	public static final int LevelMeter = 2131230959;
	public static final int Main = 2131230924;
	public static final int Line = 2131230911;
	public static final int PatternMode1_2 = 2131231142;
	public static final int SelectPolySynth = 2131231124;
	public static final int LevelMeterVertical = 2131230964;
	public static final int SelectBassline = 2131231121;
	public static final int PatternMode1_3 = 2131231143;
	public static final int TapTempo = 2131231030;
	public static final int SelectDrumMachine = 2131231122;
	public static final int LabelCutOff = 2131230833;
	public static final int LabelDecay = 2131230836;
	public static final int LabelEnvMod = 2131230835;
	public static final int LabelResonance = 2131230834;
	/**
	 * CutOff, Resonance and EnvMod each take three consecutive values: the plain id, then
	 * TextViewX, then KnobX. So KnobCutOff is CutOff (2131230785) plus 2, and the blocks repeat
	 * every 3 up to KnobEnvMod at 2131230793. LabelCutOff, LabelResonance, LabelEnvMod and
	 * LabelDecay are separate, at 2131230833 to 2131230836.
	 */
	public static final int KnobCutOff = 2131230787;
	public static final int KnobDecay = 2131230774;
	public static final int KnobEnvMod = 2131230793;
	public static final int KnobResonance = 2131230790;
	public static final int SwitchAbout = 2131231033;
	public static final int MuteChan7 = 2131230901;
	public static final int FxPedal = 2131230961;
	public static final int MainMixer = 2131231037;
	public static final int LFODepth = 2131230931;
	public static final int LFORate = 2131230934;
	public static final int TextView01 = 2131231218;
	public static final int Icon = 2131230909;
	public static final int LabelLFODepth = 2131230932;
	public static final int LabelTreble = 2131230941;
	public static final int KnobBass = 2131230945;
	public static final int KnobLFORate = 2131230936;
	public static final int SelectPage = 2131231025;
	public static final int LabelLFORate = 2131230935;
	public static final int PatternColumn2 = 2131231210;
	public static final int LabelBPM = 2131230927;
	public static final int PatternColumn1 = 2131231205;
	public static final int Clear = 2131231229;
	public static final int KnobLFODepth = 2131230933;
	/**
	 * FxDrive, FxTone, FxAmount and the delay, phaser, filter and diffusion parameters each take
	 * three consecutive values, base then Label then Knob, so FxDriveKnob is FxDrive (2131230993)
	 * plus 2. FxSize has no base id here. FxSizeLabel (2131231019) and FxSizeKnob (2131231020)
	 * follow LabelReverb at 2131231018.
	 */
	public static final int FxSizeKnob = 2131231020;
	public static final int Spacer = 2131230781;
	public static final int KnobTreble = 2131230942;
	public static final int BeatGroup1 = 2131230905;
	public static final int BeatGroups = 2131230904;
	public static final int PianoRollKeys = 2131230766;
	public static final int FxSelect = 2131230958;
	public static final int SendFileLabel = 2131231183;
	public static final int AssignFx2 = 2131231070;
	public static final int SendFile = 2131230951;
	public static final int GroupSendFile = 2131230950;
	public static final int LabelSendFile = 2131230952;
	public static final int LabelUploadSoundCloud = 2131230955;
	public static final int FileTitle = 2131230949;
	public static final int KnobTuning = 2131230800;
	public static final int MainMenuButton = 2131231031;
	public static final int FxView = 2131231181;
	/**
	 * Each mixer channel's ids form one block in the order ChanN, SelectChanN, LabelLevelChanN,
	 * KnobLevelChanN, MuteChanN, FxChanN, so MuteChan0 is Chan0 (2131230854) plus 4. Separator
	 * (2131230860) follows channel 0's block, which is why Chan1 starts 7 later at 2131230861.
	 * Every later channel starts 6 after the one before.
	 */
	public static final int MuteChan0 = 2131230858;
	public static final int Buy = 2131230733;
	public static final int LabelTune = 2131230947;
	public static final int SequencerChan0 = 2131231196;
	/**
	 * SwitchPatternColumn1 (2131231092) sits just below SwitchBankA. SwitchPatternColumn2
	 * (2131231155) lies between SwitchPattern4 (2131231154) and SwitchPattern5 (2131231156), so
	 * SwitchPattern1 to SwitchPattern8 split into two runs of four, as the Pattern ids do.
	 */
	public static final int SwitchPatternColumn1 = 2131231092;
	/**
	 * SelectInstrument1 (2131231135) is followed by InstrumentIcon and InstrumentLabel before
	 * SelectInstrument2 (2131231138). SelectInstrument2 to SelectInstrument4 are consecutive up to
	 * 2131231140, but SelectInstrument1 is 3 below SelectInstrument2. The unnumbered
	 * SelectInstrument is 2131231118.
	 */
	public static final int SelectInstrument1 = 2131231135;
	public static final int SelectOsc2 = 2131230796;
	public static final int SelectInstrument2 = 2131231138;
	/**
	 * Attack, Decay, Sustain and Release take 2131230769 to 2131230780 in blocks of three: the
	 * plain id, a label or text view, then the knob. So KnobRelease (2131230780) is KnobAttack
	 * (2131230771) plus 9. Decay's middle id is TextViewDecay, because LabelDecay lies elsewhere
	 * at 2131230836.
	 */
	public static final int KnobAttack = 2131230771;
	public static final int LabelAttack = 2131230770;
	public static final int KnobRelease = 2131230780;
	public static final int KnobDrive = 2131230939;
	public static final int KnobSustain = 2131230777;
	public static final int StepsSeparator = 2131230903;
	public static final int KnobVelocity = 2131230784;
	public static final int LabelRelease = 2131230779;
	public static final int TuningRangeDisplay = 2131230803;
	public static final int TextFilter = 2131231117;
	public static final int Presents = 2131230729;
	public static final int PianoRoll = 2131230767;
	public static final int LabelVolume = 2131230814;
	public static final int PitchBend = 2131230822;
	public static final int SwitchPattern4 = 2131231154;
	public static final int AccentStep = 2131230851;
	public static final int OscPulseNarrow = 2131230812;
	public static final int KnobVolume = 2131230815;
	public static final int SelectAnalog = 2131231119;
	public static final int OscPulseWide = 2131230810;
	public static final int OscTriangle = 2131230811;
	public static final int Osc = 2131230742;
	public static final int TuningRangeDec = 2131230804;
	public static final int SelectPhaser = 2131231105;
	public static final int TextReverb = 2131231114;
	public static final int Panel = 2131230739;
	public static final int LabelGlide = 2131230818;
	public static final int LabelDistortion = 2131230989;
	public static final int SelectOsc3 = 2131230797;
	public static final int SelectSequencer = 2131231129;
	public static final int SoloButton = 2131231073;
	public static final int TextMixer = 2131231128;
	public static final int AssignFx3 = 2131231071;
	public static final int KnobWarmth = 2131230826;
	/**
	 * Each Osc2 waveform id is its Osc1 counterpart plus 10. Osc1Saw is 2131231076 and Osc2Saw
	 * 2131231086, Osc1Square 2131231077 and Osc2Square 2131231087, through Osc1PulseNarrow
	 * 2131231081 and Osc2PulseNarrow 2131231091. Osc2 and LabelOsc2 are likewise Osc1 and
	 * LabelOsc1 plus 10, with Mix and LabelMix at 2131231082 and 2131231083 in between.
	 */
	public static final int Osc1Square = 2131231077;
	public static final int NoteModifier = 2131230763;
	public static final int SelectMixer = 2131231126;
	public static final int TuningRange = 2131230801;
	public static final int MuteChan5 = 2131230889;
	public static final int SwitchFx34 = 2131231049;
	public static final int FxChan7 = 2131230902;
	public static final int Fx = 2131230962;
	public static final int OscSawTriangle = 2131230809;
	public static final int FxChan6 = 2131230896;
	public static final int MuteChan3 = 2131230877;
	public static final int DelayLengthButtons = 2131230978;
	public static final int TuningRangeInc = 2131230802;
	public static final int TextFx = 2131231134;
	public static final int SelectChan5 = 2131230886;
	public static final int LabelFilter = 2131230999;
	public static final int Osc2PulseWide = 2131231089;
	public static final int Release = 2131230778;
	public static final int Value = 2131230920;
	public static final int MenuButton = 2131231036;
	public static final int LabelSongPos = 2131231188;
	public static final int ChannelHeader = 2131231062;
	public static final int StepButton7 = 2131230752;
	public static final int LabelSustain = 2131230776;
	public static final int Separator1 = 2131231040;
	public static final int LabelPhaser = 2131231006;
	public static final int Steps = 2131230738;
	public static final int Chan1 = 2131230861;
	public static final int Chan0 = 2131230854;
	public static final int Keyboard = 2131230761;
	public static final int Envelope = 2131230743;
	public static final int Mix = 2131231082;
	public static final int Chan4 = 2131230879;
	public static final int LinearLayout05 = 2131231184;
	public static final int LinearLayout04 = 2131231217;
	public static final int LinearLayout03 = 2131230731;
	public static final int Chan6 = 2131230891;
	public static final int LinearLayout02 = 2131230727;
	public static final int Pitch = 2131230740;
	public static final int GroupSoundCloud = 2131230953;
	public static final int Chan5 = 2131230885;
	public static final int LinearLayout01 = 2131230808;
	public static final int Chan7 = 2131230897;
	public static final int Chan3 = 2131230873;
	public static final int Chan2 = 2131230867;
	public static final int Filter = 2131230741;
	public static final int Bottom = 2131230840;
	public static final int SwitchPattern5 = 2131231156;
	public static final int Accent = 2131230837;
	public static final int OscillatorType = 2131230805;
	public static final int SwitchFxOff = 2131231096;
	public static final int FxPhaserAmountKnob = 2131231009;
	public static final int MuteChan2 = 2131230871;
	public static final int SwitchBankB = 2131231094;
	public static final int SelectChan1 = 2131230862;
	public static final int SelectChan0 = 2131230855;
	public static final int VisitHomepage = 2131230732;
	public static final int MainTabs = 2131231024;
	public static final int SelectFx = 2131231132;
	public static final int SelectChan3 = 2131230874;
	public static final int SelectChan2 = 2131230868;
	public static final int SelectChan4 = 2131230880;
	public static final int Osc2Saw = 2131231086;
	public static final int SelectEPiano = 2131231123;
	/**
	 * Separator (2131230860) is the one id that breaks the six-per-channel spacing, sitting
	 * between FxChan0 (2131230859) and Chan1 (2131230861). It is a different id from Seperator
	 * (2131230832), Separator1 and Separator2.
	 */
	public static final int Separator = 2131230860;
	public static final int MidiFocus = 2131231225;
	public static final int Osc2Square = 2131231087;
	public static final int SequencerChannel = 2131231201;
	public static final int OscPulse = 2131230831;
	public static final int CutOff = 2131230785;
	public static final int SelectChan7 = 2131230898;
	public static final int TextSequencer = 2131231131;
	public static final int Attack = 2131230769;
	public static final int Column = 2131231125;
	public static final int SelectOsc1 = 2131230795;
	public static final int Knobs = 2131230768;
	public static final int Rack = 2131231038;
	public static final int MuteButton = 2131231066;
	public static final int SwitchPattern7 = 2131231158;
	public static final int Header = 2131230907;
	public static final int SelectInstrument = 2131231118;
	/**
	 * The unnumbered oscillator ids use another layout. OscSaw and OscSquare are 2131230806 and
	 * 2131230807, LinearLayout01 takes 2131230808, and OscSawTriangle, OscPulseWide, OscTriangle
	 * and OscPulseNarrow follow at 2131230809 to 2131230812. Offsets taken from the Osc1 group do
	 * not carry over.
	 */
	public static final int OscSaw = 2131230806;
	public static final int FxGroup = 2131230957;
	public static final int SoundCloudIcon = 2131230956;
	public static final int LabelAccent = 2131230783;
	public static final int LabelWarmth = 2131230825;
	public static final int ChannelLabel = 2131231063;
	public static final int Osc1SawTriangle = 2131231078;
	public static final int Osc2PulseNarrow = 2131231091;
	public static final int MixerChannelInner = 2131231065;
	public static final int SwitchPatternColumn2 = 2131231155;
	public static final int MixerChan2 = 2131231059;
	public static final int LabelDrive = 2131230938;
	public static final int SwitchFx2 = 2131231098;
	public static final int Mixer = 2131231056;
	/**
	 * SelectFx1 and SelectFx2 are 2131230845 and 2131230846, FxRow2 takes 2131230847, and
	 * SelectFx3 and SelectFx4 are 2131230848 and 2131230849, so SelectFx3 is SelectFx1 plus 3.
	 * SwitchFx1 to SwitchFx4 are separate and run unbroken from 2131231097 to 2131231100.
	 */
	public static final int SelectFx1 = 2131230845;
	public static final int Bass = 2131230943;
	public static final int LabelInstrument4 = 2131231176;
	public static final int SelectFx2 = 2131230846;
	public static final int PatternMode1_4 = 2131231144;
	public static final int MixerChannel = 2131231061;
	public static final int SequencerChannelFrame = 2131231200;
	public static final int LabelOsc2 = 2131231085;
	public static final int LabelOsc1 = 2131231075;
	public static final int LabelPitch = 2131230821;
	public static final int SwitchFx4 = 2131231100;
	public static final int InstrumentSelect = 2131231064;
	public static final int SwitchFx3 = 2131231099;
	public static final int PatternModeRandom8 = 2131231150;
	public static final int Osc1Triangle = 2131231080;
	public static final int SelectKitDemo = 2131231221;
	public static final int TempoDown = 2131230929;
	public static final int TextDistortion = 2131231104;
	public static final int SwitchFx1 = 2131231097;
	public static final int TextPhaser = 2131231107;
	public static final int SwitchFx12 = 2131231048;
	public static final int Row1 = 2131231017;
	public static final int Row0 = 2131231016;
	public static final int LabelDelayLength = 2131230977;
	public static final int PatternMode1_6 = 2131231147;
	public static final int PatternMode1_5 = 2131231146;
	public static final int DelayControls = 2131230966;
	public static final int FxChan2 = 2131230872;
	public static final int FxChan3 = 2131230878;
	public static final int SongPosDown = 2131231191;
	public static final int FxChan0 = 2131230859;
	public static final int FxChan1 = 2131230866;
	public static final int Tune = 2131230946;
	public static final int SelectDistortion = 2131231102;
	public static final int BeatGroupSpacer = 2131230906;
	public static final int Center = 2131230726;
	public static final int SelectFilter = 2131231115;
	public static final int PlusButtonFrame = 2131230734;
	public static final int PatternMode1_7 = 2131231148;
	public static final int TextDelay = 2131231110;
	public static final int PatternMode1_8 = 2131231149;
	public static final int PatternModeRandom4 = 2131231145;
	public static final int IconSequencer = 2131231130;
	public static final int SongGroup = 2131231186;
	public static final int Group2 = 2131231111;
	public static final int Group1 = 2131231101;
	public static final int FxPhaserRateKnob = 2131231015;
	public static final int FxDelaySpreadKnob = 2131230975;
	public static final int SelectKit = 2131231220;
	public static final int KnobAccent = 2131230838;
	public static final int SwitchBack = 2131231047;
	public static final int FxToneKnob = 2131230998;
	public static final int Pages = 2131230744;
	public static final int StepButton2 = 2131230747;
	public static final int HeaderInstrument3 = 2131231171;
	public static final int TextViewResonance = 2131230789;
	public static final int MuteChan1 = 2131230865;
	public static final int TextViewCutOff = 2131230786;
	public static final int Osc1PulseWide = 2131231079;
	public static final int Pattern1 = 2131231206;
	public static final int TextViewDecay = 2131230773;
	public static final int Osc1PulseNarrow = 2131231081;
	public static final int Scrollbar = 2131231162;
	public static final int SelectFx3 = 2131230848;
	public static final int Pattern2 = 2131231207;
	public static final int SelectFx4 = 2131230849;
	public static final int Pattern3 = 2131231208;
	public static final int FxCutOff = 2131231000;
	public static final int Pattern4 = 2131231209;
	public static final int Resonance = 2131230788;
	public static final int OscSquare = 2131230807;
	public static final int LabelDelay = 2131230965;
	public static final int OscillatorOn = 2131230816;
	public static final int FxPhaserAmount = 2131231007;
	public static final int SongPos = 2131231190;
	public static final int SelectInstrument3 = 2131231139;
	public static final int TextViewEnvMod = 2131230792;
	public static final int SwitchPattern8 = 2131231159;
	public static final int SwitchPattern6 = 2131231157;
	public static final int SelectInstrument4 = 2131231140;
	public static final int LabelSongLength = 2131231192;
	public static final int SwitchModeColumn2 = 2131231161;
	public static final int SwitchModeColumn1 = 2131231160;
	public static final int LabelReverb = 2131231018;
	public static final int FeedFx = 2131230960;
	public static final int SwitchBankA = 2131231093;
	public static final int FxPhaserFeedbackKnob = 2131231012;
	public static final int HeaderInstrument4 = 2131231175;
	public static final int KnobGlide = 2131230819;
	public static final int FxChan5 = 2131230890;
	public static final int SwitchPattern3 = 2131231153;
	public static final int SwitchPattern2 = 2131231152;
	public static final int SwitchPattern1 = 2131231151;
	public static final int SelectDelay = 2131231108;
	public static final int Top = 2131230830;
	public static final int Tuning = 2131230798;
	public static final int EnvMod = 2131230791;
	public static final int Decay = 2131230772;
	public static final int Warmth = 2131230824;
	public static final int Glide = 2131230817;
	public static final int Logo = 2131230728;
	public static final int Background = 2131230737;
	public static final int Bank = 2131231202;
	public static final int Channels = 2131230853;
	public static final int Content = 2131230912;
	public static final int DelayLength1_16 = 2131230982;
	public static final int DelayLength1_24 = 2131230981;
	public static final int DelayLength1_32 = 2131230980;
	public static final int DelayLength1_8 = 2131230985;
	public static final int DelayLengthRow1 = 2131230979;
	public static final int Drive = 2131230937;
	public static final int FileTitleLabel = 2131230948;
	public static final int FocusCatcher = 2131230919;
	public static final int Frame = 2131230725;
	public static final int FxAmount = 2131230990;
	public static final int FxAmountLabel = 2131230991;
	public static final int FxButtons = 2131230843;
	public static final int FxChan4 = 2131230884;
	public static final int FxCutOffKnob = 2131231002;
	public static final int FxCutOffLabel = 2131231001;
	public static final int FxDelayAmount = 2131230967;
	public static final int FxDelayAmountLabel = 2131230968;
	public static final int FxDelayFeedback = 2131230970;
	public static final int FxDelayFeedbackKnob = 2131230972;
	public static final int FxDelayFeedbackLabel = 2131230971;
	public static final int FxDelayLength = 2131230976;
	public static final int FxDelaySpread = 2131230973;
	public static final int FxDelaySpreadLabel = 2131230974;
	public static final int FxDiffusion = 2131231021;
	public static final int FxDiffusionKnob = 2131231023;
	public static final int FxDiffusionLabel = 2131231022;
	public static final int FxDrive = 2131230993;
	public static final int FxDriveKnob = 2131230995;
	public static final int FxDriveLabel = 2131230994;
	public static final int FxPhaserAmountLabel = 2131231008;
	public static final int FxPhaserFeedback = 2131231010;
	public static final int FxPhaserFeedbackLabel = 2131231011;
	public static final int FxPhaserRate = 2131231013;
	public static final int FxPhaserRateLabel = 2131231014;
	public static final int FxResonance = 2131231003;
	public static final int FxResonanceKnob = 2131231005;
	public static final int FxResonanceLabel = 2131231004;
	public static final int FxRow1 = 2131230844;
	public static final int FxRow2 = 2131230847;
	public static final int FxSizeLabel = 2131231019;
	public static final int FxTone = 2131230996;
	public static final int FxToneLabel = 2131230997;
	public static final int Groove = 2131230839;
	public static final int HeaderInstrument1 = 2131231163;
	public static final int IconDelay = 2131231109;
	public static final int IconDistortion = 2131231103;
	public static final int IconFilter = 2131231116;
	public static final int IconFx = 2131231133;
	public static final int IconMixer = 2131231127;
	public static final int IconPhaser = 2131231106;
	public static final int IconReverb = 2131231113;
	public static final int InstrumentIcon = 2131231136;
	public static final int InstrumentLabel = 2131231137;
	public static final int InstrumentTabFrame = 2131231224;
	public static final int KeyBorder = 2131230850;
	public static final int KnobLevelChan0 = 2131230857;
	public static final int KnobLevelChan1 = 2131230864;
	public static final int KnobLevelChan2 = 2131230870;
	public static final int KnobLevelChan3 = 2131230876;
	public static final int KnobLevelChan4 = 2131230882;
	public static final int KnobLevelChan5 = 2131230888;
	public static final int KnobLevelChan6 = 2131230894;
	/**
	 * KnobLevelChan7 is 2131230900, which is Chan7 (2131230897) plus 3. KnobLevelChan0
	 * (2131230857) has the same offset from Chan0 (2131230854), since every channel block keeps
	 * one internal order.
	 */
	public static final int KnobLevelChan7 = 2131230900;
	public static final int LabelBass = 2131230944;
	public static final int LabelFx = 2131231180;
	public static final int LabelLevelChan0 = 2131230856;
	public static final int LabelLevelChan1 = 2131230863;
	public static final int LabelLevelChan2 = 2131230869;
	public static final int LabelLevelChan3 = 2131230875;
	public static final int LabelLevelChan4 = 2131230881;
	public static final int LabelLevelChan5 = 2131230887;
	public static final int LabelLevelChan6 = 2131230893;
	public static final int LabelLevelChan7 = 2131230899;
	public static final int LabelMix = 2131231083;
	public static final int LinearLayout = 2131231053;
	public static final int Message = 2131230917;
	public static final int NegativeButton = 2131230914;
	public static final int Osc1Saw = 2131231076;
	public static final int Osc2 = 2131231084;
	public static final int Osc2SawTriangle = 2131231088;
	public static final int Osc2Triangle = 2131231090;
	public static final int PatternMode = 2131231215;
	/**
	 * The pattern-mode ids run from 2131231141 to 2131231150: PatternModeSingle, PatternMode1_2,
	 * 1_3, 1_4, PatternModeRandom4, 1_5, 1_6, 1_7, 1_8, PatternModeRandom8. Because
	 * PatternModeRandom4 sits inside the numbered ones, PatternMode1_5 is PatternModeSingle plus
	 * 5. The unsuffixed PatternMode is 2131231215.
	 */
	public static final int PatternModeSingle = 2131231141;
	public static final int PatternSelect = 2131231222;
	public static final int PositiveButton = 2131230915;
	public static final int Quantize = 2131231231;
	public static final int RecordMain = 2131231027;
	/**
	 * RecordPattern (2131231228) is Record (2131231227) plus 1, with Clear and EditPattern
	 * following at 2131231229 and 2131231230. RecordMain and RecordPos sit far lower, at
	 * 2131231027 and 2131231028, just below EditTempo.
	 */
	public static final int RecordPattern = 2131231228;
	public static final int RecordPos = 2131231028;
	public static final int ScrollView = 2131231051;
	public static final int SelectChan6 = 2131230892;
	public static final int SelectOsc = 2131230794;
	public static final int SelectReverb = 2131231112;
	public static final int Sequencer = 2131230841;
	public static final int SlideStep = 2131230852;
	public static final int SoundCloudText = 2131231185;
	public static final int Spacer1 = 2131230820;
	public static final int Spacer2 = 2131230823;
	public static final int Sustain = 2131230775;
	public static final int SwitchFx = 2131231046;
	public static final int SwitchPattern = 2131231095;
	public static final int TempoUp = 2131230928;
	public static final int Treble = 2131230940;
	public static final int Up = 2131230764;
	public static final int Velocity = 2131230782;
	public static final int Views = 2131231034;
	public static final int Volume = 2131230813;
	/**
	 * editEmailAddress, editPassword and checkBoxRemember take 2131230827 to 2131230829 in that
	 * order, and Top follows at 2131230830.
	 */
	public static final int editEmailAddress = 2131230827;
	public static final int editPassword = 2131230828;
	public static final int linearLayout1 = 2131231182;
	public static final int load_song = 2131231238;
	public static final int pattern_cut = 2131231232;
	public static final int pattern_paste = 2131231234;
	public static final int pattern_quantize = 2131231236;
	public static final int pattern_transpose = 2131231235;
	/**
	 * preferences holds 2131231241, the largest value in this class, and none holds 2131230720,
	 * the smallest. A value reused by two constants could not appear twice as a case label in one
	 * Java switch, so a new id must not repeat any value already listed.
	 */
	public static final int preferences = 2131231241;
	public static final int satellite = 2131230722;
	public static final int save_song = 2131231239;
	public static final int sequence_shift = 2131231237;
	public static final int terrain = 2131230723;

}
