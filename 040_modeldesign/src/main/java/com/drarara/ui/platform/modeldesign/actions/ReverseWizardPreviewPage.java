/*
 * Reverse-engineers the tables of the data source picked on ReverseWizardPage1 and shows them as a
 * checkable, editable tree of entities and their attributes. Each time the page is shown with a
 * data source other than the last one reversed, setVisible runs doReverse in a progress dialog,
 * which builds one ReverseEntity per table and one ReverseAttribute per column. It then hands that
 * list to the tree and checks every row. The tree's checked rows are bound to mCheckedElements, so
 * selectAll and clearSelection act by changing that set. Later wizard steps read
 * getReverseEntityList and getCheckedElements.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityType;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.core.databinding.observable.set.WritableSet;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.viewers.IViewerObservableSet;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Preview table showing the entities that could be reversed.
 *
 */
public class ReverseWizardPreviewPage extends WizardPage {
	/**
	 * Name holder shared by tree rows. Each subclass supplies its own length limits, and the
	 * setters cut longer input down to a limit instead of rejecting it.
	 */
	public abstract static class ReverseObject {
		private String mPhysicalName;
		private String mLogicalName;

		public String getPhysicalName() {
			return mPhysicalName;
		}
		protected abstract int getMaxLogicalLength();
		protected abstract int getMaxPhysicaLength();

		public void setPhysicalName(String pPhysicalName) {
			mPhysicalName = truncate(pPhysicalName, getMaxPhysicaLength());
		}

		/**
		 * Cuts a name down to its first pMaxLength characters and returns null or short names
		 * unchanged. With a limit of 30, a 40-character name keeps only its first 30 characters.
		 */
		private String truncate(String pPhysicalName, int pMaxLength) {
			if (pPhysicalName != null && pPhysicalName.length() > pMaxLength) {
				return pPhysicalName.substring(0, pMaxLength);
			}
			return pPhysicalName;
		}

		public String getLogicalName() {
			return mLogicalName;
		}

		public void setLogicalName(String pLogicalName) {
			mLogicalName = truncate(pLogicalName, getMaxPhysicaLength());
		}

		/**
		 * Checks both name syntax and the logical length limit. Users can type any name in the
		 * tree, so this reports whether the result is still usable.
		 */
		public boolean isLogicalNameValid() {
			if (NameUtil.isValidName(mLogicalName) && mLogicalName.length() <= getMaxLogicalLength()) {
				return true;
			}
			return false;
		}

		/**
		 * Same as isLogicalNameValid, but uses the physical-name syntax rule and the physical
		 * length limit.
		 */
		public boolean isValidPhysicalName() {
			if (NameUtil.isValidPhysicalObjectName(mPhysicalName) && mPhysicalName.length() <= getMaxPhysicaLength()) {
				return true;
			}
			return false;
		}

		@Override
		public String toString() {
			return getLogicalName();
		}
	}

	/**
	 * A non-static inner class, so its length limits come from the enclosing page's fields, which
	 * are set from the metamodel in the page constructor.
	 */
	public class ReverseAttribute extends ReverseObject {

		private IDBColumn mColumn;
		private ReverseEntity mEntity;

		/**
		 * The logical name is derived from the column name by physToLogical. Both names are cut to
		 * length by the setters before the column and owner are stored.
		 */
		public ReverseAttribute(ReverseEntity pEntity, IDBColumn pCol) {
			setPhysicalName(pCol.getColumnName());
			setLogicalName(physToLogical(pCol.getColumnName()));
			mColumn = pCol;
			mEntity = pEntity;
		}

		public ReverseEntity getEntity() {
			return mEntity;
		}

		public IDBColumn getColumn() {
			return mColumn;
		}

		/**
		 * Qualifies the attribute with its owning entity's logical name, so rows with the same
		 * column name in different tables can be told apart.
		 */
		@Override
		public String toString() {
			return mEntity.getLogicalName() + "." + getLogicalName();
		}

		@Override
		protected int getMaxLogicalLength() {
			return mAttributeLogicalNameMaxLength;
		}

		@Override
		protected int getMaxPhysicaLength() {
			return mAttrPhysNameMaxLength;
		}
	}

	/**
	 * One row per reversed table. It owns its attribute rows and an entity type that starts as
	 * BASIC and can be changed in the entity type column.
	 */
	public class ReverseEntity extends ReverseObject {
		private IDBTable mDBTable;
		private List<ReverseAttribute> mReverseAttributes;
		private EntityType entityType;

