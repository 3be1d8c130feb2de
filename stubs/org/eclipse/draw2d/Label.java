// Stand-in for draw2d's Label (GEF draw2d is not served for RAP): a figure showing an icon and a text.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Shows an optional icon followed by a one-line text, aligned left, centered or right in its
 * client area and centered vertically.
 */
public class Label extends Figure implements PositionConstants {

	private static final int GAP = 3;

	private String mText = "";

	private Image mIcon;

	private int mAlignment = CENTER;

	public Label() {
	}

	public Label(String pText) {
		setText(pText);
	}

	public Label(Image pIcon) {
		setIcon(pIcon);
	}

	public Label(String pText, Image pIcon) {
		setText(pText);
		setIcon(pIcon);
	}

	public String getText() {
		return mText;
	}

	public void setText(String pText) {
		mText = pText == null ? "" : pText;
		revalidate();
	}

	public void setIcon(Image pIcon) {
		mIcon = pIcon;
		revalidate();
	}

	public void setLabelAlignment(int pAlignment) {
		mAlignment = pAlignment;
		repaint();
	}

	/** The size of a text in a font, measured by the display. */
	static Dimension textSize(String pText, Font pFont) {
		if (pText.isEmpty()) {
			return new Dimension();
		}
		GC gc = new GC(Display.getCurrent());
		try {
			gc.setFont(pFont);
			org.eclipse.swt.graphics.Point extent = gc.textExtent(pText);
			return new Dimension(extent.x, extent.y);
		} finally {
			gc.dispose();
		}
	}

	@Override
	protected Dimension getOwnPreferredSize() {
		Dimension text = textSize(mText, getFont());
		if (mIcon == null) {
			return text;
		}
		org.eclipse.swt.graphics.Rectangle icon = mIcon.getBounds();
		return new Dimension(icon.width + (text.width > 0 ? GAP + text.width : 0), Math.max(icon.height, text.height));
	}

	@Override
	protected void paintFigure(GC pGC) {
		super.paintFigure(pGC);
		Rectangle client = getClientArea();
		Dimension content = getOwnPreferredSize();
		int x = client.x;
		if ((mAlignment & CENTER) != 0) {
			x += (client.width - content.width) / 2;
		} else if ((mAlignment & RIGHT) != 0) {
			x += client.width - content.width;
		}
		if (mIcon != null) {
			org.eclipse.swt.graphics.Rectangle icon = mIcon.getBounds();
			pGC.drawImage(mIcon, x, client.y + (client.height - icon.height) / 2);
			x += icon.width + GAP;
		}
		if (!mText.isEmpty()) {
			Dimension text = textSize(mText, getFont());
			pGC.setForeground(getForegroundColor());
			// draw2d's Label shortens a text too wide for it with an ellipsis; this stub draws it
			// whole.
			pGC.drawText(mText, x, client.y + (client.height - text.height) / 2, true);
		}
	}
}
