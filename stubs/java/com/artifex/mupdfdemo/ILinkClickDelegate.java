// Stand-in for the PDF reader's link callback.
package com.artifex.mupdfdemo;

public interface ILinkClickDelegate {
	void onLinkClick(String url);
}
