package com.elvezo.dailystyle.buyer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void applicationFromManifestRunsOnCreateWhole() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getInstance());
        // URL_TYPE meta-data of the manifest
        assertEquals(UrlHelper.ApIType.DEVELOP, UrlHelper.apIType);
        // init(): image loader after the SDK stand-ins
        assertTrue(ImageLoader.getInstance().isInited());
        // preferences, and the last statement of onCreate
        assertFalse(app.isLogin());
        assertEquals(1, app.getInteger("getHttpMode"));
        // addresses from the res setting
        assertEquals("http://127.0.0.1:18080/api/config/launch?t=1", UrlHelper.getRestApiUrl2("/config/launch?t=1"));
    }
}
