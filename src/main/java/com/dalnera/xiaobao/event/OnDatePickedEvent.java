/*
 * Page.pickDate passes the chosen year, month and day straight to on.
 */
package com.dalnera.xiaobao.event;

/**
 * month从0开始
 */
public interface OnDatePickedEvent {
	public void on(int year, int month, int date);
}
