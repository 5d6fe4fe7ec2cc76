/*
 * Pairs a status code with its message in two final fields that the constructor sets once.
 */
package com.tellerio.push.status;

/**
 * One status: its code and, where there is one, its message.
 */
public class StatusInfo {
	public final int code;
	public final String message;

	public StatusInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
