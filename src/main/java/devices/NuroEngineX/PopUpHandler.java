/*
 * Builds and shows alert dialogs for Bundles sent by PopUp, on the thread that owns this handler.
 * handleMessage picks the one- or two-button layout from the message's what code. It reads the
 * Title, Message and caption keys, which must match the names PopUp writes. The dialogs cannot be
 * cancelled, so the user has to press a button, and each press is reported to native code as
 * button index 0 or 1.
 */
package devices.NuroEngineX;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class PopUpHandler extends Handler
{
	public static final int OneButton = 0;
	public static final int TwoButton = 1;
	
	private Context m_kBuilderContext = null;

	/**
	 * The implicit no-argument Handler constructor binds this handler to the looper of the
	 * creating thread, so the dialogs appear on whichever thread built the PopUp.
	 */
	public PopUpHandler(Context kBuilderContext)
	{
		m_kBuilderContext = kBuilderContext; 
	}

	@Override
	public void handleMessage(Message msg)
	{
		Bundle kParameter = (Bundle)msg.obj;
		// Codes other than OneButton and TwoButton are ignored.
		switch(msg.what)
		{
			case OneButton:
				showDialog(kParameter);
				break;
				
			case TwoButton:
				showTwoButtonDialog(kParameter);
				break;
		}
	}

	public void showDialog(final Bundle kParameter)
	{
		Dialog kDialog = new AlertDialog.Builder(m_kBuilderContext)
				.setTitle(kParameter.getString("Title"))
				.setMessage(kParameter.getString("Message"))
				.setPositiveButton(kParameter.getString("FirstButtonCaption"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface kDialog, int whichButton)
					{	
						PopUp.nativeOkPressed(0);
					}
				})
				.setCancelable(false)
				.create();
		
		kDialog.show();
	}
	
	public void showTwoButtonDialog(final Bundle kParameter)
	{
		Dialog kDialog = new AlertDialog.Builder(m_kBuilderContext)
				.setTitle(kParameter.getString("Title"))
				.setMessage(kParameter.getString("Message"))
				.setPositiveButton(kParameter.getString("FirstButtonCaption"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface kDialog, int whichButton)
					{   
						PopUp.nativeOkPressed(0);
					}
				})	
				.setNegativeButton(kParameter.getString("SecondButtonCaption"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface kDialog, int whichButton)
					{  
						PopUp.nativeOkPressed(1);
					}
				})
				.setCancelable(false)
				.create();
		
		kDialog.show();
	}
}
