package com.facebook;

/**
 * Stand-in for the Facebook SDK's session states: a new session is CREATED.
 */
public enum SessionState
{
	/**
	 * Fewer states than the SDK, which also has OPENING.
	 */
	CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
