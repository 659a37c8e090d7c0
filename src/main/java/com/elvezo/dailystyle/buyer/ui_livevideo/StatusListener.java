/*
 * Callback contract that reports an integer status and returns an integer result.
 */
package com.elvezo.dailystyle.buyer.ui_livevideo;

public interface StatusListener {
    int notifyStatus(int status);
}
