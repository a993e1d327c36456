/*
 * Purchases reach the owned map only through handleActivityResult, which matches a result to the
 * last launchPurchaseFlow by request code; queryInventoryAsync copies that map and consumeAsync
 * removes from it.
 */
package inAppPurchase.NuroEngineX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper; the store's billing service can't be had here. It answers
 * unpaid: nothing is owned until the store's buy screen returns a purchase, which only a test
 * delivers. No key is used and no signature is checked. Owned purchases are kept for the process.
 */
public class IabHelper
{
	public static final String ACTION_BUY = "inAppPurchase.NuroEngineX.BUY";
	public static final String EXTRA_SKU = "sku";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult kResult);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult kResult, Inventory kInventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult kResult, Purchase kPurchase);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase kPurchase, IabResult kResult);
	}

	private static final Map<String, Purchase> ms_kOwnedPurchases = new LinkedHashMap<String, Purchase>();

	private int m_nRequestCode = -1;
	private OnIabPurchaseFinishedListener m_kPurchaseListener = null;

	public IabHelper(Context kContext, String kPublicKey)
	{
	}

	public void enableDebugLogging(boolean bEnable)
	{
	}

	public void dispose()
	{
		m_kPurchaseListener = null;
	}

	public void startSetup(OnIabSetupFinishedListener kListener)
	{
		// Setup succeeds at once here, unlike the real helper, which binds to the billing service
		// and can report failure.
		kListener.onIabSetupFinished(new IabResult(true));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener kListener)
	{
		kListener.onQueryInventoryFinished(new IabResult(true), new Inventory(ms_kOwnedPurchases));
	}

	public void launchPurchaseFlow(Activity kActivity, String kSku, int nRequestCode, OnIabPurchaseFinishedListener kListener)
	{
		m_nRequestCode = nRequestCode;
		m_kPurchaseListener = kListener;
		kActivity.startActivityForResult(new Intent(ACTION_BUY).putExtra(EXTRA_SKU, kSku), nRequestCode);
	}

	public boolean handleActivityResult(int nRequestCode, int nResultCode, Intent kData)
	{
		if (m_kPurchaseListener == null || nRequestCode != m_nRequestCode)
		{
			return false;
		}
		OnIabPurchaseFinishedListener kListener = m_kPurchaseListener;
		m_kPurchaseListener = null;

		Purchase kPurchase = null;
		String kPurchaseData = kData == null ? null : kData.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		if (nResultCode == Activity.RESULT_OK && kPurchaseData != null)
		{
			try
			{
				kPurchase = new Purchase(kPurchaseData, kData.getStringExtra(RESPONSE_INAPP_SIGNATURE));
			}
			catch (JSONException kException)
			{
				// Unreadable purchase data is a failed purchase.
			}
		}
		if (kPurchase == null)
		{
			kListener.onIabPurchaseFinished(new IabResult(false), null);
		}
		else
		{
			ms_kOwnedPurchases.put(kPurchase.getSku(), kPurchase);
			kListener.onIabPurchaseFinished(new IabResult(true), kPurchase);
		}
		return true;
	}

	public void consumeAsync(Purchase kPurchase, OnConsumeFinishedListener kListener)
	{
		ms_kOwnedPurchases.remove(kPurchase.getSku());
		kListener.onConsumeFinished(kPurchase, new IabResult(true));
	}
}
