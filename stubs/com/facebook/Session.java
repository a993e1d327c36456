package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;

/**
 * Stand-in for the Facebook SDK's session; the log-in service is not reached. A session whose
 * application id is non-empty opens when opened for reading, an empty id fails. Each state change of
 * the active session is told to the status callback of the newest UiLifecycleHelper.
 */
public class Session implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static Session ms_kActiveSession = null;
	static StatusCallback ms_kStatusCallback = null;

	private final String m_kApplicationId;
	private SessionState m_eState = SessionState.CREATED;

	public interface StatusCallback
	{
		void call(Session kSession, SessionState kState, Exception kException);
	}

	public static class Builder
	{
		private String m_kApplicationId = "";

		public Builder(Context kContext)
		{
		}

		public Builder setApplicationId(String kApplicationId)
		{
			m_kApplicationId = kApplicationId;
			return this;
		}

		public Session build()
		{
			return new Session(m_kApplicationId);
		}
	}

	public static class OpenRequest
	{
		public OpenRequest(Activity kActivity)
		{
		}
	}

	private Session(String kApplicationId)
	{
		m_kApplicationId = kApplicationId;
	}

	public static Session getActiveSession()
	{
		return ms_kActiveSession;
	}

	public static void setActiveSession(Session kSession)
	{
		ms_kActiveSession = kSession;
	}

	public boolean isOpened()
	{
		return m_eState == SessionState.OPENED;
	}

	public boolean isClosed()
	{
		return m_eState == SessionState.CLOSED || m_eState == SessionState.CLOSED_LOGIN_FAILED;
	}

	public void openForRead(OpenRequest kOpenRequest)
	{
		// Opens at once with no login screen, unlike the SDK, which passes through OPENING first.
		if (m_kApplicationId != null && !m_kApplicationId.isEmpty())
		{
			changeState(SessionState.OPENED, null);
		}
		else
		{
			changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No application id"));
		}
	}

	public void closeAndClearTokenInformation()
	{
		changeState(SessionState.CLOSED, null);
	}

	private void changeState(SessionState eState, Exception kException)
	{
		m_eState = eState;
		if (this == ms_kActiveSession && ms_kStatusCallback != null)
		{
			ms_kStatusCallback.call(this, eState, kException);
		}
	}
}
