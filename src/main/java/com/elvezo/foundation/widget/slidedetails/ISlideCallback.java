/*
 * Callback contract for opening or closing a details view, with or without smooth scrolling.
 */
package com.elvezo.foundation.widget.slidedetails;

public interface ISlideCallback {
	void openDetails(boolean smoothScroll);

	void closeDetails(boolean smoothScroll);
}
