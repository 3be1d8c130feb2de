/*
 * Shows the entity grants of a model privilege grant as a two-level editable tree: each top row is
 * an entity grant, and its children are rows built on the fly for every attribute of that entity
 * except primary keys. doSetInput makes the model grant the tree input, and the content provider
 * asks PrivsObservableFactory for the entity grants of the model grant and, for each entity grant,
 * a computed set of TempAttrPrivGrant rows. An attribute row either holds an explicit
 * AttributePrivGrant or inherits the entity default access type, and the ENTITY_DEFAULT_VALUE
 * sentinel carries the inherit choice through the combo editor. Each non-empty selection rebuilds
 * the child action selection and the context menu, whose items apply bulk edits to the selected
 * rows. createContent must run before doSetInput, since doSetInput uses the tree viewer that
 * createContent builds.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.ui.UICheckBoxDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import com.drarara.platform.md.domain.model.AttributePrivGrant;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.actions.MDAActionSelection;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.databinding.TextEditingSupport;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainColumnLabelProvider;
import com.drarara.ui.commons.mda.widgets.IUIChildrenSectionViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.mda.widgets.toolbar.ITableSectionToolbar;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.core.databinding.observable.set.ComputedSet;
import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Custom viewer to show and edit entity privileges grants (attribute access type).
 */
public class EntityPrivGrantsTableSectionViewer extends AbstractUIComponentViewer<Object, IDomainSubject> implements IUIChildrenSectionViewer {

    /**
     * Data object used to compute the attribute access type of the entity attribute grant.
     * Represent a possible entity attribute grant.
     */
    public class TempAttrPrivGrant implements IPojoNestedPropertyListener {
        /**
         * The entity grant this row belongs to; its defaultAccessType is what the row shows while
         * no attribute grant exists.
         */
        private EntityPrivGrant mEntityPrivGrant;
        /**
         * The attribute this row stands for; together with the entity grant and the outer viewer
         * it forms the identity used by equals and hashCode.
         */
        private AbstractAttribute mAttribute;
        /**
         * Cached at construction and kept in step only by setAccessType; null means the attribute
         * has no grant of its own and inherits the entity default.
         */
        private AttributePrivGrant mAttributePrivGrant;

        public TempAttrPrivGrant(INestedPropertyEventManager pEventMgr, EntityPrivGrant pPrivGrant, AbstractAttribute pAttribute) {
            super();
            mEntityPrivGrant = pPrivGrant;
            mAttribute = pAttribute;
            mAttributePrivGrant = mEntityPrivGrant.getAttributePrivGrant(pAttribute);
            
            // Listens to the entity grant's default access type so an inheriting row can relabel
            // itself when that default changes; each new instance registers its own listener.
            pEventMgr.registerNestedPropertyListener(this, pPrivGrant, "defaultAccessType");
        }
        
        public AbstractAttribute getAttribute() {
            return mAttribute;
        }
        
        public AttributeAccessType getAccessType() {
            // Returns only the locally defined type, so null here means the row inherits; the
            // combo editor and setAccessType rely on this difference from getActualAccessType.
            if (mAttributePrivGrant != null) {
                return mAttributePrivGrant.getAccessType();
            }
            return null;
        }
        
        public AttributeAccessType getActualAccessType() {
            // Falls back to the entity default when no attribute grant exists, so labels and icons
            // show the effective access type.
            if (mAttributePrivGrant != null) {
                return mAttributePrivGrant.getAccessType();
            }
            return mEntityPrivGrant.getDefaultAccessType();
        }
        
        /**
         * True is the default value is used, false is there is an attribute grant with a value defined locally.
         */
        public boolean isEntityDefault() {
            if (mAttributePrivGrant == null) {
                return true;
            }
            return false;
        }
        
        /**
         * If the new access type is null, the corresponding attribute grant is deleted (default access type applies) 
         */
        public void setAccessType(AttributeAccessType pAccessType) {
            // Compared by identity, which is enough for enum constants; when the value is
            // unchanged the model is left alone, but the row is still refreshed below.
            AttributeAccessType oldValue = this.getAccessType();
            
            if (oldValue != pAccessType) {
                if (pAccessType == null) {
                    // Choosing null removes the attribute grant from the entity grant and drops
                    // the cached reference, so an attribute that had an explicit type goes back to
                    // showing the entity default.
                    mEntityPrivGrant.removeAttributePrivGrant(mAttributePrivGrant);
                    mAttributePrivGrant = null;
                } else {
                    if (mAttributePrivGrant == null) {
                        // A grant is created and bound to the attribute only the first time a
                        // non-null type is chosen; later changes reuse that same grant.
                        mAttributePrivGrant = mEntityPrivGrant.addAttributePrivGrant();
                        mAttributePrivGrant.setAttribute(mAttribute);
                    }
                    mAttributePrivGrant.setAccessType(pAccessType);
                }
            }
            
            // Refreshes only this row so the access type label and icon follow the new value.
            mTreeViewer.refresh(this);
        }
        
