package inAppPurchase.NuroEngineX;

/**
 * Part of the in-app billing stand-in (see IabHelper): whether a billing call succeeded.
 */
public class IabResult
{
	private final boolean m_bSuccess;

	public IabResult(boolean bSuccess)
	{
		m_bSuccess = bSuccess;
	}

	public boolean isSuccess()
	{
		return m_bSuccess;
	}

	public boolean isFailure()
	{
		return !m_bSuccess;
	}
}
