/*
 * Form page that builds its own scrolled form in createPartControl so a subclass can turn vertical
 * scrolling off. The form's body wraps an inner composite, then a PageForm is created and
 * createFormContent runs under a busy indicator. The page's lifecycle methods delegate to that
 * private managed form. All of them except setActive tolerate a null form before createPartControl
 * has run.
 */
package com.drarara.ui.commons.util.editors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class ConfigureScrollableBehaviorFormPage extends FormPage {

    private PageForm mManagedForm;

    /**
     * Managed form whose container is this page. Dirty changes are forwarded to the owning editor,
     * and stale refreshes happen only while the page is active.
     */
    private static class PageForm extends ManagedForm {
        public PageForm(final FormPage pPage, final ScrolledForm pForm) {
            super(pPage.getEditor().getToolkit(), pForm);
            setContainer(pPage);
        }

        public FormPage getPage() {
            return (FormPage) getContainer();
        }

        @Override
        public void dirtyStateChanged() {
            getPage().getEditor().editorDirtyStateChanged();
        }

        @Override
        public void staleStateChanged() {
            if (getPage().isActive()) {
                refresh();
            }
        }
    }

    /**
     * Constructor. Initializes the form page.
     * 
     * @param pEditor
     *            the owning editor
     * @param pId
     *            the unique identifier of the form page
     * @param pTitle
     *            the user readable name of the form page
     */
    public ConfigureScrollableBehaviorFormPage(final FormEditor pEditor,
            final String pId, final String pTitle) {
        super(pEditor, pId, pTitle);
    }

    @Override
    public void createPartControl(final Composite parent) {
        final FormToolkit toolkit = getEditor().getToolkit();
        final ScrolledForm form = new ScrolledForm(parent, SWT.H_SCROLL
                | SWT.V_SCROLL | toolkit.getOrientation()) {
            private Composite mBody;

            @Override
            public Composite getBody() {
                // Builds the inner composite once and returns that same one on later calls, so all
                // content is laid out into it rather than into the real form body.
                if (mBody == null) {
                    final Composite formBody = super.getBody();
                    GridLayoutFactory.fillDefaults().applyTo(formBody);

                    mBody = new Composite(formBody, SWT.NONE);

                    // A height hint of 1 when hasVerticalScrollbar is false keeps the preferred
                    // height minimal, so no vertical scrollbar appears and content fits the
                    // visible area. The constant width hint of 1 does the same horizontally.
                    GridDataFactory
                            .fillDefaults()
                            .grab(true, true)
                            .hint(1,
                                    hasVerticalScrollbar() ? SWT.DEFAULT : 1)
                            .applyTo(mBody);
                }
                return mBody;
            }

        };
        form.setExpandHorizontal(true);
        form.setExpandVertical(true);
        FormColors colors = toolkit.getColors();
        form.setBackground(colors.getBackground());
        form.setForeground(colors
                .getColor(IFormColors.TITLE));
        form.setFont(JFaceResources.getHeaderFont());

        mManagedForm = new PageForm(this, form);
        BusyIndicator.showWhile(parent.getDisplay(), new Runnable() {
            public void run() {
                createFormContent(mManagedForm);
            }
        });
    }

    /**
     * Subclasses return false to drop vertical scrolling. The value is read only when getBody
     * first builds the inner composite.
     */
    protected boolean hasVerticalScrollbar() {
        return true;
    }

    public IManagedForm getManagedForm() {
        return mManagedForm;
    }

    /**
     * The <code>FormPage</code> implementation of this
     * <code>IWorkbenchPart</code> method refreshes the page form if it is
     * stale.
     */
    public void setActive(boolean active) {
        // Refreshes on every activation, whether or not the form is stale, and deactivation does
        // nothing. mManagedForm must already exist here.
        if (active) {
            mManagedForm.refresh();
        }
    }

    public Control getPartControl() {
        return mManagedForm != null ? mManagedForm.getForm() : null;
    }

    public void dispose() {
        if (mManagedForm != null) {
            mManagedForm.dispose();
        }
    }

    public void setFocus() {
        if (mManagedForm != null) {
            mManagedForm.setFocus();
        }
    }

    /**
     * The <code>FormPage</code> implementation of this
     * <code>IWorkbenchPart</code> method saves the form if it is dirty.
     */
    public void doSave(IProgressMonitor monitor) {
        if (mManagedForm != null) {
            // commit(true) is the save commit for the form's parts. The progress monitor is not
            // used.
            mManagedForm.commit(true);
        }
    }

    public boolean isDirty() {
        return mManagedForm != null ? mManagedForm.isDirty() : false;
    }

    public boolean selectReveal(final Object pObject) {
        if (mManagedForm != null) {
            // Returns what setInput reports, true when a form part accepted the object. Returns
            // false while the form does not exist yet.
            return mManagedForm.setInput(pObject);
        }
        return false;
    }
}
