package com.drarara.pulse.pivot.ui.chart;

import com.drarara.pulse.pivot.query.PivotResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.rap.json.JsonObject;
import org.eclipse.rap.json.JsonValue;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.JavaScriptLoader;
import org.eclipse.rap.rwt.remote.RemoteObject;
import org.eclipse.rap.rwt.service.ResourceManager;
import org.eclipse.rap.rwt.widgets.WidgetUtil;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A chart drawn in the browser by a client-side widget of the given remote type. This control
 * creates the remote object inside itself and destroys it with itself; subclasses send it the data
 * and settings.
 */
public abstract class ChartCanvas extends Composite {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/** The client-side chart. */
	protected final RemoteObject remoteObject;

	/** Color (in CSS form) of each series value. */
	protected final Map<Object, String> colors = new LinkedHashMap<>();

	/** The client scripts of the charts, beside this class: d3, then the charts drawn with it. */
	private static final String[] SCRIPTS = { "d3.min.js", "d3chart.js" };

	protected ChartCanvas(final Composite parent, final int style, final String remoteType) {
		super(parent, style);
		// Runs first, so the scripts are required ahead of the creation of the remote object.
		requireScripts();
		remoteObject = RWT.getUISession().getConnection().createRemoteObject(remoteType);
		// Tells the client widget which control to draw into, by this control's widget id.
		remoteObject.set("parent", WidgetUtil.getId(this));
		// The remote object lives exactly as long as this control.
		addDisposeListener(event -> remoteObject.destroy());
	}

	/**
	 * Registers the client scripts once and has the browser load them (once a UI session).
	 */
	private static void requireScripts() {
		final ResourceManager resources = RWT.getResourceManager();
		final JavaScriptLoader loader = RWT.getClient().getService(JavaScriptLoader.class);
		for (final String script : SCRIPTS) {
			final String path = "d3chart/" + script;
			// Registration is skipped once the path is known. Require still runs each time, and
			// the loader loads a script once per UI session.
			if (!resources.isRegistered(path)) {
				// The script is resolved relative to this class's package.
				try (InputStream in = ChartCanvas.class.getResourceAsStream(script)) {
					resources.register(path, in);
				} catch (final IOException e) {
					// Unchecked, so an unreadable script makes the constructor fail.
					throw new UncheckedIOException(e);
				}
			}
			loader.require(resources.getLocation(path));
		}
	}

	/**
	 * Colors the series of the given values and sends the colors to the chart.
	 */
	public void setColors(final Map<Object, String> seriesColors) {
		// Fails when called off the UI thread or after disposal.
		checkWidget();
		// The new colors replace the old ones rather than merging with them.
		colors.clear();
		colors.putAll(seriesColors);
		remoteObject.set("colors", getColorsAsJson());
	}

	/**
	 * Draws the given data.
	 */
	public abstract void setPivotResult(PivotResult pivotResult);

	protected abstract JsonObject pivotResultToJson(PivotResult pivotResult);

	protected abstract JsonValue getColorsAsJson();

}