		public ReverseEntity(IDBTable pDBTable) {
			mReverseAttributes = new ArrayList<ReverseAttribute>();
			mDBTable = pDBTable;
			this.entityType = EntityType.BASIC;

			setLogicalName(physToLogical(pDBTable.getTableName()));
			setPhysicalName(pDBTable.getTableName());

			// Creates one attribute row per table column, keeping the column order of the reversed
			// table.
			for (IDBColumn col : pDBTable.getColumns()) {
				mReverseAttributes.add(new ReverseAttribute(this, col));
			}
		}

		public List<ReverseAttribute> getReverseAttributes() {
			return mReverseAttributes;
		}

		public IDBTable getDBTable() {
			return mDBTable;
		}

		@Override
		protected int getMaxLogicalLength() {
			return mEntityLogicalNameMaxLength;
		}

		@Override
		protected int getMaxPhysicaLength() {
			return mEntityPhysNameMaxLength;
		}

		public EntityType getEntityType() {
			return entityType;
		}

		public void setEntityType(EntityType pEntityType) {
			this.entityType = pEntityType;
		}
	}

	/**
	 * Serves the two-level tree from mReverseEntityList. The list itself (or null) yields the
	 * entities, an entity yields its attributes, and anything else has no children.
	 */
	public class MyContentProvider implements ITreeContentProvider {

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
		}

		@Override
		public Object[] getElements(Object pInputElement) {
			// The null check lets the provider answer before any input is set, as long as
			// mReverseEntityList already exists.
			if (pInputElement == null || pInputElement == mReverseEntityList) {
				return mReverseEntityList.toArray();
			} else if (pInputElement instanceof ReverseEntity) {
				return ((ReverseEntity)pInputElement).getReverseAttributes().toArray();
			}

			return new Object[0];
		}

		@Override
		public Object[] getChildren(Object pParentElement) {
			// Children are computed by the same rules as top-level elements, so an entity's
			// children are its attributes.
			return getElements(pParentElement);
		}

		@Override
		public Object getParent(Object pElement) {
			if (pElement instanceof ReverseAttribute) {
				return ((ReverseAttribute)pElement).getEntity();
			} else {
				return null;
			}
		}

		@Override
		public boolean hasChildren(Object pElement) {
			// An attribute falls into the empty-array branch of getElements, so only entities with
			// at least one column show as expandable.
			if (getElements(pElement).length > 0) {
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * Cached list of entity rows from the last successful reverse. It is replaced wholesale by
	 * doReverse and is the tree's input.
	 */
	private PlatformDataSourceProvider platformDataSourceProvider;
	private ArrayList<ReverseEntity> mReverseEntityList;
	private CheckboxTreeViewer mTreeViewer;

	/**
	 * Name of the data source last reversed. setVisible compares it with the current choice to
	 * skip reversing the same source again.
	 */
	private PlatformDataSourceName mPreviousDSName;

	private ReverseWizardPage1 mPage1;

	private DataBindingContext mDataBindingContext;
	/**
	 * Set bound to the tree's checked elements. Adding or removing rows here checks or unchecks
	 * them in the tree.
	 */
	private WritableSet mCheckedElements = new WritableSet();
	/**
	 * Length limits used by the ReverseObject subclasses. The physical ones come from the string
	 * length of the matching metamodel properties, and the logical ones are fixed at 128.
	 */
	private int mAttrPhysNameMaxLength;
	private int mEntityPhysNameMaxLength;
	private int mEntityLogicalNameMaxLength;
	private int mAttributeLogicalNameMaxLength;
	private final MetaModel model;

	/**
	 * Reads the physical-name length limits from the metamodel up front, because row objects
	 * created later rely on these fields.
	 */
	public ReverseWizardPreviewPage(PlatformDataSourceProvider platformDataSourceProvider, ReverseWizardPage1 pPage1) {
		super(ReverseWizardPreviewPage.class.getSimpleName());
		mPage1 = pPage1;
		this.platformDataSourceProvider = platformDataSourceProvider;
		model = MDAContext.instance().getDomainManager().getMetadata(AtomicAttribute.class).getMetaModel();

		mEntityLogicalNameMaxLength = 128;
		mEntityPhysNameMaxLength = model.getPropDef(Entity.class, "PhysicalTableName").getPropType().getToStrMaxLen();

		mAttributeLogicalNameMaxLength = 128;
		mAttrPhysNameMaxLength = model.getPropDef(AbstractAtomicAttribute.class, "PhysicalColName").getPropType().getToStrMaxLen();
	}

	/*
	 * Do a simple conversion from phys to logical.
	 */
	public static String physToLogical(String pPhysName) {
		// Falls back to the physical name when the conversion returns null, so a row never gets a
		// null logical name from this step.
		String name = NameUtil.convertDBNameToName(pPhysName);
		if (name != null) {
			return name;
		} else {
			return pPhysName;
		}
	}

	/**
	 * Builds the page: a toolbar with select-all and unselect-all buttons, aligned to the right,
	 * above the tree. The binding context must exist before createTreeTable binds the checked set.
	 */
	@Override
	public void createControl(Composite pParent) {

		setTitle(Messages.getString("ReverseWizardPreviewPage_EntityPreview", RWT.getLocale()));//$NON-NLS-1$
		setDescription(Messages.getString("ReverseWizardPreviewPage_SelectEntities", RWT.getLocale()));//$NON-NLS-1$

		mDataBindingContext = new DataBindingContext();

		Composite topContent = new Composite(pParent, SWT.NONE);
		topContent.setLayoutData(new GridData(GridData.FILL_BOTH));
		topContent.setLayout(new GridLayout(1, false));
		setControl(topContent);

		ToolBar rightToolBar = new ToolBar(topContent, SWT.FLAT | SWT.HORIZONTAL);

		rightToolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		ToolItem selectAllItem = new ToolItem(rightToolBar, SWT.PUSH);
		selectAllItem.setToolTipText(Messages.getString("ReverseWizardPreviewPage_SelectAll", RWT.getLocale())); //$NON-NLS-1$
		selectAllItem.setImage(CommonIcons.SELECTALL.getImage());

		selectAllItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				selectAll();
			}
		});

