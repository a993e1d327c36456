package com.facebook.widget;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's friend picker; the friend list is not reached, so the selection
 * is empty.
 */
public class FriendPickerFragment extends PickerFragment<GraphUser>
{
	public static final String USER_ID_BUNDLE_KEY = "com.facebook.widget.FriendPickerFragment.UserId";
	public static final String MULTI_SELECT_BUNDLE_KEY = "com.facebook.widget.FriendPickerFragment.MultiSelect";

	public FriendPickerFragment()
	{
	}

	public FriendPickerFragment(Bundle kArgs)
	{
		setArguments(kArgs);
	}

	public List<GraphUser> getSelection()
	{
		// Always empty; the SDK returns the friends picked.
		return new ArrayList<GraphUser>();
	}
}
