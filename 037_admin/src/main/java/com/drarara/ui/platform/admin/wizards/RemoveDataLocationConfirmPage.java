/*
 * Implements a wizard page that, each time it is shown, reverse engineers the schema behind a data
 * location's data source. It lists the schema's tables, indexes, sequences and source code
 * objects, then waits for the user to type a confirmation word before the schema may be dropped.
 * setVisible loads the schema and sets canBeDrop by probing for the repository table. The verify
 * listener sets confirmed on each edit, and isConfirmed requires both flags. deleteSchema builds
 * and runs drop DDL for the loaded schema, and it does nothing until the page has been shown once.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.ddl.DBSchemaDDLFactory;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Confirmation page. Lists the objects of the schema to drop; the user has to type the confirmation text.
 */
public class RemoveDataLocationConfirmPage extends WizardPage {

	/**
	 * If the reverse engineered schema contains this table, the page refuses to confirm the drop.
	 */
	private static final String REPO_TABLE = "MTA_REPOSITORY";
	/**
	 * The user must type exactly this word; the check uses equals, so it is case-sensitive.
	 */
	private static final String DROP_TEXT = "DROP";

	/**
	 * Recomputed on every edit of the confirmation field.
	 */
	private boolean confirmed = false;
	private Text text;
	private TableViewer tableViewer;
	private DataSource dataSource;
	/**
	 * Stays null until the first setVisible(true) loads it; the content provider compares its
	 * input against this field.
	 */
	private IDBSchema schema = null;
	/**
	 * Recomputed each time the page becomes visible.
	 */
	private boolean canBeDrop = true;

	/**
	 * 
	 * @param dataLoc
	 *            the associated DataLocation
	 */
	protected RemoveDataLocationConfirmPage(final DataLocation dataLoc) {
		super("RemoveDataLocationConformPage");
		setTitle(Messages.getString("RemoveDataLocationAction_DropTitle", RWT.getLocale()));
		setDescription(Messages.getString("RemoveDataLocationAction_DropDesc", RWT.getLocale()));
		setImageDescriptor(MDAUIContext.instance().getImageProvider()
				.getLargeImageDescriptorForClass(dataLoc.getClass()));

		// The data source is resolved once, from the data location's platform data source name.
		dataSource = CoreServicesLocator.instance().getPlatformDataSourceProvider().getDataSource(
			PlatformDataSourceUsage.DATA_LOCATION, dataLoc.getPlatformDataSourceName());
	}

