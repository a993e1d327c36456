package inAppPurchase.NuroEngineX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the in-app billing stand-in (see IabHelper): a purchase as the store's buy screen returns
 * it, its JSON and signature; the SKU is the JSON's productId.
 */
public class Purchase
{
	private final String m_kSku;
	private final String m_kOriginalJson;
	private final String m_kSignature;

	public Purchase(String kOriginalJson, String kSignature) throws JSONException
	{
		m_kSku = new JSONObject(kOriginalJson).getString("productId");
		m_kOriginalJson = kOriginalJson;
		m_kSignature = kSignature;
	}

	public String getSku()
	{
		return m_kSku;
	}

	public String getOriginalJson()
	{
		return m_kOriginalJson;
	}

	public String getSignature()
	{
		return m_kSignature;
	}
}
