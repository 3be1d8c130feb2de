/*
 * Stores key/value pairs for each user session. The outer singleton holds no data itself; every
 * call looks up a session-scoped holder through RWT's SingletonUtil, which keeps one holder per UI
 * session. Values written in one session are therefore not visible in another, and calls need a
 * current RWT session context.
 */
package com.drarara.platform.infra.sessionstorage;

import com.drarara.platform.infra.ISessionStorage;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.rap.rwt.SingletonUtil;

/**
 *
 * ISessionStorage RWT implementation. Relies on RWT session singleton for
 * implementation
 */
public final class RWTSessionStorage implements ISessionStorage {

	private static RWTSessionStorage sInstance;

	private RWTSessionStorage() {
		super();
	}

	/**
	 *
	 * @return Singleton
	 */
	public static RWTSessionStorage instance() {
		if (sInstance == null) {
			sInstance = new RWTSessionStorage();
		}
		return sInstance;
	}

	/**
	 * Session singleton storage base
	 */
	private static final class InternalSessionSingletonBase {

		/**
		 * Backed by a plain HashMap, so writing an existing key replaces its value, and a key that
		 * was never set reads back as null.
		 */
		private Map<String, Object> mStorage = new HashMap<String, Object>();

		/**
		 *
		 * @return the singleton instance for the current session
		 */
		static InternalSessionSingletonBase instance() {
			return SingletonUtil.getSessionInstance(InternalSessionSingletonBase.class);
		}

		Object getValue(final String pKey) {
			return mStorage.get(pKey);
		}

		void setValue(final String pKey, final Object pObject) {
			mStorage.put(pKey, pObject);
		}

	}

	@Override
	public Object getValue(final String pKey) {
		return InternalSessionSingletonBase.instance().getValue(pKey);
	}

	@Override
	public void setValue(final String pKey, final Object pObject) {
		InternalSessionSingletonBase.instance().setValue(pKey, pObject);
	}

}
