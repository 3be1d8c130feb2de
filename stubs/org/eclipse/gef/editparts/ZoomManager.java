// Stand-in for GEF's ZoomManager (GEF is not served for RAP): the zoom of a viewer, by levels or to fit.
package org.eclipse.gef.editparts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Control;

/**
 * Holds the zoom of a root edit part's canvas. The zoom moves between the given levels; the level
 * contributions are named choices (fit all, fit height, fit width) that fit the diagram to the
 * visible area. As text a zoom reads like "150%".
 */
public class ZoomManager {

	private final ScalableRootEditPart mRoot;

	private double mZoom = 1;

	/**
	 * GEF's default levels also include 2.5, 3 and 4.
	 */
	private double[] mZoomLevels = { 0.5, 0.75, 1.0, 1.5, 2.0 };

	private List<String> mContributions = new ArrayList<>();

	private final List<ZoomListener> mListeners = new ArrayList<>();

	public ZoomManager(ScalableRootEditPart pRoot) {
		mRoot = pRoot;
	}

	public void setZoomLevels(double[] pLevels) {
		mZoomLevels = pLevels.clone();
	}

	public void setZoomLevelContributions(List<String> pContributions) {
		mContributions = new ArrayList<>(pContributions);
	}

	/** The named choices first, then the levels as percentages. */
	public String[] getZoomLevelsAsText() {
		List<String> texts = new ArrayList<>(mContributions);
		for (double level : mZoomLevels) {
			texts.add(format(level));
		}
		return texts.toArray(new String[0]);
	}

	public double getZoom() {
		return mZoom;
	}

	public String getZoomAsText() {
		return format(mZoom);
	}

	private static String format(double pZoom) {
		return Math.round(pZoom * 100) + "%";
	}

	/** Sets the zoom, kept within the smallest and the largest level. */
	public void setZoom(double pZoom) {
		double zoom = Math.max(mZoomLevels[0], Math.min(mZoomLevels[mZoomLevels.length - 1], pZoom));
		if (zoom == mZoom) {
			return;
		}
		mZoom = zoom;
		FigureCanvas canvas = getCanvas();
		if (canvas != null) {
			canvas.setScale(zoom);
		}
		for (ZoomListener listener : new ArrayList<>(mListeners)) {
			listener.zoomChanged(zoom);
		}
	}

	/**
	 * Applies a named choice or a percentage such as "150%" or "150"; text that is neither leaves
	 * the zoom as it is.
	 */
	public void setZoomAsText(String pText) {
		// The fit kind follows list position here; GEF compares with its FIT_ALL, FIT_HEIGHT and
		// FIT_WIDTH texts.
		int index = mContributions.indexOf(pText);
		if (index >= 0) {
			zoomToFit(index);
			return;
		}
		try {
			setZoom(Double.parseDouble(pText.replace("%", "").trim()) / 100);
		} catch (NumberFormatException e) {
			// not a zoom: the combo shows the current zoom again
		}
	}

	/** Fits all (0), the height (1) or the width (2) of the diagram in the visible area. */
	private void zoomToFit(int pKind) {
		FigureCanvas canvas = getCanvas();
		if (canvas == null || mRoot.getContents() == null) {
			return;
		}
		Dimension content = mRoot.getContentsFigure().getPreferredSize();
		org.eclipse.swt.widgets.Composite viewport = canvas.getParent() instanceof ScrolledComposite ? canvas.getParent() : canvas;
		double width = viewport.getClientArea().width / (double) Math.max(1, content.width);
		double height = viewport.getClientArea().height / (double) Math.max(1, content.height);
		setZoom(pKind == 1 ? height : pKind == 2 ? width : Math.min(width, height));
	}

	public boolean canZoomIn() {
		return mZoom < mZoomLevels[mZoomLevels.length - 1];
	}

	public boolean canZoomOut() {
		return mZoom > mZoomLevels[0];
	}

	/** Goes to the next level above the zoom. */
	public void zoomIn() {
		for (double level : mZoomLevels) {
			if (level > mZoom) {
				setZoom(level);
				return;
			}
		}
	}

	/** Goes to the next level below the zoom. */
	public void zoomOut() {
		for (int i = mZoomLevels.length - 1; i >= 0; i--) {
			if (mZoomLevels[i] < mZoom) {
				setZoom(mZoomLevels[i]);
				return;
			}
		}
	}

	public void addZoomListener(ZoomListener pListener) {
		mListeners.add(pListener);
	}

	public void removeZoomListener(ZoomListener pListener) {
		mListeners.remove(pListener);
	}

	private FigureCanvas getCanvas() {
		Control control = mRoot.getViewer() == null ? null : mRoot.getViewer().getControl();
		if (control instanceof ScrolledComposite && ((ScrolledComposite) control).getContent() instanceof FigureCanvas) {
			return (FigureCanvas) ((ScrolledComposite) control).getContent();
		}
		return null;
	}
}
