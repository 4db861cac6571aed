// Stand-in for the Umeng platform handler base (outside service): adding a platform does nothing.
package com.umeng.socialize.sso;

public class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
