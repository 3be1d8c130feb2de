package com.drarara.ui.commons.util.jface;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * A combo viewer for values described by several columns: with an {@link ITableLabelProvider},
 * each entry shows the texts of its columns, separated by dashes; with another label provider it
 * behaves as a combo viewer.
 */
public class TableComboViewer extends ComboViewer {

	private static final long serialVersionUID = 1L;

	/**
	 * Upper bound on the columns read for each entry; a null column text ends the reading earlier.
	 */
	private static final int MAX_COLUMNS = 8;

	public TableComboViewer(Composite pParent, int pStyle) {
		super(pParent, pStyle);
	}

	@Override
	public void setLabelProvider(final IBaseLabelProvider pLabelProvider) {
		if (!(pLabelProvider instanceof ITableLabelProvider)) {
			super.setLabelProvider(pLabelProvider);
			return;
		}
		final ITableLabelProvider columns = (ITableLabelProvider) pLabelProvider;
		super.setLabelProvider(new LabelProvider() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getText(Object pElement) {
				StringBuilder text = new StringBuilder();
				for (int i = 0; i < MAX_COLUMNS; i++) {
					String column = columns.getColumnText(pElement, i);
					if (column == null) {
						break;
					}
					if (!column.isEmpty()) {
						// Empty texts are skipped without a dash: "A", "", "C" gives "A - C".
						text.append(text.length() > 0 ? " - " : "").append(column); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				return text.toString();
			}

			@Override
			public Image getImage(Object pElement) {
				// The entry shows the image of the first column only.
				return columns.getColumnImage(pElement, 0);
			}

			@Override
			public void dispose() {
				// The given provider is disposed with this wrapper, the only provider the viewer
				// knows.
				pLabelProvider.dispose();
				super.dispose();
			}
		});
	}
}
