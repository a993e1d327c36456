/*
 * Both listeners are only stored; the Done button's click is the one place in this stub that calls
 * either of them.
 */
package com.facebook.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook SDK's picker fragment; the Graph API is not reached, so nothing loads.
 * Its view is a Done button that calls the done listener.
 */
public abstract class PickerFragment<T> extends Fragment
{
	public static final String SHOW_TITLE_BAR_BUNDLE_KEY = "com.facebook.widget.PickerFragment.ShowTitleBar";

	public interface OnErrorListener
	{
		void onError(PickerFragment<?> kFragment, FacebookException kError);
	}

	public interface OnDoneButtonClickedListener
	{
		void onDoneButtonClicked(PickerFragment<?> kFragment);
	}

	private OnErrorListener m_kOnErrorListener = null;
	private OnDoneButtonClickedListener m_kOnDoneButtonClickedListener = null;

	public void setOnErrorListener(OnErrorListener kOnErrorListener)
	{
		m_kOnErrorListener = kOnErrorListener;
	}

	public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener kOnDoneButtonClickedListener)
	{
		m_kOnDoneButtonClickedListener = kOnDoneButtonClickedListener;
	}

	/**
	 * Empty here, unlike the SDK, where this starts loading the picker's list.
	 */
	public void loadData(boolean bForceReload)
	{
	}

	@Override
	public View onCreateView(LayoutInflater kInflater, ViewGroup kContainer, Bundle kSavedInstanceState)
	{
		Button kDoneButton = new Button(getActivity());
		kDoneButton.setText("Done");
		kDoneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View kView)
			{
				if (m_kOnDoneButtonClickedListener != null)
				{
					m_kOnDoneButtonClickedListener.onDoneButtonClicked(PickerFragment.this);
				}
			}
		});
		return kDoneButton;
	}
}
