// Stand-in for the PDF reader's outline holder (the document outline shared between screens).
package com.artifex.mupdfdemo;

public class OutlineActivityData {

	private static OutlineActivityData singleton;

	public static void set(OutlineActivityData data) {
		singleton = data;
	}
}
