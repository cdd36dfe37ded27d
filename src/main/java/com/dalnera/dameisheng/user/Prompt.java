/*
 * Declares a menu hook that takes an integer type; its body does nothing.
 */
package com.dalnera.dameisheng.user;

public class Prompt {

	public void menu(int type) {
	}
}
