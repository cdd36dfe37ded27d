/*
 * Single-method callback receiving one integer percentage value.
 */
package com.dalnera.xiaobao.event;

/**
 * percent 0..100
 */
public interface ProgressChangedEvent {
	public void on(int percent);
}
