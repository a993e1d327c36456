/*
 * Returns a new random UUID in its hyphenated string form.
 */
package devices.NuroEngineX;

import java.util.UUID;

public class UniqueIdentifier
{
	public static String generate()
	{
		return UUID.randomUUID().toString();
	}
}
