/*
 * Shows the rating dialog on the thread whose Looper this Handler was bound to when it was
 * constructed. handleMessage copies the six strings posted by AppRater into static fields, then
 * showRateDialog builds a vertical layout holding the message and the rate, remind and never
 * buttons. The buttons write to the same "apprater" preferences that AppRater reads. Rate and
 * never set the dontshowagain flag, while remind restarts the launch count and the day countdown.
 */
package AppRater.NuroEngineX;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AppRaterHandler extends Handler {

	private static final String APPRATER = "apprater";
	private static final String DONTSHOWAGAIN = "dontshowagain";
	private static final String MARKET_URL = "market://details?id=";

	/**
	 * These fields are static, so each new instance replaces the context and preferences for every
	 * user of the class.
	 */
	private static SharedPreferences m_kPreferences;
	private static Context m_kContext;
	private static boolean m_bIsRateDialogVisible;
	
	public static final int ShowRatingDialog = 0;

	/**
	 * They start as key-like placeholder strings, and every ShowRatingDialog message overwrites
	 * them.
	 */
	private static String TITLE_HEADER = "title_header";
	private static String TITLE_MESSAGE = "title_message";
	private static String BUTTON_NEVER = "button_cancel";
	private static String BUTTON_REMIND = "button_remind";
	private static String BUTTON_RATE = "button_rate";
	private static String APP_PACKAGE = "app_package";

	public AppRaterHandler(Context kContext) {
		m_kContext = kContext;
		m_kPreferences = m_kContext.getSharedPreferences(APPRATER, Context.MODE_PRIVATE);
	}
	
	@Override
	public void handleMessage(Message kMsg) {
		switch (kMsg.what) {
			case ShowRatingDialog:
				// The index order must match the list built in AppRater.showRateDialog.
				List<String> kString = (List<String>) kMsg.obj;
				TITLE_HEADER = kString.get(0);
				TITLE_MESSAGE = kString.get(1);
				BUTTON_RATE = kString.get(2);
				BUTTON_REMIND = kString.get(3);
				BUTTON_NEVER = kString.get(4);
				APP_PACKAGE = kString.get(5);
				showRateDialog();
				break;
		}
	}
	
	/**
	 * Guards against stacking a second dialog while one is open; the flag is cleared whenever the
	 * dialog is dismissed, by its three buttons or by back.
	 */
	public void showRateDialog() {
		if(m_bIsRateDialogVisible == true)
			return;
		
		// The package is copied into a final local so the click listener keeps this call's value
		// even if a later message changes APP_PACKAGE.
		final String kAppPackage = APP_PACKAGE;
		final Dialog kDialog = new Dialog(m_kContext);
		kDialog.setTitle(TITLE_HEADER);

		LinearLayout kLinLayout = new LinearLayout(m_kContext);
		kLinLayout.setOrientation(LinearLayout.VERTICAL);

		TextView kTextView = new TextView(m_kContext);
		kTextView.setText(TITLE_MESSAGE);
		// The width and padding values are in pixels.
		kTextView.setWidth(240);
		kTextView.setPadding(4, 0, 4, 10);
		kLinLayout.addView(kTextView);

		Button bButtonRate = new Button(m_kContext);
		bButtonRate.setText(BUTTON_RATE);
		bButtonRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View kView) {
				// Opens the store link built from MARKET_URL followed by the package name.
				m_kContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + kAppPackage)));
				// update the shared preferences
				Editor kEditor = m_kPreferences.edit();
				if(kEditor != null) {
					kEditor.putBoolean(DONTSHOWAGAIN, true);
					kEditor.commit();
				}
				m_bIsRateDialogVisible = false;
				kDialog.dismiss();
			}
		});
		kLinLayout.addView(bButtonRate);

		Button kButtonReminder = new Button(m_kContext);
		kButtonReminder.setText(BUTTON_REMIND);
		kButtonReminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View kView) {
				m_bIsRateDialogVisible = false;
				Editor kEditor = m_kPreferences.edit();
				// Restarting from zero and from now means AppRater prompts again only after
				// another full threshold, for example 7 launches or 3 days with its defaults.
				kEditor.putLong("launch_count", 0);
				kEditor.putLong("date_firstlaunch", System.currentTimeMillis());
				kEditor.commit();
				kDialog.dismiss();
			}
		});
		kLinLayout.addView(kButtonReminder);

		Button kButtonNever = new Button(m_kContext);
		kButtonNever.setText(BUTTON_NEVER);
		kButtonNever.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View kView) {
				// update the shared preferences
				Editor kEditor = m_kPreferences.edit();
				if(kEditor != null) {
					kEditor.putBoolean(DONTSHOWAGAIN, true);
					kEditor.commit();
				}
				m_bIsRateDialogVisible = false;
				kDialog.dismiss();
			}
		});
		kLinLayout.addView(kButtonNever);

		kDialog.setContentView(kLinLayout);
		kDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface kDialogInterface) {
				m_bIsRateDialogVisible = false;
			}
		});
		kDialog.show();
		// The flag is marked only after show() returns, so any message handled while the dialog is
		// open returns early at the check above.
		m_bIsRateDialogVisible = true;
	}
	
}
