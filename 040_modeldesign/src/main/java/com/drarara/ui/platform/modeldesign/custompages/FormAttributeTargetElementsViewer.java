/*
 * Shows the picker's chosen SemQL attributes in a six-column JFace table and lets the user set a
 * custom label and a default-expanded flag for each one. Cell edits go into mMap, keyed by
 * attribute, and not into the model. updateView seeds an entry from an existing FormAttribute, and
 * updateModel copies edited entries back. createContent reads mTitle and mTableLabelProvider once,
 * so setTitle and setInternalLabelProvider must run before it. The selection methods delegate to
 * mTableViewer, which is null until createContent has run.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.elempicker.ITargetElementListViewer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

public class FormAttributeTargetElementsViewer implements ITargetElementListViewer {

	/**
	 * Read only while createContent builds the header label, so a later setTitle does not change
	 * the label already shown.
	 */
	private String mTitle;
	private TableViewer mTableViewer;
	/**
	 * Kept so that createContent can install a list that was set before the table existed.
	 */
	private IObservableList mTargetList;
	/**
	 * Holds a TableLabelProviderBridge built by setInternalLabelProvider, and stays null until
	 * that method is called.
	 */
	private IBaseLabelProvider mTableLabelProvider;
	private UIMetaModel mUIMetaModel;
	/**
	 * Rows with no entry here show defaults: unchecked boxes and no label text. Lookups depend on
	 * the equals and hashCode of the ISemQLAttr keys.
	 */
	private Map<ISemQLAttr, LabelInfos> mMap = new HashMap<>();
	
	public FormAttributeTargetElementsViewer(UIMetaModel pUIMetaModel) {
		mUIMetaModel = pUIMetaModel;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	@Override
	public void addSelectionChangedListener(ISelectionChangedListener pListener) {
		// mTableViewer is assigned in createContent, so calling this earlier throws a
		// NullPointerException.
		mTableViewer.addSelectionChangedListener(pListener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
	 */
	@Override
	public ISelection getSelection() {
		return mTableViewer.getSelection();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	@Override
	public void removeSelectionChangedListener(
			ISelectionChangedListener pListener) {
		mTableViewer.removeSelectionChangedListener(pListener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void setSelection(ISelection pSelection) {
		mTableViewer.setSelection(pSelection);
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.util.widgets.elempicker.ITargetElementListViewer#setTargetList(org.eclipse.core.databinding.observable.list.IObservableList)
	 */
	@Override
	public void setTargetList(IObservableList pTargetWritableList) {
		mTargetList = pTargetWritableList;
		// Before createContent there is no viewer, so only the field is stored; createContent
		// applies it later.
		if (mTableViewer != null) {
			mTableViewer.setInput(mTargetList);
		}
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.util.widgets.elempicker.ITargetElementListViewer#createContent(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public Control createContent(Composite pContainer) {
		Composite viewerComposite = new Composite(pContainer, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		viewerComposite.setLayout(gridLayout);

		// Create the table label.
		Label sourceLabel = new Label(viewerComposite, SWT.LEFT);
		// If setTitle was never called, string concatenation makes the label text "null:".
		sourceLabel.setText(mTitle + ":");
		sourceLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// Create the source table.
		Composite tableComposite = new Composite(viewerComposite, SWT.NONE);
		GridData sourceTableLayoutData = new GridData(SWT.FILL, SWT.FILL, true,
				true);
		// These are preferred sizes of 200 pixels high and getWidth() (470) wide; FILL with grab
		// lets the table grow beyond them.
		sourceTableLayoutData.heightHint = 200;
		sourceTableLayoutData.widthHint = getWidth();
		tableComposite.setLayoutData(sourceTableLayoutData);

		// With TableColumnLayout, each column's width comes from the ColumnPixelData or
		// ColumnWeightData given to it below, not from setWidth.
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableComposite.setLayout(tableColumnLayout);

		Table table = new Table(tableComposite, SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL | SWT.MULTI);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		mTableViewer = new TableViewer(table);
		
		// Column 0 is a 16-pixel, non-resizable column with trim added and no header. Only the
		// bridge's case 0 fills it, with the internal provider's image.
		TableViewerColumn col = new TableViewerColumn(mTableViewer, SWT.NONE);
		tableColumnLayout.setColumnData(col.getColumn(),
				new ColumnPixelData(16, false, true));

		// Column 1 has weight 50, a 100-pixel minimum and is not resizable; it holds the internal
		// provider's text.
		col = new TableViewerColumn(mTableViewer, SWT.NONE);
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(50, 100, false));
		
		// The locale of the current RWT session, used to localize the header labels of the next
		// four columns.
		Locale locale = RWT.getLocale();
		
		// Column 2 has no editing support; the bridge draws its checkbox icon from isExpandable
		// each time the row is painted.
		col = new TableViewerColumn(mTableViewer, SWT.NONE);
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnPixelData(50, false));
		col.getColumn().setText(mUIMetaModel.getComponentDef("FormAttribute.FlowExpandable").getLabel(locale));
		
		col = new TableViewerColumn(mTableViewer, SWT.NONE);
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnPixelData(100, false));
		col.getColumn().setText(mUIMetaModel.getComponentDef("FormAttribute.FlowExpanded").getLabel(locale));
		// Column 3 edits defaultExpanded. canEdit limits editing to expandable rows, and for the
		// other rows the bridge draws no icon here.
		col.setEditingSupport(new EditingSupport(mTableViewer){
			private CheckboxCellEditor mEditor;
			{
				// The instance initializer creates one editor that all rows of this column share.
				mEditor = new CheckboxCellEditor(mTableViewer.getTable());
			}
			
			@Override
			protected void setValue(Object pElement, Object pValue) {
				// If the attribute never went through updateView, an entry is created here with
				// defaults before the edited value is stored.
				LabelInfos infos = mMap.get(pElement);
				if (infos == null) {
					infos = new LabelInfos();
					mMap.put((ISemQLAttr)pElement, infos);
				}
				// Marks the entry so that updateModel copies it back; entries from updateView
				// start with this flag false.
				infos.updated = true;
				infos.defaultExpanded = (Boolean)pValue;
				// Refreshes this row so its checkbox icon reflects the new value at once.
				mTableViewer.update(pElement, null);
			}
			
			@Override
			protected Object getValue(Object pElement) {
				LabelInfos infos = mMap.get(pElement);
				if (infos != null) {
					return infos.defaultExpanded;
				} else {
					// A row with no entry opens the editor unchecked.
					return Boolean.FALSE;
				}
			}
			
			@Override
			protected CellEditor getCellEditor(Object pElement) {
				return mEditor;
			}
			
			@Override
			protected boolean canEdit(Object pElement) {
				return isExpandable((ISemQLAttr)pElement);
			}
		});

		col = new TableViewerColumn(mTableViewer, SWT.NONE);
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnPixelData(90, false));
		// Column 4 edits useCustom and accepts edits on every row; checking it is what makes
		// column 5 editable.
		col.getColumn().setText(mUIMetaModel.getComponentDef("AbstractDisplayAttribute.UseCustomLabel").getLabel(locale));
		col.setEditingSupport(new EditingSupport(mTableViewer){
			private CheckboxCellEditor mEditor;
			{
				mEditor = new CheckboxCellEditor(mTableViewer.getTable());
			}
			
			@Override
			protected void setValue(Object pElement, Object pValue) {
				LabelInfos infos = mMap.get(pElement);
				if (infos == null) {
					infos = new LabelInfos();
					mMap.put((ISemQLAttr)pElement, infos);
				}
				infos.updated = true;
				infos.useCustom = (Boolean)pValue;
				mTableViewer.update(pElement, null);
			}
			
			@Override
			protected Object getValue(Object pElement) {
				LabelInfos infos = mMap.get(pElement);
				if (infos != null) {
					return infos.useCustom;
				} else {
					return Boolean.FALSE;
				}
			}
			
			@Override
			protected CellEditor getCellEditor(Object pElement) {
				return mEditor;
			}
			
			@Override
			protected boolean canEdit(Object pElement) {
				return true;
			}
		});
		
		col = new TableViewerColumn(mTableViewer, SWT.NONE);
		tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(50, 100, false));
		// Column 5 holds the custom label text and, like column 1, has weight 50 and a 100-pixel
		// minimum.
		col.getColumn().setText(mUIMetaModel.getComponentDef("AbstractDisplayAttribute.Label").getLabel(locale));
		col.setEditingSupport(new EditingSupport(mTableViewer){
			private TextCellEditor mEditor;
			{
				mEditor = new TextCellEditor(mTableViewer.getTable());
			}
			
			@Override
			protected void setValue(Object pElement, Object pValue) {
				LabelInfos infos = mMap.get(pElement);
				if (infos == null) {
					infos = new LabelInfos();
					mMap.put((ISemQLAttr)pElement, infos);
				}
				infos.updated = true;
				// A TextCellEditor hands back its text as a String.
				infos.label = (String)pValue;
				mTableViewer.update(pElement, null);
			}
			
			@Override
			protected Object getValue(Object pElement) {
				LabelInfos infos = mMap.get(pElement);
				if (infos != null) {
					return infos.label;
				} else {
					// Gives the text editor an empty string rather than null when the row has no
					// entry.
					return "";
				}
			}
			
			@Override
			protected CellEditor getCellEditor(Object pElement) {
				return mEditor;
			}
			
			@Override
			protected boolean canEdit(Object pElement) {
				// A row without an entry cannot be edited until its custom-label box is toggled,
				// because that toggle creates the entry with useCustom set.
				LabelInfos infos = mMap.get(pElement);
				if (infos == null) {
					return false;
				} else {
					return infos.useCustom;
				}
			}
		});
		
		// The rows follow additions to and removals from the observable target list.
		mTableViewer.setContentProvider(new ObservableListContentProvider());
		mTableViewer.setLabelProvider(mTableLabelProvider);
		// This input is null if setTargetList has not run yet; a later setTargetList call sets it.
		mTableViewer.setInput(mTargetList);

		return viewerComposite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IDoubleClickProvider#addDoubleClickListener(org.eclipse.jface.viewers.IDoubleClickListener)
	 */
	@Override
	public void addDoubleClickListener(IDoubleClickListener pIDoubleClickListener) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IDoubleClickProvider#removeDoubleClickListener(org.eclipse.jface.viewers.IDoubleClickListener)
	 */
	@Override
	public void removeDoubleClickListener(IDoubleClickListener listener) {
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.util.widgets.elempicker.ITargetElementListViewer#setTitle(java.lang.String)
	 */
	@Override
	public void setTitle(String pTitle) {
		mTitle = pTitle;
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.util.widgets.elempicker.ITargetElementListViewer#setInternalLabelProvider(org.eclipse.jface.viewers.ILabelProvider)
	 */
	@Override
	public void setInternalLabelProvider(ILabelProvider pTableLabelProvider) {
		// createContent reads this field once, so a call after createContent does not replace the
		// viewer's label provider.
		mTableLabelProvider = createTableLabelProvider(pTableLabelProvider);
	}

	/**
	 * Creates a table label provider using the given internal label provider.
	 * 
	 * @param pLblProvider
	 *            the internal ILabelProvider.
	 * 
	 * @return a TableLabelProviderBridge.
	 */
	private ITableLabelProvider createTableLabelProvider(ILabelProvider pLblProvider) {
		return new TableLabelProviderBridge(pLblProvider);
	}

	public void updateView(ISemQLAttr pSemql, FormAttribute pAttr) {
		// Replaces any existing entry, including unsaved edits, and starts it with updated false;
		// a null label becomes "". Example: useCustomLabel true, label "Name" and flowExpanded
		// false give a checked column 4 and "Name" in column 5.
		mMap.put(pSemql, new LabelInfos(pAttr.isUseCustomLabel(), pAttr.getLabel(), pAttr.isFlowExpanded()));
	}

	/**
	 * Returns true only when the first SemQLViewAttribute among the merged attributes has a
	 * non-null view attribute with expanded children. Example: for merged [X, V, W] where only V
	 * is a SemQLViewAttribute with two expanded children, X is skipped and V decides, giving true.
	 */
	public boolean isExpandable(ISemQLAttr pSemql) {
		if (pSemql instanceof MultiSemQLAttr) {
			MultiSemQLAttr merged = (MultiSemQLAttr)pSemql;
			// Only the first view attribute among the merged attributes decides.
			for (ISemQLAttr attr : merged.getMergedAttrs()) {
				if (attr instanceof SemQLViewAttribute) {
					SemQLViewAttribute dataAccessAttr = (SemQLViewAttribute)attr;
					IViewAttribute<?extends IAttribute> viewAttr = dataAccessAttr.getViewAttribute();
					// A null view attribute ends the search with false; later merged attributes
					// are not examined.
					if (viewAttr != null) {
						return !viewAttr.getExpandedChildren().isEmpty();
					} else {
						return false;
					}
				}
			}
			return false;
		} else {
			// An attribute that is not a MultiSemQLAttr is never expandable.
			return false;
		}
	}

	public void updateModel(ISemQLAttr pSemql, FormAttribute pAttr) {
		// The expression and the expandable flag are written on every call, whether or not the row
		// was edited.
		pAttr.setSemQLExpression(pSemql.getQualifiedName());
		pAttr.setFlowExpandable(isExpandable(pSemql));
		
		LabelInfos infos = mMap.get(pSemql);
		// Entries from updateView that were never edited leave the label fields of pAttr
		// unchanged, and rows with no entry do too.
		if (infos != null && infos.updated) {
			pAttr.setUseCustomLabel(infos.useCustom);
			pAttr.setLabel(infos.label);
			pAttr.setFlowExpanded(infos.defaultExpanded);
		}
	}

	/**
	 * Table label provider to be used by the table viewer.
	 *
	 */
	public class TableLabelProviderBridge extends LabelProvider implements ITableLabelProvider {

		/**
		 * Internal label provider.
		 */
		private ILabelProvider mLabelProvider;

		/**
		 * Constructs this table label provider bridge with the given
		 * internal label provider.
		 * 
		 * @param pLblProvider the internal label provider.
		 */
		public TableLabelProviderBridge(ILabelProvider pLblProvider) {
			mLabelProvider = pLblProvider;
		}

		/**
		 * The column indexes follow the order in which createContent adds columns: 0 is the icon,
		 * 2 is expandable, 3 is default-expanded and 4 is use-custom-label.
		 */
		@Override
		public Image getColumnImage(Object pElement, int pColumnIndex) {
			Image ret = null;
			switch (pColumnIndex) {
			case 0:
				ret = mLabelProvider.getImage(pElement);
				break;
			case 2:
				if (isExpandable((ISemQLAttr)pElement)) {
					ret = CommonIcons.CHECKED.getImage();
				} else {
					ret = CommonIcons.UNCHECKED.getImage();
				}
				break;
			case 3:
				// A non-expandable row keeps a null image, so this cell stays blank.
				if(isExpandable((ISemQLAttr)pElement)) {
					boolean def = false;
					LabelInfos infos = mMap.get(pElement);
					if (infos != null) {
						 def = infos.defaultExpanded;
					}
					if (def) {
						ret = CommonIcons.CHECKED.getImage();
					} else {
						ret = CommonIcons.UNCHECKED.getImage();
					}
				}
				break;
			case 4:
				boolean check = false;
				LabelInfos infos = mMap.get(pElement);
				if (infos != null) {
					check = infos.useCustom;
				}
				if (check) {
					ret = CommonIcons.CHECKED.getImage();
				} else {
					ret = CommonIcons.UNCHECKED.getImage();
				}
				break;
			default:
				break;
			}
			return ret;
		}

		@Override
		public String getColumnText(Object pElement, int pColumnIndex) {
			// Only columns 1 and 5 carry text; all other columns return null and show icons or
			// nothing.
			String ret = null;
			switch (pColumnIndex) {
			case 1:
				ret = mLabelProvider.getText(pElement);
				break;
			case 5:
				LabelInfos infos = mMap.get(pElement);
				if (infos != null) {
					// A row without an entry gets null here, so its label cell shows no text.
					ret = infos.label;
				}
				break;
			default:
				break;
			}
			return ret;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.LabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
		 */
		@Override
		public void addListener(ILabelProviderListener pListener) {
			// Listeners are registered on the internal provider, so label-change events it fires
			// reach the viewer.
			mLabelProvider.addListener(pListener);
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
		 */
		@Override
		public void removeListener(ILabelProviderListener pListener) {
			mLabelProvider.removeListener(pListener);
		}
	}
	
	/**
	 * Holds the per-row edit state stored in mMap.
	 */
	private class LabelInfos{
		private boolean useCustom = false;
		private String label = "";
		private boolean defaultExpanded = false;
		/**
		 * Set when the entry should be copied back by updateModel.
		 */
		private boolean updated = false;
		
		public LabelInfos(boolean pUseCustom, String pLabel, boolean pDefaultExpanded) {
			useCustom = pUseCustom;
			if(pLabel == null){
				label = "";
			}else{
				label = pLabel;
			}
			defaultExpanded = pDefaultExpanded;
			// Entries built from a FormAttribute start unmodified.
			updated = false;
		}
		
		public LabelInfos() {
			// Entries created by a cell edit count as modified from the start.
			updated = true;
		}
	}
	
	/**
	 * Used in createContent as the width hint of the table composite.
	 */
	public int getWidth(){
		return 470;
	}
}
