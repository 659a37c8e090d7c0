/*
 * Signals misuse of RestApi; extending AssertionError lets it escape handlers that catch only
 * Exception.
 */
package com.elvezo.dailystyle.buyer.api;

/**
 * RestApi范围内的Exception，一般是使用场景的通用错误
 */
public class RestApiException extends AssertionError {

	private static final long serialVersionUID = 2632591212433634947L;

	public RestApiException(String detailMessage) {
		super(detailMessage);
	}
}
