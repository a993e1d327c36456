package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stand-in for the Facebook SDK's lifecycle helper: the newest one hears the active session's state
 * changes, and the active session is kept in and restored from a bundle as its serialized bytes.
 * With no service to reach, pause, resume, activity results and destroy need nothing.
 */
public class UiLifecycleHelper
{
	private static final String SESSION_KEY = "com.facebook.sdk.Session.saveSessionKey";

	public UiLifecycleHelper(Activity kActivity, Session.StatusCallback kCallback)
	{
		Session.ms_kStatusCallback = kCallback;
	}

	public void onCreate(Bundle kSavedInstanceState, String kAppId)
	{
		if (Session.getActiveSession() != null || kSavedInstanceState == null)
		{
			return;
		}
		byte[] aBSessionBytes = kSavedInstanceState.getByteArray(SESSION_KEY);
		if (aBSessionBytes == null)
		{
			return;
		}
		try (ObjectInputStream kInput = new ObjectInputStream(new ByteArrayInputStream(aBSessionBytes)))
		{
			Session.setActiveSession((Session) kInput.readObject());
		}
		catch (Exception kException)
		{
			throw new FacebookException("Saved session unreadable: " + kException);
		}
	}

	public void onSaveInstanceState(Bundle kOutState)
	{
		Session kSession = Session.getActiveSession();
		if (kSession == null)
		{
			return;
		}
		ByteArrayOutputStream kBytes = new ByteArrayOutputStream();
		try (ObjectOutputStream kOutput = new ObjectOutputStream(kBytes))
		{
			kOutput.writeObject(kSession);
		}
		catch (Exception kException)
		{
			throw new FacebookException("Session not serializable: " + kException);
		}
		kOutState.putByteArray(SESSION_KEY, kBytes.toByteArray());
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	/**
	 * Empty here; the SDK hands the result to the active session to finish a login.
	 */
	public void onActivityResult(int nRequestCode, int nResultCode, Intent kData)
	{
	}

	public void onDestroy()
	{
	}
}
