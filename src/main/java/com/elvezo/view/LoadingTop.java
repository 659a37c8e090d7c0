/*
 * Declares LoadingTop, an empty class with no fields or methods.
 */
package com.elvezo.view;

public class LoadingTop {
}
