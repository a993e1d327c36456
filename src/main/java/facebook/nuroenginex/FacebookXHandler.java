/*
 * Runs social actions that native code requests, on the handler's thread, and reports each outcome
 * through FacebookX's native callbacks. INITIALIZE stores the app id and sets up the SDK lifecycle
 * helper. The helper's session callback reports login and logout, then resumes any pending action.
 * Every other action does nothing until an app id is set. An invite or feed post records a pending
 * state, logs in first when needed, and then moves through the friend picker activity and a
 * full-screen web dialog. Forwarded lifecycle calls re-show that dialog, and the session is saved
 * to and loaded from a private file.
 */
package facebook.nuroenginex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class FacebookXHandler extends Handler
{
	// Available methods to do.
	public static final short INITIALIZE = 1;
	public static final short LOGIN = 2;
	public static final short LOGOUT = 3;
	public static final short INVITE_FRIENDS = 4;
	public static final short POST_MESSAGE = 5;
	public static final short POST_IMAGE = 6;
	public static final short POST_VIDEO = 7;

	/**
	 * This is the request code for the friend picker; onActivityResult passes only other codes on
	 * to the SDK helper.
	 */
	private static final int PickFriendsActivityCode = 4;

	private Activity m_kActivity = null;

	private UiLifecycleHelper m_kUiLifecycleHelper;
	private Bundle m_kSavedInstanceState = null;
	private String m_kAppId = null;

	// Holds all states, as required for the friend picker and dialogs.
	enum State
	{
		/**
		 * ShouldShowFriendPicker and ShouldShowDialog wait for a login.
		 * ShouldShowDialogAfterFriendPicker waits for onStart or onResume. The Shows states mark a
		 * screen that is already up.
		 */
		None, ShouldShowFriendPicker, ShowsFriendPicker, ShouldShowDialog, ShouldShowDialogAfterFriendPicker, ShowsDialog
	}

	private WebDialog m_kDialog = null;
	/**
	 * Selects which native callback result() uses: apprequests for invites and feed for posts.
	 */
	private String m_kAction = null;
	private Bundle m_kDialogParams = null;

	private State m_eState = State.None;

	public FacebookXHandler(Activity kMainActivity, Bundle kSavedInstanceState)
	{
		m_kActivity = kMainActivity;
		// When there is no saved state, load() may replace this field with a Bundle rebuilt from
		// the session file.
		m_kSavedInstanceState = kSavedInstanceState;

		/* Only on tombstoning we will save / load the session information like this. */
		if (m_kSavedInstanceState == null)
		{
			load();
		}
	}
	
	public void onDestroy()
	{
		// Saves before the helper is torn down, since save() writes nothing without the helper.
		save();
		if (m_kUiLifecycleHelper != null)
		{
			m_kUiLifecycleHelper.onDestroy();
		}
	}

	// Handle messages from the native layer.
	@Override
	public void handleMessage(Message kMessage)
	{
		super.handleMessage(kMessage);
		Bundle kParameters = kMessage.getData();

		// Handle the message.
		switch (kMessage.what)
		{
			case INITIALIZE:	
				// Every other action checks m_kAppId, so they are all ignored until this message
				// arrives.
				m_kAppId = kParameters.getString("AppId");
				initialize();
				break;

			case LOGIN:
				login();
				break;

			case LOGOUT:
				logout();
				break;

			case INVITE_FRIENDS:
				inviteFriends(kParameters);
				break;

			case POST_MESSAGE:
				postMessage(kParameters);
				break;

			case POST_IMAGE:
				postImage(kParameters);
				break;
				
			case POST_VIDEO:
				postVideo(kParameters);
				break;
				
			default:
				break;
		}
	}
	
	private void initialize()
	{
		try 
		{
			PackageInfo kPackageInfo = m_kActivity.getPackageManager().getPackageInfo(m_kActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature kSignature : kPackageInfo.signatures)
			{
				MessageDigest kMessageDigest = MessageDigest.getInstance("SHA");
				kMessageDigest.update(kSignature.toByteArray());
			}
		} 
		catch (PackageManager.NameNotFoundException kNameNotFoundException){} 
		catch (NoSuchAlgorithmException kNoSuchAlgorithmException) {}
		
		// Runs on each session change. A failed login reports login 0, an open session reports
		// login 1 and a closed one reports logout 1. Each case then lets showState continue or
		// cancel the pending action.
		m_kUiLifecycleHelper = new UiLifecycleHelper(m_kActivity, new Session.StatusCallback()
		{
			@Override
			public void call(final Session kSession, final SessionState kState, final Exception kException) 
			{
				if (kState == SessionState.CLOSED_LOGIN_FAILED) 
				{
					FacebookX.nativeOnLogin(0);
					showState();
				}
				else if (kSession.isOpened()) 
				{
					FacebookX.nativeOnLogin(1);
					showState();			
				} 
				else if (kSession.isClosed())
				{	
					FacebookX.nativeOnLogout(1);
					showState();
				}
			}
		});
		
		// Handle the saved instance state correctly.
		m_kUiLifecycleHelper.onCreate(m_kSavedInstanceState, m_kAppId);

		if (isLoggedIn()) 
		{
			Request.executeMeRequestAsync(Session.getActiveSession(), new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {}
			});
		}	
	}

	private void login()
	{
		if (m_kAppId != null)
		{
			if (isLoggedIn())
			{
				// A login request while already logged in reports status 0, not a fresh success.
				FacebookX.nativeOnLogin(0);
			} 
			else 
			{
				final Session.Builder kBuilder = new Session.Builder(m_kActivity);
				kBuilder.setApplicationId(m_kAppId);
				final Session kSession = kBuilder.build();

				// The new session is made active before it opens, so isLoggedIn and the lifecycle
				// callback see it; openForRead then starts the login flow.
				Session.setActiveSession(kSession);

				kSession.openForRead(new Session.OpenRequest(m_kActivity));
			}
		}
	}

	private void logout()
	{
		if (m_kAppId != null)
		{
			if (!isLoggedIn()) 
			{
				// With no open session this reports 0 at once; otherwise the session callback
				// reports the logout once the session closes.
				FacebookX.nativeOnLogout(0);	
			} 
			else 
			{
				final Session kActiveSession = Session.getActiveSession();
				kActiveSession.closeAndClearTokenInformation();
			}
		}
	}

	private void inviteFriends(Bundle kParameters)
	{
		if (m_kAppId != null)
		{
			// The parameters, action and state are stored before any login, so the session
			// callback can finish the invite through showState.
			this.m_kDialogParams = kParameters;
			this.m_kAction = "apprequests";
			this.m_eState = State.ShouldShowFriendPicker;

			if (!isLoggedIn()) 
			{
				login();
			} 
			else 
			{
				showState();
			}
		}
	}

	private void postMessage(Bundle kParameters)
	{
		if (m_kAppId != null)
		{
			this.m_kDialogParams = kParameters;
			this.m_kAction = "feed";
			// Feed posts skip the friend picker and go straight to the web dialog.
			this.m_eState = State.ShouldShowDialog;

			if (!isLoggedIn()) 
			{
				login();
			} 
			else 
			{
				showState();
			}
		}
	}

	private void postImage(Bundle kParameters)
	{

	}
	
	private void postVideo(Bundle kParameters)
	{

	}

	// Continues the pending action after a login change.
	private void showState()
	{
		// Only a pending action is acted on, and a login that failed or closed cancels it through
		// result(0).
		if (m_eState != State.None)
		{
			// Unable to login, tell native we have just cancelled it.
			if (!isLoggedIn()) 
			{
				result(0);
			} 
			else 
			{
				// Logged in, continue with the pending action.
				if (m_eState == State.ShouldShowFriendPicker)
				{
					showFriendPicker();
				} 
				else if (m_eState == State.ShouldShowDialog) 
				{
					showDialog();
				}
			}
		}
	}

	private void showFriendPicker()
	{
		// The state changes first, so a later session callback does not start the picker again.
		m_eState = State.ShowsFriendPicker;

		/* Create intent and store parameters. */
		Intent kIntent = new Intent(m_kActivity, PickFriendsActivity.class);
		PickFriendsActivity.populateParameters(kIntent, null, true, true);

		/* Start actual activity. */
		m_kActivity.startActivityForResult(kIntent, PickFriendsActivityCode);

	}

	private void showDialog() 
	{
		// ShowsDialog makes showState ignore further session callbacks until result() resets the
		// state.
		m_eState = State.ShowsDialog;

		WebDialog.OnCompleteListener kListener = new WebDialog.OnCompleteListener() 
		{
			@Override
			public void onComplete(Bundle kValues, FacebookException kError) 
			{
				// When successful return proper status code.
				if ((kError == null) && !kValues.isEmpty())
				{
					result(1);
				} 
				else
				{
					result(0);
				}

				// Clearing the field stops onStart from rebuilding a dialog that has already
				// finished.
				m_kDialog = null;
			}
		};
		
		// For invites, m_kDialogParams holds the caller's keys plus the to list added after the
		// picker.
		WebDialog.Builder kBuilder = new WebDialog.Builder(m_kActivity, Session.getActiveSession(), m_kAction, m_kDialogParams);
		kBuilder.setOnCompleteListener(kListener);
		
		m_kDialog = kBuilder.build();

		/* Set the dialog to fullscreen. */
		Window kDialogWindow = m_kDialog.getWindow();
		kDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		/* Show the dialog. */
		m_kDialog.show();
	}

	public void onStart()
	{
		// Pending post action.
		if (m_kDialog != null || m_eState == State.ShouldShowDialogAfterFriendPicker)
		{
			showDialog();
		}
	}

	public void onStop()
	{
		// Dismiss all dialogs.
		if (m_kDialog != null)
		{
			// dismiss leaves m_kDialog set, and that is what makes onStart rebuild the dialog.
			m_kDialog.dismiss();
		}
	}

	public void onPause()
	{
		if (m_kUiLifecycleHelper != null)
		{
			m_kUiLifecycleHelper.onPause();
		}	
	}

	public void onResume()
	{
		if (m_kUiLifecycleHelper != null)
		{
			m_kUiLifecycleHelper.onResume();
		}
		
		// showDialog sets ShowsDialog, so if onStart already showed the dialog this check fails
		// and it is not built twice.
		if (m_eState == State.ShouldShowDialogAfterFriendPicker)
		{
			showDialog();
		}
		
		if(isLoggedIn())
		{
			Request.executeMeRequestAsync(Session.getActiveSession(), new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {}
			});
		}
	}

	// Gets called for both live and tombstoning.
	public void onSaveInstanceState(Bundle kOutState)
	{
		if (m_kUiLifecycleHelper != null)
		{
			m_kUiLifecycleHelper.onSaveInstanceState(kOutState);

			/* Only on tombstoning we will save / load the session information like this. */
			save();
		}
	}

	// Return pathways.
	public void onActivityResult(int nRequestCode, int nResultCode, Intent kData)
	{
		// To simplify using this file we have set our own identifiers.
		if (nRequestCode == PickFriendsActivityCode)
		{
			if (nResultCode != Activity.RESULT_OK)
			{
				// show canceling, user pressed back
				result(0);
			} 
			else
			{
				// Convert the returned string to a string parameter.
				ArrayList<String> kSelectedFriends = kData.getStringArrayListExtra("SelectedFriends");
				// The selected friend ids are joined with commas, so ids a and b become "a,b"
				// under the dialog's to key.
				String kSelectedFriendsString = TextUtils.join(",", kSelectedFriends);
				m_kDialogParams.putString("to", kSelectedFriendsString);

				// Show the dialog once the activity starts or, when the result comes after
				// onStart, resumes again.
				m_eState = State.ShouldShowDialogAfterFriendPicker;
			}
		}
		else
		{
			// Pass the result on to the Facebook SDK.
			if (m_kUiLifecycleHelper != null)
			{
				m_kUiLifecycleHelper.onActivityResult(nRequestCode, nResultCode, kData);
			}
		}
	}

	public boolean isLoggedIn()
	{
		final Session kSession = Session.getActiveSession();
		// A missing active session counts as logged out.
		return kSession == null ? false : kSession.isOpened();
	}

	/**
	 * Callers pass 1 for success and 0 for failure or cancel.
	 */
	public void result(int nResult)
	{
		// Send result, when succeeded or not.
		if (m_kAction == "apprequests")
		{
			FacebookX.nativeOnInvite(nResult);
		} 
		else if (m_kAction == "feed")
		{
			FacebookX.nativeOnPost(nResult);
		}
		// Clearing the action and state ends the pending request, so later session callbacks have
		// nothing left to continue.
		m_kAction = "";
		m_eState = State.None;
	}

	public void save()
	{
		// Without the helper there is no session state, so nothing is written before INITIALIZE.
		if (m_kUiLifecycleHelper != null)
		{
			Bundle kBundle = new Bundle();
			// The helper writes its state into a fresh Bundle, and only the byte array stored
			// under the SDK session key goes to the file.
			m_kUiLifecycleHelper.onSaveInstanceState(kBundle);

			// Get session as byte stream and write it to disk.
			byte[] aBSessionBytes = kBundle.getByteArray("com.facebook.sdk.Session.saveSessionKey");

			BufferedOutputStream kBufferdOutputStream = null;

			try
			{
				String kPath = m_kActivity.getFilesDir().getAbsolutePath();
				// The file sits in the app's private files directory and is overwritten on each
				// save; load() reads the same path.
				FileOutputStream kFileOutputStream = new FileOutputStream(kPath + "/FacebookSession.data");
				kBufferdOutputStream = new BufferedOutputStream(kFileOutputStream);

				// Save the bytes.
				kBufferdOutputStream.write(aBSessionBytes);
			}
			catch (Exception kException)
			{
				Log.e("NuroEngineX", kException.getMessage());
				// The finally block still flushes and closes any stream opened before the failure.
				return;
			}
			finally
			{
				if (kBufferdOutputStream != null)
				{
					try
					{
						kBufferdOutputStream.flush();
						kBufferdOutputStream.close();
					}
					catch (Exception kException)
					{
						Log.e("NuroEngineX", kException.getMessage());
					}
				}
			}
		}
	}

	private void load()
	{
		String kPath = m_kActivity.getFilesDir().getAbsolutePath();

		try
		{
			File kFacebookSessionFile = new File(kPath + "/FacebookSession.data");

			InputStream kInputStream = new FileInputStream(kFacebookSessionFile);
			byte[] aBSessionBytes = new byte[(int) kFacebookSessionFile.length()];

			int nOffset = 0;
			int nNumRead = 0;

			// The buffer matches the file length, and this loop reads until the buffer is full or
			// read returns -1 at end of file.
			while (nOffset < aBSessionBytes.length && (nNumRead = kInputStream.read(aBSessionBytes, nOffset, aBSessionBytes.length - nOffset)) >= 0)
			{
				nOffset += nNumRead;
			}

			// A short read is only logged, and the partial bytes are still stored below.
			if (nOffset < aBSessionBytes.length)
			{
				Log.e("NuroEngineX", "Failed to read bytes from facebook session fil!");
			}
			kInputStream.close();

			// The rebuilt Bundle takes the place of the missing saved state and is passed to the
			// helper's onCreate during INITIALIZE.
			m_kSavedInstanceState = new Bundle();
			m_kSavedInstanceState.putByteArray("com.facebook.sdk.Session.saveSessionKey", aBSessionBytes);
		}
		catch (Exception kException)
		{
			// A missing session file throws here and leaves m_kSavedInstanceState null.
			Log.e("NuroEngineX", kException.getMessage());
		}

	}
}
