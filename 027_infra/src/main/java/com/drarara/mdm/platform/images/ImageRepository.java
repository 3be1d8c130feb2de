package com.drarara.mdm.platform.images;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.sql.DataSource;

/**
 * The asset library: images stored in the repository table MTA_IMAGE by library and name.
 */
public class ImageRepository {

	private final DataSource mDataSource;

	public ImageRepository(final DataSource pDataSource) {
		mDataSource = pDataSource;
	}

	/**
	 * @return the images of every library, by library then name
	 */
	public List<ImageName> selectImageNames() {
		final List<ImageName> names = new ArrayList<>();
		try (Connection conn = mDataSource.getConnection();
				PreparedStatement stmt = conn.prepareStatement(
						"select LIBRARY_NAME, RESOURCE_NAME from MTA_IMAGE order by LIBRARY_NAME, RESOURCE_NAME");
				ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
				// Names listed from the table always carry builtin false.
				names.add(new ImageName(rs.getString(1), rs.getString(2), false));
			}
		} catch (final SQLException e) {
			throw new IllegalStateException("Cannot list the images", e);
		}
		return names;
	}

	/**
	 * @return the content of the image, or null when there is no such image
	 */
	public byte[] selectImageContent(final ImageName pImageName) {
		try (Connection conn = mDataSource.getConnection();
				PreparedStatement stmt = conn.prepareStatement(
						"select CONTENT from MTA_IMAGE where LIBRARY_NAME = ? and RESOURCE_NAME = ?")) {
			stmt.setString(1, pImageName.getLibraryName());
			stmt.setString(2, pImageName.getResourceName());
			try (ResultSet rs = stmt.executeQuery()) {
				// Only the first matching row is read. Null means no row.
				return rs.next() ? rs.getBytes(1) : null;
			}
		} catch (final SQLException e) {
			throw new IllegalStateException("Cannot read the image " + pImageName, e);
		}
	}

	/**
	 * Removes the images; built-in images are kept.
	 */
	public void deleteImages(final Collection<ImageName> pImageNames) {
		try (Connection conn = mDataSource.getConnection();
				PreparedStatement stmt = conn.prepareStatement(
						"delete from MTA_IMAGE where LIBRARY_NAME = ? and RESOURCE_NAME = ?")) {
			// The deletions share one transaction, and nothing is committed before every delete
			// has run.
			conn.setAutoCommit(false);
			for (final ImageName name : pImageNames) {
				// Built-in images are skipped silently rather than rejected.
				if (!name.isBuiltin()) {
					stmt.setString(1, name.getLibraryName());
					stmt.setString(2, name.getResourceName());
					stmt.executeUpdate();
				}
			}
			conn.commit();
		} catch (final SQLException e) {
			throw new IllegalStateException("Cannot remove the images", e);
		}
	}

	/**
	 * Imports the images of a zip archive laid out as the console exports them: one directory per
	 * library holding its images (LIBRARY/RESOURCE). An image of the same library and name is
	 * replaced; the other entries (directories, files outside a library) are skipped.
	 *
	 * @return the images imported
	 */
	public List<ImageName> importImages(final InputStream pZip) throws IOException {
		// Keeps the archive order. A later entry with the same library and resource replaces the
		// content of an earlier one.
		final Map<ImageName, byte[]> images = new LinkedHashMap<>();
		// Not closed here, so pZip stays open and remains the caller's to close.
		final ZipInputStream zip = new ZipInputStream(pZip);
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			// Backslash separators are turned into '/' so such archives split the same way.
			final String path = entry.getName().replace('\\', '/');
			final int sep = path.indexOf('/');
			// sep > 0 rejects an empty library such as "/a.png". sep < length - 1 rejects an empty
			// resource such as "logos/". A file at the root has no '/' and is skipped.
			// "logos/a.png" gives library "logos" and resource "a.png".
			if (!entry.isDirectory() && sep > 0 && sep < path.length() - 1) {
				// readAllBytes reads only the current entry's data.
				images.put(new ImageName(path.substring(0, sep), path.substring(sep + 1), false), zip.readAllBytes());
			}
		}
		// The images are stored only once the whole archive has been read, so a read error stores
		// none of them.
		insertImages(images);
		return new ArrayList<>(images.keySet());
	}

	/**
	 * Stores the images, in one transaction, replacing those of the same library and name.
	 */
	public void insertImages(final Map<ImageName, byte[]> pImages) {
		try (Connection conn = mDataSource.getConnection();
				PreparedStatement delete = conn.prepareStatement(
						"delete from MTA_IMAGE where LIBRARY_NAME = ? and RESOURCE_NAME = ?");
				PreparedStatement insert = conn.prepareStatement(
						"insert into MTA_IMAGE (LIBRARY_NAME, RESOURCE_NAME, CONTENT) values (?, ?, ?)")) {
			// Each image is deleted and then inserted, which replaces an existing one. Any failure
			// rolls back every image of the call.
			conn.setAutoCommit(false);
			try {
				for (final Map.Entry<ImageName, byte[]> image : pImages.entrySet()) {
					delete.setString(1, image.getKey().getLibraryName());
					delete.setString(2, image.getKey().getResourceName());
					delete.executeUpdate();
					insert.setString(1, image.getKey().getLibraryName());
					insert.setString(2, image.getKey().getResourceName());
					insert.setBytes(3, image.getValue());
					insert.executeUpdate();
				}
				conn.commit();
			} catch (final SQLException e) {
				// Rolls back and rethrows, so the outer catch reports the failure as an
				// IllegalStateException.
				conn.rollback();
				throw e;
			}
		} catch (final SQLException e) {
			throw new IllegalStateException("Cannot store the images", e);
		}
	}
}
