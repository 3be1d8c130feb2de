package com.drarara.ui.platform.data.editors;

import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Read-only editor that hosts the certification queue page. Saving is not supported.
 */
public class CertificationQueueEditor extends FormEditor implements IPreferredPerspectivePart {

	/** The Constant ID. */
	public static final String ID = "com.drarara.editors.certifQueueEditor"; //$NON-NLS-1$

	/** The certification queue editor input. */
	public static class CertifQueueEditorInput implements IEditorInput {

		/** The m data access context. */
		private IDataAccessContext mDataAccessContext;

		/** The m data UI context. */
		private DataUIContext mDataUIContext;

		/**
		 * Instantiates a new certification queue editor input.
		 *
		 * @param pDataUIContext
		 *            the data UI context
		 */
		public CertifQueueEditorInput(final DataUIContext pDataUIContext) {
			// The access context is fixed at construction. Only the UI context can be replaced
			// later, and it plays no part in equality.
			mDataAccessContext = pDataUIContext.getDataAccessContext();
			mDataUIContext = pDataUIContext;
		}

		/**
		 * Gets the data UI context.
		 *
		 * @return the data UI context
		 */
		public DataUIContext getDataUIContext() {
			return mDataUIContext;
		}

		/**
		 * Sets the data UI context.
		 *
		 * @param pDataUIContext
		 *            the new data UI context
		 */
		public void setDataUIContext(final DataUIContext pDataUIContext) {
			this.mDataUIContext = pDataUIContext;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getAdapter(final Class pAdapter) {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean exists() {
			// The input is not backed by anything persistent. Together with the null persistable,
			// this means it is not restored between sessions.
			return false;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public ImageDescriptor getImageDescriptor() {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getName() {
			return "CertifQueueEditor"; //$NON-NLS-1$
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public IPersistableElement getPersistable() {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getToolTipText() {
			return "";
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The hash uses only the data access context, which keeps it consistent with equals.
			result = prime * result + ((mDataAccessContext == null) ? 0 : mDataAccessContext.hashCode());
			return result;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final CertifQueueEditorInput other = (CertifQueueEditorInput) obj;
			if (mDataAccessContext == null) {
				if (other.mDataAccessContext != null) {
					return false;
				}
			} else if (!mDataAccessContext.equals(other.mDataAccessContext)) {
				return false;
			}
			return true;
		}

		/**
		 * Gets the data access context.
		 *
		 * @return the data access context
		 */
		public IDataAccessContext getDataAccessContext() {
			return mDataAccessContext;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void doSave(final IProgressMonitor pMonitor) {
		// Save is not supported. Callers must rely on isSaveAsAllowed and the editor never
		// becoming dirty.
		throw new UnsupportedOperationException();
	}

	/** {@inheritDoc} */
	@Override
	public void doSaveAs() {
		throw new UnsupportedOperationException();
	}

	/** {@inheritDoc} */
	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void addPages() {
		try {
			addPage(new CertifQueueFormPage(this));
		} catch (final PartInitException e) {
			// A page failure becomes unchecked because addPages cannot declare PartInitException.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getPreferredPerspectiveID() {
		return "com.drarara.ui.platform.data.databenchPerspective";
	}

	/**
	 * Creates the toolkit of this editor, using the Drarara form colors.
	 *
	 * @param pDisplay
	 *            the display to create the colors
	 *
	 * @return the form toolkit
	 */
	protected FormToolkit createToolkit(final Display pDisplay) {
		return new FormToolkit(DrararaFormColors.createFormColors(pDisplay));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setInput(final IEditorInput pInput) {
		super.setInput(pInput);

		// The part name comes from the same message key as the form title, in the current RWT
		// locale.
		setPartName(Messages.getString("CertifQueueFormPage_FormTitle", RWT.getLocale()));

		// Set the tooltip text
		setTitleToolTip("");

		// Set the title image
		setTitleImage(DataIcons.CERTIF_QUEUE.getImage());

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createPages() {
		// The tabs must exist before their height can be changed. With a single page, a tab height
		// of 0 hides the tab strip.
		super.createPages();

		// hide the tab when there is a single page
		if ((getPageCount() == 1) && (getContainer() instanceof CTabFolder)) {
			((CTabFolder) getContainer()).setTabHeight(0);
		}
	}

}
