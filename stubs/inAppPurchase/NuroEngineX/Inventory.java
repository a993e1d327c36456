package inAppPurchase.NuroEngineX;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the in-app billing stand-in (see IabHelper): the purchases owned when it was queried.
 */
public class Inventory
{
	private final Map<String, Purchase> m_kPurchases;

	Inventory(Map<String, Purchase> kPurchases)
	{
		m_kPurchases = new LinkedHashMap<String, Purchase>(kPurchases);
	}

	public List<String> getAllOwnedSkus()
	{
		return new ArrayList<String>(m_kPurchases.keySet());
	}

	public Purchase getPurchase(String kSku)
	{
		return m_kPurchases.get(kSku);
	}
}
