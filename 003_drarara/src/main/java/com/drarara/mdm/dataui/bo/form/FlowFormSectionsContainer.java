/*
 * Hosts a vertically scrolling area that stacks FlowFormSection controls using a
 * FlowFormSectionsContainerLayout, plus a placeholder label for an empty form.
 * reconsiderDisplayedElements decides what is shown. It combines the show-empty-fields flag, field
 * values and single-section mode with the current section, records the results in the layout and
 * in each section, then resizes the scroll content and re-lays it out. One ExpansionHandler is
 * registered on every section at construction and removed on dispose, so each expand or collapse
 * resizes the scrolled content. Setters touch widgets only after control creation; before that
 * they just store state.
 */
package com.drarara.mdm.dataui.bo.form;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.List;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class FlowFormSectionsContainer extends AbstractDataUIControlManager {

	private final List<FlowFormSection> sortedFormSections;
	private ScrolledComposite scrolledFormSectionsComposite;
	private Composite formSectionsComposite;
	/**
	 * A single shared instance, so dispose can remove exactly the listener that was added.
	 */
	private final ExpansionHandler expansionHandler;

	/**
	 * Recomputes the content height whenever the scrolled area's width changes.
	 */
	private class ScrolledCompositeResizedHandler extends ControlAdapter {
		@Override
		public void controlResized(ControlEvent e) {
			updateScrollableContentSize();
		}
	}

	private class ExpansionHandler implements FlowFormSection.ExpansionListener {

		@Override
		public void sectionExpansionChanged(FlowFormSection formSection, boolean expanded) {
			updateScrollableContentSize();

		}

		@Override
		public void fieldExpansionChanged(FlowFormSection formSection, FormField field, boolean expanded) {
			updateScrollableContentSize();
		}
	}

	private FlowFormSectionsContainerLayout formSectionsContainerLayout;

	/**
	 * True by default, meaning fields are shown even when their values are empty.
	 */
	private boolean showEmptyFields = true;
	/**
	 * Defaults to the first section; stays null when the list is empty.
	 */
	private FlowFormSection currentFormSection;
	/**
	 * False by default, meaning all worthwhile sections are shown together.
	 */
	private boolean showSingleSection;

	FlowFormSectionsContainer(FormViewDescriptor formViewDescriptor, List<FlowFormSection> sortedFormSections) {
		this.sortedFormSections = sortedFormSections;
		this.expansionHandler = new ExpansionHandler();
		for (FlowFormSection flowFormSection : this.sortedFormSections) {
			flowFormSection.addExpansionListener(this.expansionHandler);
		}
		if (!sortedFormSections.isEmpty()) {
			this.currentFormSection = sortedFormSections.get(0);
		}
		formSectionsContainerLayout = new FlowFormSectionsContainerLayout(formViewDescriptor, sortedFormSections);
	}

	@Override
	protected Control doCreateControl(Composite parent) {
		// Only a vertical scrollbar is created; expandHorizontal makes the content follow the
		// viewport width.
		scrolledFormSectionsComposite = new ScrolledComposite(parent, SWT.NO_FOCUS | SWT.V_SCROLL);
		scrolledFormSectionsComposite.setExpandHorizontal(true);
		formSectionsComposite = new Composite(scrolledFormSectionsComposite, SWT.NONE);
		formSectionsComposite.setLayout(formSectionsContainerLayout);
		scrolledFormSectionsComposite.setContent(formSectionsComposite);
		scrolledFormSectionsComposite.addControlListener(new ScrolledCompositeResizedHandler());

		// The placeholder is handed to the layout, which owns the decision of when to show it.
		Label emptyFormLabel = new Label(formSectionsComposite, SWT.NONE);
		FontUtil.makeItalic(emptyFormLabel);
		emptyFormLabel.setText(Messages.getString("HierarchyDataFlowForm_NoFieldsToDisplay", RWT.getLocale()));//$NON-NLS-1$
		formSectionsContainerLayout.setEmptyFormControl(emptyFormLabel);

		for (FlowFormSection formSection : sortedFormSections) {
			formSection.createControl(formSectionsComposite);
			// The fields container exists only after createControl, so its layout can only be
			// assigned at this point.
			formSection.getFieldsContainer()
					.setLayout(formSectionsContainerLayout.createFieldsContainerLayout(formSection));
		}
		// Visibility is computed once, after every section control exists.
		reconsiderDisplayedElements();
		return scrolledFormSectionsComposite;
	}

	public void setShowSingleSection(boolean showSingleSection) {
		if (this.showSingleSection != showSingleSection) {
			this.showSingleSection = showSingleSection;
			if (isControlCreated()) {
				reconsiderDisplayedElements();
			}
		}
	}

	public boolean isShowSingleSection() {
		return showSingleSection;
	}

	/**
	 * The section must belong to this container. In normal mode the view scrolls to it; in
	 * single-section mode visibility is recomputed so that only this section remains shown.
	 */
	public void setCurrentSection(FlowFormSection currentFormSection) {
		Assert.assertArgumentCondition(sortedFormSections.contains(currentFormSection));
		if (this.currentFormSection == currentFormSection) {
			return;
		}
		this.currentFormSection = currentFormSection;
		if (isControlCreated()) {
			if (!isShowSingleSection()) {
				scrolledFormSectionsComposite.showControl(currentFormSection.getControl());
			} else {
				reconsiderDisplayedElements();
			}
		}
	}

	public int minimumWidth() {
		return formSectionsContainerLayout.minimumWidth();
	}

	/**
	 * Width is fixed to the client area and height is the preferred height at that width. For
	 * example, a 400-pixel-wide client area gives content 400 pixels wide with whatever height the
	 * layout asks for, and the scrollbar covers any excess height.
	 */
	private void updateScrollableContentSize() {
		if (scrolledFormSectionsComposite != null && !scrolledFormSectionsComposite.isDisposed()) {
			Control content = scrolledFormSectionsComposite.getContent();
			if (content != null) {
				Point sizeContent = content.computeSize(scrolledFormSectionsComposite.getClientArea().width, SWT.DEFAULT);
				content.setSize(sizeContent);
			}
		}
	}

	Composite getFormSectionsComposite() {
		Assert.assertState(isControlCreated());
		return formSectionsComposite;
	}

	/**
	 * Removes the handler from every section before the inherited disposal; afterwards
	 * updateScrollableContentSize is guarded by its disposed check.
	 */
	@Override
	public void dispose() {
		for (FlowFormSection formSection : this.sortedFormSections) {
			formSection.removeExpansionListener(expansionHandler);
		}
		super.dispose();
		formSectionsComposite = null;
	}

	/**
	 * Only valid after control creation, since formSectionsComposite is null before and after
	 * disposal.
	 */
	public void layout() {
		formSectionsComposite.layout();
	}

	void setShowEmptyFields(boolean showEmptyFields) {
		this.showEmptyFields = showEmptyFields;
		if (isControlCreated()) {
			reconsiderDisplayedElements();
		}
	}

	/**
	 * A section is shown only if at least one top-level field is worth displaying and, in
	 * single-section mode, it is the current section. For example, with showEmptyFields false, a
	 * section whose two fields are both empty is hidden. Fields in hidden sections, and children
	 * of hidden fields, keep their previous visibility entries.
	 */
	private void reconsiderDisplayedElements() {

		for (FlowFormSection formSection : sortedFormSections) {
			boolean sectionVisible = isSectionWorthDisplay(formSection)
					&& (!isShowSingleSection() || formSection.equals(currentFormSection));
			formSectionsContainerLayout.setFlowFormSectionVisible(formSection, sectionVisible);
			if (sectionVisible) {
				for (FormField ff : formSection.getFormFields()) {
					boolean ffVisible = isFormFieldWorthDisplay(ff);
					formSection.setFormFieldVisible(ff, ffVisible);
					if (ffVisible) {
						if (formSection.isFormFieldExpandable(ff)) {
							for (FormField childFF : formSection.getChildrenFormFields(ff)) {
								formSection.setFormFieldVisible(childFF, isFormFieldWorthDisplay(childFF));
							}
						}
					}
				}
			}
		}
		updateScrollableContentSize();
		// Passing true for both arguments flushes cached sizes of all descendants, so the changed
		// visibility is measured anew.
		formSectionsComposite.layout(true, true);
	}

	/**
	 * Value changes can affect visibility only when empty fields are hidden, so this does nothing
	 * in show-empty mode.
	 */
	public void handleFormObjectChanged() {
		if (!isShowEmptyFields() && isControlCreated()) {
			reconsiderDisplayedElements();
		}
	}

	public boolean isShowEmptyFields() {
		return showEmptyFields;
	}

	/**
	 * Considers only top-level fields; child field values never make a section visible.
	 */
	public boolean isSectionWorthDisplay(FlowFormSection formSection) {
		for (FormField formField : formSection.getFormFields()) {
			if (isFormFieldWorthDisplay(formField)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every field is worth displaying when empty fields are shown; otherwise only fields with a
	 * non-empty value are.
	 */
	public boolean isFormFieldWorthDisplay(FormField formField) {
		if (!isShowEmptyFields()) {
			if (formField.isValueEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Touches only expandable sections, and within them only fields that have children. After
	 * creation, each field call fires an event even when its state is unchanged.
	 */
	public void setAllExpandedState(boolean expanded) {
		for (FlowFormSection formSection: sortedFormSections) {
			if (formSection.isExpandable()) {
				formSection.setExpanded(expanded);
				for (FormField formField: formSection.getFormFields()) {
					if (formSection.isFormFieldExpandable(formField)) {
						formSection.setFormFieldExpanded(formField, expanded);
					}
				}
			}
		}
	}
	
	public int maximumWidth() {
		return formSectionsContainerLayout.maximumWidth();
	}


}
