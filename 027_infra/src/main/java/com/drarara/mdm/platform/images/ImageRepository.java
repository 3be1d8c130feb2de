package com.drarara.mdm.platform.images;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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
			conn.setAutoCommit(false);
			for (final ImageName name : pImageNames) {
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
}
