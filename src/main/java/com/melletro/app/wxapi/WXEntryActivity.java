/*
 * Declares an activity class that gets all its behavior from AbsWXCallbackActivity.
 */
package com.melletro.app.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

/**
 * The empty body adds no members or overrides.
 */
public class WXEntryActivity extends AbsWXCallbackActivity {

}
