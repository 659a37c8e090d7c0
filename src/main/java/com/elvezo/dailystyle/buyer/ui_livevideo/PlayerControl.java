package com.elvezo.dailystyle.buyer.ui_livevideo;

/**
 * The player controls of the live video screen. The screen drives its VideoView directly, so no
 * control is called through this type.
 */
public interface PlayerControl {
}
