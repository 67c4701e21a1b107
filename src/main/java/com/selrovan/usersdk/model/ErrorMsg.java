/*
 * Carries a numeric status and message for a failure; the constants name login failure codes from
 * 2001 to 2006, but status may hold any int.
 */
package com.selrovan.usersdk.model;

public class ErrorMsg {
	public static final int LOGIN_INVALID_LOGIN_ID = 2001;
	public static final int LOGIN_INVALID_LOGIN_KEY = 2002;
	public static final int LOGIN_START_CLIENT_FAILED = 2003;
	public static final int LOGIN_NET_ERROR = 2004;
	public static final int LOGIN_INVALID_TICKET = 2005;
	public static final int LOGIN_CLIENT_LOGIN_FAILED = 2006;
	
	public int status;
	public String message;

	public ErrorMsg(int status, String message) {
		this.status = status;
		this.message = message;
	}
}
