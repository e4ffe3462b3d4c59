/*
 * Stand-in for com.umeng.socialize.sso.UMSsoHandler (Umeng social SDK): takes the result of a
 * single sign-on activity.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
