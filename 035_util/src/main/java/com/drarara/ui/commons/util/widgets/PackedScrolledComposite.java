package com.drarara.ui.commons.util.widgets;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A scrolled composite whose preferred size is the one of its content (with its scroll bars), so a
 * dialog around it packs to the content and scrolls only when the content is larger than the
 * space given.
 */
public class PackedScrolledComposite extends ScrolledComposite {

	private static final long serialVersionUID = 1L;

	public PackedScrolledComposite(Composite pParent, int pStyle) {
		super(pParent, pStyle);
	}

	@Override
	public Point computeSize(int pWidthHint, int pHeightHint, boolean pChanged) {
		Control content = getContent();
		if (content == null || content.isDisposed()) {
			// Without a live content, the usual scrolled composite size applies.
			return super.computeSize(pWidthHint, pHeightHint, pChanged);
		}
		Point size = content.computeSize(pWidthHint, pHeightHint, pChanged);
		// The hints go to the content; computeTrim then adds the border and scroll bars to its
		// size.
		Rectangle trim = computeTrim(0, 0, size.x, size.y);
		return new Point(trim.width, trim.height);
	}
}
