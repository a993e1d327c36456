package com.facebook.model;

/**
 * Stand-in for the Facebook SDK's user of the Graph API.
 */
public interface GraphUser
{
	String getId();
}
