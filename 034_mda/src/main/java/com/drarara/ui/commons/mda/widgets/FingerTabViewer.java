/*
 * Builds a strip of checkable tool items for one domain subject and opens the matching editor page
 * when one is checked. There is one item for the object's own class and one per navigation node
 * that leads to an owned single child present on the input, or to a one-to-many collection whose
 * label is visible. createContent must run first: it makes the composite and fetches the
 * metamodel. setInput then rebuilds every item against the current subject and reapplies the
 * remembered selection key. The selection key is either a Class or a UINavNodeDef, and it is found
 * again after a rebuild only if it equals a key used in that rebuild.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.IManagedForm;

/**
 * A custom viewer that displays the class, children and links toolItemes, with the Controller conventions.
 *
 */
public class FingerTabViewer
{

    /**
     * Keys are objectClass for the class item and the UINavNodeDef for each node item; the map is
     * cleared and refilled on every rebuild.
     */
    private Map<Object, ToolItem> toolItems = new HashMap<>();

    private AbstractDomainEditor mFormEditor;

    private IWorkUnit workUnit;

    /**
     * Used for node labels and the class tooltip; the class item's text uses the RWT session
     * locale instead.
     */
    private Locale mCurrentLocale;
    private Class<?> objectClass;

    private IManagedForm managedForm;

    private Composite fingerTabComposite;

    /**
     * Stays null until setInput gets a non-null subject; a later null argument keeps the previous
     * subject.
     */
    private IDomainSubject currentInput = null;

    /**
     * Set by createContent and read when the class item is built, so createContent must run before
     * setInput.
     */
    private MetaModel metaModel;

    /**
     * Key in toolItems of the tool item to select
     */
    private Object mapKeyForSelectedToolItem;

    /**
     * Only stores its arguments; no widget exists until createContent is called.
     */
    public FingerTabViewer(AbstractDomainEditor pFormEditor, IManagedForm pManagedForm, IWorkUnit pWorkUnit, Class<?> pObjectClass,
            Locale pCurrentLocale)
    {
        mFormEditor = pFormEditor;
        this.workUnit = pWorkUnit;
        this.objectClass = pObjectClass;
        mCurrentLocale = pCurrentLocale;
        this.managedForm = pManagedForm;
    }

    public void createContent(Composite pParent)
    {
        fingerTabComposite = managedForm.getToolkit().createComposite(pParent);
        fingerTabComposite.setLayout(UIComponentLayoutFactory.createFingerTabLayout());
        // The composite grabs vertical space but not horizontal space.
        fingerTabComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

        metaModel = workUnit.getMetadataProvider().getMetaModel();
    }

    private void createToolItems()
    {
        // Each item sits in its own ToolBar child, so disposing the children removes every old
        // item before the map is cleared.
        for (Control child : fingerTabComposite.getChildren())
        {
            child.dispose();
        }
        toolItems.clear();
        // Create the Class ToolItem
        ToolItem definitionItem = createToolItemForClass(fingerTabComposite, objectClass);
        toolItems.put(objectClass, definitionItem);

        Collection<UINavNodeDef> navNodes = MDAUIContext.instance().getUiMetaModel(workUnit.getRealmID()).getNavNodeDefs(objectClass);
        if (navNodes != null)
        {
            for (UINavNodeDef navNode : navNodes)
            {
                // An owned to-one node gets an item only when the current input actually has a
                // child there. Nodes that fail both tests, such as a non-ownership to-one node or
                // a one-to-many node with a hidden label, get no item.
                if (isOwnershipProp(navNode) && resolveToOneNavNode(navNode) != null)
                {
                    ToolItem item = createToolItemForToOneNode(fingerTabComposite, navNode);
                    toolItems.put(navNode, item);
                }
                else if (navNode.getCardinality().equals(UINavNodeDef.Cardinality.ONE_TO_MANY) && navNode.isLabelNodeVisible())
                {
                    ToolItem item = createToolItemForToManyNode(fingerTabComposite, navNode);
                    toolItems.put(navNode, item);
                }
            }
        }
    }

    private IDomainSubject resolveToOneNavNode(UINavNodeDef navNode)
    {
        // Reflectively calls the node's getter on currentInput with no arguments and casts the
        // result; null means there is no child.
        return (IDomainSubject) InvocationUtils.invokeMethod(currentInput, navNode.getGetChildrenMethodName(), null);
    }

    /**
     * True only when the node leads to one object (ONE_TO_ONE) through a reference whose type is
     * OWNERSHIP_PROP; nodes without a ref name always count as non-ownership.
     */
    private boolean isOwnershipProp(UINavNodeDef navNode)
    {
        if (navNode.getRefName() != null && navNode.getCardinality() == UINavNodeDef.Cardinality.ONE_TO_ONE)
        {
            // Reads the metamodel through the work unit rather than the cached field, so it does
            // not depend on createContent having run.
            if (workUnit.getMetadataProvider().getMetaModel().getRefDef(navNode.getRefName())
                    .getType() == RefDef.RefType.OWNERSHIP_PROP)
            {
                return true;
            }
        }
        return false;
    }

