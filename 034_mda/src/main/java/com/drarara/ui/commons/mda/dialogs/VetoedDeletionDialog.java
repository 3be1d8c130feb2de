/*
 * Shows vetoed deletions in a tree, grouped under the plural label of each referencing object's
 * class, and lets the user open editors on the referencing objects. The constructor fills a
 * class-keyed multimap once. The tree's content and label providers read that map directly rather
 * than the viewer input. Double-clicking a deletion row opens the editor for that single
 * referencing object and closes the dialog. The relabelled OK button opens editors for every
 * referencing object before closing. Each editor is opened through the workbench site given to the
 * constructor.
 */
package com.drarara.ui.commons.mda.dialogs;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Ordering;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.DeletionPlan.VetoedDeletion;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.i18n.Messages;

import java.util.Collection;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchSite;

public class VetoedDeletionDialog  extends TitleAreaDialog {

    private TreeViewer mTreeViewer;

    // Vetoed deletions grouped by the class of the referencing object
    private ListMultimap<Class<?>, VetoedDeletion> content = ArrayListMultimap.create();

    /**
     * Workbench site passed to MDAEditorUtility.openEditorPage for every editor this dialog opens,
     * whether from a double-click or from the OK button.
     */
    private IWorkbenchSite site;

    /**
     * Builds the whole content map before the dialog is created, so the tree later reads a fixed
     * snapshot; deletions passed in after construction are never shown.
     */
    public VetoedDeletionDialog(Shell parentShell, Collection<VetoedDeletion> vetoedDeletions, IWorkbenchSite site) {
        super(parentShell);
        // Deletions are visited in ascending hashCode order, and each group's list keeps that
        // insertion order; for example, hash codes 7, 3 and 5 become 3, 5, 7 within a group.
        vetoedDeletions.stream()
                .sorted(Ordering.natural().onResultOf(VetoedDeletion::hashCode))
                .forEach(deletion -> {
                    // getting referencing object class
                    Object referencingObject = deletion.getReferencingObject();
                    // Adding through the list view returned by get also stores the entry under
                    // this class key, so both branches file the deletion under its own referencing
                    // class.
                    if(!contentContainsLabelFromKey(referencingObject.getClass())) {
                        content.put(referencingObject.getClass(), deletion);
                    } else {
                        // since we have the same label that means that we already have that key
                        // accumulating the result relations/vetoes instead of replacing them.
                        content.get(referencingObject.getClass()).add(deletion);
                    }
                });
        // keeping the site for a further use to open editor.
        this.site = site;
    }

    /**
     * Tells whether a key with the same plural label as the given class is already present.
     */
	private boolean contentContainsLabelFromKey(Class<?> key) {
    	// keys() repeats a class once per stored deletion, and every plural label is looked up
    	// again on each call, so the check grows with the number of deletions already grouped.
    	return content.keys().stream().map(k -> getReferencingLabel(k)).collect(Collectors.toList()).contains(getReferencingLabel(key));
    }
	
