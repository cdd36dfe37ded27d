/*
 * Single-method receiver for one text message, with no page or element argument.
 */
package com.dalnera.xiaobao.event;

/**
 * 网页中的JavaScript发来的消息
 */
public interface JavascriptInterface {
	public void handle(String message);
}