	@Override
	public void createControl(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(composite);

		final Label labelTop = new Label(composite, SWT.WRAP | SWT.LEFT);
		labelTop.setText(Messages.getString("RemoveDataLocationConfirmPage_LabelTop", RWT.getLocale()));
		GridDataFactory.fillDefaults().hint(400, SWT.DEFAULT).applyTo(labelTop);

		final TableColumnLayout layout = new TableColumnLayout();
		final Composite tableComposite = new Composite(composite, SWT.NONE);
		tableComposite.setLayout(layout);

		tableViewer = new TableViewer(tableComposite);
		// Clears any selection so that the table is display-only. Setting EMPTY fires a second
		// event, and the isEmpty check stops that event from looping.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				if (!event.getSelection().isEmpty()) {
					tableViewer.setSelection(StructuredSelection.EMPTY);
				}
			}
		});
		tableViewer.setContentProvider(new SchemaContentProvider());

		final TableViewerColumn columType = new TableViewerColumn(tableViewer, SWT.NONE);
		// The weights 25 and 75 give the type column a quarter of the table width.
		layout.setColumnData(columType.getColumn(), new ColumnWeightData(25));
		columType.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public Image getImage(final Object element) {
				if (element instanceof IDBTable) {
					return ButtonImages.TABLE.getImage();
				} else if (element instanceof IDBIndex) {
					return ButtonImages.INDEX.getImage();
				} else if (element instanceof IDBSourceCode) {
					return ButtonImages.STOREDPROCEDURE.getImage();
				} else if (element instanceof IDBSequence) {
					return ButtonImages.SEQUENCE.getImage();
				}
				// Elements of any other type fall back to the default label provider.
				return super.getImage(element);
			}

			@Override
			public String getText(final Object element) {
				if (element instanceof IDBTable) {
					return "Table";
				} else if (element instanceof IDBIndex) {
					return "Index";
				} else if (element instanceof IDBSourceCode) {
					return "Source Code";
				} else if (element instanceof IDBSequence) {
					return "Sequence";
				}
				return super.getText(element);
			}
		});

		final TableViewerColumn columName = new TableViewerColumn(tableViewer, SWT.NONE);
		layout.setColumnData(columName.getColumn(), new ColumnWeightData(75));
		columName.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				if (element instanceof IDBTable) {
					return ((IDBTable) element).getTableName();
				} else if (element instanceof IDBIndex) {
					return ((IDBIndex) element).getIndexName();
				} else if (element instanceof IDBSourceCode) {
					return ((IDBSourceCode) element).getSourceCodeName();
				} else if (element instanceof IDBSequence) {
					return ((IDBSequence) element).getSequenceName();
				}
				return super.getText(element);
			}
		});

		GridDataFactory.fillDefaults().grab(true, true).applyTo(tableComposite);

		final Label label = new Label(composite, SWT.WRAP | SWT.LEFT);
		// The prompt is filled in with DROP_TEXT, so the label and the check always name the same
		// word.
		label.setText(Messages.getString("RemoveDataLocationConfirmPage_Label", RWT.getLocale(), DROP_TEXT));
		GridDataFactory.fillDefaults().hint(400, SWT.DEFAULT).applyTo(label);

		text = new Text(composite, SWT.BORDER);
		GridDataFactory.fillDefaults().applyTo(text);
		text.addVerifyListener(new VerifyListener() {

			@Override
			public void verifyText(final VerifyEvent event) {
				// The field still holds the old content here; compute the text after the edit
				final String current = text.getText();
				// Rebuilds the text as it will be after the edit. For example, with current "DRO"
				// and "P" typed at start = end = 3, the result is "DRO" + "P" + "" = "DROP", so
				// confirmed becomes true. Deletions work the same way, with an empty event.text.
				final String newText = current.substring(0, event.start) + event.text + current.substring(event.end);
				confirmed = DROP_TEXT.equals(newText);
				// Has the wizard container recompute its button states now that confirmed has
				// changed.
				getWizard().getContainer().updateButtons();
			}
		});
		setControl(composite);

	}

	/**
	 * 
	 * @return true if we can drop it.
	 */
	public boolean isConfirmed() {
		// Confirmation needs both the typed word and a schema without the repository table.
		if (confirmed && canBeDrop) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setVisible(final boolean visible) {
		super.setVisible(visible);
		if (visible) {

			try {
				// fork=true runs the load off the UI thread, and cancelable=false means the user
				// cannot abort it.
				new ProgressMonitorDialog(getShell()).run(true, false, new IRunnableWithProgress() {

					@Override
					public void run(final IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {
						schema = SchemaRevengFactory.reverseSchema(dataSource,
								new SemProgressMonitorAdapter(monitor, RWT.getLocale()));

						try {
							// getTable signals absence with NoSuchTableException, so a normal
							// return means the repository table exists.
							schema.getTable(REPO_TABLE);
							canBeDrop = false;
						} catch (NoSuchTableException e) {
							canBeDrop = true;
						}

						// Widget and dialog work must run on the UI thread, so the warning and
						// setInput go through syncExec from the forked runnable.
						tableViewer.getControl().getDisplay().syncExec(new Runnable() {

							@Override
							public void run() {
								if (!canBeDrop) {
									MessageDialog.openWarning(getShell(), getTitle(), Messages.getString("RemoveDataLocationConfirmPage_Dialog", RWT.getLocale()));
								}
								tableViewer.setInput(schema);
							}
						});
					}
				});
			} catch (final Exception ex) {
				// Any failure in the load, including InvocationTargetException from the runnable,
				// is rethrown unchecked.
				throw new RuntimeException(ex);
			}

			text.setFocus();
		}
	}

	/**
	 * Delete the displayed schema.
	 */
	public void deleteSchema() {
		// Without a loaded schema there is nothing to drop, so the call does nothing.
		if (schema != null) {
			try {
				new ProgressMonitorDialog(getShell()).run(true, false, new IRunnableWithProgress() {
					@Override
					public void run(final IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {
						monitor.beginTask(
								Messages.getString("RemoveDataLocationPage_Checkbox", RWT.getLocale()),
								IProgressMonitor.UNKNOWN);
						try {
							monitor.subTask(
									Messages.getString("RemoveDataLocationConfirmPage_ProgressDDL", RWT.getLocale()));
							// Drop statements are generated for the dialect of this data source,
							// from the schema objects listed on the page.
							final List<DDLStatement> statements = DBSchemaDDLFactory.forDataSource(dataSource)
									.buildDropSchemaDDL(schema);
							monitor.subTask(
									Messages.getString("RemoveDataLocationConfirmPage_ProgressExec", RWT.getLocale()));
							DDLStatement.executeDDLStatements(dataSource, statements);
						} finally {
							// Ends the progress even when DDL generation or execution fails. The
							// failure then surfaces through run and is rethrown unchecked.
							monitor.done();
						}

					}
				});
			} catch (final Exception ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	private class SchemaContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {

		}

		@Override
		public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {

		}

		@Override
		public Object[] getElements(final Object inputElement) {
			// Only the current schema yields rows: tables first, then indexes, sequences and
			// source code objects. Any other input returns null.
			if (inputElement.equals(schema)) {
				final List<Object> elts = new ArrayList<Object>();
				elts.addAll(schema.getTables());
				elts.addAll(schema.getIndexes());
				elts.addAll(schema.getSequences());
				elts.addAll(schema.getSourceCodeObjects());
				return elts.toArray();
			}
			return null;
		}
	}
}
