/*
 * Lets native code show blocking alert dialogs from any thread. Each static call packs the title,
 * message and button captions into a Bundle and sends it to a PopUpHandler, which builds the
 * dialog on the thread that owns the handler. The constructor creates that shared static handler,
 * so it must run first. Button presses come back through nativeOkPressed.
 */
package devices.NuroEngineX;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

public class PopUp
{
	private static PopUpHandler m_kPopUpHandler = null;

	public PopUp(Context kBuilderContext)
	{
		m_kPopUpHandler = new PopUpHandler(kBuilderContext);
	}
	
	public void destroy()
	{
	}

	public static void showWithOneButton(String kTitle, String kMessage, String kButtonCaption)
	{
		Bundle kParameter = new Bundle();
		kParameter.putString("Title", kTitle);
		kParameter.putString("Message", kMessage);
		kParameter.putString("FirstButtonCaption", kButtonCaption);
		
		Message kHandlerMessage = new Message();
		kHandlerMessage.what = PopUpHandler.OneButton;
		kHandlerMessage.obj = kParameter;
		
		m_kPopUpHandler.sendMessage(kHandlerMessage);
	}
	
	public static void showWithTwoButtons(String kTitle, String kMessage, String kFirstButton, String kSecondButton)
	{
		Bundle kParameter = new Bundle();
		kParameter.putString("Title", kTitle);
		kParameter.putString("Message", kMessage);
		kParameter.putString("FirstButtonCaption", kFirstButton);
		kParameter.putString("SecondButtonCaption", kSecondButton);
		
		Message kHandlerMessage = new Message();
		kHandlerMessage.what = PopUpHandler.TwoButton;
		kHandlerMessage.obj = kParameter;
		
		m_kPopUpHandler.sendMessage(kHandlerMessage);
	}
	
	/**
	 * PopUpHandler calls this with 0 for the first (positive) button and 1 for the second
	 * (negative) one.
	 */
	public static native void nativeOkPressed(int nButton);
}
