package com.drarara.ui.commons.util.layout;

import java.io.Serializable;

import org.eclipse.swt.widgets.Control;

/**
 * Factory used to create instance s of {@link XYGridData}
 */
public final class XYGridDataFactory implements Serializable{

	/**
	 * The factory's own working copy; it is never handed out directly.
	 */
	private XYGridData data;

	/**
	 * Creates a factory working on the given data.
	 */
	private XYGridDataFactory(final XYGridData data) {
		this.data = data;
	}

	/**
	 * Creates a factory using a {@link XYGridData} data as input for initial default values. Subsequent calls to
	 * methods of this factory will modify values, but will not
	 * affect the input data.
	 *
	 * @param data the data object to copy defaults from
	 * @return a GridDataFactory that will copy values from the input data
	 */
	public static XYGridDataFactory createFrom(final XYGridData data) {
		// The input is copied so later calls to the factory cannot change the caller's data.
		return new XYGridDataFactory(copyData(data));
	}

	/**
	 * Creates a new GridDataFactory that will create GridData objects using default values. This is equivalent to
	 * copying an empty data.
	 *
	 * @return the new GridDataFactory
	 */
	public static XYGridDataFactory fillDefaults() {
		// Starts from the field defaults of XYGridData: included, six columns wide, one line high,
		// at cell 0,0.
		XYGridData data = new XYGridData();
		// Position 0,0 is outside the 1-based grid, so controls built without move are hidden by
		// XYGridLayout.
		return new XYGridDataFactory(data);
	}

	/**
	 * Sets the data object's number of grid cells use by the associated control in the x and y directions.
	 *
	 * @param width the number of cells to span in the x direction
	 * @param height the number of cells to span in the y direction
	 *
	 * @return this factory, for method chaining
	 */
	public XYGridDataFactory size(final int width, final int height) {
		data.width = width;
		data.height = height;
		return this;
	}

	/**
	 * Sets the data object's grid cell coordinates where the associated control will be placed in the x and y directions.
	 *
	 * @param x the number of horizontal span cells to move in the x direction
	 * @param y the number of vertical span cells to move in the y direction
	 *
	 * @return this factory, for method chaining
	 */
	public XYGridDataFactory move(final int x, final int y) {
		data.x = x;
		data.y = y;
		return this;
	}


	/**
	 * Sets the data object's visiibility of the corresponding control.
	 *
	 * @param visible the new visiibility of the control
	 * @return this factory, for method chaining
	 */
	public XYGridDataFactory visible(final boolean visible) {
		data.include = visible;
		return this;
	}

	/**
	 * Creates a new data object with the currently configured properties.
	 *
	 * @return the new GridData object, will not be <code>null</code>
	 */
	public XYGridData create() {
		// Returns a fresh copy each time, so the data of several controls never share one
		// instance.
		return copyData(data);
	}

	/**
	 * Creates a new GridDataFactory that will create GridData objects initialized with values from this factory's GridData
	 * objects.
	 *
	 * @return a copy of this factory
	 */
	public XYGridDataFactory copy() {
		return new XYGridDataFactory(create());
	}

	/**
	 * Utility to copy all fields from one data to another data.
	 *
	 * @param sourceData the GridData to copy values from, cannot be <code>null</code>
	 * @return the new data object with values copied from the input data
	 */
	public static XYGridData copyData(final XYGridData sourceData) {
		// Cached pixel sizes are not copied, so every copy starts with an empty cache.
		XYGridData newData = new XYGridData();
		newData.include = sourceData.include;
		newData.height = sourceData.height;
		newData.width = sourceData.width;
		newData.x = sourceData.x;
		newData.y = sourceData.y;
		return newData;
	}

	/**
	 * Sets the configured data object on the given control.
	 *
	 * @param control the control to assign this factory's xyData, cannot be <code>null</code>
	 */
	public void applyTo(final Control control) {
		// Each control gets its own copy, so the factory can be changed and reused afterwards.
		control.setLayoutData(create());
	}



}
