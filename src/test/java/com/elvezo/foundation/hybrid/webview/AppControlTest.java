package com.elvezo.foundation.hybrid.webview;

import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.mobileim.ChattingActivity;
import com.elvezo.dailystyle.buyer.Device;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.app.preference.UserPref;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.ui_auth.login.LoginActivity;
import com.elvezo.dailystyle.buyer.ui_cart.CartFragment;
import com.elvezo.dailystyle.buyer.ui_comment.CommentActivity;
import com.elvezo.dailystyle.buyer.ui_good.GoodsDetailActivity;
import com.elvezo.dailystyle.buyer.ui_launch.UpdateDialogActivity;
import com.elvezo.dailystyle.buyer.ui_livevideo.LiveVideoActivity;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.dailystyle.buyer.ui_market.ClassMarkFragment;
import com.elvezo.dailystyle.buyer.ui_market.HomeFragment;
import com.elvezo.dailystyle.buyer.ui_market.ImagePagerActivity;
import com.elvezo.dailystyle.buyer.ui_mine.MineFragment;
import com.elvezo.dailystyle.buyer.ui_qrcode.MipcaActivityCapture;
import com.elvezo.dailystyle.buyer.ui_webview.DownloadDialog;
import com.elvezo.dailystyle.buyer.vendors.choose.ChoosePhotoActivity;
import com.elvezo.foundation.hybrid.webview.component.WebViewInterface;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;
import com.elvezo.foundation.notification.NotificationCenter;
import com.elvezo.help.Defines;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.engine.SystemExposedJsApi;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import backend.StubBackend;

/** Each action of AppControl as a page's cordova.exec reaches it, and what the page hears back. */
@RunWith(RobolectricTestRunner.class)
public class AppControlTest {
    /**
     * Relative URLs that openURL is given resolve against this page, e.g. detail.html?id=1 becomes
     * a sibling of the help page.
     */
    private static final String PAGE = UrlHelper.help_html();
    /**
     * Numbers every exec, so answer() never takes a reply meant for an earlier call as the current
     * one.
     */
    private static int calls;
    private String callId;

    /**
     * Starts the page the way the app does, from a plain activity, then builds the WebViewActivity
     * from the intent that was started; params come back from getParamString.
     */
    private static WebViewActivity open(JSONObject params) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewManager.getInstance().startWebView(from, PAGE, params, true);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static ShadowWebView web(WebViewInterface page) {
        return shadowOf((WebView) page.getWebView());
    }

    /** cordova.exec(win, fail, "AppControl", action, args) on the page (args in ' quotes); returns answer(). */
    private String exec(WebViewInterface page, String action, String args) {
        // The exec goes through _cordovaNative, the interface the page's script calls. Quotes are
        // swapped so args need no escaping, and an escaped ' turns into an escaped " too:
        // '{\'n\':2}' reaches AppControl as "{\"n\":2}", a string that holds JSON.
        callId = "AppControl" + (++calls);
        ((SystemExposedJsApi) web(page).getJavascriptInterface("_cordovaNative"))
                .exec("AppControl", action, callId, args.replace('\'', '"'));
        return answer(page);
    }

    /** "ok message" or "error message" of the page's answer to the last exec, null before one. */
    private String answer(WebViewInterface page) {
        // Only the last evaluated script is read. A reply that comes later, or any script
        // evaluated after it, gives null here, so asynchronous replies need waitFor.
        String js = web(page).getLastEvaluatedJavascript();
        String head = "cordova.callbackFromNative(\"" + callId + "\",";
        if (js == null || !js.startsWith(head)) {
            return null;
        }
        // For a rest of true,1,[null],false) the result is "ok null": the text between the first [
        // and the last ], with ok when the rest starts with true.
        String rest = js.substring(head.length());
        return (rest.startsWith("true") ? "ok " : "error ") + rest.substring(rest.indexOf('[') + 1, rest.lastIndexOf("],"));
    }

    private static String loaded(WebViewInterface page) {
        return web(page).getLastLoadedUrl();
    }