    private ToolItem createToolItemForClass(Composite pParent, Class<?> pClass)
    {
        // Each item gets its own ToolBar, adapted to the form toolkit's look.
        final ToolBar toolbar = new ToolBar(pParent, SWT.FLAT | SWT.RIGHT);
        managedForm.getToolkit().adapt(toolbar);
        // SWT.CHECK makes the item a toggle, so its checked state marks the active tab.
        final ToolItem definitionItem = new ToolItem(toolbar, SWT.CHECK);
        definitionItem.setImage(MDAUIContext.instance().getImageProvider().getImageForClass(pClass));
        definitionItem.setToolTipText(metaModel.getClassLabel(pClass, mCurrentLocale));
        // A null node marks this as the class item for the selection handler.
        definitionItem.addSelectionListener(new ToolItemSelectionAdapter(null));
        definitionItem.setText(Messages.getString("FingerTabViewer_Detail", RWT.getLocale())); //$NON-NLS-1$
        return definitionItem;
    }

    private ToolItem createToolItemForToManyNode(Composite pParent, UINavNodeDef pNode)
    {
        final ToolBar toolbar = new ToolBar(pParent, SWT.FLAT | SWT.RIGHT);
        managedForm.getToolkit().adapt(toolbar);
        final ToolItem linkItem = new ToolItem(toolbar, SWT.CHECK);
        linkItem.setText(pNode.getLabel(mCurrentLocale));
        linkItem
                .setImage(MDAUIContext.instance().getImageProvider().getFolderImageForClass(pNode.getChildrenSuperClass()));
        linkItem.setToolTipText(pNode.getLabel(mCurrentLocale));
        linkItem.addSelectionListener(new ToolItemSelectionAdapter(pNode));
        return linkItem;
    }

    private ToolItem createToolItemForToOneNode(Composite pParent, UINavNodeDef pNode)
    {
        final ToolBar toolbar = new ToolBar(pParent, SWT.FLAT | SWT.RIGHT);
        managedForm.getToolkit().adapt(toolbar);
        final ToolItem linkItem = new ToolItem(toolbar, SWT.CHECK);
        linkItem
                .setImage(MDAUIContext.instance().getImageProvider().getFolderImageForClass(pNode.getChildrenSuperClass()));
        linkItem.setToolTipText(pNode.getLabel(mCurrentLocale));
        if (pNode.isLabelNodeVisible())
        {
            // The label is both the text and the tooltip.
            linkItem.setText(pNode.getLabel(mCurrentLocale));
        }
        else
        {
            // Resolves the child again; createToolItems only reaches this after the child was
            // found to be non-null.
            linkItem.setText(resolveToOneNavNode(pNode).getDisplayName());
        }
        linkItem.addSelectionListener(new ToolItemSelectionAdapter(pNode));
        return linkItem;
    }

    private class ToolItemSelectionAdapter extends SelectionAdapter
    {
        private UINavNodeDef mNode;

        public ToolItemSelectionAdapter(UINavNodeDef pNode)
        {
            mNode = pNode;
        }

        public void widgetSelected(SelectionEvent pE)
        {
            if (pE.widget instanceof ToolItem)
            {
                ToolItem item = (ToolItem) pE.widget;
                // Only a newly checked item acts; unchecking a toggle does nothing.
                if (item.getSelection())
                {
                    if (mNode == null)
                    {
                        // Selection from class tool action, open definition page
                        MDAEditorUtility.openEditorPage(currentInput, mFormEditor.getSite());
                    }
                    else
                    {
                        // A node that is not owned must be one-to-many here, since only those two
                        // kinds get items.
                        if (isOwnershipProp(mNode))
                        {
                            // To-one relationship
                            IDomainSubject childSubject = resolveToOneNavNode(mNode);
                            // The child may have become null after the item was built, in which
                            // case nothing opens.
                            if (childSubject != null)
                                MDAEditorUtility.openEditorPage(childSubject, mFormEditor.getSite());
                        }
                        // One-to-many relationship
                        else
                        {
                            MDAEditorUtility.openEditorTable(currentInput, mNode, mFormEditor.getSite());
                        }
                    }
                }
            }
        }
    }

    public void setInput(IDomainSubject pInput)
    {
        if (pInput != null && !pInput.equals(currentInput))
        {
            currentInput = pInput;
        }
        // Items are rebuilt even when the input is unchanged, which refreshes labels taken from a
        // child's display name.
        createToolItems();
        // Rebuilt items start unchecked, so the stored key is applied again.
        applySelection();
    }

    public void setSelection(Class<?> pClass)
    {
        // For example, setSelection(objectClass) checks the class item, while a class with no item
        // stays stored but checks nothing.
        mapKeyForSelectedToolItem = pClass;
        applySelection();
    }

    private void applySelection()
    {
        clearSelection();

        // While no key is set, the lookup returns null and every item stays unchecked.
        ToolItem itemToSelect = toolItems.get(mapKeyForSelectedToolItem);
        if (itemToSelect != null)
            itemToSelect.setSelection(true);
        // Packing resizes the composite to fit the current set of items.
        fingerTabComposite.pack();

    }

    private void clearSelection()
    {
        for (ToolItem item : toolItems.values())
        {
            item.setSelection(false);
        }
    }

    public void setSelection(UINavNodeDef pNode)
    {
        // Same as the Class overload, but it targets a node's item.
        mapKeyForSelectedToolItem = pNode;
        applySelection();
    }

    public Composite getFingerTabComposite()
    {
        return fingerTabComposite;
    }
}
