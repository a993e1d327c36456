package com.facebook;

/**
 * Stand-in for the Facebook SDK's exception; the SDK itself is a sign-in service not reached here.
 */
public class FacebookException extends RuntimeException
{
	public FacebookException(String kMessage)
	{
		super(kMessage);
	}
}
