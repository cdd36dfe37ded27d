/*
 * Callback contract reporting share success, failure with code and message, or cancellation.
 */
package com.dalnera.xiaobao.page;

public interface ShareListener {
	void onSuccess();

	void onFailure(int errorCode, String message);

	void onCancel();
}
