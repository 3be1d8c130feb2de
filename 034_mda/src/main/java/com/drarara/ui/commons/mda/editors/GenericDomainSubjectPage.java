/*
 * Builds and updates the form page that shows one domain subject element: a heading, a bread crumb
 * strip on top, and below it finger tabs on the left and the content area on the right. The editor
 * calls showDomainSubjectElement; the element is kept and shown once the form exists, either at
 * once or when createFormContent finishes. Each update fills the three caches, sets the heading
 * text and image from the label provider, refreshes the editor toolbar, and rebinds an observable
 * on the subject's displayName so that later renames update the heading. dispose releases the
 * caches, the observable and the editor property listener.
 */
package com.drarara.ui.commons.mda.editors;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainSubjectLabelProvider;
import com.drarara.ui.commons.mda.widgets.BreadCrumbCache;
import com.drarara.ui.commons.mda.widgets.FingerTabCache;
import com.drarara.ui.commons.mda.widgets.PageCache;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * Generic domain subject editor page.
 */
public class GenericDomainSubjectPage extends FormPage {

	/** The name of the page */
	private String mEditorTitle;

	/** The owning editor */
	private AbstractDomainEditor mEditor;

	/** The master page */
	private PageCache mPageCache;

	/** The bread crumb */
	private BreadCrumbCache mBreadCrumbCache;

	/** The finger tab */
	private FingerTabCache mFingerTabCache;

	/** The editor toolbars. */
	private IToolBarManager mToolbarManager;

	/** The top component */
	private Composite mTopCompo;

	/** The bottom component */
	private Composite mBottomCompo;

	/** The left component */
	private Composite mLeftCompo;

	/** The right component */
	private Composite mRightCompo;

	/** The current displayed element. */
	private EditorDisplayElement mDisplayElement;

	/** The observable of the object name. */
	private DomainObservableValue mObservableDisplayName;

	/**
	 * False until createFormContent has built the widgets; updateContentForDisplay does nothing
	 * before then.
	 */
	private boolean mContentInitialized = false;

	/**
	 * Kept so that dispose can detach it from the editor.
	 */
	private IPropertyListener propertyListener;

	/**
	 * Constructor.
	 * 
	 * @param pEditor
	 *            the editor
	 * @param pEditorTitle
	 *            the name of the page
	 */
	public GenericDomainSubjectPage(AbstractDomainEditor pEditor,
			String pEditorTitle) {
		// The page ID is fixed and the tab title is localized for the session locale; pEditorTitle
		// only sets the first form heading.
		super(
				pEditor,
				"ui.workbench.pages.genericDomainSubjectPage", Messages.getString("GenericDomainSubjectPage_TabTitle", RWT.getLocale())); //$NON-NLS-1$
		mEditorTitle = pEditorTitle;
		mEditor = pEditor;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui
	 * .forms.IManagedForm)
	 */
	@Override
	protected void createFormContent(IManagedForm pManagedForm) {
		mToolbarManager = pManagedForm.getForm().getToolBarManager();
		pManagedForm.getToolkit().decorateFormHeading(
				pManagedForm.getForm().getForm());
		// First heading; replaced by the subject's label once an element is shown.
		pManagedForm.getForm().setText(mEditorTitle);
		Composite body = pManagedForm.getForm().getBody();
		// A one-column body holds the bread crumb area on top and a two-column bottom area, finger
		// tabs left and content right; only the bottom area takes the extra space.
		GridLayout bodyLayout = new GridLayout();
		bodyLayout.numColumns = 1;
		body.setLayout(bodyLayout);

		// Top component
		mTopCompo = pManagedForm.getToolkit().createComposite(body);
		mBreadCrumbCache = new BreadCrumbCache(pManagedForm, mEditor, mTopCompo);

		// Bottom part
		mBottomCompo = pManagedForm.getToolkit().createComposite(body);
		GridLayout bottomLayout = new GridLayout();
		bottomLayout.numColumns = 2;
		mBottomCompo.setLayout(bottomLayout);
		mBottomCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Bottom left component
		mLeftCompo = pManagedForm.getToolkit().createComposite(mBottomCompo);
		mFingerTabCache = new FingerTabCache(pManagedForm, mEditor, mLeftCompo);

		// Bottom right component
		mRightCompo = pManagedForm.getToolkit().createComposite(mBottomCompo);

		mPageCache = new PageCache(pManagedForm, mEditor, mRightCompo);

		// Set before the first update so that an element given before the form existed is shown
		// now.
		mContentInitialized = true;

		propertyListener = new IPropertyListener() {
			@Override
			public void propertyChanged(Object pSource, int pPropId) {
				// The toolbar is rebuilt whenever the editor's dirty state changes, so its
				// contents follow that state.
				if (pPropId == IEditorPart.PROP_DIRTY) {
					MDAUIContext.instance().getTableSectionToolbarFactory()
							.updateEditorToolbar(getToolbarManager());
				}
			}
		};

		getEditor().addPropertyListener(propertyListener);

		// Browse down the proper element.
		updateContentForDisplay();

	}

