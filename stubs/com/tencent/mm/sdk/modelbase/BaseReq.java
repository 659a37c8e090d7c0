// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a request the app sends to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
