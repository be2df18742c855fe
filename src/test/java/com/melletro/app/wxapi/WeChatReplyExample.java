/*
 * Acts as WeChat in a Robolectric test. It sends a response through the OpenSDK's MMessageActV2,
 * starts WXEntryActivity with the intent this produces, and collects every WX_CALLBACK broadcast
 * the app sends. sendAsWeChat and launch are shared with WXEntryActivityTest, and sendAsWeChat
 * must run first because launch needs the intent it captures. The reply test picks its response
 * from system properties and prints the finishing state and each broadcast's extras.
 */
package com.melletro.app.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import io.dcloud.share.mm.AbsWXCallbackActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays WeChat's part: sends the reply given by -Dwx.type=login|share, -Dwx.code, -Dwx.state and
 * -Dwx.errCode to WXEntryActivity, and prints what the app received.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatReplyExample {

    /** Sends resp to the app the way WeChat does and returns the intent that this starts. */
    static Intent sendAsWeChat(BaseResp resp) {
        // Robolectric's application records started activities instead of running them, which is
        // why the intent can be read back below.
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.melletro.app";
        args.targetClassName = "com.melletro.app.wxapi.WXEntryActivity";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // This token marks the bundle as a WeChat message; the test removes it to imitate a
        // foreign intent.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(app, args);
        // Takes the recorded intent off the queue, or null if send started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts WXEntryActivity with intent; returns it, and puts what the app received into broadcasts. */
    static WXEntryActivity launch(Intent intent, List<Intent> broadcasts) {
        // Each call registers another receiver, and earlier ones stay registered for the rest of
        // the test, so a shared list can get one entry per registered receiver.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent received) {
                broadcasts.add(received);
            }
        }, new IntentFilter(AbsWXCallbackActivity.ACTION_WX_CALLBACK), Context.RECEIVER_NOT_EXPORTED);
        // create() runs onCreate, which is where the incoming intent is handled.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        // Robolectric holds broadcasts on the paused main looper, so idling it runs onReceive
        // before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void reply() {
        BaseResp resp;
        // Any wx.type other than share, including an unset one, selects a login reply.
        if ("share".equals(System.getProperty("wx.type", "login"))) {
            resp = new SendMessageToWX.Resp();
        } else {
            SendAuth.Resp auth = new SendAuth.Resp();
            // An unset code or state is sent as an empty string.
            auth.code = System.getProperty("wx.code", "");
            auth.state = System.getProperty("wx.state", "");
            resp = auth;
        }
        // For example, -Dwx.errCode=-2 sends -2, while a non-numeric value makes parseInt throw
        // before anything is sent.
        resp.errCode = Integer.parseInt(System.getProperty("wx.errCode", "0"));
        List<Intent> broadcasts = new ArrayList<>();
        WXEntryActivity activity = launch(sendAsWeChat(resp), broadcasts);
        System.out.println("WXEntryActivity finished: " + activity.isFinishing());
        System.out.println("broadcasts the app received: " + broadcasts.size());
        for (Intent broadcast : broadcasts) {
            System.out.println(broadcast.getAction() + " in " + broadcast.getPackage() + ":");
            Bundle extras = broadcast.getExtras();
            for (String key : extras.keySet()) {
                System.out.println("  " + key + " = " + extras.get(key));
            }
        }
    }
}
