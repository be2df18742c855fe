/*
 * Stand-in for the io.dcloud runtime's class of the same name, which hosts this app and which no
 * package registry serves. It lets the app's WXEntryActivity run: it hands WeChat's intent to the
 * WeChat OpenSDK and passes the parsed answer on to the rest of the app in one broadcast.
 */
package io.dcloud.share.mm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class AbsWXCallbackActivity extends Activity implements IWXAPIEventHandler {
    /** Action of the app-internal broadcast that carries WeChat's answer. */
    public static final String ACTION_WX_CALLBACK = "io.dcloud.share.mm.WX_CALLBACK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        handOn(bundle);
    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        handOn(bundle);
    }

    private void handOn(Bundle bundle) {
        sendBroadcast(new Intent(ACTION_WX_CALLBACK).setPackage(getPackageName()).putExtras(bundle));
        finish();
    }
}
