/*
 * Pairs a target object with an ItemEvent so a JFace provider can show it as an item. The label is
 * the event's toString, and the image is chosen from the event type. Subclasses can build next or
 * previous page range labels with the protected helpers. executeAction does nothing unless a
 * subclass overrides it.
 */
package com.drarara.ui.commons.util.jfaceproviders.items;

import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.images.ImageRegistryUtil;

import java.text.MessageFormat;

import org.eclipse.swt.graphics.Image;

public class ActionItem<T> {
	private static final String NEXT_FORMAT = "{0} - {1} ({2})"; //$NON-NLS-1$
	private static final String NEXT_FORMAT_NOCOUNT = "{0} - {1}"; //$NON-NLS-1$
	private static final String PREVIOUS_FORMAT = "... {0} - {1}"; //$NON-NLS-1$
	protected T mTargetObject;
	protected ItemEvent mNodeEvent;

	public ActionItem(T pTargetObject, ItemEvent pNodeEvent) {
		mTargetObject = pTargetObject;
		mNodeEvent = pNodeEvent;
	}

	public ItemEvent getNodeEvent() {
		return mNodeEvent;
	}

	public void executeAction() {
		// DO NOTHING
	}

	public String getLabel() {
		return mNodeEvent.toString();
	}

	/**
	 * Moves the current range forward by one page; a total of -1 means unknown, so the total is
	 * left out and the end is not capped. Example: first 1, last 50, total 120, page 50 gives "51
	 * - 100 (120)".
	 */
	protected String getNextLabel(long pFirstIndex, long pLastIndex,
			long pTotalRowCount, long pPageSize) {
		return (pTotalRowCount == -1) ? MessageFormat.format(NEXT_FORMAT_NOCOUNT,
				pFirstIndex + pPageSize, pLastIndex + pPageSize)
				: MessageFormat.format(NEXT_FORMAT, pFirstIndex + pPageSize,
						Math.min(pTotalRowCount, pLastIndex + pPageSize),
						pTotalRowCount);
	}

	/**
	 * Shows the range that ends just before the current first index: first 51 with page size 50
	 * gives "... 1 - 50".
	 */
	protected String getPreviousLabel(long pFirstIndex, long pPageSize) {
		return MessageFormat.format(PREVIOUS_FORMAT, pFirstIndex - pPageSize,
				pFirstIndex - 1);
	}

	public Image getImage() {
		switch (mNodeEvent.getEventType()) {
		case NEXT_PAGE:
			return CommonIcons.NEXTPAGE.getImage();
		case PREVIOUS_PAGE:
			return CommonIcons.PREVIOUSPAGE.getImage();
		default:
			return ImageRegistryUtil.getMissingIconImage();
		}
	}
}
