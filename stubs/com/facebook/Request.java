package com.facebook;

import com.facebook.model.GraphUser;

/**
 * Stand-in for Graph API requests; the Graph API is not reached, so the callback hears no user.
 */
public class Request
{
	public interface GraphUserCallback
	{
		void onCompleted(GraphUser kUser, Response kResponse);
	}

	public static void executeMeRequestAsync(Session kSession, GraphUserCallback kCallback)
	{
		// Calls back at once with a null user, unlike the SDK, which answers later from the
		// network.
		kCallback.onCompleted(null, new Response());
	}
}
