/*
 * Two-button dialog callbacks: confirm on accept, cancel on dismiss.
 */
package com.dalnera.xiaobao.page;

public interface ConfirmHandler {
	public void confirm();
	public void cancel();
}
