/*
 * Checks under Robolectric that WXEntryActivity passes a genuine WeChat login reply on to the app
 * as exactly one package-scoped broadcast and then finishes. It also checks that the activity
 * broadcasts nothing, yet still finishes, when the intent lacks WeChat's token or carries an
 * altered checksum. Both tests build their intents with WeChatReplyExample, so each intent is
 * shaped the way the SDK's sender shapes it.
 */
package com.melletro.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Builds a new intent on each call, so one test can alter two copies independently; the code
     * and state values are markers checked after the round trip.
     */
    private static Intent loginReply() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        resp.state = "state-1";
        return WeChatReplyExample.sendAsWeChat(resp);
    }

    @Test
    public void loginReplyReachesTheAppAndFinishes() {
        List<Intent> broadcasts = new ArrayList<>();
        assertTrue(WeChatReplyExample.launch(loginReply(), broadcasts).isFinishing());
        assertEquals(1, broadcasts.size());
        assertEquals("com.melletro.app", broadcasts.get(0).getPackage());
        // Rebuilds the response from the broadcast extras; an errCode of 0 matches a fresh Resp,
        // meaning success.
        SendAuth.Resp received = new SendAuth.Resp(broadcasts.get(0).getExtras());
        assertEquals("code-1", received.code);
        assertEquals("state-1", received.state);
        assertEquals(0, received.errCode);
    }

    @Test
    public void intentNotFromWeChatHandsNothingOnAndFinishes() {
        Intent noToken = loginReply();
        // With the token key gone, the intent no longer reads as a WeChat message.
        noToken.removeExtra(ConstantsAPI.Token.WX_TOKEN_KEY);
        Intent tampered = loginReply();
        // Overwriting the checksum with arbitrary bytes makes it disagree with the payload that
        // was sent.
        tampered.putExtra("_mmessage_checksum", new byte[] {1, 2, 3});
        // One list serves both launches, so a size of zero after both means neither intent
        // produced a broadcast.
        List<Intent> broadcasts = new ArrayList<>();
        assertTrue(WeChatReplyExample.launch(noToken, broadcasts).isFinishing());
        assertTrue(WeChatReplyExample.launch(tampered, broadcasts).isFinishing());
        assertEquals(0, broadcasts.size());
    }
}
