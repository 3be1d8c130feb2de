/*
 * Edits the pulse configuration page: three form sections built from page definitions, plus a
 * table that lists every data location with an active flag. doSetInput builds the table rows in
 * two steps. It wraps each persisted DataLocationPulseConfig, then adds a placeholder
 * TempPulseDataLocationConfig for each data location that has none, so a config is created only
 * when the user first sets the flag. A dirty-status listener on the work unit stops the pulse
 * service and starts its schedule again whenever the work unit turns from dirty to not dirty.
 * dispose removes that listener.
 */
package com.drarara.ui.platform.admin.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.persistence.DirtyStatusChangeEvent;
import com.drarara.commons.mda.persistence.IDirtyStatusChangeListener;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationPulseConfig;
import com.drarara.platform.repository.domain.repository.PulseConfiguration;
import com.drarara.platform.setup.pulse.PulseServiceImpl;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class PulseConfigurationViewer extends AbstractUIPageViewer {

	private UIFormSectionViewer detailSection;
	private TableViewer dataLocationViewer;
	private UIFormSectionViewer jobDefinitionSection;
	private UIFormSectionViewer sysSection;

	/**
	 * Shows the data location's name with the image registered for the DataLocation class.
	 */
	private class DataLocationColumnLabelProvider extends ColumnLabelProvider {
		@Override
		public String getText(Object element) {
			return ((TempPulseDataLocationConfig) element).getDataLocation().getName();
		}

		@Override
		public Image getImage(Object element) {
			return MDAUIContext.instance().getImageProvider().getImageForClass(DataLocation.class);
		}
	}

	/**
	 * Edits the active flag of a TempPulseDataLocationConfig through a checkbox cell editor; every
	 * row can be edited.
	 */
	public class PulseConfigEditingSupport extends EditingSupport {

		private TableViewer tableViewer;
		CellEditor cellEditor;

		public PulseConfigEditingSupport(TableViewer viewer1, CellEditor cellEditor) {
			super(viewer1);
			this.tableViewer = viewer1;
			this.cellEditor = cellEditor;
		}

		@Override
		protected CellEditor getCellEditor(Object o) {
			return this.cellEditor;
		}

		@Override
		protected boolean canEdit(Object o) {
			return true;
		}

		@Override
		protected Object getValue(Object o) {
			TempPulseDataLocationConfig datalocConfig = (TempPulseDataLocationConfig) o;
			return datalocConfig.isActive();
		}

		@Override
		protected void setValue(Object element, Object value) {
			TempPulseDataLocationConfig datalocConfig = (TempPulseDataLocationConfig) element;
			// The checkbox editor yields a Boolean, which is unboxed here. On a placeholder row,
			// setActive creates the persisted config, and the whole table is then refreshed.
			datalocConfig.setActive((Boolean) value);
			tableViewer.refresh();
		}

	}

	/**
	 * Draws the active flag as a checked or unchecked image with empty text, so the checkbox
	 * column shows only an image.
	 */
	private class CheckBoxLabelProvider extends ColumnLabelProvider {

		public CheckBoxLabelProvider() {
		}

		@Override
		public Image getImage(Object element) {
			TempPulseDataLocationConfig datalocConfig = (TempPulseDataLocationConfig) element;
			Boolean value = datalocConfig.isActive();
			if (value != null && value) {
				return CommonIcons.CHECKED.getImage();
			} else {
				return CommonIcons.UNCHECKED.getImage();
			}
		}

		@Override
		public String getText(Object element) {
			return "";
		}

	}

	private IDirtyStatusChangeListener dirtyStatusChangeListener = new IDirtyStatusChangeListener() {

		public void dirtyStatusChange(DirtyStatusChangeEvent evt) {
			// Reacts only to the change from dirty to not dirty; a change the other way does
			// nothing. stop is called before startSchedule, so a running schedule is ended before
			// a new one starts.
			if (evt.getOldValue() && !evt.getNewValue()) {
				PulseServiceImpl.instance().stop();
				PulseServiceImpl.instance().startSchedule();
			}

		}
	};

	public PulseConfigurationViewer(MDAUIComponentContext pConfig, UIPageDef pComponentDef) {
		super(pConfig, pComponentDef);
	}

	@Override
	protected void doCreateContent(Composite mainComposite) {
		// UIFormSection "DetailSection"
		detailSection = createFormSectionViewer("FormSection_PulseConfiguration_Detail");
		detailSection.createContent(mainComposite);

		FormToolkit formToolkit = getContext().getToolkit();
		// The data location table sits in its own expandable section between the detail and job
		// definition sections. It is built by hand rather than from a page definition.
		Section section = formToolkit.createSection(mainComposite,
				Section.TITLE_BAR | ExpandableComposite.EXPANDED | ExpandableComposite.TWISTIE);
		section.setText(Messages.getString("PulseConfiguration_DataLocation_SectionTitle", RWT.getLocale()));
		section.setLayoutData(UIComponentLayoutFactory.createSectionLayoutData());
		Composite sectionComposite = formToolkit.createComposite(section);
		section.setClient(sectionComposite);
		sectionComposite.setLayout(UIComponentLayoutFactory.createSectionLayoutWithMargin(1, 5));

		Composite tableComposite = new Composite(sectionComposite, SWT.NONE);
		tableComposite.setLayoutData(UIComponentLayoutFactory.createTablePageLayoutData(SWT.DEFAULT));
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableComposite.setLayout(tableLayout);

		// SINGLE selection: rows change only through the checkbox cell.
		dataLocationViewer = new TableViewer(formToolkit.createTable(tableComposite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE));
		dataLocationViewer.getTable().setHeaderVisible(true);
		dataLocationViewer.getTable().setLinesVisible(true);

		dataLocationViewer.setContentProvider(new ObservableListContentProvider());

		CellEditor cellEditor = new CheckboxCellEditor(dataLocationViewer.getTable());

		// Create the column cell with checkbox
		TableViewerColumn checkboxColumn = new TableViewerColumn(dataLocationViewer, SWT.CENTER);
		// Weight 1, minimum width 50, not resizable; the data location column takes the rest with
		// weight 99.
		tableLayout.setColumnData(checkboxColumn.getColumn(), new ColumnWeightData(1, 50, false));
		checkboxColumn.setEditingSupport(new PulseConfigEditingSupport(dataLocationViewer, cellEditor));
		checkboxColumn.setLabelProvider(new CheckBoxLabelProvider());

		// The header text and tooltip come from the metadata of the persisted property "Active" of
		// DataLocationPulseConfig, in the session locale.
		PropDef activePropDef = getContext().getMetaData().getMetaModel().getPropDef(DataLocationPulseConfig.class, "Active");
		checkboxColumn.getColumn().setText(activePropDef.getLabel(RWT.getLocale()));
		checkboxColumn.getColumn().setToolTipText(activePropDef.getDescription(RWT.getLocale()));

		// Create the column for the data location
		TableViewerColumn datalocConfigColumn = new TableViewerColumn(dataLocationViewer, SWT.NONE);
		tableLayout.setColumnData(datalocConfigColumn.getColumn(), new ColumnWeightData(99, false));
		datalocConfigColumn.setLabelProvider(new DataLocationColumnLabelProvider());

		datalocConfigColumn.getColumn()
				.setText(getContext().getMetaData().getMetaModel().getRefDef("DataLocationPulseConfigReferencesDataLocation").getLabelTo(RWT.getLocale()));

		// Replaces the ObservableListContentProvider set above; setInput later receives a plain
		// List, which this provider handles.
		dataLocationViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Sorts rows by the data location's label, whatever order doSetInput added persisted and
		// placeholder rows in.
		dataLocationViewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				return ((TempPulseDataLocationConfig) e1).getDataLocation().getLabel()
						.compareTo(((TempPulseDataLocationConfig) e2).getDataLocation().getLabel());
			}
		});
		// UIFormSection "JobDefinitionSection"
		jobDefinitionSection = createFormSectionViewer("FormSection_PulseConfiguration_JobDef");
		jobDefinitionSection.createContent(mainComposite);
		// UIFormSection "SysSection"
		sysSection = createFormSectionViewer("FormSection_PulseConfiguration_SysProps", false);
		sysSection.createContent(mainComposite);

		// Registered once the content exists; dispose removes it again, so the work unit keeps no
		// listener of a disposed page.
		getContext().getWorkUnit().addDirtyStatusChangeListener(dirtyStatusChangeListener);
	}

	@Override
	protected void doSetInput(IDomainSubject pInput) {
		this.detailSection.setInput(pInput);
		List<TempPulseDataLocationConfig> configToDisplay = new ArrayList<>();
		Collection<DataLocation> allDataloc = getContext().getWorkUnit().getObjects(DataLocation.class, null);
		Collection<DataLocationPulseConfig> allPersistedConfig = getContext().getWorkUnit().getObjects(DataLocationPulseConfig.class, null);
		Collection<String> dataLocNames = new HashSet<>();
		// Takes the first PulseConfiguration in the work unit. At least one must exist, or next()
		// throws NoSuchElementException. Configs created for placeholder rows are added to this
		// instance.
		PulseConfiguration pulseConfiguration = getContext().getWorkUnit().getObjects(PulseConfiguration.class, null).iterator().next();
		// Example: with locations A, B and C and a persisted config only for B, the rows are B
		// wrapping its config, then A and C as placeholders; the comparator then orders them by
		// label.
		for (DataLocationPulseConfig persistedConfig : allPersistedConfig) {
			configToDisplay.add(new TempPulseDataLocationConfig(pulseConfiguration, persistedConfig));
			// Locations are matched by name, so a location whose name already has a persisted
			// config gets no placeholder row.
			dataLocNames.add(persistedConfig.getDataLocation().getName());
		}

		for (DataLocation dataLocation : allDataloc) {
			if (!dataLocNames.contains(dataLocation.getName()))
				configToDisplay.add(new TempPulseDataLocationConfig(pulseConfiguration, dataLocation));
		}
		// Rows are rebuilt on every call, so placeholders from an earlier input are dropped.
		dataLocationViewer.setInput(configToDisplay);
		this.jobDefinitionSection.setInput(pInput);
		this.sysSection.setInput(pInput);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The child sections and the listener are released after the page itself.
		detailSection.dispose();
		jobDefinitionSection.dispose();
		sysSection.dispose();
		getContext().getWorkUnit().removeDirtyStatusChangeListener(dirtyStatusChangeListener);
	}
}
