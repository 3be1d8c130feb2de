/*
 * Sizes the tree or table columns of a JFace viewer so they fill the control's client area. After
 * initViewer, a control resize, a tree expand or collapse, or switching autofit on calls
 * fitColumns. fitColumns packs each column, then spreads spare width in proportion to the packed
 * widths, or shrinks columns wider than an optional maximum. A resize of any registered column
 * that happens outside fitColumns turns autofit off; mFittingColumns separates the manager's own
 * resizes from the user's. The autofit flag is an observable value that a toolbar check item can
 * be bound to.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import com.drarara.ui.commons.util.databinding.SWTObservables2;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.internal.textsize.TextSizeUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class ColumnAutofitManager {

	/**
	 * Key under which each column stores the resize listener; its presence marks the column as
	 * already registered.
	 */
	private static final String COL_LISTENER_KEY = ColumnAutofitManager.class.getName() + ".COL_LISTENER";
	private ColumnViewer mViewer;
	/**
	 * True while fitColumns is setting widths, so the column resize listener ignores those
	 * changes.
	 */
	private boolean mFittingColumns = false;
	/**
	 * Null means no maximum, and then columns are never shrunk.
	 */
	private Integer mMaximumColumnWidth = null;
	/**
	 * Starts true, so columns are fitted as soon as a viewer is bound.
	 */
	private IObservableValue mAutofitColumns = new WritableValue(true, Boolean.class);
	private Control mControl;
	private ControlListener mColumnResizeListener;

	/**
	 * Average character width of the control's font, measured once in initViewer; HYP columns are
	 * sized from it.
	 */
	private float mFontWitdh;
	
	public ColumnAutofitManager(ColumnViewer pViewer) {
		super();
		initViewer(pViewer);
	}

	/**
	 * With this constructor, initViewer must be called before use; until then fitColumns returns
	 * at once.
	 */
	public ColumnAutofitManager() {
	}

	public void initViewer(ColumnViewer pColumnViewer) {
		// A manager can be bound to only one viewer.
		if (mViewer != null) {
			throw new RuntimeException("Viewer already initialized");
		}
		this.mViewer = pColumnViewer;
		this.mControl = pColumnViewer.getControl();
		
		mFontWitdh = TextSizeUtil.getAvgCharWidth(mControl.getFont());
		
		mControl.addControlListener(new ControlListener() {

			@Override
			public void controlResized(ControlEvent pE) {
				if (isAutofitColumns()) {
					fitColumns();
				}
			}

			@Override
			public void controlMoved(ControlEvent pE) {
			}
		});
		this.mAutofitColumns.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				if (isAutofitColumns()) {
					fitColumns();
				}
			}
		});
		
		this.mColumnResizeListener = new ControlListener() {

			@Override
			public void controlResized(ControlEvent pE) {
				// Only resizes not caused by fitColumns count as user resizes and switch autofit
				// off.
				if (!mFittingColumns) {
					ColumnAutofitManager.this.setAutofitColumns(false);
				}
			}

			@Override
			public void controlMoved(ControlEvent pE) {
			}
		};
		
		// Columns that already exist are registered here; columns added later must be passed to
		// registerNewColumn.
		for (Item col : getColumns()) {
			registerNewColumn(col);
		}
		if (this.mViewer instanceof TreeViewer) {
			((TreeViewer) mViewer).addTreeListener(new ITreeViewerListener() {

				@Override
				public void treeExpanded(TreeExpansionEvent pEvent) {
					if (isAutofitColumns()) {
						// The fit is queued with asyncExec, so it runs later on the UI thread; the
						// flag is checked again inside, because autofit may have been turned off
						// in the meantime.
						Display.getDefault().asyncExec(new Runnable() {
							
							@Override
							public void run() {
								if (isAutofitColumns()) {
									fitColumns();
								}	
							}
						});
						
					}
				}
				
				@Override
				public void treeCollapsed(TreeExpansionEvent pEvent) {
					if (isAutofitColumns()) {
						// Redo the fit in async mode.
						Display.getDefault().asyncExec(new Runnable() {
							
							@Override
							public void run() {
								if (isAutofitColumns()) {
									fitColumns();
								}
							}
						});
						
					}
				}
			});
		}
		
		// Initial fit, since the flag starts true.
		if (isAutofitColumns()) {
			fitColumns();
		}
	}

	public void fitColumns() {
		if (getViewer() == null || getControl().isDisposed()) {
			return;
		}
		// The previous value is saved and restored in finally, so the flag is reset even if sizing
		// throws.
		boolean oldFittingColumns = this.mFittingColumns;
		try {
			this.mFittingColumns = true;
			/*
			 * Pack columns and calculate total and truncable widths.
			 */
			int totalWidth = 0;
			int truncableWidth = 0;
			int nbTruncableCol = 0;
			for (Item column : getColumns()) {
				packColumn(column);
				totalWidth += getWidth(column);
				// Sums how far columns exceed the maximum; for example, with a maximum of 100 and
				// packed widths 150 and 80, the truncable width is 50 from one column.
				if (mMaximumColumnWidth != null && getWidth(column) > mMaximumColumnWidth) {
					truncableWidth += (getWidth(column) - mMaximumColumnWidth);
					nbTruncableCol++;
				}
			}

			int availableWidth = getClientArea().width;
			int remainingWidth = availableWidth - totalWidth;

			int newTotalWidth = 0;
			if (remainingWidth > 0) {
				Item[] cols = getColumns();
				for (int i = 0; i < cols.length; i++) {
					Item treeColumn = cols[i];
					if (i != (cols.length - 1)) {
						// Example: available 500, packed widths 100, 150 and 50 (total 300),
						// remaining 200. The first column gets floor(200 × 100 / 300) = 66, giving
						// 166, and the second gets 100, giving 250. The last column takes 500 −
						// 416 = 84, absorbing the rounding remainder.
						int widthToAdd = (int) Math.floor(remainingWidth * getWidth(treeColumn) * 1.0 / totalWidth);
						setWidth(treeColumn, widthToAdd + getWidth(treeColumn));
						newTotalWidth += getWidth(treeColumn);
					} else {
						// Guarantee that width totals full dimension.
						setWidth(treeColumn, availableWidth - newTotalWidth);
					}
				}
			} else if (remainingWidth < 0 && mMaximumColumnWidth != null && truncableWidth > 0) {
				// If the excess over the maximum cannot cover the overflow, every oversized column
				// is clamped to the maximum, and the columns still overflow the client area.
				if (truncableWidth < -remainingWidth) {
					// If can't fit everything just display everything truncated.
					for (Item column : getColumns()) {
						if (getWidth(column) > mMaximumColumnWidth) {
							setWidth(column, mMaximumColumnWidth);
						}
					}
				} else {
					// Try to just fit by reducing "proportionnally" columns bigger than maximum.
					int widthToTruncate = -remainingWidth;
					int totalTruncated = 0;
					int nbTruncatedCol = 0;
					for (Item column : getColumns()) {
						if (getWidth(column) > mMaximumColumnWidth) {
							// nbTruncableCol was counted during packing, and widths have not
							// changed since, so the same columns match here.
							if (nbTruncatedCol != (nbTruncableCol - 1)) {
								int truncateForCol = widthToTruncate / nbTruncableCol;
								setWidth(column, getWidth(column) - truncateForCol);
								totalTruncated += truncateForCol;
							} else {
								// Last col.
								setWidth(column, getWidth(column) - (widthToTruncate - totalTruncated));
							}
							nbTruncatedCol++;
						}
					}
				}
			}
		} finally {
			this.mFittingColumns = oldFittingColumns;
		}
	}

	public Integer getMaximumColumnWidth() {
		return mMaximumColumnWidth;
	}

	public void setMaximumColumnWidth(Integer pMaximumColumnWidth) {
		mMaximumColumnWidth = pMaximumColumnWidth;
	}

	private int getWidth(Item pColumn) {
		// Item has no width API, so width access is dispatched to TreeColumn or TableColumn; any
		// other item throws IllegalArgumentException.
		if (pColumn instanceof TreeColumn) {
			return ((TreeColumn) pColumn).getWidth();
		} else if (pColumn instanceof TableColumn) {
			return ((TableColumn) pColumn).getWidth();
		}
		throw new IllegalArgumentException();
	}

	private void setWidth(Item pColumn, int pWidth) {
		if (pColumn instanceof TreeColumn) {
			((TreeColumn) pColumn).setWidth(pWidth);
		} else if (pColumn instanceof TableColumn) {
			((TableColumn) pColumn).setWidth(pWidth);
		} else {
			throw new IllegalArgumentException();
		}
	}

	private Rectangle getClientArea() {
		if (this.mControl instanceof Tree) {
			return ((Tree) this.mControl).getClientArea();
		} else if (this.mControl instanceof Table) {
			return ((Table) this.mControl).getClientArea();
		} else {
			throw new IllegalArgumentException();
		}
	}

	private void packColumn(Item pColumn) {
		
		// The column definition stored under ColumnUpdateManager.COL_DEF_DATA, if any, decides how
		// the column is sized.
		Object obj = pColumn.getData(ColumnUpdateManager.COL_DEF_DATA);
		
		if (pColumn instanceof TreeColumn) {
			final TreeColumn col = (TreeColumn) pColumn;
			// HYP columns are sized from the header text length times the average character width
			// instead of being packed to content; for example, a 10-character header at 7.0 gives
			// 70 pixels.
			if(obj instanceof IViewerColumnDef && IViewerColumnDef.DisplayType.HYP.equals(((IViewerColumnDef) obj).getDisplayType())) {
				String text = col.getText();
				col.setWidth((int) (text.length() * mFontWitdh));
			} else {
				col.pack();
			}
		} else if (pColumn instanceof TableColumn) {
			final TableColumn col = (TableColumn) pColumn;
			if(obj instanceof IViewerColumnDef && IViewerColumnDef.DisplayType.HYP.equals(((IViewerColumnDef) obj).getDisplayType())) {
				String text = col.getText();
				col.setWidth((int) (text.length() * mFontWitdh));
			} else {
				col.pack();
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	private Control getControl() {
		return this.mControl;
	}
	
	private ColumnViewer getViewer() {
		return this.mViewer;
	}

	public boolean isAutofitColumns() {
		return (Boolean) this.mAutofitColumns.getValue();
	}

	public void setAutofitColumns(boolean pAutofit) {
		// The value-change listener added in initViewer runs fitColumns when the new value is
		// true.
		this.mAutofitColumns.setValue(pAutofit);
	}

	private Item[] getColumns() {
		if (this.mControl instanceof Tree) {
			return ((Tree) this.mControl).getColumns();
		} else if (this.mControl instanceof Table) {
			return ((Table) this.mControl).getColumns();
		} else {
			throw new IllegalArgumentException();
		}
	}
	
	public void registerNewColumn(Item pTreeOrTableColumn) {
		// Already registered columns are skipped, so the listener is never added twice.
		if(pTreeOrTableColumn.getData(COL_LISTENER_KEY) == null) {
			if (pTreeOrTableColumn instanceof TreeColumn) {
				// Rejects columns of another control, because fitColumns only iterates this
				// control's columns.
				if(((TreeColumn)pTreeOrTableColumn).getParent() != mControl) {
					throw new IllegalArgumentException("Column does not belong to viewer control");
				}
				((TreeColumn)pTreeOrTableColumn).addControlListener(this.mColumnResizeListener);
			}
			else if (pTreeOrTableColumn instanceof TableColumn) {
				if(((TableColumn)pTreeOrTableColumn).getParent() != mControl) {
					throw new IllegalArgumentException("Column does not belong to viewer control");
				}
				((TableColumn)pTreeOrTableColumn).addControlListener(this.mColumnResizeListener);
			} else {
				throw new IllegalArgumentException("Item should be a TreeColumn or TableColumn"); 
			}
			pTreeOrTableColumn.setData(COL_LISTENER_KEY, this.mColumnResizeListener);
		}
	}

	public IObservableValue getAutofitColumnsObservable() {
		return this.mAutofitColumns;
	}

	public ContributionItem createAutofitContributionItem(DataBindingContext pBindingContext) {

		ContributionItem autofitContributionItem = new ContributionItem() {
			private Binding mBinding;

			@Override
			public void fill(ToolBar pParent, int pIndex) {
				// Each fill creates a new ToolItem; the old binding is disposed first, so only one
				// item stays bound to the flag.
				if (mBinding != null) {
					mBinding.dispose();
				}
				ToolItem itemAutofit = new ToolItem(pParent, SWT.CHECK);
				itemAutofit.setImage(CommonIcons.AUTOFIT.getImage());
				itemAutofit.setToolTipText(Messages.getString("ColumnAutofitManager_AutofitToolTip", RWT.getLocale()));
				// A two-way binding: ticking the item toggles autofit, and a user column resize
				// that turns autofit off unticks it.
				mBinding = pBindingContext.bindValue(SWTObservables2.observeSelection(itemAutofit),
						ColumnAutofitManager.this.getAutofitColumnsObservable());
			}
		};
		return autofitContributionItem;
	}

	public void registerNewColumn(ViewerColumn pViewerColumn) {
		// Takes the SWT column out of the JFace wrapper and delegates to the Item overload.
		if (pViewerColumn instanceof TableViewerColumn) {
			TableColumn tableCol = ((TableViewerColumn) pViewerColumn).getColumn();
			registerNewColumn(tableCol);
		} else if (pViewerColumn instanceof TreeViewerColumn) {
			TreeColumn treeCol = ((TreeViewerColumn) pViewerColumn).getColumn();
			registerNewColumn(treeCol);
		} else {
			throw new IllegalArgumentException("ViewerColumn should be a TreeViewerColumn or TableViewerColumn");
		}
	}
}
