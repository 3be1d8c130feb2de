/*
 * Shows the rows of a database query in a JFace table and lets the user edit, insert and delete
 * them. setInput(DBGridInput) runs the query, stores each row as an Object[] in a Rows holder and
 * passes that holder to the base viewer. The base viewer then calls
 * DBGridContentProvider.inputChanged, which rebuilds the columns, the context menu and the
 * OpenRowHandler. OpenRowHandler fills in default values and opens DBGridEditDialog, which writes
 * the row through the input's insert or update SQL; deletion sends the delete SQL as one batch.
 * After a successful write the grid either re-runs the query or patches only the changed rows,
 * depending on mRefreshFromDbOnUpdate.
 */
package com.drarara.ui.commons.util.widgets;

import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.util.time.Duration;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.grid.BinaryDetailDialog;
import com.drarara.ui.commons.util.widgets.grid.BinaryFieldEditor;
import com.drarara.ui.commons.util.widgets.grid.IDBGridColumn;
import com.drarara.ui.commons.util.widgets.grid.IFieldEditor;
import com.drarara.ui.commons.util.widgets.grid.InternalBlob;
import com.drarara.ui.commons.util.widgets.grid.InternalClob;
import com.drarara.ui.commons.util.widgets.grid.NumericFieldEditor;
import com.drarara.ui.commons.util.widgets.grid.TextFieldEditor;
import com.drarara.ui.commons.util.widgets.grid.TimestampFieldEditor;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBGridViewer extends TableViewer {

	/**
	 * Indique si le menu contextuel apparait ou non.
	 */
	private boolean mEnableContextMenu = true;

	/**
	 * Logger
	 */
	private Logger mLogger = LoggerFactory.getLogger(getClass());

	/**
	 * Label provider.
	 */
	private LabelProvider mLabelProvider;

	/**
	 * Double click handler.
	 */
	private OpenRowHandler mOpenRowHandler;

	/**
	 * Valeur de refresh from DB.
	 */
	private boolean mRefreshFromDbOnUpdate = true;

	/**
	 * le format de la date.
	 */
	private DateFormat mDateFormat;

	/**
	 * Format for Date cells whose column type is not Types.DATE. When null, the cell falls back to
	 * the value's toString().
	 */
	private DateFormat mDateTimeFormat;

	/**
	 * Constructeur.
	 *
	 * @param pParent
	 *            le parent.
	 * @param pStyle
	 *            le style
	 */
	public DBGridViewer(Composite pParent, int pStyle) {
		super(pParent, pStyle);
		// Runs after super so the table already exists when its header and grid lines are set.
		init();
	}

	/**
	 * Constructeur.
	 *
	 * @param pTable
	 *            la table etendue.
	 */
	public DBGridViewer(Table pTable) {
		super(pTable);
		init();
	}

	/**
	 * Initialisation.
	 */
	private void init() {
		// The label provider is created once but is only installed on the viewer when inputChanged
		// creates columns.
		mLabelProvider = new DBGridLabelProvider();
		setContentProvider(new DBGridContentProvider());
		getTable().setHeaderVisible(true);
		getTable().setLinesVisible(true);
	}

	/**
	 * Either format may be null, which makes those cells fall back to toString(). The new formats
	 * apply from the next label refresh.
	 */
	public void setDateFormat(DateFormat pDateFormat, DateFormat pDateTimeFormat) {
		mDateFormat = pDateFormat;
		mDateTimeFormat = pDateTimeFormat;
	}

	/**
	 * @param pEnableContextMenu
	 *            indique si le menu contextuel est actif ou non.
	 */
	public void setEnableContextMenu(boolean pEnableContextMenu) {
		mEnableContextMenu = pEnableContextMenu;
	}

	/**
	 * Fonction publique qui ajoute une ligne.
	 */
	public void addRow() {
		// The viewer input is the Rows holder built by setInput(DBGridInput), so a query must have
		// been loaded before this cast can succeed.
		addRow(((Rows) getInput()).mInput);
	}

	public void editSelection() {
		// The handler is created in inputChanged, so an input must have been set first. Only the
		// first selected row is edited.
		mOpenRowHandler.execute(getSelection());
	}

	/**
	 * Effectue l'ajout de ligne.
	 */
	void addRow(DBGridInput pInput) {
		try {
			// getNewRow supplies the array that the dialog fills in. The value true selects insert
			// defaults and the insertable flags for each field.
			mOpenRowHandler.execute(pInput.getNewRow(), true);
		} catch (SQLException e) {
			processSQLException(e);
		}
	}

	/**
	 * Effectue la suppression de ligne.
	 */
	public void deleteSelection() {
		deleteSelection(((Rows) getInput()).mInput);
	}

	/**
	 * Effectue la suppression de ligne.
	 */
	void deleteSelection(DBGridInput pInput) {
		ISelection selection = getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structured = (IStructuredSelection) selection;
			if (!structured.isEmpty()) {
				Connection conn = null;
				PreparedStatement stmt = null;
				try {
					conn = pInput.getDataSource().getConnection();
					// Auto-commit is off so that every delete in the batch is committed together
					// or rolled back together.
					conn.setAutoCommit(false);
					stmt = conn.prepareStatement(pInput.getDeleteSQL());
					Iterator<Object[]> iterator = structured.iterator();
					List<Object[]> removed = new ArrayList<>();
					while (iterator.hasNext()) {
						Object[] rowDel = iterator.next();
						removed.add(rowDel);
						// Each selected row binds its own delete parameters and is queued as one
						// batch entry.
						pInput.configureStatementForDelete(stmt, rowDel);
						stmt.addBatch();
					}
					int[] res = stmt.executeBatch();
					boolean commit = true;
					for (int i : res) {
						// A batch entry counts as a success only when the driver reports
						// SUCCESS_NO_INFO or exactly one deleted row. For example, counts {1, 0}
						// or {1, 2} set commit to false and roll back the whole batch.
						commit &= i == Statement.SUCCESS_NO_INFO || i == 1;
					}
					if (commit) {
						conn.commit();
						if (mRefreshFromDbOnUpdate) {
							// Either re-queries every row, or removes only the deleted arrays from
							// the viewer without reading the database again.
							setInput(pInput);
						} else {
							remove(removed.toArray());
						}
					} else {
						// The batch is rolled back here and not committed.
						SQLUtils.rollbackQuietly(conn);
						// This exception is caught a few lines below and shown through
						// processSQLException, like the SQL failures.
						throw new IllegalStateException(
								Messages.getString("DBGridViewer_RowNotDeleted", RWT.getLocale()));
					}
					if (stmt != null) {
						stmt.close();
					}
				} catch (SQLException e) {
					// Any SQL failure, whether in preparing, binding or executing, rolls back the
					// deletes already sent.
					SQLUtils.rollbackQuietly(conn);
					processSQLException(e);
				} catch (IllegalStateException e) {
					processSQLException(e);
				} finally {
					// The connection is closed on every path, including after a failed rollback.
					if (conn != null) {
						try {
							conn.close();
						} catch (SQLException e) {
							processSQLException(e);
						}
					}
				}
			}
		}

	}

	/**
	 * Holder interne.
	 *
	 */
	private class Rows {
		/**
		 * Row arrays in query order. getElements hands these to the viewer, and the grid edits
		 * them in place.
		 */
		private List<Object[]> mObjects = new ArrayList<>();
		private DBGridInput mInput;

		/**
		 * Constructeur.
		 */
		public Rows(DBGridInput pInput) {
			mInput = pInput;
		}

		/**
		 * Ajout d'une ligne.
		 *
		 * @param pObjects
		 *            les valeurs de la ligne.
		 */
		public void addRow(Object[] pObjects) {
			mObjects.add(pObjects);
		}

		/**
		 * @return l'input.
		 */
		public DBGridInput getInput() {
			return mInput;
		}

	}

	/**
	 * Fournisseur de contenu de table.
	 *
	 */
	private class DBGridContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
			long start = System.nanoTime();
			// Les entete de colonnes sont elles differentes ?
			boolean columnsChanged = false;
			// Columns are compared only when an old and a new input both exist. The first load and
			// a clear always rebuild the columns.
			if (pOldInput != null && pNewInput != null) {
				Rows oldRows = (Rows) pOldInput;
				Rows newRows = (Rows) pNewInput;
				if (oldRows.mInput.getDisplayedColumnCount() == newRows.mInput.getDisplayedColumnCount()) {
					for (int i = 0; i < oldRows.mInput.getDisplayedColumnCount(); i++) {
						String oldLabel = oldRows.mInput.getColumnLabel(i);
						String newLabel = newRows.mInput.getColumnLabel(i);
						// Labels are compared position by position. For example, old [A, B] and
						// new [A, C] differ at index 1, so the columns are rebuilt.
						if (!oldLabel.equals(newLabel)) {
							columnsChanged = true;
						}
						if (columnsChanged) {
							break;
						}
					}
				} else {
					columnsChanged = true;
				}
			} else {
				columnsChanged = true;
			}

			if (pOldInput != null) {
				if (columnsChanged) {
					// Old columns are disposed before new ones are created, so the table never
					// holds both sets.
					for (TableColumn column : getTable().getColumns()) {
						column.dispose();
					}
				}
				// The old handler is bound to the previous input. It is detached here because a
				// new handler for the new input is created below.
				removeDoubleClickListener(mOpenRowHandler);
				if (mEnableContextMenu) {
					Menu menu = getTable().getMenu();
					// The menu is disposed because its remove action captured the previous input.
					// A new menu is built below.
					menu.dispose();
				}
			}

			if (pNewInput != null) {
				final Rows rows = (Rows) pNewInput;
				if (columnsChanged) {
					for (int i = 0; i < rows.mInput.getDisplayedColumnCount(); i++) {
						TableViewerColumn columnViewer = new TableViewerColumn(DBGridViewer.this, SWT.NONE);
						columnViewer.getColumn().setText(rows.mInput.getColumnLabel(i));
						columnViewer.getColumn().setMoveable(false);
						columnViewer.getColumn().setResizable(true);
						// Every column starts 100 pixels wide. The user can resize it but cannot
						// move it.
						columnViewer.getColumn().setWidth(100);
					}
					// Setting the label provider again makes the viewer pick up the new columns.
					setLabelProvider(mLabelProvider);
				}
				// This single handler serves double-click, the Edit menu action, addRow and
				// editSelection.
				mOpenRowHandler = new OpenRowHandler(rows.mInput);

				if (mEnableContextMenu) {
					MenuManager popupMenu = new MenuManager();
					IAction openAction = new Action(Messages.getString("DBGridViewer_EditName", RWT.getLocale())) {
						@Override
						public void run() {
							mOpenRowHandler.execute(getSelection());
						}
					};
					IAction removeAction = new Action(Messages.getString("DBGridViewer_RemoveName", RWT.getLocale()), //$NON-NLS-1$
							CommonIcons.DELETE.getImageDescriptor()) {
						@Override
						public void run() {
							// Captures this input's DBGridInput, so the action deletes through the
							// SQL of the input it was built for.
							deleteSelection(rows.mInput);
						}
					};
					popupMenu.add(openAction);
					popupMenu.add(removeAction);
					Menu menu = popupMenu.createContextMenu(getTable());
					getTable().setMenu(menu);
				}
				addDoubleClickListener(mOpenRowHandler);
			}
			if (mLogger.isDebugEnabled()) {
				mLogger.debug("inputChanged Duration: {}", Duration.fromNanoseconds(System.nanoTime() - start)); //$NON-NLS-1$
			}
		}

		@Override
		public Object[] getElements(Object pInputElement) {
			Rows rows = (Rows) pInputElement;
			return rows.mObjects.toArray();
		}
	}

	/**
	 * Label provider.
	 *
	 */
	private class DBGridLabelProvider extends LabelProvider implements ITableLabelProvider {

		private static final String THREE_DOT_STRING = "..."; //$NON-NLS-1$
		/**
		 * Clob cells show at most the first 10 characters. A 25-character clob shows 10 characters
		 * followed by "...", while a 10-character clob shows all 10 without the dots.
		 */
		private static final int MAX_CLOB__DISPLAY_SIZE = 10;

		@Override
		public Image getColumnImage(Object pElement, int pColumnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object pElement, int pColumnIndex) {
			Object[] row = (Object[]) pElement;
			Object obj = row[pColumnIndex];
			if (obj != null) {
				if (obj instanceof Clob) {
					try {
						Clob clob = (Clob) obj;
						// JDBC clob positions are 1-based, so this reads characters 1 to 10.
						String res = clob.getSubString(1L, MAX_CLOB__DISPLAY_SIZE);
						if (clob.length() > MAX_CLOB__DISPLAY_SIZE) {
							res += THREE_DOT_STRING;
						}
						return res;
					} catch (SQLException e) {
						// When the clob cannot be read, the method falls through to obj.toString()
						// below.
						mLogger.warn("Cannot read Clob", e); //$NON-NLS-1$
					}

				} else if (obj instanceof Blob || obj instanceof InputStream || obj instanceof byte[]) {
					// Binary values show a fixed localized label instead of their content.
					return BinaryDetailDialog.getLabel(RWT.getLocale());
				} else if (obj instanceof Date) {
					DBGridInput input = ((Rows) getInput()).getInput();
					// The column's JDBC type picks the format: Types.DATE uses mDateFormat and
					// every other type, such as TIMESTAMP, uses mDateTimeFormat.
					int type = input.getColumnType(pColumnIndex);
					if (type == Types.DATE) {
						if (mDateFormat != null) {
							return mDateFormat.format(obj);
						}
					} else {
						if (mDateTimeFormat != null) {
							return mDateTimeFormat.format(obj);
						}
					}
				}

				return obj.toString();
			}

			// A SQL NULL cell shows no text.
			return null;
		}
	}

	/**
	 * Determine le comportement du double-clic.
	 *
	 */
	private class OpenRowHandler implements IDoubleClickListener {
		private DBGridInput mInput;

		/**
		 * Constructeur.
		 *
		 * @param pInput
		 *            Input associe
		 */
		public OpenRowHandler(DBGridInput pInput) {
			mInput = pInput;
		}

		/**
		 * Excecuter une operation sur une selection.
		 *
		 * @param pSelection
		 */
		public void execute(ISelection pSelection) {
			if (pSelection instanceof IStructuredSelection) {
				IStructuredSelection structured = (IStructuredSelection) pSelection;
				if (!structured.isEmpty()) {
					// Only the first element of a multi-selection is opened, and false marks the
					// edit as an update.
					execute((Object[]) structured.getFirstElement(), false);
				}
			}
		}

		/**
		 * Execute l'operation sur une ligne.
		 */
		public void execute(Object[] pRow, boolean pInsert) {

			// Affectation des valeurs par defaut des colonnes configurees
			for (DBGridInput.NewColRow colRow : mInput.getNewColRows()) {
				Object value = null;
				if (pInsert) {
					// Configured defaults are applied per mode. A null default leaves the row's
					// current value untouched.
					value = colRow.input.getOnInsertValue();
				} else {
					value = colRow.input.getOnUpdateValue();
				}
				if (value != null) {
					// Defaults are written into the row before the dialog opens, so the dialog
					// shows them and they are committed with the row.
					pRow[mInput.getColIndex(colRow.col)] = value;
				}
			}
			DBGridEditDialog dialog = new DBGridEditDialog(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), mInput);
			dialog.setCurrentRow(pRow, pInsert);
			int res = dialog.open();
			if (res == IDialogConstants.OK_ID) {
				if (mRefreshFromDbOnUpdate) {
					int index;
					if (pInsert) {
						// On insert, the index is the item count before the reload. With 5 rows,
						// index 5 selects the sixth row, provided the query returns the new row
						// last.
						index = getTable().getItemCount();
					} else {
						index = getTable().getSelectionIndex();
					}
					// Re-runs the query even when okPressed failed, because the dialog still
					// returns OK.
					setInput(mInput);
					getTable().setSelection(index);
				} else {
					// The row is null when the commit failed, because okPressed clears it; nothing
					// is then added or refreshed.
					final Object[] row = dialog.getCurrentRow();
					if (row != null) {
						if (pInsert) {
							add(row);
						} else {
							// The dialog edited this same array in place, so refresh only redraws
							// its labels.
							refresh(row);
						}
					}
				}
			}

		}

		@Override
		public void doubleClick(DoubleClickEvent pEvent) {
			execute(pEvent.getSelection());
		}
	}

	/**
	 * Dialogue d'edition d'une ligne.
	 *
	 */
	private class DBGridEditDialog extends TrayDialog {
		private boolean mInsert;
		private DBGridInput mInput;
		private Object[] mCurrentRow;
		/**
		 * Indexed by displayed column index and filled by createFieldContent. The commit methods
		 * read every slot.
		 */
		private IFieldEditor[] mFields;

		public void setCurrentRow(Object[] pCurrentRow, boolean pInsert) {
			mCurrentRow = pCurrentRow;
			mInsert = pInsert;
		}

		/**
		 * Constructeur.
		 *
		 * @param pParentShell
		 *            shell parent
		 * @param pInput
		 *            methode d'alimentation
		 */
		public DBGridEditDialog(Shell pParentShell, DBGridInput pInput) {
			super(pParentShell);
			mInput = pInput;
		}

		private IFieldEditor getFieldEditor(int pCol) {
			// An editor supplied by the input takes precedence; otherwise the column's JDBC type
			// picks a default editor.
			IFieldEditor fieldEditor = mInput.getFieldEditor(pCol);
			if (fieldEditor != null) {
				return fieldEditor;
			}
			switch (mInput.getColumnType(pCol)) {
			case Types.VARCHAR:
			case Types.CHAR:
			case Types.CLOB:
				return new TextFieldEditor();
			case Types.NUMERIC:
				return new NumericFieldEditor();
			case Types.TIMESTAMP:
				return new TimestampFieldEditor();
			case Types.BLOB:
				return new BinaryFieldEditor();
			default:
				// Any other type gets ObjectFieldEditor, which returns the original object rather
				// than parsed text.
				return new ObjectFieldEditor();

			}
		}

		public Object[] getCurrentRow() {
			return mCurrentRow;
		}

		@Override
		protected Control createDialogArea(Composite pParent) {
			getShell().setText(Messages.getString("DBGridViewer_Title", RWT.getLocale())); //$NON-NLS-1$
			Composite globComposite = new Composite(pParent, SWT.NONE);
			// Sized to the displayed column count, so the layout must give every displayed column
			// an editor before a commit reads them.
			mFields = new IFieldEditor[mInput.getDisplayedColumnCount()];
			if (mInput.hasColumnGroups()) {
				createGroupContent(globComposite);
			} else {
				createFlatContent(globComposite);
			}
			return globComposite;
		}

		/**
		 * @param pGlobComposite
		 */
		private void createGroupContent(Composite pGlobComposite) {
			final GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			pGlobComposite.setLayout(layout);
			CTabFolder folder = new CTabFolder(pGlobComposite, SWT.BORDER | SWT.FLAT);
			folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			for (DBGridInput.ColumnGroup group : mInput.getGroups()) {
				CTabItem item = new CTabItem(folder, SWT.NONE);
				item.setText(group.getLabel());
				Composite composite = new Composite(folder, SWT.NONE);
				item.setControl(composite);
				composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				GridLayout itemLayout = new GridLayout();
				itemLayout.numColumns = 2;
				itemLayout.makeColumnsEqualWidth = true;
				composite.setLayout(itemLayout);
				List<IDBGridColumn> cols = mInput.getColumnGroupsMap().get(group);
				// The first round(n/2) fields go to the left. For example, 5 columns give
				// round(2.5) = 3 fields on the left and 2 on the right.
				int middle = Math.round(cols.size() / 2f);
				Composite leftCompo = new Composite(composite, SWT.NONE);
				leftCompo.setLayout(new GridLayout(2, false));
				leftCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
				Composite rightCompo = new Composite(composite, SWT.NONE);
				rightCompo.setLayout(new GridLayout(2, false));
				rightCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
				for (int i = 0; i < cols.size(); i++) {
					Composite compositeToUse = i < middle ? leftCompo : rightCompo;
					IDBGridColumn dbGridCol = cols.get(i);
					// A default editor is stored on the column, so later dialogs reuse the same
					// editor instance for that column.
					IFieldEditor fieldEditor = dbGridCol.getFieldEditor();
					if (fieldEditor == null) {
						fieldEditor = getFieldEditor(dbGridCol.getColIndex());
						dbGridCol.setFieldEditor(fieldEditor);
					}
					createFieldContent(dbGridCol.getColIndex(), compositeToUse, dbGridCol.getColLabel(), fieldEditor);
				}

			}
			// Opens on the first group's tab.
			folder.setSelection(0);
		}

		private void createFieldContent(int pIndice, Composite pComposite, String pLabel, IFieldEditor pFieldEditor) {
			Label label = new Label(pComposite, SWT.LEFT);
			label.setText(pLabel + ':');
			label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
			// Each field is stored at its column index, not at its position within the group, so
			// commits line up with the row array.
			mFields[pIndice] = pFieldEditor;
			mFields[pIndice].createContent(pComposite);
			boolean editable = true;
			// Insertable flags apply when inserting and updatable flags when updating. A read-only
			// field also greys out its label.
			if (mInsert) {
				if (!mInput.isInsertable(pIndice)) {
					editable = false;
				}
			} else {
				if (!mInput.isUpdatable(pIndice)) {
					editable = false;
				}
			}
			mFields[pIndice].setEditable(editable);
			label.setEnabled(editable);
			if (mCurrentRow != null) {
				// The initial value comes from the row given to setCurrentRow, which must be
				// called before open().
				mFields[pIndice].setValue(mCurrentRow[pIndice]);
			}
		}

		private void createFlatContent(Composite globComposite) {
			final GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.makeColumnsEqualWidth = true;
			globComposite.setLayout(layout);
			// Uses the same left and right split as the grouped layout, but over all displayed
			// columns.
			int middle = Math.round(mInput.getDisplayedColumnCount() / 2f);
			Composite leftCompo = new Composite(globComposite, SWT.NONE);
			leftCompo.setLayout(new GridLayout(2, false));
			leftCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			Composite rightCompo = new Composite(globComposite, SWT.NONE);
			rightCompo.setLayout(new GridLayout(2, false));
			rightCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			for (int i = 0; i < mInput.getDisplayedColumnCount(); i++) {
				Composite composite = i < middle ? leftCompo : rightCompo;
				createFieldContent(i, composite, mInput.getColumnLabel(i), getFieldEditor(i));
			}
		}

		private void commitUpdate() throws SQLException {

			if (mCurrentRow != null) {
				int res = 0;
				// Editor values overwrite the row array in place; on update this is the very array
				// the viewer shows.
				for (int i = 0; i < mFields.length; i++) {
					Object value = mFields[i].getValue();
					mCurrentRow[i] = value;
				}
				Connection conn = null;
				PreparedStatement stmt = null;
				try {
					conn = mInput.getDataSource().getConnection();
					conn.setAutoCommit(false);
					stmt = conn.prepareStatement(mInput.getUpdateSQL());
					mInput.configureStatementForUpdate(stmt, mCurrentRow);
					res = stmt.executeUpdate();
					// The commit is made only when exactly one row is affected; otherwise the
					// update is rolled back, the connection closed and an exception is thrown.
					if (res == 1) {
						conn.commit();
					} else {
						conn.rollback();
					}
					if (stmt != null) {
						stmt.close();
					}
				} finally {
					if (conn != null) {
						conn.close();
					}
				}
				// The exception is thrown after the connection is closed, and okPressed reports
				// it.
				if (res != 1) {
					throw new IllegalStateException(Messages.getString("DBGridViewer_RowNotUpdated", RWT.getLocale())); //$NON-NLS-1$
				}
			}
		}

		private void commitInsert() throws SQLException {
			if (mCurrentRow != null) {
				int res = 0;
				for (int i = 0; i < mFields.length; i++) {
					Object value = mFields[i].getValue();
					mCurrentRow[i] = value;
				}
				Connection conn = null;
				PreparedStatement stmt = null;
				try {
					conn = mInput.getDataSource().getConnection();
					conn.setAutoCommit(false);
					stmt = conn.prepareStatement(mInput.getInsertSQL());
					// The insert parameters are bound from the row after the editor values have
					// been copied into it.
					mInput.configureStatementForInsert(stmt, mCurrentRow);
					res = stmt.executeUpdate();
					if (res == 1) {
						conn.commit();
					}
					if (stmt != null) {
						stmt.close();
					}
				} finally {
					if (conn != null) {
						conn.close();
					}
				}
				if (res != 1) {
					// The failed insert reports the same message key as a failed update.
					throw new IllegalStateException(Messages.getString("DBGridViewer_RowNotUpdated", RWT.getLocale())); //$NON-NLS-1$
				}
			}
		}

		@Override
		protected void okPressed() {
			// SQL errors go through processSQLException and any other error, including the
			// row-count check, through EditorUtility. Both paths clear the row.
			try {
				if (mInsert) {
					commitInsert();
				} else {
					commitUpdate();
				}
			} catch (SQLException e) {
				processSQLException(e);
				mCurrentRow = null;
			} catch (Exception e) {
				EditorUtility.handleException(getShell(), "DB updater", e); //$NON-NLS-1$
				mCurrentRow = null;
			}
			// The dialog closes with OK even after a failure. Callers detect the failure through
			// getCurrentRow() returning null.
			super.okPressed();
		}

	}

	/**
	 * Chargement des donnees depuis la base.
	 *
	 * @param pInput
	 *            input associe.
	 */
	public void setInput(DBGridInput pInput) {
		long start = System.nanoTime();
		Connection conn = null;
		SQLStmt stmt = null;
		SQLResultSet rs = null;
		try {
			conn = SQLUtils.getConnection(pInput.getDataSource());
			stmt = new SQLStmt(conn, pInput.getQuerySQL());
			rs = stmt.executeQuery();
			// The input validates the result set's columns before any row is read.
			pInput.checkColumns(rs);
			Rows rows = new Rows(pInput);
			while (rs.next()) {
				// Each array holds every query column, which can be more than the displayed
				// columns used for grid columns and dialog fields.
				Object[] row = new Object[pInput.getAllColumnCount()];
				for (int i = 0; i < row.length; i++) {
					// JDBC result columns are 1-based, hence i + 1.
					Object val = rs.getObject(i + 1);
					if (val instanceof Clob) {
						// Clob and Blob values are stored wrapped in InternalClob and InternalBlob
						// rather than as the driver's objects.
						val = new InternalClob((Clob) val);
					} else if (val instanceof Blob) {
						val = new InternalBlob((Blob) val);
					}
					row[i] = val;
				}
				rows.addRow(row);
			}
			if (mLogger.isDebugEnabled()) {
				mLogger.debug("SetInput SQL Query Duration: {}", //$NON-NLS-1$
						Duration.fromNanoseconds(System.nanoTime() - start));
			}
			// Passing the Rows holder to the base viewer triggers inputChanged. If the query fails
			// first, the previous rows stay displayed.
			setInput(rows);
			if (mLogger.isDebugEnabled()) {
				mLogger.debug("SetInput Total Duration: {}", //$NON-NLS-1$
						Duration.fromNanoseconds(System.nanoTime() - start));
			}
		} catch (SQLException e) {
			processSQLException(e);
		} catch (SQLCoreException e) {
			processSQLException(e);
		} finally {
			// Result set, statement and connection are closed in that order, and each close
			// failure is reported on its own.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLCoreException e) {
					processSQLException(e);
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLCoreException e) {
					processSQLException(e);
				}
			}
			if (conn != null) {
				try {
					SQLUtils.close(conn);
				} catch (SQLCoreException e) {
					processSQLException(e);
				}
			}
		}
	}

	/**
	 * Affiche l'erreur survenue.
	 *
	 * @param pExc
	 */
	protected void processSQLException(Exception pExc) {
		// Every database and row-count error in this class is shown through this method, so a
		// subclass can change how all of them are reported.
		EditorUtility.handleException(getTable().getShell(), "DBGridViewer", pExc); //$NON-NLS-1$
	}

	public void setRefreshFromDbOnUpdate(boolean pRefreshFromDbOnUpdate) {
		// Defaults to true. When false, successful edits patch only the affected rows in the
		// viewer.
		mRefreshFromDbOnUpdate = pRefreshFromDbOnUpdate;
	}

	private class ObjectFieldEditor extends TextFieldEditor {

		private Object mValue;

		@Override
		public Object getValue() {
			// Returns the last value set, not the typed text, so edits made in the text field do
			// not change the committed value.
			return mValue;
		}

		@Override
		public void setValue(Object pValue) {
			mValue = pValue;
			super.setValue(pValue);
		}
	}

}
