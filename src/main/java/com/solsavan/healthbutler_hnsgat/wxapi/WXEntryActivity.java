/*
 * Inherits all behavior from the social library's WeChat callback activity without adding any.
 */
package com.solsavan.healthbutler_hnsgat.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
}