        /**
         * Hashes the outer viewer, the attribute and the entity grant, matching equals; the cached
         * attribute grant is left out so a row keeps its identity when its access type changes.
         * The ComputedSet creates new instances on each recalculation, and this equality lets them
         * collapse in the HashSet and match rows the viewer already holds.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((this.mAttribute == null) ? 0 : this.mAttribute.hashCode());
            result = prime * result + ((this.mEntityPrivGrant == null) ? 0 : this.mEntityPrivGrant.hashCode());
            return result;
        }
        /**
         * Two rows are equal when they belong to the same viewer and point to equal attributes and
         * equal entity grants; a null field matches only a null field.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            TempAttrPrivGrant other = (TempAttrPrivGrant) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (this.mAttribute == null) {
                if (other.mAttribute != null)
                    return false;
            } else if (!this.mAttribute.equals(other.mAttribute))
                return false;
            if (this.mEntityPrivGrant == null) {
                if (other.mEntityPrivGrant != null)
                    return false;
            } else if (!this.mEntityPrivGrant.equals(other.mEntityPrivGrant))
                return false;
            return true;
        }

        private EntityPrivGrantsTableSectionViewer getOuterType() {
            return EntityPrivGrantsTableSectionViewer.this;
        }
        
        /**
         * Called when the entity grant's defaultAccessType changes; only rows without their own
         * grant display that value, so only those are refreshed with label update, while rows with
         * an explicit grant keep their text.
         */
        public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
            if (mAttributePrivGrant == null) {
                mTreeViewer.refresh(this, true);
            }
        }
    } // End of internal classe TempAttrPrivGrant
    
    /**
     * Editing support for the column allowing to choose the attribute access type for the attribute grants
     */
    public class AttributeAccessTypeEditingSupport extends EditingSupport {

        /**
         * Used for entity grant rows: offers only the access type values, since an entity row
         * edits a concrete default.
         */
        private ComboBoxViewerCellEditor mDefaultAccessTypeCellEditor;
        /**
         * Used for attribute rows: offers the ENTITY_DEFAULT_VALUE sentinel first, then every
         * access type value.
         */
        private ComboBoxViewerCellEditor mAttributeAccessTypeCellEditor;

        public AttributeAccessTypeEditingSupport(TreeViewer pViewer) {
            super(pViewer);
            
            // Entity default access type
            mDefaultAccessTypeCellEditor = new ComboBoxViewerCellEditor((Composite)mTreeViewer.getTree(), SWT.READ_ONLY);
            mDefaultAccessTypeCellEditor.setContentProvider(ArrayContentProvider.getInstance());
            // Shared by both combos; maps the sentinel to the localized entity default text and
            // enum values to their model labels.
            LabelProvider editingSupportLabelProvider = new LabelProvider() {
                @Override
                public String getText(Object pElement) {
                    if (pElement == ENTITY_DEFAULT_VALUE) {
                        return com.drarara.ui.platform.modeldesign.i18n.Messages.getString("EntityPrivGrantsTableSectionViewer_EntityDefault", RWT.getLocale());
                    } else if (pElement instanceof AttributeAccessType) {
                        return getAccessTypeLabel((AttributeAccessType)pElement);
                    }
                    return null;
                }
            };
            
            mDefaultAccessTypeCellEditor.setLabelProvider(editingSupportLabelProvider);
            mDefaultAccessTypeCellEditor.setInput(AttributeAccessType.values());
            
            // Attribute access type (default is possible).
            mAttributeAccessTypeCellEditor = new ComboBoxViewerCellEditor((Composite)mTreeViewer.getTree(), SWT.READ_ONLY);
            mAttributeAccessTypeCellEditor.setContentProvider(ArrayContentProvider.getInstance());
            mAttributeAccessTypeCellEditor.setLabelProvider(editingSupportLabelProvider);
            ArrayList<Object> values = new ArrayList<Object>();
            // The sentinel heads the list so the inherit choice comes first; an object of its own
            // stands for inheritance in the combo instead of null.
            values.add(ENTITY_DEFAULT_VALUE);
            for (Object enumValue:AttributeAccessType.values()) {
                values.add(enumValue);
            }
            mAttributeAccessTypeCellEditor.setInput(values);
        }

        /**
         * Picks the combo by row kind; any other element gets no cell editor.
         */
        @Override
        protected CellEditor getCellEditor(Object pElement) {
            if (pElement instanceof EntityPrivGrant) {
                return mDefaultAccessTypeCellEditor;
            } else if (pElement instanceof TempAttrPrivGrant) {
                return mAttributeAccessTypeCellEditor;
            }
            return null;
        }

        @Override
        protected boolean canEdit(Object pElement) {
            // only enabled if the component is enabled
            return getComponentEnabledObservable().getValue();
        }

        /**
         * Supplies the combo's current entry: the entity default for entity rows, and for
         * attribute rows either the local type or the sentinel.
         */
        @Override
        protected Object getValue(Object pElement) {
            if (pElement instanceof EntityPrivGrant) {
                return ((EntityPrivGrant) pElement).getDefaultAccessType();
            } else if (pElement instanceof TempAttrPrivGrant) {
                AttributeAccessType accessType = ((TempAttrPrivGrant) pElement).getAccessType();
                if (accessType == null) {
                    // An inheriting row returns the sentinel so the combo preselects the entity
                    // default entry rather than a concrete type.
                    return ENTITY_DEFAULT_VALUE;
                }
                return accessType;
            }
            return null;
        }

        @Override
        protected void setValue(Object pElement, Object pValue) {
            // For entity rows the chosen value becomes the entity default; inheriting attribute
            // rows then refresh through their listener.
            if (pElement instanceof EntityPrivGrant) {
                ((EntityPrivGrant) pElement).setDefaultAccessType((AttributeAccessType)pValue);
            } else if (pElement instanceof TempAttrPrivGrant) {
                // The sentinel is turned back into null, which makes setAccessType delete the
                // attribute grant; any other value is cast to an access type.
                if (pValue == ENTITY_DEFAULT_VALUE) {
                    ((TempAttrPrivGrant) pElement).setAccessType(null);
                } else {
                    ((TempAttrPrivGrant) pElement).setAccessType((AttributeAccessType)pValue);
                }
            }
        }
    } // End of editing support AttributeAccessTypeEditingSupport
    
    
    /**
     * Observable object factory for the tree content, work with top observables and observables for EntityPrivGrant
     */
    public class PrivsObservableFactory implements IObservableFactory {

        @Override
        public IObservable createObservable(Object pTarget) {
            // The model grant's children are read through the nav node named by
            // NODE_MODEL_PRIV_GRANT_ENTITIES_PRIVILEGES_GRANTS and bound to the work unit, giving
            // the top-level entity grant rows.
            if (pTarget instanceof ModelPrivGrant) {
                UINavNodeDef navNode = getContext().getUIMetaModel().getNavNodeDef(NODE_MODEL_PRIV_GRANT_ENTITIES_PRIVILEGES_GRANTS);
                return new DomainObservableCollection(getContext().getWorkUnit(), (IDomainSubject)pTarget, navNode.getChildrenPropertyName(), navNode.getChildrenSuperClass());
            } else if(pTarget instanceof EntityPrivGrant) {
                final EntityPrivGrant entityPriv = (EntityPrivGrant) pTarget;
                // An entity grant gets its children from the attributes of its own entity, read
                // through the Node_Entity_Attributes nav node.
                UINavNodeDef navNode = getContext().getUIMetaModel().getNavNodeDef("Node_Entity_Attributes");
                final DomainObservableCollection entityAttributes = new DomainObservableCollection(getContext().getWorkUnit(), entityPriv.getEntity(), navNode.getChildrenPropertyName(), navNode.getChildrenSuperClass());
                // Rows are built inside calculate from the attribute collection; a ComputedSet
                // recalculates when observables read during calculate change.
                return new ComputedSet(TempAttrPrivGrant.class){
                    @Override
                    protected Set calculate() {
                        final Set<TempAttrPrivGrant> result = new HashSet<TempAttrPrivGrant>();
                        
                        // Create a temporary data object for each entity attribute except the primary key
                        for (Object obj:entityAttributes) {
                            AbstractAttribute attr = (AbstractAttribute)obj;
                            // Primary key attributes are skipped, so they never get an access type
                            // row; an entity with one key and two other attributes yields two
                            // rows.
                            if (!(attr instanceof PKAttribute)) {
                                // Each recalculation creates fresh row objects, each registering
                                // its own listener; equals and hashCode make them match the
                                // earlier ones.
                                result.add(new TempAttrPrivGrant(getContext().getEventMgr(), entityPriv, attr));
                            }
                        }
                        
                        return result; 
                    }
                }; 
            } 
            // Attribute rows and any other element get no children collection.
            return null;
        }

    }

    
    /**
     * Keys of UI component definitions for the entity grant properties shown as columns; all but
     * the Filter key are also offered as bulk actions in the context menu.
     */
    private static final String ENTITY_PRIV_GRANT_NAME = "EntityPrivGrant.Name";
    private static final String ENTITY_PRIV_GRANT_FILTER = "EntityPrivGrant.Filter";
    private static final String ENTITY_PRIV_GRANT_REMOVE_ALLOWED = "EntityPrivGrant.RemoveAllowed";
    private static final String ENTITY_PRIV_GRANT_EXPORT_ALLOWED = "EntityPrivGrant.ExportAllowed";
    private static final String ENTITY_PRIV_GRANT_CREATE_ALLOWED = "EntityPrivGrant.CreateAllowed";
    private static final String ENTITY_PRIV_GRANT_CHECKOUT_ALLOWED = "EntityPrivGrant.CheckoutAllowed";
    private static final String ENTITY_PRIV_GRANT_DELETE_ALLOWED = "EntityPrivGrant.DeleteAllowed";
    

    /**
     * Key of the nav node leading from the model grant to its entity grants, used both for the
     * tree children and for the parent selection.
     */
    private static final String NODE_MODEL_PRIV_GRANT_ENTITIES_PRIVILEGES_GRANTS = "Node_ModelPrivGrant_EntitiesPrivilegesGrants";
    
    /**
     * Identity sentinel for the inherit choice of attribute rows; it is only compared with ==, so
     * no access type value can be mistaken for it.
     */
    private static final Object ENTITY_DEFAULT_VALUE = new Object();
    
    
    /** The toolbar shown in the section.*/
    protected ToolBar mToolbar;
    /** The tree viewer for this component.*/
    private TreeViewer mTreeViewer;
    
    /** The table content provider*/
    private ObservableSetTreeContentProvider mContentProvider;

    /** Enum meta data, used mainly to get labels.*/
    private Map<Enum<?>, EnumValDef> mDataAccessEnumMeta;
    /** The model privilege grant which owns the entity grants.*/
    private ModelPrivGrant mModelPrivGrant;

    /** The table height in pixels.*/
    private Integer mTableHeight = 400;
    
    /** The table width in pixels.*/
    private Integer mTableWidth = 300;
    
    /**
     * Action toolbar created on mToolbar in createTreeTable and filled when input is set.
     */
    private ITableSectionToolbar mTableSectionToolbar;

    /**
     * Selection wrapping the model grant as a tree item for the entities nav node, rebuilt on
     * every doSetInput.
     */
    private ActionSelection mParentSelection;
    /** Listener on table selection, to synchronize the actions.*/
    private ISelectionChangedListener mSelectionChangedListener;
    
    /**
     * Holds only the entity grant rows of the last non-empty selection; attribute rows are
     * filtered out.
     */
    protected ActionSelection mChildSelection;
    /**
     * Context menu of the tree, emptied and refilled on each non-empty selection change.
     */
    private Menu mContextMenu;

    /**
     * Creates the viewer.
     * @param pUIComponentContext The UI context.
     */
    public EntityPrivGrantsTableSectionViewer(MDAUIComponentContext pUIComponentContext) {
        super(pUIComponentContext, EntityPrivGrantsTableSectionViewer.class);
        // Access type labels are loaded once for the component's locale; getAccessTypeLabel reads
        // them from this map.
        mDataAccessEnumMeta = getContext().getMetaData().getMetaModel().getEnumValues(AttributeAccessType.class, pUIComponentContext.getLocale());
    }

    
    @Override
    protected MDAUIComponentContext getContext() {
        return (MDAUIComponentContext) super.getContext();
    }
    
    @Override
    public void createContent(Composite pParent) {
        final String sectionTitle = Messages.getString("EntityPrivGrantsTableSectionViewer_SectionTitle", RWT.getLocale()); //$NON-NLS-1$
        MDAUIComponentUtils.ToolbarFactory toolbarFactory = new MDAUIComponentUtils.ToolbarFactory() {
            @Override
            public ToolBar createToolbar(Composite pParent) {
                ToolBar toolBar = new ToolBar(pParent, SWT.FLAT | SWT.HORIZONTAL);

                // Keep a reference, the section toolbar is created on it.
                EntityPrivGrantsTableSectionViewer.this.mToolbar = toolBar;
                return toolBar;
            }
        };

        // Height and width are read only here, so their setters affect the section only when
        // called before createContent.
        Composite sectionClientComposite = MDAUIComponentUtils.createSection(pParent, this.getContext(), sectionTitle, true, toolbarFactory, mTableHeight, mTableWidth);
        GridLayout gl = new GridLayout();
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        sectionClientComposite.setLayout(gl);

        // The tree container fills the section client area in both directions.
        Composite treeContainer = createTreeTable(sectionClientComposite);
        GridData gd = new GridData(GridData.FILL_BOTH);
        treeContainer.setLayoutData(gd);        

    }

    
    /**
     * Creates the tree table viewer for the entity grants. 
     * @param pParent The parent composite. 
     * @return The composite containing the tree.
     */
    private Composite createTreeTable(Composite pParent) {
        Composite treeContainer = new Composite(pParent, SWT.NONE);
        TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
        treeContainer.setLayout(treeColumnLayout);
        // The tree viewer is created inside its own container because TreeColumnLayout sizes the
        // columns of the container's tree.
        mTreeViewer = new TreeViewer(treeContainer, 
                SWT.BORDER | // Draw a border around the tree
                SWT.MULTI | // several items can be selected at once
                SWT.FULL_SELECTION); // The full row will be selected.
        
        mTreeViewer.getTree().setHeaderVisible(true);
        mTreeViewer.getTree().setLinesVisible(true);
        mTreeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));       

        UIMetaModel uiModel = getContext().getUIMetaModel();

        // Name column.
        final TreeViewerColumn nameColumn = new TreeViewerColumn(mTreeViewer, SWT.NONE);
        // The name and filter columns each take a weight of 50 and share the leftover width
        // equally; the access type column has a fixed 150 pixels and each flag column 80.
        treeColumnLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(50));
        nameColumn.getColumn().setMoveable(false);
        nameColumn.getColumn().setText(Messages.getString("EntityPrivGrantsTableSectionViewer_Name", RWT.getLocale())); //$NON-NLS-1$
        UIComponentDef nameCompDef = uiModel.getComponentDef(ENTITY_PRIV_GRANT_NAME);
        nameColumn.setLabelProvider(new DomainColumnLabelProvider(getContext().getEventMgr(), getContext().getUIMetaModel(), nameCompDef) {
            @Override
            public String getText(Object element) {
                if (element instanceof EntityPrivGrant) {
                    EntityPrivGrant privGrant = (EntityPrivGrant)element;
                    // Entity rows show the grant's own text followed by the entity name in
                    // parentheses, for instance text Readers on entity Customer shows Readers
                    // (Customer).
                    return super.getText(privGrant) + " (" + privGrant.getEntity().getName() + ")";
                } else if (element instanceof TempAttrPrivGrant) {
                    // Attribute rows show only the attribute name.
                    return ((TempAttrPrivGrant)element).getAttribute().getName();
                }
                return super.getText(element);
            }

            @Override
            public Image getImage(Object pElement) {
                if (pElement instanceof EntityPrivGrant) {
                    return MDAUIContext.instance().getImageProvider().getImageForClass(EntityPrivGrant.class);
                } else if (pElement instanceof TempAttrPrivGrant) {
                    return MDAUIContext.instance().getImageProvider().getImageForClass(AttributePrivGrant.class);
                }
                return super.getImage(pElement);
            }
            
            
        });
        // Name edits go through the generic text editing support for the name component
        // definition.
        nameColumn.setEditingSupport(new TextEditingSupport(getContext(), nameCompDef, mTreeViewer, nameColumn.getViewer()));
        
        // Access type column
        final TreeViewerColumn accessTypeColumn = new TreeViewerColumn(mTreeViewer, SWT.NONE);
        treeColumnLayout.setColumnData(accessTypeColumn.getColumn(), new ColumnPixelData(150));
        accessTypeColumn.getColumn().setMoveable(true);
        accessTypeColumn.getColumn().setText(Messages.getString("EntityPrivGrantsTableSectionViewer_AccessType", RWT.getLocale())); //$NON-NLS-1$
        // Entity rows take their text from the DefaultAccessType component definition through the
        // base provider; only attribute rows are formatted here.
        UIComponentDef defaultAccessCompDef = getContext().getUIMetaModel().getComponentDef("EntityPrivGrant.DefaultAccessType");
        DomainColumnLabelProvider accessTypeLabelProvider = new DomainColumnLabelProvider(getContext().getEventMgr(), getContext().getUIMetaModel(), defaultAccessCompDef) {
            @Override
            public String getText(Object pElement) {
                if (pElement instanceof TempAttrPrivGrant) {
                    TempAttrPrivGrant attrGrant = (TempAttrPrivGrant)pElement;
                    AttributeAccessType attrAccessType = attrGrant.getActualAccessType();
                    // An explicit attribute grant shows its plain label, while an inheriting row
                    // shows the default label wrapped in the AttrDefault message, so the user sees
                    // both that it inherits and which value applies.
                    if (!attrGrant.isEntityDefault()) {
                        return getAccessTypeLabel(attrAccessType);
                    }
                    
                    return Messages.getString("EntityPrivGrantsTableSectionViewer_AttrDefault", RWT.getLocale(), getAccessTypeLabel(attrAccessType));
                }
                return super.getText(pElement);
            }
            
            @Override
            public Image getImage(Object pElement) {
                // The icon reflects the effective value: the entity default for entity rows and
                // the actual type for attribute rows.
                AttributeAccessType accessType = null;
                if (pElement instanceof EntityPrivGrant) {
                    accessType = ((EntityPrivGrant)pElement).getDefaultAccessType();
                } else if( pElement instanceof TempAttrPrivGrant) {
                    accessType = ((TempAttrPrivGrant)pElement).getActualAccessType();
                }
                return MDAUIContext.instance().getImageProvider().getImageForEnumValue(accessType);
            }
        };
        
        accessTypeColumn.setLabelProvider(accessTypeLabelProvider);
        // Uses the combo editors defined in AttributeAccessTypeEditingSupport, chosen per row
        // kind.
        accessTypeColumn.setEditingSupport(new AttributeAccessTypeEditingSupport(mTreeViewer));
        
        // Privilege columns of the entity grants.
        createMDAEditableColumn(mTreeViewer, uiModel.getComponentDef(ENTITY_PRIV_GRANT_CREATE_ALLOWED), treeColumnLayout, new ColumnPixelData(80));
        createMDAEditableColumn(mTreeViewer, uiModel.getComponentDef(ENTITY_PRIV_GRANT_CHECKOUT_ALLOWED), treeColumnLayout, new ColumnPixelData(80));
        createMDAEditableColumn(mTreeViewer, uiModel.getComponentDef(ENTITY_PRIV_GRANT_EXPORT_ALLOWED), treeColumnLayout, new ColumnPixelData(80));
        createMDAEditableColumn(mTreeViewer, uiModel.getComponentDef(ENTITY_PRIV_GRANT_REMOVE_ALLOWED), treeColumnLayout, new ColumnPixelData(80));
        createMDAEditableColumn(mTreeViewer, uiModel.getComponentDef(ENTITY_PRIV_GRANT_DELETE_ALLOWED), treeColumnLayout, new ColumnPixelData(80));
        createMDAEditableColumn(mTreeViewer, uiModel.getComponentDef(ENTITY_PRIV_GRANT_FILTER), treeColumnLayout, new ColumnWeightData(50));
            
        
        // Content provider building the entity grants and their attributes.
        mContentProvider = new ObservableSetTreeContentProvider(new PrivsObservableFactory(), null);
        // The factory supplies children for the model grant input and for each entity grant.
        mTreeViewer.setContentProvider(mContentProvider);
        
        // Set the default sorting (entities by name, attributes by position)
        mTreeViewer.setComparator(new ViewerComparator(){
            @Override
            public int compare(Viewer pViewer, Object pE1, Object pE2) {
                if ((pE1 instanceof EntityPrivGrant) && (pE2 instanceof EntityPrivGrant)) {
                    EntityPrivGrant e1 = (EntityPrivGrant)pE1;
                    EntityPrivGrant e2 = (EntityPrivGrant)pE2;
                    return e1.getEntity().getName().compareTo(e2.getEntity().getName());
                } else if ((pE1 instanceof TempAttrPrivGrant) && (pE2 instanceof TempAttrPrivGrant)) {
                    TempAttrPrivGrant attr1 = (TempAttrPrivGrant)pE1;
                    TempAttrPrivGrant attr2 = (TempAttrPrivGrant)pE2;
                    return ObjectUtils.defaultCompare(attr1.getAttribute().getPosInParent(), attr2.getAttribute().getPosInParent());
                }
                return super.compare(pViewer, pE1, pE2);
            }
        });

        // Buttons using the action list
        mTableSectionToolbar = MDAUIContext.instance().getTableSectionToolbarFactory().createSectionToolbar(this, mToolbar);
        
        // Manage the case when the selection is changed in the treeViewer
        mSelectionChangedListener = new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent pEvent) {
                ISelection selection = pEvent.getSelection();
                // Empty or non-structured selections are ignored, so the child selection and the
                // context menu keep their previous state then.
                if (selection != null && !selection.isEmpty() && (selection instanceof StructuredSelection)) {
                    StructuredSelection structuredSelection = (StructuredSelection)selection;
                    List<EntityPrivGrant> privs = new ArrayList<EntityPrivGrant>();
                    Iterator<?> iterator = structuredSelection.iterator();
                    while (iterator.hasNext()) {
                        Object element = iterator.next();
                        if (element instanceof EntityPrivGrant) {
                            privs.add((EntityPrivGrant)element);
                        }
                    }

                    // Only entity grant rows go into the child selection; selecting two entity
                    // rows and one attribute row gives a child selection of two elements.
                    mChildSelection = new MDAActionSelection(getContext().getWorkUnit(), privs.toArray());
                    notifyChildSelectionChanged();
                    updateContextMenu();
                }
            }
        };
        mTreeViewer.addSelectionChangedListener(mSelectionChangedListener);
        
        // The menu starts empty and is filled by updateContextMenu.
        mContextMenu = new Menu(mTreeViewer.getTree());
        mTreeViewer.getTree().setMenu(mContextMenu);
        
        return treeContainer;
    }

    
    protected void updateContextMenu() {
        // Clean the menu
        for (MenuItem item:mContextMenu.getItems()) {
            item.dispose();
        }
        
        IStructuredSelection sel = (IStructuredSelection)mTreeViewer.getSelection();
        // Entries are added only for a non-empty selection and when the component is enabled for
        // the model grant.
        if (!sel.isEmpty() && getContext().isComponentEnabled(mComponentDef, mModelPrivGrant)) {
            // Check if the selection is grant of attribute grant
            boolean isAllEntityPrivs = true;
            boolean isAllAttrPrivs = true;
            Iterator<?> it = sel.iterator();
            // Classifies the selection: an entity row clears isAllAttrPrivs and any other row
            // clears isAllEntityPrivs, and the loop stops once both are false; one entity row plus
            // one attribute row clears both, so no entries are added.
            while (it.hasNext() && (isAllEntityPrivs || isAllAttrPrivs)) {
                Object obj = it.next();
                if (!(obj instanceof EntityPrivGrant)) {
                    isAllEntityPrivs = false;
                } else if (! (obj instanceof TempAttrPrivGrant)){
                    isAllAttrPrivs = false;
                }
            }
            
            // The list is captured now, so menu actions act on the rows that were selected when
            // the menu was built.
            final List<?> selectedElements = sel.toList();
            
            if (isAllEntityPrivs) {
                // Default access type menu
                MenuItem accessType = new MenuItem(mContextMenu, SWT.CASCADE);
                accessType.setText(Messages.getString("EntityPrivGrantsTableSectionViewer_DefaultAccessType", RWT.getLocale())); //$NON-NLS-1$
                final Menu accessTypeCascadeMenu = new Menu(accessType);
                accessType.setMenu(accessTypeCascadeMenu);
                // One push item per access type; choosing it sets that default on every selected
                // entity grant.
                for (final AttributeAccessType value:AttributeAccessType.values()) {
                     MenuItem accessTypeSetter = new MenuItem(accessTypeCascadeMenu, SWT.PUSH);
                     accessTypeSetter.setText(getAccessTypeLabel(value));
                     accessTypeSetter.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent pE) {
                            for (Object element:selectedElements) {
                                ((EntityPrivGrant)element).setDefaultAccessType(value);
                            }
                        }
                    });
                }
                
                
                UIMetaModel uiModel = getContext().getUIMetaModel();
                
                // Each flag gets an enable and disable submenu applying to every selected entity
                // grant.
                createMultiSelCompDefAction(mContextMenu, (UICheckBoxDef) uiModel.getComponentDef(ENTITY_PRIV_GRANT_CREATE_ALLOWED), selectedElements);
                createMultiSelCompDefAction(mContextMenu, (UICheckBoxDef) uiModel.getComponentDef(ENTITY_PRIV_GRANT_CHECKOUT_ALLOWED), selectedElements);
                createMultiSelCompDefAction(mContextMenu, (UICheckBoxDef) uiModel.getComponentDef(ENTITY_PRIV_GRANT_EXPORT_ALLOWED), selectedElements);
                createMultiSelCompDefAction(mContextMenu, (UICheckBoxDef) uiModel.getComponentDef(ENTITY_PRIV_GRANT_REMOVE_ALLOWED), selectedElements);
                createMultiSelCompDefAction(mContextMenu, (UICheckBoxDef) uiModel.getComponentDef(ENTITY_PRIV_GRANT_DELETE_ALLOWED), selectedElements);
                
            } 
            
            if (isAllAttrPrivs) {
                MenuItem accessType = new MenuItem(mContextMenu, SWT.CASCADE);
                accessType.setText(Messages.getString("EntityPrivGrantsTableSectionViewer_AccessType", RWT.getLocale())); //$NON-NLS-1$
                final Menu accessTypeCascadeMenu = new Menu(accessType);
                accessType.setMenu(accessTypeCascadeMenu);
                ArrayList<AttributeAccessType> attrAccessTypeValues = new ArrayList(Arrays.asList(AttributeAccessType.values()));
                // null stands for the entity default choice; setAccessType turns it into removal
                // of the attribute grant.
                attrAccessTypeValues.add(0, null); // Add the entity default choice
                
                for (final AttributeAccessType value:attrAccessTypeValues) {
                     MenuItem accessTypeSetter = new MenuItem(accessTypeCascadeMenu, SWT.PUSH);
                     if (value == null) {
                         accessTypeSetter.setText(Messages.getString("EntityPrivGrantsTableSectionViewer_EntityDefault", RWT.getLocale()));
                     } else {
                         accessTypeSetter.setText(getAccessTypeLabel(value));
                     }
                     accessTypeSetter.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent pE) {
                            // Every selected attribute row receives the same value, so rows with
                            // explicit grants and inheriting rows can be switched together.
                            for (Object element:selectedElements) {
                                ((TempAttrPrivGrant)element).setAccessType(value);
                            }
                        }
                    });
                }
            } 
        }
    }

    
    /**
     * Builds a cascade entry labelled by the checkbox definition, with two push items that set the
     * definition's bean property to true or false on every selected element by nested property
     * name; entries are appended to mContextMenu.
     */
    private void createMultiSelCompDefAction(Menu pContextMenu, final UICheckBoxDef pComponentDef, final List<?> pSelectedElements) {
        // Top entry
        MenuItem propMenu = new MenuItem(mContextMenu, SWT.CASCADE);
        propMenu.setText(pComponentDef.getLabel(getContext().getLocale()));
        Menu propValues = new Menu(propMenu);
        propMenu.setMenu(propValues);
    
        // Set to true
        MenuItem enableSetter = new MenuItem(propValues, SWT.PUSH);
        enableSetter.setText(Messages.getString("EntityPrivGrantsTableSectionViewer_Enable", RWT.getLocale())); //$NON-NLS-1$
        enableSetter.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                for (Object element:pSelectedElements) {
                    InvocationUtils.setNestedProperty(element, pComponentDef.getBeanPropName(), true);
                }
            }
        });
        
        MenuItem disableSetter = new MenuItem(propValues, SWT.PUSH);
        disableSetter.setText(Messages.getString("EntityPrivGrantsTableSectionViewer_Disable", RWT.getLocale())); //$NON-NLS-1$
        disableSetter.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                for (Object element:pSelectedElements) {
                    InvocationUtils.setNestedProperty(element, pComponentDef.getBeanPropName(), false);
                }
            }
        });
    }
    
    
    /**
     * Create an editable column for the given component definition.
     *
     * @param pTableViewer The tree viewer
     * @param pComponentDef The column definition.
     * @param pColLayout The layout of the tree viewer.
     * @param pLayoutData The layout data for the column.
     * @return The created column.
     */
    private TreeViewerColumn createMDAEditableColumn(TreeViewer pTableViewer, UIComponentDef pComponentDef,
            TreeColumnLayout pColLayout, ColumnLayoutData pLayoutData) {
        // The column is added to mTreeViewer; label, editing support and layout data all come from
        // the component definition and the passed layout data.
        TreeViewerColumn column = new TreeViewerColumn(mTreeViewer, SWT.NONE);
        column.getColumn().setMoveable(true);
        column.getColumn().setText(pComponentDef.getLabel(getContext().getLocale()));

        // Set the label provider
        column.setLabelProvider(new DomainColumnLabelProvider(getContext().getEventMgr(), this.getContext().getUIMetaModel(), pComponentDef));

        // Set the edition support
        MDAUIComponentUtils.createEditingSupport(this.getContext(), pComponentDef, pTableViewer, column);

        // and the layout data
        pColLayout.setColumnData(column.getColumn(), pLayoutData);
        
        return column;
    }
    
    
    /**
     * @return The model specific label for the given access type.
     */
    protected String getAccessTypeLabel(AttributeAccessType pDefaultAccessType) {
        // Reads the label from the enum metadata map loaded in the constructor for the component
        // locale.
        return mDataAccessEnumMeta.get(pDefaultAccessType).getLabel();
    }


    @Override
    protected void doSetInput(IDomainSubject pInput) {
        // The input must be a ModelPrivGrant; any other domain subject makes this cast throw
        // ClassCastException.
        mModelPrivGrant = (ModelPrivGrant)pInput;
        // The parent selection wraps the model grant in a tree item for the entities nav node, so
        // toolbar actions act on that collection.
        mParentSelection = new MDAActionSelection(getContext().getWorkUnit(), new Object[] {new DomainRefTreeItem(mModelPrivGrant, getContext().getUIMetaModel().getNavNodeDef(NODE_MODEL_PRIV_GRANT_ENTITIES_PRIVILEGES_GRANTS))});
        // Setting the input makes the content provider ask PrivsObservableFactory for the entity
        // grants of this model grant.
        mTreeViewer.setInput(mModelPrivGrant);
        // The toolbar is filled after mParentSelection is updated; it is skipped if no toolbar was
        // created.
        if (mTableSectionToolbar != null) {
            mTableSectionToolbar.fillToolBar();
        }
    }

    private void notifyChildSelectionChanged() {
        // Tells the toolbar that mChildSelection changed; does nothing if no toolbar was created.
        if (mTableSectionToolbar != null) {
            mTableSectionToolbar.fireChildSelectionChanged();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see com.drarara.ui.commons.mda.widgets.IUIChildrenSectionViewer#getControl()
     */
    @Override
    public Control getControl() {
        // Valid only after createContent has built the tree viewer.
        return mTreeViewer.getControl();
    }

    /**
     * Returns the tableHeight.
     *
     * @return the tableHeight
     */
    public Integer getTableHeight() {
        return mTableHeight;
    }

    /**
     * @param pHeight the tableHeight to set
     */
    public void setTableHeight(Integer pHeight) {
        // Only affects the section when set before createContent.
        this.mTableHeight = pHeight;
    }

    /**
     * Returns the tableWidth.
     *
     * @return the tableWidth
     */
    public Integer getTableWidth() {
        return mTableWidth;
    }

    /**
     * @param pTableWidth the tableWidth to set
     */
    public void setTableWidth(Integer pTableWidth) {
        // Only affects the section when set before createContent.
        this.mTableWidth = pTableWidth;
    }

    /**
     * @return The selection for the parent data.
     */
    public ActionSelection getParentSelection() {
        // Null until doSetInput has run.
        return mParentSelection;
    }
    
    @Override
    public ActionSelection getChildSelection() {
        // Null until the first non-empty structured selection.
        return mChildSelection;
    }

    @Override
    public Class<?> getChildrenSuperClass() {
        // The child rows handled by the toolbar actions are entity grants, not the attribute rows.
        return EntityPrivGrant.class;
    }
}
