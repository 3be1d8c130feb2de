package com.drarara.platform.infra.data;

import com.drarara.commons.dao.ISQLDao;
import com.drarara.mdm.platform.images.ImageName;
import com.drarara.mdm.platform.images.ImageRepository;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sql.DataSource;

/**
 * The data application preferences read from the platform preferences. The header logo is the
 * image of the welcome logo URL: an image of the asset library (images://...) or an absolute URL;
 * without one, a blank image.
 */
public class DefaultDataUIPreferenceStore implements IDataUIPreferenceStore {

	static final String BLANK_LOGO = "blank-logo.png";

	private final DataSource mDataSource;
	private final ISQLDao mDao;

	public DefaultDataUIPreferenceStore(final DataSource pDataSource, final ISQLDao pDao) {
		mDataSource = pDataSource;
		mDao = pDao;
	}

	/**
	 * A new store reads the preferences again, so each getter sees the stored values and costs one
	 * transaction.
	 */
	private PreferenceStore preferences() {
		return new PreferenceStore(mDataSource, mDao);
	}

	@Override
	public int getCSVExportMaxSize() {
		return preferences().getCSVExportMaxSize();
	}

	@Override
	public int getExcelExportMaxSize() {
		return preferences().getExcelExportMaxSize();
	}

	@Override
	public byte[] getLogoImageData() {
		final String url = preferences().getWelcomeHeaderLogoUrl();
		// An image of the asset library with stored content comes first. Any other URL, or a
		// library image without content, falls through.
		final ImageName image = ImageName.fromUrl(url);
		final byte[] content = image == null ? null : new ImageRepository(mDataSource).selectImageContent(image);
		if (content != null) {
			return content;
		}
		try {
			// Only http, https and file URLs are opened, in any case. Any other value, such as the
			// default blank-logo.png, gets the bundled blank image.
			if (url != null && url.matches("(?i)(https?|file):.*")) {
				try (InputStream in = new URL(url).openStream()) {
					return in.readAllBytes();
				}
			}
			try (InputStream in = DefaultDataUIPreferenceStore.class.getResourceAsStream(BLANK_LOGO)) {
				return in.readAllBytes();
			}
		} catch (final IOException e) {
			// Reading failures become unchecked, with the URL in the message.
			throw new IllegalStateException("Cannot read the logo " + url, e);
		}
	}
}
