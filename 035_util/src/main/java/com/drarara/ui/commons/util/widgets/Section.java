/*
 * Builds a titled panel. The panel has a one-column grid with two rows: a header composite on top
 * and a client content control that fills the rest. The header has two columns: the title label on
 * the left, the toolbar control on the right, and a separator on its own row spanning both. The
 * constructor runs these steps in order: header, title label, placeholder toolbar through
 * setToolbarFactory(null), then a placeholder client composite. Replacing the toolbar or the
 * client disposes the control it replaces. Each part is tagged with an RWT custom variant so the
 * theme can style it.
 */
package com.drarara.ui.commons.util.widgets;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class Section extends Composite {
	/**
	 * These strings are stored under RWT.CUSTOM_VARIANT on the separator, header and title label,
	 * so a theme can select these widgets.
	 */
	public static final String TITLE_SEP_VARIANT = "section-title-separator";
	public static final String HEADER_COMPOSITE_VARIANT = "section-header";
	public static final String TITLE_LABEL_VARIANT = "section-title";
	private static final String SECTION_COMPOSITE_VARIANT = "section";

	private Label mLabelTitle;
	/**
	 * Height hint for the header row; SWT.DEFAULT, so the header takes its computed height until
	 * setTitleHeight is called.
	 */
	private int mTitleHeight = SWT.DEFAULT;
	private Composite mTitleComposite;
	private Control mClientContent;
	private Control mToolbarContent;
	private IWidgetToolkit mWidgetToolkit;
	private Label mTitleSeparator;

	/**
	 * Shows pText in pLink as its single anchor.
	 */
	public static void setHyperLink(Link pLink, String pText) {
		pLink.setText("<a>" + pText + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Section(Composite parent) {
		this(parent, NoFormWidgetToolkit.instance());
	}

	public Section(Composite parent, final IWidgetToolkit pWidgetToolkit) {
		super(parent, SWT.NO_FOCUS);

		this.setData(RWT.CUSTOM_VARIANT, SECTION_COMPOSITE_VARIANT );
		mWidgetToolkit = pWidgetToolkit;

		// Zero margins and spacing let the header and the client touch each other and the panel's
		// edges.
		GridLayoutFactory
				.fillDefaults()
				.margins(0, 0)
				.spacing(0, 0)
				.numColumns(1)
				.applyTo(this);

		mTitleComposite = mWidgetToolkit.createComposite(this, SWT.NO_FOCUS);
		mTitleComposite.setData(RWT.CUSTOM_VARIANT, HEADER_COMPOSITE_VARIANT );

		// Columns are not equal width, so the title label can grab the leftover width while the
		// toolbar keeps its own size.
		GridLayoutFactory
				.fillDefaults()
				.margins(0, 0)
				.spacing(0, 0)
				.equalWidth(false)
				.numColumns(2)
				.applyTo(mTitleComposite);
		applyTitleCompositeGridData();


		mLabelTitle = mWidgetToolkit.createLabel(mTitleComposite, "", SWT.NO_FOCUS);
		mLabelTitle.setData(RWT.CUSTOM_VARIANT , TITLE_LABEL_VARIANT );

		// This must run after mLabelTitle exists, because setToolbarContent applies grid data to
		// the title label. It puts an empty Label in the toolbar column and creates the separator.
		setToolbarFactory(null);

		// mClientContent is still null here, so setClientContent has nothing to dispose the first
		// time.
		setClientContent(mWidgetToolkit.createComposite(this, SWT.NO_FOCUS));
	}

	/**
	 * applies the grid data of the title composite, using the current title height as height hint
	 */
	private void applyTitleCompositeGridData() {
		GridDataFactory
				.fillDefaults()
				.grab(true, false)
				.hint(SWT.DEFAULT, mTitleHeight)
				.applyTo(mTitleComposite);
	}

	public void setTitleHeight(int height) {
		mTitleHeight = height;
		applyTitleCompositeGridData();
		layout(true, true);
	}

	/**
	 * set client content
	 * 
	 * @param iControlFactory
	 */
	public void setContentFactory(IControlFactory<?> iControlFactory) {
		// Both checks throw before anything is replaced, so the current content stays if the
		// factory is missing or returns null.
		if (iControlFactory == null) {
			throw new RuntimeException("contentFactory should not be null");
		}
		// The factory receives this Section as parent, so the new control becomes a direct child
		// and is laid out in the row below the header.
		Control clientContent = iControlFactory.createControl(this);
		if (clientContent == null) {
			throw new RuntimeException("clientContent should not be null");
		}
		setClientContent(clientContent);

	}

	/**
	 * @param clientContent
	 */
	private void setClientContent(Control clientContent) {
		if (mClientContent != null) {
			mClientContent.dispose();
		}
		mClientContent = clientContent;
		GridDataFactory
				.fillDefaults()
				.grab(true, true)
				.applyTo(mClientContent);
		layout(true, true);
	}

	/**
	 * set toolbar content; an empty label is used when no factory or no control is given
	 *
	 * @param toolbarFactory
	 */
	public void setToolbarFactory(IControlFactory<?> toolbarFactory) {
		Control toolbarContent = null;
		if(toolbarFactory != null){
			// Toolbar controls are created inside the header composite so they land in its second
			// column.
			toolbarContent = toolbarFactory.createControl(mTitleComposite);
		}
		if(toolbarContent == null){
			toolbarContent = new Label(mTitleComposite, SWT.NO_FOCUS);
		}
		setToolbarContent(toolbarContent);
	}

	/**
	 * @param clientContent
	 */
	private void setToolbarContent(Control clientContent) {
		if (mToolbarContent != null) {
			mToolbarContent.dispose();
		}
		mToolbarContent = clientContent;
		// The title gets left alignment and horizontal grab, which pushes the non-grabbing toolbar
		// to the right edge of the header.
		GridDataFactory labelGDFactory  = GridDataFactory
				.fillDefaults()
				.align(SWT.LEFT, SWT.CENTER)
				.grab(true, false);
				
		GridDataFactory
				.fillDefaults()
				.minSize(0, 0)
				.grab(false, false)
				.applyTo(mToolbarContent);
				
		labelGDFactory.applyTo(mLabelTitle);
		// re add title separator
		if (mTitleSeparator != null) {
			mTitleSeparator.dispose();
			mTitleSeparator = null;
		}
		mTitleSeparator = new Label(mTitleComposite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.NO_FOCUS);
		mTitleSeparator.setData(RWT.CUSTOM_VARIANT , TITLE_SEP_VARIANT );

		// The separator spans both columns and grabs vertical space with bottom alignment. When
		// setTitleHeight makes the header taller than its content, the separator stays at the
		// header's bottom edge.
		GridDataFactory
				.fillDefaults()
				.align(SWT.FILL, SWT.BOTTOM)
				.minSize(0, 0)
				.span(2, 1)
				.grab(false, true)
				.applyTo(mTitleSeparator);

		// Only the header is laid out again, because the toolbar change does not affect the client
		// area.
		mTitleComposite.layout(true, true);
	}

	/**
	 * sets title
	 * 
	 * @param title
	 */
	public void setText(String title) {
		mLabelTitle.setText(title);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setToolTipText(String title) {
		// The tooltip goes on the title label, not on the Section composite itself.
		mLabelTitle.setToolTipText(title);
	}

	/**
	 * returns title
	 * 
	 * @return the title text
	 */
	public String getText() {
		return mLabelTitle.getText();
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return "Section [title=" + mLabelTitle + "]";
	}

}
