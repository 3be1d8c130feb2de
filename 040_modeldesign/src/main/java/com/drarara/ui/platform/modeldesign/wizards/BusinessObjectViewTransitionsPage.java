/*
 * Wizard page offering a check list of candidate transitions for a new BusinessObjectView. The
 * candidates are the references from its entity's getUsedInReferencesTos, sorted by name, followed
 * by the form collections of the root entity's form. A work-unit listener on the root
 * BOViewEntity's form property rebuilds the list whenever the form changes, and the wizard reads
 * the checked elements at finish.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainSubjectLabelProvider;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

public class BusinessObjectViewTransitionsPage extends WizardPage {

	private BusinessObjectView boView;
	private IWorkUnit workUnit;
	private CheckboxTableViewer listViewer;

	public BusinessObjectViewTransitionsPage(BusinessObjectView boView, IWorkUnit workUnit, Locale locale) {
		super(BusinessObjectViewTransitionsPage.class.getSimpleName(),
				Messages.getString("BusinessObjectViewTransitionsPage_Label", locale),
				MDAUIContext.instance().getImageProvider()
						.getLargeImageDescriptorForClass(BOViewTransition.class));
		this.boView = boView;
		this.workUnit = workUnit;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		listViewer = CheckboxTableViewer.newCheckList(container, SWT.BORDER);
		Control control = listViewer.getControl();
		GridDataFactory.fillDefaults().grab(true, true).applyTo(control);

		final Table table = listViewer.getTable();
		table.setLinesVisible(false);

		listViewer.setContentProvider(ArrayContentProvider.getInstance());
		listViewer.setLabelProvider(new DomainSubjectLabelProvider());
		// Fills the list once with the current form, which may still be null.
		entityPicked(boView.getEntity(), boView.getRootBOViewEntity().getForm());
		workUnit.registerNestedPropertyListener(
				changeEvent -> entityPicked(boView.getEntity(), (Form) changeEvent.getObservedPropertyNewValue()),
				boView.getRootBOViewEntity(), "form");

	}

	private void entityPicked(Entity entity, Form form) {
		// Update List.
		List<Reference> ref = new ArrayList<>(entity.getUsedInReferencesTos());
		ref.sort(Comparator.comparing(Reference::getName));
		// References come first, then collections; for example, references named b and a with a
		// form collection c give a, b, c. A null form contributes only the references.
		listViewer.setInput(ImmutableList.builder().addAll(ref).addAll(form != null ? form.getFormCollections() : Collections.emptyList()).build());
	}

	/**
	 * Returns a mix of Reference and FormCollection objects, which the wizard turns into
	 * transitions.
	 */
	public Object[] getSelectedTransitions() {
		return listViewer.getCheckedElements();
	}

}