    /**
     * Takes the next started intent and consumes it, so the calls must follow the order in which
     * the screens were launched.
     */
    private static Intent started(Activity page, Class<?> screen) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String clipboard() {
        ClipboardManager manager = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Picks the named platform in the share sheet shown last. */
    private static void pick(String platform) {
        // Picks the item by its label, so the sheet must list the platform under exactly that
        // text.
        ShadowAlertDialog sheet = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        sheet.clickOnItem(Arrays.asList(sheet.getItems()).indexOf(platform));
    }

    @Test
    public void navigationOpensTheScreensAndWalksThePageStack() throws Exception {
        WebViewActivity page = open(new JSONObject());
        assertEquals("ok null", exec(page, "openURL", "['detail.html?id=1','']"));
        Intent next = started(page, WebViewActivity.class);
        // The new page gets the link resolved against the opener's URL.
        assertEquals(new URL(new URL(PAGE), "detail.html?id=1").toString(), next.getStringExtra("url"));
        WebViewActivity opened = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        // The opened page loads with the opener as its Referer.
        assertEquals(PAGE, web(opened).getLastAdditionalHttpHeaders().get("Referer"));

        // Spaces are dropped from the id: ' 12 3' arrives as "123".
        exec(page, "gotoProduct", "[' 12 3']");
        assertEquals("123", started(page, GoodsDetailActivity.class).getStringExtra("title"));
        exec(page, "gotoLogin", "[]");
        started(page, LoginActivity.class);
        exec(page, "gotoLiveVideo", "['7','rtmp://live/7']");
        assertEquals("7", started(page, LiveVideoActivity.class).getStringExtra("id"));
        exec(page, "showImages", "[{'imageURLs':['a.png','b.png'],'imageURL':'b.png'}]");
        // The index is the position of imageURL within imageURLs: b.png is at 1.
        assertEquals(1, started(page, ImagePagerActivity.class).getIntExtra(ImagePagerActivity.EXTRA_INDEX, -1));
        exec(page, "scanQRCode", "[]");
        started(page, MipcaActivityCapture.class);
        // tabs and gotos must stay in the same order, since each action is checked against the
        // fragment at the currentIndex it sends.
        Class<?>[] tabs = {HomeFragment.class, ClassMarkFragment.class, CartFragment.class, MineFragment.class};
        String[] gotos = {"gotoIndex", "gotoClass", "gotoCart", "gotoMe"};
        for (int i = 0; i < gotos.length; i++) {
            exec(page, gotos[i], "[]");
            int index = started(page, MainActivity.class).getIntExtra("currentIndex", -1);
            assertEquals(gotos[i], tabs[i], new MainActivity().fragmentClasses().get(index));
        }
        // the input screen's text comes back to the callback the page named
        assertEquals("ok null", exec(page, "showInput", "[{'name':'onInput'}]"));
        Intent input = started(page, CommentActivity.class);
        // The result carries the callback name and its payload; the page gets
        // javascript:name(payload);.
        shadowOf(page).receiveResult(input, Defines.COMMENT_RESULT, new Intent().putExtra("json", "{\"name\":\"onInput\",\"callback\":{\"text\":\"hi\"}}"));
        assertEquals("javascript:onInput({\"text\":\"hi\"});", loaded(page));
        // a link to one of the app's pages loads in place; a link to an outside page opens outside
        WebView view = (WebView) page.getWebView();
        // Both links are taken over. An app page loads in this web view; an outside page leaves
        // the loaded URL as it was and starts an activity with the link as data.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, UrlHelper.category_html()));
        assertEquals(UrlHelper.category_html(), loaded(page));
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.example.com/"));
        assertEquals(UrlHelper.category_html(), loaded(page));
        assertEquals("https://www.example.com/", shadowOf(page).getNextStartedActivity().getDataString());

        assertEquals("ok null", exec(opened, "close", "[]"));
        assertTrue(opened.isFinishing());
        exec(page, "quit", "[]");
        assertTrue(page.isFinishing());
        // Three pages are stacked. returnInitWebView from the top one finishes every page above
        // the first, but not the first.
        WebViewActivity first = open(new JSONObject()), second = open(new JSONObject()), third = open(new JSONObject());
        assertEquals("ok null", exec(third, "returnInitWebView", "[]"));
        assertTrue(third.isFinishing() && second.isFinishing() && !first.isFinishing());
        exec(first, "quit", "[]");
        assertTrue(first.isFinishing());
    }

    @Test
    public void dataGoesBetweenThePageAndTheApp() throws Exception {
        List<String> heard = new ArrayList<>();
        for (String key : new String[]{"setAddressCompleted", "shopChanged", "update_count_of_cart"}) {
            // The listener records key plus arg1 and always returns false, because add itself
            // always returns true.
            NotificationCenter.defaultCenter.addListener(key, n -> heard.add(n.key + n.arg1) && false);
        }
        WebViewActivity page = open(new JSONObject().put("id", 5));
        // The params given when the page was opened come back unchanged.
        assertEquals("ok {\"id\":5}", exec(page, "getParamString", "[]"));
        // Before login the user info is an empty object.
        assertEquals("ok {}", exec(page, "getUserInfo", "[]"));
        Device.login();

        // a page's notification reaches the callback another page observes it with
        WebViewActivity other = open(new JSONObject());
        assertEquals("ok null", exec(page, "addNotify", "['picked','onPicked']"));
        assertEquals("ok null", exec(other, "postNotify", "['picked','{\\'n\\':2}']"));
        assertEquals("javascript:onPicked({\"n\":2});", loaded(page));
        exec(page, "setAddressCompleted", "[{'name':'A'}]");
        exec(page, "notifyApp", "['shopChanged']");
        exec(page, "notifyCartChanged", "[]");
        // These notifications can arrive after exec returns, so the test waits for all three.
        waitFor(() -> heard.size() == 3);
        // seeded: one item in the user's cart
        assertEquals("[setAddressCompleted0, shopChanged0, update_count_of_cart1]", heard.toString());
        assertEquals("ok null", exec(page, "updateToken", "['tk2']"));
        // substring(3) drops the "ok " that answer() puts first.
        assertEquals("tk2", new JSONObject(exec(page, "getUserInfo", "[]").substring(3)).getString("tokencode"));
        // The new token is stored in the user's preferences as well as returned to the page.
        assertEquals("tk2", new UserPref(page, AppContext.getInstance().appPref().userAccount()).getUserInfo().tokencode);

        exec(page, "copyPasteboard", "['abc']");
        assertEquals("abc", clipboard());
        exec(page, "openConversationList", "[]");
        started(page, ChattingActivity.class);
        exec(page, "openConversation", "['cs']");
        started(page, ChattingActivity.class);
        exec(page, "distribution", "[{'URLs':['" + PAGE + "'],'text':'txt','type':'1'}]");
        assertEquals("txt", clipboard());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no URLs, distribution2 shows the download dialog.
        exec(page, "distribution2", "[{'URLs':[],'title':'T','pid':'1'}]");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        exec(page, "notifyUpdate", "[{'force_update':1,'update_version':'9.0'}]");
        started(page, UpdateDialogActivity.class);

        // An invalid token logs out, then starts login and then the main screen. Index 3 is the
        // MineFragment tab, the one gotoMe opens.
        exec(page, "notifyInvalidToken", "[]");
        assertFalse(AppContext.getInstance().isLogin());
        started(page, LoginActivity.class);
        assertEquals(3, started(page, MainActivity.class).getIntExtra("currentIndex", -1));
    }

    @Test
    public void buttonsShowOnTheBarAndCallThePage() throws Exception {
        WebViewActivity page = open(new JSONObject());
        exec(page, "setLeftButton", "['编辑','onEdit']");
        assertEquals("编辑", page.navBar.getmTxtLeftBtn().getText().toString());
        page.navBar.getmTxtLeftBtn().performClick();
        // A callback given no argument is called with null.
        assertEquals("javascript:onEdit(null);", loaded(page));
        exec(page, "showCallbackButton", "['完成','onDone']");
        page.navBar.mTxtRightBtn.performClick();
        assertEquals("javascript:onDone(null);", loaded(page));

        // Still signed out here, so tapping the contact button opens login.
        exec(page, "showContactButton", "[1]");
        page.navBar.mIvImage.performClick();
        started(page, LoginActivity.class);
        exec(page, "showContactButton", "[0]");
        // 0 leaves the button INVISIBLE, not GONE, so the bar keeps its layout.
        assertEquals(View.INVISIBLE, page.navBar.mIvImage.getVisibility());

        String share = "[{'share_object':{'share_title':'T','share_url':'" + PAGE + "'},'callback':'onShared','share_methods':['7']}]";
        exec(page, "showShareButton", share);
        page.navBar.mShareImage.performClick();
        pick("QQ");
        assertEquals("javascript:onShared(0);", loaded(page));
        // signed out, the second share button asks first; going on shares
        exec(page, "showShareButton2", share.replace("onShared", "onShared2"));
        page.navBar.mShareImage.performClick();
        // Going on in the sign-in prompt still leads to the share sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_dialog_submit).performClick();
        pick("QQ");
        waitFor(() -> loaded(page).equals("javascript:onShared2(0);"));
        // signed in, a tab page's second share button shares at once
        Device.login();
        Device device = new Device();
        MainActivity.startActivity(device.launch(new Intent(RuntimeEnvironment.getApplication(), Activity.class)), 0);
        MainActivity main = (MainActivity) device.next(5000);
        // Tab 1 is ClassMarkFragment, in the order the gotoClass check above relies on.
        MainActivity.startActivity(main, 1);
        device.next(300);
        String tag = ClassMarkFragment.class.getName();
        // The tab's fragment is attached later and is found by its class name as tag.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        WebViewFragment tab = (WebViewFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        exec(tab, "showShareButton2", share.replace("onShared", "onShared3"));
        tab.getView().findViewById(R.id.nav_share).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        pick("QQ");
        waitFor(() -> "javascript:onShared3(0);".equals(loaded(tab)));
    }

    @Test
    public void paymentAnswersThePageWithThePayersResult() throws Exception {
        WebViewActivity page = open(new JSONObject());
        assertEquals("ok null", exec(page, "alipay", "['1','order=1','onPaid']"));
        // The payment result reaches the page asynchronously, through the callback named in the
        // args.
        waitFor(() -> loaded(page).startsWith("javascript:onPaid("));
        assertTrue(loaded(page).contains("\"resultStatus\":\"6001\""));
        // the WeChat request goes to a client that is not there; the page hears it was sent
        assertEquals("ok null", exec(page, "wxpay", "['3','{\\'prepayid\\':\\'p3\\'}','onWx']"));
    }

    @Test
    public void sharingReportsEachPlatformsOutcome() throws Exception {
        WebViewActivity page = open(new JSONObject());
        String value = "{'share_title':'T','share_url':'" + PAGE + "'}";
        // share answers nothing until a platform is picked.
        assertNull(exec(page, "share", "[" + value + ",['7','4']]"));
        pick("QQ");
        assertEquals("ok null", answer(page));
        exec(page, "shareByWeiXin", "[{'share_object':" + value + ",'callback':'onWx'}]");
        assertTrue(loaded(page).startsWith("javascript:onWx("));
    }

    @Test
    public void uploadSendsThePickedPictureAndAnswersItsName() throws Exception {
        StubBackend.start();
        WebViewActivity page = open(new JSONObject());
        // No answer comes until a picture has been chosen.
        assertNull(exec(page, "selectAndUploadImage", "[]"));
        Intent chooser = started(page, ChoosePhotoActivity.class);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40x40 PNG is written so the upload has a decodable file to send.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
        waitFor(() -> answer(page) != null);
        // The name comes back as a JSON string with an escaped slash, e.g. "upload\/goods_17.png".
        assertTrue(answer(page), answer(page).matches("ok \"upload\\\\/goods_\\d+\\.png\""));
    }

    @Test
    public void faultsAnswerTheirCodes() {
        WebViewActivity page = open(new JSONObject());
        assertEquals("error 1", exec(page, "gotoProduct", "[]"));       // 解析错误
        assertEquals("error 0", exec(page, "updateToken", "['']"));     // 传参数错误
        assertEquals("error 0", exec(page, "setSort", "[0,'price']"));
        // An action that AppControl lacks answers 2.
        assertEquals("error 2", exec(page, "noSuchAction", "[]"));
        // An object without imageURLs parses, but showImages answers 50.
        assertEquals("error 50", exec(page, "showImages", "[{}]"));
    }
}
