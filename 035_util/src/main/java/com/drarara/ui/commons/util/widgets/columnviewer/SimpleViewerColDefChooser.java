/*
 * Lets the user pick the visible columns of a viewer, out of a held list of all columns, through a
 * one-page wizard. chooseColumns builds a ColumnChooserWizard, whose ColumnChooserPage fills a
 * DoubleListElementsPicker with all columns and the current ones. The wizard dialog opens modally
 * on the stored shell. On OK the picker's target list is returned; otherwise the caller's list
 * comes back unchanged. getColumnDef resolves column IDs against the same full list.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.widgets.elempicker.DoubleListElementsPicker;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A column chooser that lets the user pick the columns of a viewer in a wizard dialog
 *
 */
public class SimpleViewerColDefChooser extends AbstractColumnDefChooser {

	private Shell mShell;

	/**
	 * Holds every column offered in the picker and searched by getColumnDef. setAllColumns
	 * replaces it, and only wizards and lookups made after that see the new list.
	 */
	private List<? extends IViewerColumnDef> mAllColumns;

	public static class ColDefLabelComparator implements Comparator<IViewerColumnDef> {

		private Locale mLocale;

		public ColDefLabelComparator(final Locale pLocale) {
			mLocale = pLocale;
		}

		/**
		 * Uses String.compareTo on the labels, so the order follows character codes, not locale
		 * collation: "Zip" sorts before "amount". A null label throws a NullPointerException.
		 */
		public int compare(final IViewerColumnDef pO1, final IViewerColumnDef pO2) {
			return pO1.getColumnLabel(mLocale).compareTo(pO2.getColumnLabel(mLocale));
		}
	}

	/**
	 * Shows a definition as two table columns: index 0 carries only its image and index 1 only its
	 * label. Both are resolved in the current RWT locale.
	 */
	public static class ViewerColDefTableLabelProvider extends LabelProvider implements ITableLabelProvider {
		@Override
		public Image getColumnImage(final Object pElement, final int pColumnIndex) {
			if(pColumnIndex == 0) {
				return ((IViewerColumnDef)pElement).getColumnImage(RWT.getLocale());
			}
			return null;
		}

		@Override
		public String getColumnText(final Object pElement, final int pColumnIndex) {
			if(pColumnIndex == 1) {
				return ((IViewerColumnDef)pElement).getColumnLabel(RWT.getLocale());
			}
			return "";
		}
	}

	private static class ColumnChooserPage extends WizardPage {

		private DoubleListElementsPicker<IViewerColumnDef> mColPicker;

		protected ColumnChooserPage(final List<? extends IViewerColumnDef> pAllColumns,final  List<? extends IViewerColumnDef> pCurrentColumns) {
			super(ColumnChooserPage.class.getName());

			Locale locale=RWT.getLocale();
			setTitle(SimpleViewerColDefChooser.getColumnChooserPageTitle(locale));
			setDescription(SimpleViewerColDefChooser.getColumnChooserPageDescription(locale));

			// The picker lists available and selected columns under localized headings, sorts them
			// by label and renders them through the two-column label provider.
			mColPicker = new DoubleListElementsPicker<IViewerColumnDef>(getAvailableColumnsLabel(locale),getSelectedColumnsLabel(locale),
					new ColDefLabelComparator(locale), null, new ViewerColDefTableLabelProvider());
			mColPicker.setCreateAddAllButton(true);
			mColPicker.setCreateRemoveAllButton(true);
			// Fills both lists at construction, before createControl, so the page starts from the
			// caller's current selection.
			mColPicker.setInput(pAllColumns, pCurrentColumns);
		}

		public void createControl(final Composite pParent) {

			final Composite picker = mColPicker.createContent(pParent);
			setControl(picker);

			// Page completion follows the Boolean value of this observable, so Finish is enabled
			// only while the selected list has at least one element.
			mColPicker.getTargetHasElementObservable().addValueChangeListener(new IValueChangeListener() {
				
				public void handleValueChange(ValueChangeEvent pEvent) {
					setPageComplete((Boolean)pEvent.getObservableValue().getValue());
				}
			});
			// Sets the starting state, which the listener does not report on its own. An empty
			// current selection starts with Finish disabled.
			setPageComplete(!mColPicker.getTargetList().isEmpty());
		}

	}

	private static class ColumnChooserWizard extends Wizard {

		private ColumnChooserPage mPage;

		public ColumnChooserWizard(final List<? extends IViewerColumnDef> pAllColumns,final List<? extends IViewerColumnDef> pCurrentColumns) {
			setWindowTitle(Messages.getString("ColumnChooserWizard_Title", RWT.getLocale()));
			mPage=new ColumnChooserPage(pAllColumns,pCurrentColumns);
		}

        public void addPages() {
            super.addPages();
            addPage(mPage);
        }

        /**
         * Nothing to do on finish: chooseColumns reads the result from the page's picker after the
         * dialog closes.
         */
        public boolean performFinish() {
            return true;
        }
	}

	public SimpleViewerColDefChooser(final Shell pShell, final List<? extends IViewerColumnDef> pAllColumns) {
		super();
		mShell=pShell;
		mAllColumns=pAllColumns;
	}



	@Override
	public List<? extends IViewerColumnDef> chooseColumns(final List<? extends IViewerColumnDef> pCurrentColumns) {

		// A new wizard is built for each call, so each opening starts from the columns passed in.
		final ColumnChooserWizard wizard=new ColumnChooserWizard(mAllColumns,pCurrentColumns);
		final WizardDialog dlg = new WizardDialog(mShell, wizard);
		if(dlg.open() == IDialogConstants.OK_ID) {
			// Reads the selection straight from the page's picker, which still holds the chosen
			// list after the dialog has closed.
			return wizard.mPage.mColPicker.getTargetList();
		} else {
			return pCurrentColumns;
		}
	}


    public static String getColumnChooserPageTitle(final Locale pLocale) {
    	return Messages.getString("ColumnChooserPage_Title",pLocale);
    }

    public static String getColumnChooserPageDescription(final Locale pLocale) {
    	return Messages.getString("ColumnChooserPage_Description",pLocale);
    }

    public static String getSelectedColumnsLabel(final Locale pLocale) {
    	return Messages.getString("ColumnChooserPage_SelectedColumns",pLocale);
    }

      public static String getAvailableColumnsLabel(final Locale pLocale) {
    	return Messages.getString("ColumnChooserPage_AvailableColumns",pLocale);
    }


    public List<? extends IViewerColumnDef> getAllColumns() {
    	return mAllColumns;
    }

	public void setAllColumns(List<? extends IViewerColumnDef> pAllColumns) {
		mAllColumns = pAllColumns;
	}
    
    
	@Override
	protected IViewerColumnDef getColumnDef(final String pColumnID) {
		IViewerColumnDef result=null;
		for (IViewerColumnDef colDef : mAllColumns) {
			if(colDef.getColumnID().equals(pColumnID)) {
				result=colDef;
				break;
			}
		}
		return result;
	}



}
