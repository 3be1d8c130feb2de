package com.drarara.commons.licensekey;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Signature;
import java.security.SignatureException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.drarara.commons.licensekey.jaxb.LicenseKey;
import com.drarara.commons.util.time.ITimeProvider;

/**
 * Tells whether a licence key is valid: signed by a key that the signature provider knows, not
 * altered since, and not expired at the time the time provider tells. The key is the one set from
 * a file, else the one of the key source.
 */
public class LicenseKeyVerifier {

	private static final Logger LOGGER = LoggerFactory.getLogger(LicenseKeyVerifier.class);

	/**
	 * The states of a licence key.
	 */
	public enum ValidityStatus {
		/** Signed, unaltered and not expired */
		VALID,
		/** There is no key */
		LICENSE_KEY_NOT_DEFINED,
		/** The file is not the XML of a licence key */
		INVALID_LICENSE_KEY_FILE_FORMAT,
		/** The key holds no signature */
		NOT_SIGNED,
		/** The signature cannot be checked: unknown public key, or not a signature */
		INVALID_SIGNATURE,
		/** The signature does not match the content of the key */
		TAMPERED_CONTENT,
		/** The key is past its expiration date */
		EXPIRED
	}

	/**
	 * Gives the licence key in use.
	 */
	public interface ILicenseKeySource {

		/**
		 * @return the key, null if none
		 */
		LicenseKey getLicenseKey();
	}

	private final ITimeProvider mTimeProvider;

	private final IVerifySignatureProvider mSignatureProvider;

	private ILicenseKeySource mLicenseKeySource;

	/**
	 * Once a file is set, the file's result is used even when it could not be read, and the key
	 * source is ignored.
	 */
	private boolean mKeyFromFile;

	private LicenseKey mFileLicenseKey;

	public LicenseKeyVerifier(ITimeProvider pTimeProvider, IVerifySignatureProvider pSignatureProvider) {
		mTimeProvider = pTimeProvider;
		mSignatureProvider = pSignatureProvider;
	}

	public void setLicenseKeySource(ILicenseKeySource pLicenseKeySource) {
		mLicenseKeySource = pLicenseKeySource;
	}

	/**
	 * Takes the key of pFile in place of the key source's.
	 */
	public void setLicenseKeyFromFile(File pFile) {
		// The flag is set before reading, so a failed read reports INVALID_LICENSE_KEY_FILE_FORMAT
		// instead of falling back to the key source.
		mKeyFromFile = true;
		try (Reader reader = Files.newBufferedReader(pFile.toPath(), StandardCharsets.UTF_8)) {
			mFileLicenseKey = LicenseKeyUtil.readLicenseKey(reader);
		} catch (IOException | IllegalArgumentException e) {
			LOGGER.warn("Invalid licence key file {}", pFile, e); //$NON-NLS-1$
			mFileLicenseKey = null;
		}
	}

	/**
	 * @return the key that is verified, null if none or if the file set is not a key
	 */
	public LicenseKey getLicenseKey() {
		if (mKeyFromFile) {
			return mFileLicenseKey;
		}
		return mLicenseKeySource == null ? null : mLicenseKeySource.getLicenseKey();
	}

	public ValidityStatus getValidityStatus() {
		LicenseKey key = getLicenseKey();
		if (key == null) {
			// A missing key from a set file is a format error. Otherwise no key is defined.
			return mKeyFromFile ? ValidityStatus.INVALID_LICENSE_KEY_FILE_FORMAT : ValidityStatus.LICENSE_KEY_NOT_DEFINED;
		}
		if (key.getSignature() == null || key.getSignature().length == 0) {
			return ValidityStatus.NOT_SIGNED;
		}
		try {
			Signature signature = mSignatureProvider.getVerifySignature(key.getKeyID());
			if (signature == null) {
				return ValidityStatus.INVALID_SIGNATURE;
			}
			// The bytes must be exactly those the signer signed. Any change to signedContent makes
			// every issued key fail verification.
			signature.update(signedContent(key));
			if (!signature.verify(key.getSignature())) {
				return ValidityStatus.TAMPERED_CONTENT;
			}
		} catch (SignatureException | RuntimeException e) {
			LOGGER.warn("Cannot verify the licence key {}", key.getLicenseNumber(), e); //$NON-NLS-1$
			return ValidityStatus.INVALID_SIGNATURE;
		}
		// Expiry is checked only after the signature, so an altered date is reported as tampered.
		Integer days = daysBeforeExpiration(key);
		// Null means the key never expires. Day 0, the last day, is still valid.
		return days != null && days.intValue() < 0 ? ValidityStatus.EXPIRED : ValidityStatus.VALID;
	}

	/**
	 * @return the days left before the key expires (0 on its last day), null if there is no key or
	 *         it never expires
	 */
	public Integer getDaysBeforeExpiration() {
		LicenseKey key = getLicenseKey();
		return key == null ? null : daysBeforeExpiration(key);
	}

	private Integer daysBeforeExpiration(LicenseKey pKey) {
		if (pKey.getExpirationDate() == null) {
			return null;
		}
		// The key is valid until the end of its expiration day
		long endOfLastDay = pKey.getExpirationDate().toGregorianCalendar().getTimeInMillis() + TimeUnit.DAYS.toMillis(1);
		long left = endOfLastDay - mTimeProvider.currentTimeMillis();
		// floorDiv rounds down, so a partial day past the end counts as -1, where plain division
		// would give 0.
		return Integer.valueOf((int) Math.floorDiv(left, TimeUnit.DAYS.toMillis(1)));
	}

	/**
	 * @return the bytes that the signature of pKey signs: its fields but the signature, one a line
	 *         in UTF-8, in the order of the file
	 */
	static byte[] signedContent(LicenseKey pKey) {
		StringBuilder content = new StringBuilder();
		// The field order and the newline separators are part of the signed format. A null field
		// is appended as the text null.
		content.append(pKey.getKeyID()).append('\n').append(pKey.getLicenseNumber()).append('\n').append(pKey.getCompanyName()).append('\n')
				.append(pKey.getFirstName()).append('\n').append(pKey.getLastName()).append('\n').append(pKey.getEmail()).append('\n');
		for (String option : pKey.getOptions()) {
			content.append(option).append('\n');
		}
		// No newline follows the date, and a missing date adds nothing.
		content.append(pKey.getExpirationDate() == null ? "" : pKey.getExpirationDate().toXMLFormat()); //$NON-NLS-1$
		// UTF-8 is fixed, so the bytes do not depend on the platform's charset.
		return content.toString().getBytes(StandardCharsets.UTF_8);
	}
}
