/*
 * Bridges in-app billing through IabHelper to native code: native callers use static methods that
 * post messages to the single live instance, so the billing work runs on that handler's thread.
 * Each product must be registered with addPurchase, flagged consumable or not, before inventory or
 * purchase results arrive, because every callback looks its product ID up in that map. initialize
 * starts billing setup followed by an inventory query, and buyItem starts a purchase flow whose
 * result the host activity has to forward through onActivityResult. Outcomes reach native code
 * through the three native methods.
 */
package inAppPurchase.NuroEngineX;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvavik.PublicKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Purchasing extends Handler
{
	/**
	 * Passed to the purchase flow; IabHelper matches it when the host forwards its activity
	 * result.
	 */
	static final int RequestCode = 10001;
	/**
	 * Message codes that handleMessage switches on.
	 */
	static final int Initialize = 1;
	static final int BuyItem = 2;
	static final int AddPurchase = 3;
	
	/**
	 * The most recently constructed instance; the static entry points post to it, so an instance
	 * must exist before any of them is called.
	 */
	private static Handler ms_kHandler = null;

	private IabHelper m_kIabHelper = null;
	
	private Activity m_kActivity = null;
	
	private boolean m_bInitialized = false;
	
	/**
	 * Tells a consume that ends a purchase started here apart from one that clears an item found
	 * in the inventory, since ConsumeFinishedListener reports the two through different native
	 * calls.
	 */
	private boolean m_bIsBuying = false;
	
	/**
	 * Product ID to consumable flag, filled only by AddPurchase messages.
	 */
	private HashMap<String, Boolean> m_kPurchases = null;
	
	// -----------------------------------------------------------------------------------------------------------
	public Purchasing(Activity kActivity)
	{
		PublicKey key = new PublicKey();
		m_kActivity = kActivity;
		ms_kHandler = this;
		m_kPurchases = new HashMap<String, Boolean>(); 
		
		m_kIabHelper = new IabHelper(kActivity, key.createKey());
		m_kIabHelper.enableDebugLogging(true);
	}

	// -----------------------------------------------------------------------------------------------------------
	public void destroy()
	{
		if ( m_kIabHelper != null )
		{
			m_kIabHelper.dispose();
		}
		// After destroy the instance cannot serve further requests, since every billing path goes
		// through the helper.
		m_kIabHelper = null;
	}

	// -----------------------------------------------------------------------------------------------------------
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returns whether the helper took the result, letting the host activity decide whether to
		// handle it itself.
		return m_kIabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void initialize()
	{
		// Posting instead of calling directly moves the work onto the handler's thread, whichever
		// thread the caller is on.
		Message kHandlerMessage = new Message();
		kHandlerMessage.what = Initialize;
		ms_kHandler.sendMessage(kHandlerMessage);
	}

	// -----------------------------------------------------------------------------------------------------------
	public static void buyItem(String kIdentifier)
	{
		Bundle kParameter = new Bundle();
		kParameter.putString ("Identifier", kIdentifier);
		
		Message kHandlerMessage = new Message();
		kHandlerMessage.what = BuyItem;
		kHandlerMessage.obj = kParameter;
		ms_kHandler.sendMessage(kHandlerMessage);
	}
	
	// -----------------------------------------------------------------------------------------------------------
	public static void addPurchase(String kIdentifier, boolean bConsumable)
	{
		Bundle kParameter = new Bundle();
		kParameter.putString ("Identifier", kIdentifier);
		kParameter.putBoolean ("Consumable", bConsumable);
		
		Message kHandlerMessage = new Message();
		kHandlerMessage.what = AddPurchase;
		kHandlerMessage.obj = kParameter;
		ms_kHandler.sendMessage(kHandlerMessage);
	}
	
	// -----------------------------------------------------------------------------------------------------------
	public void handleMessage(Message msg) 
		{
			// For Initialize, obj is never set, and that case reads no parameters.
			Bundle kParameter = (Bundle) msg.obj;
			switch (msg.what)
			{
				case Initialize:
					requestPurchases();
					break;
				case BuyItem:
					performBuyItem(kParameter.getString("Identifier"));
					break;
				case AddPurchase:
					m_kPurchases.put(kParameter.getString("Identifier"), kParameter.getBoolean("Consumable"));
					break;
			}
		}

	// -----------------------------------------------------------------------------------------------------------
	private void requestPurchases()
	{
		m_kIabHelper.startSetup (new IabHelper.OnIabSetupFinishedListener()
			{
				public void onIabSetupFinished(IabResult kResult)
				{
					if (kResult.isSuccess())
					{
						// The inventory query only follows a successful setup; a failed setup
						// reports nothing to native code.
						m_kIabHelper.queryInventoryAsync(GotInventoryListener);						
					}
				}
			}
		);
		m_bInitialized = true;
	}
	
	// -----------------------------------------------------------------------------------------------------------
	private void performBuyItem(String kIdentifier)
	{
		// A buy request that arrives before initialize is dropped with no native callback.
		if (m_bInitialized)
		{
			m_kIabHelper.launchPurchaseFlow (m_kActivity, kIdentifier, Purchasing.RequestCode, PurchaseFinishedListener);
			// Set so the later consume result is reported as a fresh purchase rather than an
			// inventory restore.
			m_bIsBuying = true;
		}
	}
	
	// -----------------------------------------------------------------------------------------------------------
	static public native void nativeOnBought(String signedData, String signature);
	static public native void nativeOnBoughtWithIdentifier(String skuName, String receipt, String signature);
	static public native void nativeOnCancel();

	// -----------------------------------------------------------------------------------------------------------
	//	Query inventory listener; used during initial setup to check which items the user owns.
	IabHelper.QueryInventoryFinishedListener GotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
		public void onQueryInventoryFinished(IabResult kResult, Inventory kInventory) 
		{
			if (!kResult.isFailure()) 
			{
				List<String> kOwnedPurchases = kInventory.getAllOwnedSkus();
				
				Iterator kPurchase = kOwnedPurchases.iterator();
			    while (kPurchase.hasNext()) 
			    {
			        String kSKU = (String)kPurchase.next();
					// Consumables found in the inventory are consumed and reported later by
					// ConsumeFinishedListener, while non-consumables are reported immediately with
					// empty receipt and signature strings.
					boolean bIsConsumable = m_kPurchases.get(kSKU).booleanValue();
					
					if (bIsConsumable)
					{
						m_kIabHelper.consumeAsync(kInventory.getPurchase(kSKU), ConsumeFinishedListener);
					}
					else
					{
						nativeOnBoughtWithIdentifier(kSKU, "", "");
					}
				}
			}
		}
	};
	
	// -----------------------------------------------------------------------------------------------------------
	//	Callback for when a purchase is finished.
	IabHelper.OnIabPurchaseFinishedListener PurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
	{
		public void onIabPurchaseFinished(IabResult kResult, Purchase kPurchase)
		{
			// Any failed purchase result is reported to native code as a cancel.
			if ( kResult.isFailure() )
			{
				nativeOnCancel();
				m_bIsBuying = false;
			}
			else
			{
				// A consumable is consumed before native code hears of it; m_bIsBuying stays true
				// until the consume finishes so that callback reports it through nativeOnBought.
				boolean bIsConsumable = m_kPurchases.get(kPurchase.getSku());
				if (bIsConsumable)
				{
					m_kIabHelper.consumeAsync (kPurchase, ConsumeFinishedListener);
				}
				else
				{
					nativeOnBought(kPurchase.getOriginalJson(), kPurchase.getSignature());
					m_bIsBuying = false;
				}
			}
		}
	};

	// -----------------------------------------------------------------------------------------------------------
	IabHelper.OnConsumeFinishedListener ConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase kPurchase, IabResult kResult)
		{
			// Example: a consumable bought through buyItem arrives with m_bIsBuying true and is
			// reported with its JSON and signature only, while one found by the inventory query
			// arrives with the flag false and is also reported with its SKU.
			if (kResult.isSuccess())
			{
				if (m_bIsBuying)
				{
					nativeOnBought(kPurchase.getOriginalJson(), kPurchase.getSignature());
				}
				else
				{
					nativeOnBoughtWithIdentifier(kPurchase.getSku(), kPurchase.getOriginalJson(), kPurchase.getSignature());
				}
			}
			else
			{
				// A failed consume is reported as a cancel whichever way it started.
				nativeOnCancel();
			}
			// Cleared after every consume so the next inventory consume is not mistaken for a
			// purchase.
			m_bIsBuying = false;
		}
	};
}
