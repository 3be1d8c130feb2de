// Stand-in for the tabbed properties' TabbedPropertyComposite (not served for RAP): the layout of a tabbed property page.
package org.eclipse.ui.internal.views.properties.tabbed.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The control of a tabbed property page: a title across the top, the list of tabs in a column on
 * the left (its container is placed by a FormData of fixed width), and on the right a scrolled
 * area holding the sections of the shown tab.
 */
public class TabbedPropertyComposite extends Composite {

	private static final int LIST_WIDTH = 140;

	private final Label mTitle;

	private final Composite mList;

	private final ScrolledComposite mScrolledComposite;

	private final Composite mTabComposite;

	public TabbedPropertyComposite(Composite pParent, FormToolkit pToolkit) {
		super(pParent, SWT.NO_FOCUS);
		pToolkit.adapt(this);
		setLayout(new FormLayout());

		mTitle = pToolkit.createLabel(this, "");
		FormData titleData = new FormData();
		titleData.left = new FormAttachment(0, 4);
		titleData.right = new FormAttachment(100, -4);
		titleData.top = new FormAttachment(0, 4);
		mTitle.setLayoutData(titleData);

		Composite listContainer = pToolkit.createComposite(this);
		listContainer.setLayout(new GridLayout(1, false));
		FormData listData = new FormData();
		listData.left = new FormAttachment(0, 0);
		listData.top = new FormAttachment(mTitle, 4);
		listData.bottom = new FormAttachment(100, 0);
		listData.width = LIST_WIDTH;
		listContainer.setLayoutData(listData);
		mList = pToolkit.createComposite(listContainer);
		RowLayout listLayout = new RowLayout(SWT.VERTICAL);
		listLayout.fill = true;
		mList.setLayout(listLayout);

		mScrolledComposite = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
		pToolkit.adapt(mScrolledComposite);
		mScrolledComposite.setExpandHorizontal(true);
		mScrolledComposite.setExpandVertical(true);
		FormData scrolledData = new FormData();
		scrolledData.left = new FormAttachment(listContainer, 0);
		scrolledData.right = new FormAttachment(100, 0);
		scrolledData.top = new FormAttachment(mTitle, 4);
		scrolledData.bottom = new FormAttachment(100, 0);
		mScrolledComposite.setLayoutData(scrolledData);
		mTabComposite = pToolkit.createComposite(mScrolledComposite);
		mTabComposite.setLayout(new GridLayout(1, false));
		mScrolledComposite.setContent(mTabComposite);
	}

	/**
	 * Here the title is a plain Label and the tab list a composite of toggle buttons, where the
	 * tabbed properties' own class gives a TabbedPropertyTitle and a TabbedPropertyList.
	 */
	public Label getTitle() {
		return mTitle;
	}

	/** The column of tab buttons. */
	public Composite getList() {
		return mList;
	}

	public ScrolledComposite getScrolledComposite() {
		return mScrolledComposite;
	}

	/** Holds one composite per section of the shown tab. */
	public Composite getTabComposite() {
		return mTabComposite;
	}

	/** Lays the sections out again and lets the scrolled area reach all of them. */
	public void updateScrolledArea() {
		mTabComposite.layout(true, true);
		mScrolledComposite.setMinSize(mTabComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		layout(true, true);
	}
}
