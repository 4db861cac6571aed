// Stand-in for the Umeng SMS share platform handler.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
