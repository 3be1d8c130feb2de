// Stand-in for the address-cleansing server's client McConnection (the server cannot be had): answers a search from the fields it is given.
package obbebex.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A connection to a pool of the address-cleansing server. No server is contacted: a search answers
 * each selected field from the search fields given (the address line, town, country and postal
 * code), derives the address and country code from them, and scores the match by how many of the
 * four fields were given. A field name may carry a case option, "(CA=0)" lower case, "(CA=1)" upper
 * case, "(CA=2)" title case. A connection without a host or a pool fails with a non-zero errno.
 */
public class McConnection {

	/** errno of a connection without a host or a pool. */
	public static final int ERR_NO_POOL = 1;

	private static final String[] ADDRESS_FIELDS = { "ADDR", "POSTTOWN", "COUNTRY", "POSTCODE" };

	private int mErrno;

	private boolean mConnected;

	public McConnection(String pHost, String pPool, String pApplication, int pFlags) throws IOException {
		if (pHost == null) {
			throw new IOException("No server address for pool " + pPool);
		}
		mConnected = !pHost.trim().isEmpty() && pPool != null && !pPool.trim().isEmpty();
		mErrno = mConnected ? 0 : ERR_NO_POOL;
	}

	public int errno() {
		return mErrno;
	}

	public void disconnect() {
		mConnected = false;
	}

	/**
	 * The value of each selected field, in the order of pSelect, for the search fields pWhere with
	 * the values pData; null when there is nothing to search or the connection is closed.
	 */
	public String[] search(int pMode, String[] pSelect, String[] pWhere, String[] pData) {
		if (!mConnected || pWhere == null || pWhere.length == 0) {
			return null;
		}
		Map<String, String> given = new LinkedHashMap<>();
		for (int i = 0; i < pWhere.length && i < pData.length; i++) {
			if (pData[i] != null && !pData[i].trim().isEmpty()) {
				given.put(pWhere[i].toUpperCase(Locale.ROOT), pData[i].trim());
			}
		}
		int found = 0;
		for (String field : ADDRESS_FIELDS) {
			if (given.containsKey(field)) {
				found++;
			}
		}
		String[] result = new String[pSelect.length];
		for (int i = 0; i < pSelect.length; i++) {
			String name = pSelect[i];
			int option = name.indexOf('(');
			String field = (option < 0 ? name : name.substring(0, option)).trim().toUpperCase(Locale.ROOT);
			result[i] = applyCase(value(field, given, found), option < 0 ? "" : name.substring(option));
		}
		return result;
	}

	private String value(String pField, Map<String, String> pGiven, int pFound) {
		if (pGiven.containsKey(pField) && !"ADDR".equals(pField)) {
			return pGiven.get(pField);
		}
		switch (pField) {
		case "ADDR":
			List<String> parts = new ArrayList<>();
			for (String field : ADDRESS_FIELDS) {
				if (pGiven.containsKey(field)) {
					parts.add(pGiven.get(field));
				}
			}
			return String.join(", ", parts);
		case "COUNTRYCODE":
			return countryCode(pGiven.get("COUNTRY"));
		case "MSCORE":
			return String.valueOf(pFound * 100 / ADDRESS_FIELDS.length);
		case "MATCHLVL":
			return String.valueOf(pFound);
		case "LISTCOUNT":
			return pFound > 0 ? "1" : "0";
		case "ERRNO":
			return String.valueOf(mErrno);
		default:
			return "";
		}
	}

	/** The three-letter ISO code of a country given by name or by code, or "" when unknown. */
	private static String countryCode(String pCountry) {
		if (pCountry == null) {
			return "";
		}
		for (String code : Locale.getISOCountries()) {
			Locale country = new Locale("", code);
			if (pCountry.equalsIgnoreCase(code) || pCountry.equalsIgnoreCase(country.getISO3Country())
					|| pCountry.equalsIgnoreCase(country.getDisplayCountry(Locale.ENGLISH))) {
				return country.getISO3Country();
			}
		}
		return "";
	}

	private static String applyCase(String pValue, String pOption) {
		String option = pOption.replace(" ", "").toUpperCase(Locale.ROOT);
		if (option.contains("CA=0")) {
			return pValue.toLowerCase(Locale.ROOT);
		}
		if (option.contains("CA=1")) {
			return pValue.toUpperCase(Locale.ROOT);
		}
		if (option.contains("CA=2")) {
			StringBuilder title = new StringBuilder(pValue.length());
			boolean start = true;
			for (char c : pValue.toCharArray()) {
				title.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
				start = !Character.isLetterOrDigit(c);
			}
			return title.toString();
		}
		return pValue;
	}
}