		ToolItem unSelectAllItem = new ToolItem(rightToolBar, SWT.PUSH);
		unSelectAllItem.setToolTipText(Messages.getString("ReverseWizardPreviewPage_UnselectAll", RWT.getLocale())); //$NON-NLS-1$
		unSelectAllItem.setImage(CommonIcons.UNSELECTALL.getImage());

		unSelectAllItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				clearSelection();
			}
		});

		createTreeTable(topContent);
	}


	/**
	 * Sets up the checkbox tree with three columns: editable logical name, editable physical name,
	 * and entity type (editable on entity rows only). It also sets the check cascading rules and
	 * binds the checked rows to mCheckedElements.
	 */
	private void createTreeTable(Composite pPageContent) {
		mTreeViewer = new CheckboxTreeViewer(pPageContent, SWT.BORDER | SWT.FULL_SELECTION);
		mTreeViewer.getTree().setLinesVisible(true);
		mTreeViewer.getTree().setHeaderVisible(true);
		mTreeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		mTreeViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {

				Object element = event.getElement();

				// Logic to select content of entities
				if (element instanceof ReverseEntity) {
					// Checking or unchecking an entity applies the same state to all of its
					// attributes.
					mTreeViewer.setSubtreeChecked(event.getElement(), event.getChecked());
				}
				// Logic to update state of entities
				else if (event.getElement() instanceof ReverseAttribute) {
					ReverseAttribute attr = (ReverseAttribute)event.getElement();
					ReverseEntity entity = attr.getEntity();
					// Recomputes the parent entity's state from all its attributes. With 3
					// attributes of which 2 are checked, neither flag survives the loop, so the
					// entity is shown checked and grayed.
					boolean allChecked = true;
					boolean allUnChecked = true;
					for (ReverseAttribute entAttr : entity.getReverseAttributes()) {
						if (mTreeViewer.getChecked(entAttr)) {
							allUnChecked = false;
						} else {
							allChecked = false;
						}
					}

					if (allChecked || allUnChecked) {
						// allChecked => must be checked
						mTreeViewer.setChecked(entity, allChecked);
						mTreeViewer.setGrayed(entity, false);
					} else {
						mTreeViewer.setGrayChecked(entity, true);
					}
				}
			}
		});

		// A single text editor instance serves both name columns.
		final TextCellEditor textCellEditor = new TextCellEditor(mTreeViewer.getTree());
		//logical column name
		TreeViewerColumn column = new TreeViewerColumn(mTreeViewer, SWT.NONE);
		column.getColumn().setWidth(200);
		column.getColumn().setMoveable(true);
		column.getColumn().setText(Messages.getString("ReverseWizardPreviewPage_LogicalName", RWT.getLocale()));//$NON-NLS-1$

		column.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {

				if (element instanceof ReverseObject) {
					return ((ReverseObject)element).getLogicalName();
				} else {
					return super.getText(element);
				}

			}

			@Override
			public Image getImage(Object pElement) {
				if (pElement instanceof ReverseEntity) {
					return MDAUIContext.instance().getImageProvider()
							.getImageForClass(Entity.class);
				} else if (pElement instanceof ReverseAttribute) {
					return MDAUIContext.instance().getImageProvider()
							.getImageForClass(AtomicAttribute.class);
				} else {
					return super.getImage(pElement);
				}
			}


		});

		column.setEditingSupport(new EditingSupport(mTreeViewer) {

			@Override
			protected boolean canEdit(Object element) {
				return true;
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				return textCellEditor;
			}

			@Override
			protected Object getValue(Object element) {
				return ((ReverseObject)element).getLogicalName();
			}

			@Override
			protected void setValue(Object element, Object value) {
				((ReverseObject)element).setLogicalName((String)value);
				// Refreshes the row so the label shows the stored value, which may differ from
				// what was typed after truncation.
				mTreeViewer.update(element, null);
			}});

		//physical column name
		column = new TreeViewerColumn(mTreeViewer, SWT.NONE);
		column.getColumn().setWidth(200);
		column.getColumn().setMoveable(true);
		column.getColumn().setText(Messages.getString("ReverseWizardPreviewPage_PhysicalName", RWT.getLocale()));//$NON-NLS-1$

		column.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {

				if (element instanceof ReverseObject) {
					return ((ReverseObject)element).getPhysicalName();
				} else {
					return super.getText(element);
				}
			}
		});

		column.setEditingSupport(new EditingSupport(mTreeViewer) {

			@Override
			protected boolean canEdit(Object element) {
				return true;
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				return textCellEditor;
			}

			@Override
			protected Object getValue(Object element) {
				return ((ReverseObject)element).getPhysicalName();
			}

			@Override
			protected void setValue(Object element, Object value) {
				((ReverseObject)element).setPhysicalName((String)value);
				mTreeViewer.update(element, null);
			}});

		//Entity Type
		TreeViewerColumn columnEntityType = new TreeViewerColumn(mTreeViewer, SWT.NONE);
		columnEntityType.getColumn().setWidth(200);
		columnEntityType.getColumn().setMoveable(true);

		columnEntityType.getColumn().setText(model.getPropDef(Entity.class, "EntityType").getLabel(RWT.getLocale()));//$NON-NLS-1$

		// Map from each EntityType constant to its localized label, used by both the column label
		// and the combo editor.
		final Map<Enum<?>, EnumValDef> enumValues = model.getEnumValues(EntityType.class, RWT.getLocale());
		columnEntityType.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				if(element instanceof ReverseEntity){
					return enumValues.get(((ReverseEntity)element).getEntityType()).getLabel();
				}else{
					// Attribute rows have no entity type, so their cell stays empty.
					return null;
				}
			}
		});

		final ComboBoxViewerCellEditor typeCellEditor = new ComboBoxViewerCellEditor(mTreeViewer.getTree());
		typeCellEditor.setContentProvider(ArrayContentProvider.getInstance());
		typeCellEditor.setLabelProvider(new LabelProvider(){
			@Override
			public String getText(Object element) {
				return enumValues.get(element).getLabel();
			}

		});
		// The combo offers every EntityType constant, labelled through enumValues.
		typeCellEditor.setInput(EntityType.values());

		columnEntityType.setEditingSupport(new EditingSupport(mTreeViewer) {

			@Override
			protected boolean canEdit(Object element) {
				return element instanceof ReverseEntity;
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				// Preselects the entity's current type so the combo opens on it.
				typeCellEditor.setValue(((ReverseEntity)element).getEntityType());
				return typeCellEditor;
			}

			@Override
			protected Object getValue(Object element) {
				return ((ReverseEntity)element).getEntityType();
			}

			@Override
			protected void setValue(Object element, Object value) {
				((ReverseEntity)element).setEntityType((EntityType)value);
				mTreeViewer.update(element, null);

			}});

		mTreeViewer.setContentProvider(new MyContentProvider());

		// display entities first, then the attribute sorted alphabetically
		mTreeViewer.setComparator(new ViewerComparator() {
			@Override
			public int category(Object element) {
				if (element instanceof ReverseEntity) {
					return 1;
				} else if (element instanceof ReverseAttribute) {
					return 2;
				} else {
					return 0;
				}
			}
		});

		// Two-way link between the tree's check states and mCheckedElements, through the data
		// binding context created in createControl.
		IViewerObservableSet checkedElementsObservable = ViewersObservables.observeCheckedElements(mTreeViewer, Object.class);
		checkedElementsObservable.addSetChangeListener(new ISetChangeListener() {
			@Override
			public void handleSetChange(SetChangeEvent pEvent) {
			}
		});
		mDataBindingContext.bindSet(checkedElementsObservable, mCheckedElements);


		mCheckedElements.addSetChangeListener(new ISetChangeListener() {

			@Override
			public void handleSetChange(SetChangeEvent pEvent) {
			}
		});
	}


	@Override
	public void setVisible(boolean pVisible) {
		// Reverses again only when the page is being shown and the chosen data source differs from
		// the last one reversed successfully. Going back and forward on the same source keeps the
		// user's edits and checks.
		if (pVisible && !ObjectUtils.nullSafeEquals(mPreviousDSName,mPage1.getSelectedDataSourceName())) {
			try {
				// Runs the reverse on a forked, non-cancelable worker thread while the dialog
				// shows progress. The dialog call returns only after doReverse finishes.
				new ProgressMonitorDialog(getShell()).run(
						true, // fork
						false, // cancelable
						new IRunnableWithProgress() {
							@Override
							public void run(IProgressMonitor pMonitor) throws InvocationTargetException, InterruptedException {
								doReverse(pMonitor);
							}
						});
				// Old checks are cleared before the new input is set, then every new entity and
				// attribute is checked through the bound set.
				clearSelection();

				mTreeViewer.setInput(mReverseEntityList);
				selectAll();
			} catch (InvocationTargetException e) {
				// Failures inside doReverse arrive wrapped, so the underlying cause is shown.
				// mPreviousDSName is left unchanged, so the next time the page is shown it tries
				// again.
				EditorUtility.handleException(getShell(),Messages.getString("ReverseWizardPreviewPage_ErrorDuringReverse", RWT.getLocale()), e.getTargetException());//$NON-NLS-1$
			} catch (InterruptedException e) {
				EditorUtility.handleException(getShell(),Messages.getString("ReverseWizardPreviewPage_ErrorDuringReverse", RWT.getLocale()), e);//$NON-NLS-1$
			}
		}
		super.setVisible(pVisible);
	}

	protected void clearSelection() {
		mCheckedElements.clear();
	}

	/**
	 * Adds each entity together with all its attributes, so after the binding updates every row in
	 * the tree is fully checked and none is grayed.
	 */
	protected void selectAll() {
		for (ReverseEntity entity : mReverseEntityList) {
			mCheckedElements.add(entity);
			mCheckedElements.addAll(entity.getReverseAttributes());
		}
	}

	/**
	 * Runs on the worker thread. It reverses the selected data source's schema and rebuilds
	 * mReverseEntityList with one entity per table. The data source name is recorded only after
	 * all rows are built.
	 */
	private void doReverse(IProgressMonitor pMonitor) {
		PlatformDataSourceName dataSourceToReverse = new PlatformDataSourceName(mPage1.getSelectedDataSourceName());
		DataSource ds = platformDataSourceProvider.getDataSource(PlatformDataSourceUsage.DATABASE_REVERSE_ENGINEERING, dataSourceToReverse);
		IDBSchema dbSchema = reverseDbSchema(ds, new SemProgressMonitorAdapter(pMonitor,RWT.getLocale()));
		mReverseEntityList = new ArrayList<ReverseEntity>();
		for (IDBTable table : dbSchema.getTables()) {
			mReverseEntityList.add(new ReverseEntity(table));
		}

		mPreviousDSName = dataSourceToReverse;
	}

	private IDBSchema reverseDbSchema(DataSource dbProvider, ISemProgressMonitor pSemMonitor) {
		return SchemaRevengFactory.reverseSchema(dbProvider, pSemMonitor);
	}

	public ArrayList<ReverseEntity> getReverseEntityList() {
		return mReverseEntityList;
	}

	/**
	 * Reads the check states straight from the tree and returns them in a new set, so callers
	 * cannot change the tree through it.
	 */
	public Set<?> getCheckedElements() {
		return new HashSet<Object>(Arrays.asList(mTreeViewer.getCheckedElements()));
	}
}
