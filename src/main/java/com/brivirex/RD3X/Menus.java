/*
 * Holds four consecutive integer constants naming the analog, bassline, drum machine and mixer
 * menus.
 */
package com.brivirex.RD3X;

public final class Menus {
  public static final int analog_menu = 2131361792;
  public static final int bassline_menu = 2131361793;
  public static final int drum_machine_menu = 2131361794;
  public static final int mixer_menu = 2131361795;
}
