/*
 * Holds the custom permission name string for JPush messages.
 */
package com.elvezo.dailystyle.buyer;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.elvezo.dailystyle.buyer.permission.JPUSH_MESSAGE";
  }
}
