// Stand-in for the Alibaba IM kit's resource class (com.alibaba.openim.kit.R): in a real build the
// kit's ids are merged into the app's, so its ids are the app's own.
package com.alibaba.openim.kit;

public final class R {
    public static final class id {
        public static final int image = com.elvezo.dailystyle.buyer.R.id.image;
    }

    public static final class style {
        public static final int aliwx_My_Theme_Dialog_Alert = com.elvezo.dailystyle.buyer.R.style.aliwx_My_Theme_Dialog_Alert;
    }
}
