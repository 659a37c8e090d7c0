// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the answer to a share sent to WeChat.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    public static class Resp extends BaseResp {
    }
}
