/*
 * Converts licence keys to and from XML with JAXB, through one context that is built on first use
 * and shared by every read and write.
 */
package com.drarara.commons.licensekey;

import java.io.Reader;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import com.drarara.commons.licensekey.jaxb.LicenseKey;

/**
 * Reads and writes the XML of licence keys.
 */
public final class LicenseKeyUtil {

	/**
	 * Read and set only inside context(), under its lock.
	 */
	private static JAXBContext sContext;

	private LicenseKeyUtil() {
	}

	/**
	 * @throws IllegalArgumentException if pReader does not hold the XML of a licence key
	 */
	public static LicenseKey readLicenseKey(Reader pReader) {
		try {
			Object key = context().createUnmarshaller().unmarshal(pReader);
			// Callers get IllegalArgumentException both for a root of another type and for a parse
			// failure.
			if (!(key instanceof LicenseKey)) {
				throw new IllegalArgumentException("Not a licence key: " + key); //$NON-NLS-1$
			}
			return (LicenseKey) key;
		} catch (JAXBException e) {
			// LicenseKeyVerifier catches this to report a key file that is not a licence key.
			throw new IllegalArgumentException("Invalid licence key", e); //$NON-NLS-1$
		}
	}

	public static void writeLicenseKey(LicenseKey pLicenseKey, Writer pWriter) {
		try {
			Marshaller marshaller = context().createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(pLicenseKey, pWriter);
		} catch (JAXBException e) {
			throw new IllegalStateException("Cannot write the licence key", e); //$NON-NLS-1$
		}
	}

	/**
	 * Synchronized so that concurrent first calls build a single context.
	 */
	private static synchronized JAXBContext context() throws JAXBException {
		if (sContext == null) {
			sContext = JAXBContext.newInstance(LicenseKey.class);
		}
		return sContext;
	}
}
