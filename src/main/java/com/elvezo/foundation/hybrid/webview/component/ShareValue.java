/*
 * Plain holder of the share request fields passed to showShare and showShare2; style starts at 0.
 */
package com.elvezo.foundation.hybrid.webview.component;

public class ShareValue {
    public String callback;
    public String share_content;
    public String share_image;
    public String[] share_methods;
    public String share_title;
    public String share_url;
    public String share_from;
    public String v_coin;
    public int style=0;
}
