/*
 * Provides the static entry points through which native code drives Facebook login, logout, friend
 * invites and feed posts. Each static action packs its arguments into a message Bundle and queues
 * it on one shared FacebookXHandler, so the work runs on the handler's thread rather than the
 * caller's. Results arrive later through the native callbacks. The constructor creates that
 * handler and must run before any static call. The activity must forward its lifecycle events and
 * activity results through the instance methods.
 */
package facebook.nuroenginex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

public class FacebookX
{	
	// Return values for return handlers.
	public static final int ReturnError = 0;
	public static final int ReturnSuccess = 1;

	/* NuroEngineX specific identifier. */
	public static int FriendPickerActivityId = 0;
	public static int FriendPickerFragmentId = 0;

	private static FacebookXHandler ms_kFacebookHandler = null;

	/**
	 * Stores the two given identifiers in public statics. It then builds the handler with the
	 * saved state, which the handler uses to decide whether to load a session from disk.
	 */
	public FacebookX(Activity kActivity, Bundle kSavedInstanceState, int nFriendPickerActivityId, int nFriendPickerFragmentId)
	{
		/* Set some specific variables. */
		FriendPickerActivityId = nFriendPickerActivityId;
		FriendPickerFragmentId = nFriendPickerFragmentId;

		/* Create our handler. */
		ms_kFacebookHandler = new FacebookXHandler(kActivity, kSavedInstanceState);
	}
	
	/* Needed to handle the lifecycle correctly. */
	public void onDestroy()
	{
		ms_kFacebookHandler.onDestroy();
	}
	
	public static void initializeFacebook(String kAppId)
	{
		Bundle kArgs = new Bundle(1);
		kArgs.putString("AppId", kAppId);

		sendPreparedMessage(FacebookXHandler.INITIALIZE, kArgs);
	}

	// Login in facebook.
	public static void login()
	{
		/* Simply send the message. */
		sendPreparedMessage(FacebookXHandler.LOGIN);
	}
	
	public static void logout()
	{
		/* Simply send the message. */
		sendPreparedMessage(FacebookXHandler.LOGOUT);
	}
	
	/**
	 * Unlike the actions, this reads the session directly on the calling thread instead of
	 * queueing a message.
	 */
	public static boolean isLoggedIn()
	{
		return ms_kFacebookHandler.isLoggedIn();
	}

	public static void inviteFriends(String kMessage)
	{
		Bundle kParameters = new Bundle(1);

		// These lowercase keys are handed to the web dialog unchanged as its parameters.
		kParameters.putString("message", kMessage);

		sendPreparedMessage(FacebookXHandler.INVITE_FRIENDS, kParameters);
	}

	public static void postMessage(String kName, String kCaption, String kDescription, String kPictureUrl, String kLink)
	{
		Bundle kParameters = new Bundle(1);

		// The handler later sends this whole Bundle as the feed dialog's parameters.
		kParameters.putString("name", kName);
		kParameters.putString("caption", kCaption);
		kParameters.putString("description", kDescription);
		kParameters.putString("picture", kPictureUrl);
		kParameters.putString("link", kLink);

		sendPreparedMessage(FacebookXHandler.POST_MESSAGE, kParameters);
	}

	public static void postImage(String kMessageUrl)
	{
		sendPreparedMessage(FacebookXHandler.POST_IMAGE);
	}
	
	public static void postVideo(String kMessageUrl)
	{
		sendPreparedMessage(FacebookXHandler.POST_VIDEO);
	}
	
	private static void save()
	{
		ms_kFacebookHandler.save();
	}

	private static void sendPreparedMessage(int nAction)
	{
		sendPreparedMessage(nAction, null);
	}

	/**
	 * Both overloads end here. The message is only queued, so callers return before the action
	 * runs.
	 */
	private static void sendPreparedMessage(int nAction, Bundle kData)
	{
		/* Create and fill message. */
		final Message kMessage = new Message();
		kMessage.what = nAction;
		kMessage.setData(kData);

		/* Post message to the handler. */
		ms_kFacebookHandler.sendMessage(kMessage);
	}

	// Handle events from the application itself.
	public void onStart()
	{
		ms_kFacebookHandler.onStart();
	}

	public void onStop()
	{
		ms_kFacebookHandler.onStop();
	}

	public void onPause()
	{
		ms_kFacebookHandler.onPause();
	}

	public void onResume()
	{
		ms_kFacebookHandler.onResume();
	}

	// Gets called for both live and tombstoning.
	public void onSaveInstanceState(Bundle kOutState)
	{
		ms_kFacebookHandler.onSaveInstanceState(kOutState);
	}

	// Return pathways.
	public void onActivityResult(int nRequestCode, int nResultCode, Intent kData)
	{
		ms_kFacebookHandler.onActivityResult(nRequestCode, nResultCode, kData);
	}

	// Native methods.
	public static native void nativeOnLogin(int nStatus);
	public static native void nativeOnLogout(int nStatus);
	public static native void nativeOnInvite(int nStatus);
	public static native void nativeOnPost(int nStatus);
}
