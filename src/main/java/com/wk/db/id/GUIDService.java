package com.wk.db.id;

import java.util.UUID;

/**
 * GUID keys for String key fields: the 32 hex digits of a random UUID, without dashes, so they fit
 * a varchar(32) column. Needs no database, so one instance serves every source and table.
 */
public class GUIDService implements IdentityKeyService
{
	public GUIDService()
	{
	}

	/**
	 * UUID.randomUUID is thread-safe; every call gives a new key.
	 */
	@Override
	public Object next()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}
}
