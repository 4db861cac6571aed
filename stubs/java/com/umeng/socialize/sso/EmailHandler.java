// Stand-in for the Umeng e-mail share platform handler.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
