/*
 * Callback pair reporting whether a scan succeeded or failed.
 */
package com.elvezo.listener;

/**
 * 扫描监听
 */
public interface onScanListener {
	public void scanSuccess();
	public void scanError();
	
}
