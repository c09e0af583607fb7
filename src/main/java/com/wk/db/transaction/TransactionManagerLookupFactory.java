/*
 * Maps a vendor key to a TransactionManagerLookup and forwards calls to it. A null key is replaced
 * by a guess from loaded classes, and a known key selects one concrete lookup by case-insensitive
 * match. Nothing is cached: every call, including each getTransactionManager or getUserTransaction
 * call, builds a new lookup instance. For the vframe key, this means each getUserTransaction call
 * returns a fresh VFrameUserTransaction with its own thread-local state.
 */
package com.wk.db.transaction;

import com.wk.db.DBException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.ClassUtil;

import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public final class TransactionManagerLookupFactory {
	private TransactionManagerLookupFactory() {
	}

	private static final Log log = LogFactory.getLog();

	public static final TransactionManager getTransactionManager(String vendor) {
		return getTransactionManagerLookup(vendor).getTransactionManager();
	}

	public static final UserTransaction getUserTransaction(String vendor) {
		return getTransactionManagerLookup(vendor).getUserTransaction();
	}

	public static final TransactionManagerLookup getTransactionManagerLookup(
			String vendor) {
		// Only a null key triggers guessing. An empty or unknown string goes straight to matching
		// and fails there.
		if (vendor == null) {
			vendor = guessVendor();
			if (vendor == null)
				throw new DBException("SYS_DB_CANNOT_GUESS_TM_VENDOR");
		}
		return getTMFromVendor(vendor);
	}

	private static String guessVendor() {
		// Only one vendor can be guessed: the weblogic key is returned when ClassUtil reports
		// weblogic.Server loaded in the last class loader. Otherwise null is returned and the
		// caller throws.
		ClassLoader cl = ClassUtil.getLastClassLoader();
		if (ClassUtil.isClassLoaded(cl, "weblogic.Server"))
			return "weblogic";
		return null;
	}

	private static TransactionManagerLookup getTMFromVendor(String vendor) {
		log.info("Obtaining TransactionManager with vendor [{}]", vendor);
		// Matching ignores case, so "JBoss" and "jboss" pick the same lookup. Several branches
		// accept two aliases. An unmatched key throws a DBException with the key attached as a
		// scene value.
		if (vendor.equalsIgnoreCase("weblogic"))
			return new WeblogicTransactionManagerLookup();
		else if (vendor.equalsIgnoreCase("jotm"))
			return new JOTMTransactionManagerLookup();
		else if (vendor.equalsIgnoreCase("websphere"))
			return new WebSphereTransactionManagerLookup();
		else if (vendor.equalsIgnoreCase("resin"))
			return new ResinTransactionManagerLookup();
		else if (vendor.equalsIgnoreCase("jonas"))
			return new JOnASTransactionManagerLookup();
		else if (vendor.equalsIgnoreCase("sunone")
				|| vendor.equalsIgnoreCase("sun"))
			return new SunONETransactionManagerLookup();
		else if (vendor.equalsIgnoreCase("orion"))
			return new OrionTransactionManagerLookup();
		else if (vendor.equalsIgnoreCase("oc4j")
				|| vendor.equalsIgnoreCase("oracle"))
			return new OC4JTransactionManagerLookup();
		else if (vendor.equalsIgnoreCase("jrun4")
				|| vendor.equalsIgnoreCase("jrun"))
			return new JRun4TransactionManagerLookup();
		else if (vendor.equalsIgnoreCase("jboss"))
			return new JBossTransactionManagerLookup();
		else if (vendor.equalsIgnoreCase("vframe"))
			return new VFrameTransactionManagerLookup();
		else
			throw new DBException("SYS_DB_UNKNOWN_TM_VENDRO")
					.addScene("vendor", vendor);
	}
}
