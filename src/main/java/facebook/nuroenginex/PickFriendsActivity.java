/*
 * Hosts a Facebook friend picker and returns the chosen friends' IDs to the activity that started
 * it. A caller fills the launching intent with populateParameters, onCreate hands those extras to
 * a FriendPickerFragment (or finds the existing one after recreation), and onStart asks the
 * fragment to load its data. Pressing Done finishes with RESULT_OK and a "SelectedFriends" string
 * list, while any picker error or load failure finishes with RESULT_CANCELED.
 */
package facebook.nuroenginex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.facebook.FacebookException;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;

import java.util.ArrayList;
import java.util.List;

public class PickFriendsActivity extends FragmentActivity
{
    /**
     * Assigned in onCreate on both branches, then read by onStart and by the Done listener.
     */
    FriendPickerFragment friendPickerFragment;

    /**
     * Writes the picker options under the keys the fragment reads from its arguments, so it must
     * be applied to the intent before that intent starts this activity.
     */
    @SuppressWarnings("deprecation")
    public static void populateParameters ( Intent intent , String userId , boolean multiSelect , boolean showTitleBar )
    {
        intent.putExtra ( FriendPickerFragment.USER_ID_BUNDLE_KEY , userId );
        intent.putExtra ( FriendPickerFragment.MULTI_SELECT_BUNDLE_KEY , multiSelect );
        intent.putExtra ( PickerFragment.SHOW_TITLE_BAR_BUNDLE_KEY , showTitleBar );
    }

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );

        setContentView ( FacebookX.FriendPickerActivityId );

        FragmentManager fm = getSupportFragmentManager();

        // A null state means a fresh launch; after recreation the fragment manager has already
        // restored the fragment, and adding another would put a second picker in the same
        // container.
        if (savedInstanceState == null) {
            // First time, set up our fragment.
            Bundle args = getIntent().getExtras();

        // The launching intent's extras become the fragment's arguments, which is how values set
        // by populateParameters reach the picker.
        friendPickerFragment = new FriendPickerFragment ( args );

            fm.beginTransaction()
            .add( FacebookX.FriendPickerFragmentId , friendPickerFragment )
            .commit();
        } else {
            // Subsequent times, our fragment will be found in the FragmentManager.

            friendPickerFragment = (FriendPickerFragment) fm.findFragmentById( FacebookX.FriendPickerFragmentId );
        }

        // Listeners are attached after either branch so a restored fragment also reports back to
        // this activity instance.
        friendPickerFragment.setOnErrorListener ( new PickerFragment.OnErrorListener()
        {
            @Override
            public void onError ( PickerFragment<?> fragment , FacebookException error )
            {
                PickFriendsActivity.this.onError ( error );
            }
        } );

        friendPickerFragment.setOnDoneButtonClickedListener ( new PickerFragment.OnDoneButtonClickedListener()
        {
            @Override
            public void onDoneButtonClicked ( PickerFragment<?> fragment )
            {
                // Only user IDs go back to the caller; picking two friends gives a two-element
                // list of ID strings, and picking none gives an empty list, still with RESULT_OK.
                List<GraphUser> kReturnedFriends = friendPickerFragment.getSelection();
                ArrayList<String> kSelectedFriends = new ArrayList<String>();

                for ( GraphUser kFriend : kReturnedFriends )
                {
                    kSelectedFriends.add ( kFriend.getId() );
                }

                Intent kData = new Intent();
                kData.putStringArrayListExtra ( "SelectedFriends" , kSelectedFriends );

                setResult ( RESULT_OK , kData );
                finish();
            }

        } );
    }

    /**
     * The exception itself is not passed on; the caller sees only RESULT_CANCELED with no data.
     */
    private void onError ( Exception error )
    {
        setResult ( RESULT_CANCELED , null );
        finish();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Data loads on every start, and a thrown exception closes the activity through the same
        // cancel path as a picker error.
        try
        {
            friendPickerFragment.loadData ( false );
        }
        catch ( Exception ex )
        {
            onError ( ex );
        }
    }
}
