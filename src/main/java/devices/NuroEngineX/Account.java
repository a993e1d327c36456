/*
 * Finds an email address among the device's accounts through AccountManager, using a context that
 * the constructor stores statically, so an instance must exist before either static lookup runs.
 */
package devices.NuroEngineX;

import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

public class Account
{
	public static Context m_kContext;
	
	public Account(Context kContext)
	{
		m_kContext = kContext;
	}
	 
	public static String email()
	{  
		android.accounts.Account[] aAccounts = AccountManager.get(m_kContext).getAccounts();
		for (android.accounts.Account kAccount : aAccounts)
		{
			if(Patterns.EMAIL_ADDRESS.matcher(kAccount.name).matches())
			{
				return kAccount.name;
			}
		}
		// When no account name matches the email pattern, an empty string is returned rather than
		// null.
		return new String();
	}
	
	public static String email(String kType)
	{
		android.accounts.Account[] aAccount = AccountManager.get(m_kContext).getAccountsByType(kType);
		for(android.accounts.Account kAccount : aAccount)
		{
			if (Patterns.EMAIL_ADDRESS.matcher(kAccount.name).matches()) 
			{ 
				return kAccount.name; 
			}
		}
		return new String();
	}
}
