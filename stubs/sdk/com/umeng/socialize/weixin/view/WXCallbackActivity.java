/*
 * Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng social SDK): the
 * activity WeChat calls back into. WeChat is not on this host, so it is a plain Activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Empty in this stub, unlike the Umeng SDK class, which implements IWXAPIEventHandler to receive
 * WeChat's callbacks.
 */
public class WXCallbackActivity extends Activity {
}