    @Override
    public void create() {
        super.create();
        this.setTitle(Messages.getString("VetoedDeletionDialog_Title", RWT.getLocale()));
        this.setMessage(Messages.getString("VetoedDeletionDialog_Description", RWT.getLocale()));
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("VetoedDeletionDialog_DialogTitle", RWT.getLocale()));
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(composite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

        // MULTI allows several rows to be selected, but both the double-click handler and the OK
        // button ignore the selection beyond its first element.
        Tree tree = new Tree(composite, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        tree.setHeaderVisible(true);
        tree.setLinesVisible(false);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(tree);

        mTreeViewer = new TreeViewer(tree);
        final TreeViewerColumn mainColumn = new TreeViewerColumn(mTreeViewer, SWT.NONE);
        // A single fixed 500-pixel column holds both the group labels and the full veto sentences.
        mainColumn.getColumn().setWidth(500);
        mainColumn.getColumn().setText(Messages.getString("VetoedDeletionDialog_RelationColumn", RWT.getLocale()));

        // JFace requires a content provider before setInput; the input object itself is ignored by
        // getElements, which reads the content field.
        mTreeViewer.setContentProvider(new TreeContentProvider());
        mTreeViewer.setLabelProvider(new VetoedLabelProvider());
        mTreeViewer.setInput(content);

        mTreeViewer.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent pEvent) {
                // Only the first selected element counts; a double-click on a class group row
                // falls through both checks and does nothing.
                Object firstSelectedItem = ((StructuredSelection) pEvent.getSelection()).getFirstElement();
                if (firstSelectedItem != null && firstSelectedItem instanceof VetoedDeletion) {
                    Object obj = ((VetoedDeletion)firstSelectedItem).getReferencingObject();
                    if (obj instanceof IDomainSubject) {
                        // The dialog closes only after an editor was requested for an
                        // IDomainSubject; other referencing objects leave it open.
                        MDAEditorUtility.openEditorPage((IDomainSubject)obj, site);
                        close();
                    }                
                }
            }
        });

        return parent;
    }

    /**
     * Two-level tree: the roots are the class keys of the content map, and their children are the
     * VetoedDeletion entries stored under each key.
     */
    private class TreeContentProvider implements ITreeContentProvider {
        @Override
        public Object[] getElements(Object inputElement) {
            return content.keySet().toArray();
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

        }

        @Override
        public void dispose() {

        }

        @Override
        public Object[] getChildren(Object parentElement) {
            return getChildrens(parentElement);
        }

        public Object[] getChildrens(Object parentElement) {
            // Deletions are leaves; any other element is assumed to be a class key, and a
            // non-Class value would fail the cast.
            if (parentElement instanceof VetoedDeletion) {
                return new Object[0];
            } else {
                return content.get((Class<?>)parentElement).toArray();
            }
        }

        @Override
        public Object getParent(Object element) {
            // No parent links are provided, so viewer operations that need to walk upward from a
            // deletion row cannot find its group.
            return null;
        }

        @Override
        public boolean hasChildren(Object element) {
            // A multimap drops keys whose lists become empty, so every root class has at least one
            // child and shows an expand control.
            if (getChildrens(element).length > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Group rows get the class image and plural label; deletion rows get the referencing object's
     * decorated image and a formatted veto sentence.
     */
    private class VetoedLabelProvider extends LabelProvider implements ITableLabelProvider {

        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            if (element instanceof Class<?>) {
                return MDAUIContext.instance().getImageProvider().getImageForClass((Class<?>) element);
            } else if (element instanceof VetoedDeletion) {
                final VetoedDeletion deletion = (VetoedDeletion) element;
                return MDAUIContext.instance().getImageDecoratorRegistry()
                        .getDecoratedImageForObject(deletion.getReferencingObject());
            } 
            return null;
        }

        @Override
        public String getColumnText(Object element, int index) {
           if (element instanceof VetoedDeletion) {
               final VetoedDeletion deletion = (VetoedDeletion) element;
               IDomainSubject referencingSubj = deletion.getReferencingObject();
               String referencingType = MDAContext.instance().getDomainManager()
                       .getMetadata(deletion.getReferencingObject().getClass()).getMetaModel()
                       .getClassLabel(deletion.getReferencingObject().getClass(), RWT.getLocale());
               IDomainSubject referencedSubj = deletion.getReferencedObject();
               String referencedType = MDAContext.instance().getDomainManager()
                       .getMetadata(deletion.getReferencedObject().getClass()).getMetaModel()
                       .getClassLabel(deletion.getReferencedObject().getClass(), RWT.getLocale());
               // The message arguments are, in order: referencing class label, referencing display
               // name, referenced class label, referenced display name, and the veto reference's
               // target-side label.
               return Messages.getString("VetoedDeletionDialog_VetoMessage", RWT.getLocale(),
                       referencingType,
                       referencingSubj.getDisplayName(),
                       referencedType,
                       referencedSubj.getDisplayName(),
                       deletion.getVetoRefDef().getLabelTo(RWT.getLocale()));

           } 
           // element is a class
            return getReferencingLabel((Class<?>) element);
        }

    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The standard OK and Cancel buttons are reused with new texts; setButtonLayoutData is
        // called again so each button's width hint fits its longer label.
        super.createButtonsForButtonBar(parent);
        Button ok = getButton(IDialogConstants.OK_ID);
        ok.setText(Messages.getString("VetoedDeletionDialog_OpenAll", RWT.getLocale()));
        setButtonLayoutData(ok);
        Button cancel = getButton(IDialogConstants.CANCEL_ID);
        cancel.setText(Messages.getString("VetoedDeletionDialog_Close", RWT.getLocale()));
        setButtonLayoutData(cancel);

    }

    @Override
    protected void okPressed() {
        // Opens one editor per stored deletion across all groups, so a referencing object that
        // vetoes several deletions is passed to openEditorPage once for each of them.
        content.values().forEach(deletion  -> {
            if (deletion instanceof VetoedDeletion) {
                Object obj = deletion.getReferencingObject();
                if (obj instanceof IDomainSubject) {
                    MDAEditorUtility.openEditorPage((IDomainSubject)obj, site);
                }
            }
        });
        // Closes the dialog with the OK return code only after every editor request has been made.
        super.okPressed();
    }

    /**
     * Looks up the plural class label for the current RWT locale in the domain metadata; it serves
     * both as the group row text and as the duplicate test in the constructor.
     */
    private String getReferencingLabel(final Class<?> referencingClass) {
        return MDAContext.instance().getDomainManager().getMetadata(referencingClass).getMetaModel()
                .getClassPluralLabel(referencingClass, RWT.getLocale());
    }

}
