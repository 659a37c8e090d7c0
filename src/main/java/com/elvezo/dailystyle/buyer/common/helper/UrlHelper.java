/*
 * Builds REST, WeChat, page and image addresses by joining a prefix and a path onto one base
 * address. The base is held with a trailing slash and read from a resource on first use. For base
 * B/, REST paths go under B/api/, WeChat under B/weixin/ and pages under B/h5/. Image names become
 * B/img/name with an optional width.
 */
package com.elvezo.dailystyle.buyer.common.helper;

import android.net.Uri;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;

/**
 * Builds every address the app reaches from one base address, the string resource api_base_url
 * (REST calls under "api/", web pages under "h5/", images under "img/"), and the Socket.IO address
 * from socket_io_url.
 */
public class UrlHelper {

    /**
     * Only the constant's name is used, by getEnv.
     */
    public enum ApIType {
        DEVELOP, TEST, PREANNOUNCEMENT, Formal
    }

    /** Set from the manifest's URL_TYPE meta-data in AppContext.onCreate. */
    public static ApIType apIType = ApIType.Formal;

    public static final String blankHtml = "about:blank";

    /**
     * This stays null until first read or set. After that it keeps its value unless setBaseUrl is
     * called again.
     */
    private static String baseUrl;

    /** The base address, ending with "/"; read from the resource unless set before. */
    public static String baseUrl() {
        // The resource is read only when nothing was set before, so an earlier setBaseUrl call
        // wins.
        if (baseUrl == null) {
            setBaseUrl(AppContext.getInstance().getString(R.string.api_base_url));
        }
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        // A missing slash is added, so B and B/ both become B/. url must not be null.
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getEnv() {
        return apIType.name();
    }

    private static String path(String prefix, String path) {
        // Leading slashes are dropped so the join never doubles them: prefix api/ with path
        // //user/info gives B/api/user/info.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return baseUrl() + prefix + path;
    }

    public static String getRestApiUrl(String path) {
        return path("api/", path);
    }

    /**
     * This method and the two after it all give the same api/ address as getRestApiUrl.
     */
    public static String getRestApiUrl2(String path) {
        return getRestApiUrl(path);
    }

    public static String getOpenUrl(String path) {
        return getRestApiUrl(path);
    }

    public static String getImageApiUrl(String path) {
        return getRestApiUrl(path);
    }

    /** WeChat's open API (sns/...), under weixin/ of the base address. */
    public static String getWeiXinApiUrl(String path) {
        // For example, sns/userinfo?x=1 gives B/weixin/sns/userinfo?x=1.
        return path("weixin/", path);
    }

    public static String getSocketIoUrl() {
        // This address does not come from the base address; it is a separate resource.
        return AppContext.getInstance().getString(R.string.socket_io_url);
    }

    // web pages

    /** The web root without a trailing "/", so that callers append "/page". */
    public static String default_app_base() {
        // For example, B/ gives B/h5.
        return baseUrl() + "h5";
    }

    public static String getWebHost() {
        return default_app_base();
    }

    public static String wxWebappHost() {
        return default_app_base();
    }

    private static String html(String page) {
        // page may carry a query: order_list_html2 gives B/h5/orders?status=2.
        return default_app_base() + "/" + page;
    }

    public static String index_html() {
        return html("index");
    }

    public static String market_html() {
        return html("market");
    }

    public static String category_html() {
        return html("category");
    }

    public static String find_html() {
        return html("find");
    }

    public static String cart_html() {
        return html("cart");
    }

    public static String mine_html() {
        return html("mine");
    }

    public static String help_html() {
        return html("help");
    }

    public static String contact_html() {
        return html("contact");
    }

    public static String address_manage_html() {
        return html("address");
    }

    public static String back_refunds_html() {
        return html("refunds");
    }

    public static String myLove_html() {
        return html("collect");
    }

    public static String red_envelopes_html() {
        return html("redpacket");
    }

    public static String order_list_html() {
        return html("orders");
    }

    public static String order_list_html1() {
        return html("orders?status=1");
    }

    public static String order_list_html2() {
        return html("orders?status=2");
    }

    public static String order_list_html3() {
        return html("orders?status=3");
    }

    public static String order_list_html4() {
        return html("orders?status=4");
    }

    public static String community_join() {
        return html("community/join");
    }

    public static String community_account() {
        return html("community/account");
    }

    public static String getURL_agreement() {
        return html("agreement");
    }

    public static String getURL_live800() {
        return html("live800");
    }

    public static String product_html(String pid) {
        // The id is appended as given, without encoding, unlike the brand in search_brand_html.
        return html("product?id=" + pid);
    }

    public static String goodbrief_html(String pid) {
        return html("goodbrief?id=" + pid);
    }

    public static String feedbackHtml(String pid) {
        return html("feedback?id=" + pid);
    }

    public static String invaite_coupon_html(String activityId) {
        return html("coupon?id=" + activityId);
    }

    public static String search_brand_html(String brand) {
        // A brand containing a space or & is percent-encoded, so it stays one query value.
        return html("search?brand=" + Uri.encode(brand));
    }

    /** A "more" link of the home data: absolute as it is, else under the web root. */
    public static String home_more(String url) {
        // null gives the web root, an absolute http(s) link is kept, and both sale and /sale give
        // B/h5/sale.
        if (url == null) {
            return default_app_base();
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return default_app_base() + (url.startsWith("/") ? url : "/" + url);
    }

    // images: a server image name becomes BASE + "img/" + name (+ "?w=" width); full addresses stay

    private static String image(String name, int width) {
        // A null or empty name gives an empty string, not an address.
        if (name == null || name.length() == 0) {
            return "";
        }
        if (name.startsWith("http://") || name.startsWith("https://") || name.startsWith("file://")) {
            return name;
        }
        String url = path("img/", name);
        // A width of 0 or less adds no size: a.jpg gives B/img/a.jpg for buildBigImageUrl and
        // B/img/a.jpg?w=72 for buildSmallImageUrl.
        return width > 0 ? url + "?w=" + width : url;
    }

    public static String buildBigImageUrl(String name) {
        return image(name, 0);
    }

    public static String buildHDImageUrl(String name) {
        return image(name, 1080);
    }

    public static String buildLDImageUrl(String name) {
        return image(name, 300);
    }

    public static String buildSmallImageUrl(String name) {
        return image(name, 72);
    }

    public static String buildHeadImageUrl(String name) {
        return image(name, 200);
    }

    public static String buildImageUrlNoHttps(String name, int width) {
        // This uses the same image rule, with the width chosen by the caller.
        return image(name, width);
    }
}
