/*
 * Tests Purchasing and its IabHelper through a running Main: buying reports the store's receipt or
 * a cancel, and initialize restores what is owned while consuming consumables. Owned purchases
 * live in IabHelper's static map ms_kOwnedPurchases. The tests reach that map by reflection, clear
 * it before each test and sometimes fill it by hand. buy() answers the buy screen directly with a
 * result intent. startMain registers one consumable and any number of non-consumables before
 * initialize, which is when the restore callbacks fire.
 */
package com.pelvavik;

import static com.pelvavik.TestSupport.heard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;

import com.pelvavik.zombiewars.Main;

import facebook.nuroenginex.FacebookX;

import inAppPurchase.NuroEngineX.IabHelper;
import inAppPurchase.NuroEngineX.Purchase;
import inAppPurchase.NuroEngineX.Purchasing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

/** Restoring and buying in-app purchases. */
@RunWith(RobolectricTestRunner.class)
public class PurchasingTest
{
	@SuppressWarnings("unchecked")
	private static Map<String, Purchase> ownedPurchases() throws Exception
	{
		// The map is static, so without clearing it, purchases would carry over between tests.
		java.lang.reflect.Field kOwned = IabHelper.class.getDeclaredField("ms_kOwnedPurchases");
		kOwned.setAccessible(true);
		return (Map<String, Purchase>) kOwned.get(null);
	}

	@Before
	public void ownNothing() throws Exception
	{
		ownedPurchases().clear();
	}

	private static ShadowActivity startMain(String kConsumable, String... aNonConsumables)
	{
		Main kMain = Robolectric.buildActivity(Main.class).setup().get();
		// Gives the package a single signature entry, as an installed app has.
		shadowOf(kMain.getPackageManager()).getInternalMutablePackageInfo(kMain.getPackageName()).signatures = new Signature[] { new Signature("00") };
		Purchasing.addPurchase(kConsumable, true);
		for (String kNonConsumable : aNonConsumables)
		{
			Purchasing.addPurchase(kNonConsumable, false);
		}
		Purchasing.initialize();
		return shadowOf(kMain);
	}

	private static String json(String kSku)
	{
		return "{\"productId\":\"" + kSku + "\"}";
	}

	/** Buys kSku as the store's buy screen would answer with kResultCode. */
	private static void buy(ShadowActivity kMain, String kSku, int kResultCode)
	{
		Purchasing.buyItem(kSku);
		heard();
		ShadowActivity.IntentForResult kBuy = kMain.getNextStartedActivityForResult();
		// The buy screen is started with request code 10001 and carries the SKU in its intent.
		assertEquals(10001, kBuy.requestCode);
		assertEquals(kSku, kBuy.intent.getStringExtra("sku"));
		// The answer carries the purchase JSON and signature, which nativeOnBought receives
		// unchanged.
		kMain.receiveResult(kBuy.intent, kResultCode, new Intent()
				.putExtra("INAPP_PURCHASE_DATA", json(kSku)).putExtra("INAPP_DATA_SIGNATURE", "sig"));
	}

	@Test
	public void buyingReportsTheReceiptOrTheCancel() throws Exception
	{
		ShadowActivity kMain = startMain("coins", "level");
		buy(kMain, "coins", Activity.RESULT_OK);
		assertEquals(List.of("nativeOnBought(" + json("coins") + ", sig)"), heard());
		buy(kMain, "level", Activity.RESULT_OK);
		assertEquals(List.of("nativeOnBought(" + json("level") + ", sig)"), heard());
		buy(kMain, "coins", Activity.RESULT_CANCELED);
		// A cancelled buy reports only nativeOnCancel, with no data.
		assertEquals(List.of("nativeOnCancel()"), heard());

		// With a purchase pending, the friend picker's result still goes on to Facebook.
		FacebookX.initializeFacebook("123");
		FacebookX.inviteFriends("m");
		heard();
		ShadowActivity.IntentForResult kPicker = kMain.getNextStartedActivityForResult();
		// A buy is started while the picker is open, so the buy's request is still pending when
		// the picker's result comes back.
		Purchasing.buyItem("coins");
		heard();
		kMain.receiveResult(kPicker.intent, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("nativeOnInvite(0)"), heard());

		// After the buys ended, coins owned from elsewhere are restored with their SKU, as level is.
		kMain.receiveResult(kMain.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		ownedPurchases().put("coins", new Purchase(json("coins"), "sig"));
		Purchasing.initialize();
		// The pending buy's cancel is reported first. The restore then reports the non-consumable
		// level with an empty receipt and signature, and the owned consumable coins with its own
		// receipt and signature.
		assertEquals(List.of("nativeOnCancel()", "nativeOnBoughtWithIdentifier(level, , )", "nativeOnBoughtWithIdentifier(coins, " + json("coins") + ", sig)"), heard());
	}

	@Test
	public void restoreReportsOwnedPurchasesAndConsumesConsumables()
	{
		ShadowActivity kMain = startMain("coins", "level", "sword");
		buy(kMain, "coins", Activity.RESULT_OK);
		buy(kMain, "level", Activity.RESULT_OK);
		buy(kMain, "sword", Activity.RESULT_OK);
		heard();

		// Bought coins were consumed; the non-consumables stay owned, and sword, now consumable, is
		// consumed at the restore.
		startMain("sword", "level", "coins");
		assertEquals(List.of("nativeOnBoughtWithIdentifier(level, , )", "nativeOnBoughtWithIdentifier(sword, " + json("sword") + ", sig)"), heard());
		startMain("sword", "level", "coins");
		// Restoring again finds sword already consumed, so only level remains.
		assertEquals(List.of("nativeOnBoughtWithIdentifier(level, , )"), heard());
	}
}
