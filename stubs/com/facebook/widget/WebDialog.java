/*
 * The whole view is built in the constructor, and a listener is told the outcome at most once per
 * Send or cancel.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK's web dialog; the web page is not reached. The dialog shows the
 * action and the parameters it would send. Send completes with those parameters as values, Cancel or
 * back completes with a FacebookException; a plain dismiss completes nothing.
 */
public class WebDialog extends Dialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle kValues, FacebookException kError);
	}

	public static class Builder
	{
		private final Context m_kContext;
		private final String m_kAction;
		private final Bundle m_kParameters;
		private OnCompleteListener m_kListener = null;

		/**
		 * kSession is ignored here, unlike the SDK, which uses the session's access token for the
		 * dialog's request.
		 */
		public Builder(Context kContext, Session kSession, String kAction, Bundle kParameters)
		{
			m_kContext = kContext;
			m_kAction = kAction;
			m_kParameters = kParameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener kListener)
		{
			m_kListener = kListener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(m_kContext, m_kAction, m_kParameters, m_kListener);
		}
	}

	private final OnCompleteListener m_kListener;

	private WebDialog(Context kContext, String kAction, final Bundle kParameters, OnCompleteListener kListener)
	{
		super(kContext);
		m_kListener = kListener;
		setTitle(kAction);

		StringBuilder kText = new StringBuilder();
		for (String kKey : kParameters.keySet())
		{
			kText.append(kKey).append(" = ").append(kParameters.get(kKey)).append('\n');
		}
		TextView kTextView = new TextView(kContext);
		kTextView.setText(kText);

		Button kSendButton = new Button(kContext);
		kSendButton.setText("Send");
		kSendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View kView)
			{
				// Send completes with a copy of the parameters, unlike the SDK, whose values come
				// from the web page's response.
				complete(new Bundle(kParameters), null);
				dismiss();
			}
		});

		Button kCancelButton = new Button(kContext);
		kCancelButton.setText("Cancel");
		kCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View kView)
			{
				cancel();
			}
		});

		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface kDialog)
			{
				complete(null, new FacebookException("Dialog cancelled"));
			}
		});

		LinearLayout kLayout = new LinearLayout(kContext);
		kLayout.setOrientation(LinearLayout.VERTICAL);
		kLayout.addView(kTextView);
		kLayout.addView(kSendButton);
		kLayout.addView(kCancelButton);
		setContentView(kLayout);
	}

	private void complete(Bundle kValues, FacebookException kError)
	{
		if (m_kListener != null)
		{
			m_kListener.onComplete(kValues, kError);
		}
	}
}
