package com.facebook;

/**
 * Stand-in for a Graph API response; the Graph API is not reached, so it carries nothing.
 */
public class Response
{
}