	IToolBarManager getToolbarManager() {
		return mToolbarManager;
	}

	/**
	 * Displays the given element in the page.
	 * 
	 * @param pDisplayElement
	 *            the element to display
	 */
	void showDomainSubjectElement(EditorDisplayElement pDisplayElement) {
		// If the form is not created yet, the element is only stored here.
		mDisplayElement = pDisplayElement;
		updateContentForDisplay();
	}

	private void updateContentForDisplay() {
		if (mContentInitialized && mDisplayElement != null) {
			IDomainSubject domainSubject = mDisplayElement.getDomainSubject();

			// A PAGE element shows the subject's page with its highlighted subject; any other type
			// shows the table of the element's navigation node, and the finger tabs get that node
			// too.
			if (mDisplayElement.getElementType() == EditorDisplayElement.Type.PAGE) {

				// FingerTab panel
				mFingerTabCache.displayFingerTab(domainSubject);

				// BreadCrumb panel
				mBreadCrumbCache.displayBreadCrumb(domainSubject);

				mPageCache.displayPage(domainSubject,
						mDisplayElement.getHighlightedSubject());
				// Lays out the bottom area's direct children again, without flushing cached sizes,
				// after the caches have replaced their content.
				mBottomCompo.layout(false, false);

				doSetScrollecFormIcon();

				doSetScrolledFormText();

			} else {
				UINavNodeDef navNodeDef = mDisplayElement.getNavNodeDef();

				// FingerTab panel
				mFingerTabCache.displayFingerTab(domainSubject, navNodeDef);

				// BreadCrumb panel
				mBreadCrumbCache.displayBreadCrumb(domainSubject);

				mPageCache.displayTable(domainSubject, navNodeDef);
				mBottomCompo.layout(false, false);

				doSetScrollecFormIcon();

				doSetScrolledFormText();
			}

			// Update the toolbar.
			MDAUIContext.instance().getTableSectionToolbarFactory()
					.updateEditorToolbar(getToolbarManager());

			// The previous observable is disposed so that only the current subject's displayName
			// drives the heading.
			if (mObservableDisplayName != null) {
				mObservableDisplayName.dispose();
			}
			// Link the observable to the description.
			mObservableDisplayName = new DomainObservableValue(
					mEditor.getWorkUnit(), domainSubject, "displayName",
					String.class);
			mObservableDisplayName
					.addValueChangeListener(new IValueChangeListener() {

						@Override
						public void handleValueChange(ValueChangeEvent pEvent) {
							doSetScrolledFormText();
						}
					});
		}
	}

	private void doSetScrolledFormText() {
		getManagedForm()
				.getForm()
				.setText(
						DomainSubjectLabelProvider.instance().getText(
								mDisplayElement.getDomainSubject()));
	}

	private void doSetScrollecFormIcon() {
		getManagedForm()
				.getForm()
				.setImage(
						DomainSubjectLabelProvider.instance().getImage(
								mDisplayElement.getDomainSubject()));
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#dispose()
	 */
	@Override
	public void dispose() {
		// The null checks cover a page whose form content was never created, since these fields
		// are set only in createFormContent.
		if (mPageCache != null) {
			mPageCache.dispose();
		}
		if (mBreadCrumbCache != null) {
			mBreadCrumbCache.dispose();
		}
		if (mObservableDisplayName != null) {
			mObservableDisplayName.dispose();
		}

		if (propertyListener != null) {
			getEditor().removePropertyListener(propertyListener);
		}

		super.dispose();
	}
}
