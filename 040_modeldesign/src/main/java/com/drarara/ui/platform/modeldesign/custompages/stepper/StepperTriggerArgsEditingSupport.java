package com.drarara.ui.platform.modeldesign.custompages.stepper;

import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.widgets.Composite;

/**
 * Editing support for the parameters of a trigger procedure that launches a stepper execution.
 */
public class StepperTriggerArgsEditingSupport extends EditingSupport {

	private StepperTriggerArgsDialogEditor cellEditor=null;
	private INestedPropertyEventManager workUnit;
	
	/**
	 * Simple constructor.
	 * @param viewer : viewer to edit.
	 */
	public StepperTriggerArgsEditingSupport(ColumnViewer viewer) {
		super(viewer);
	}
	
	/**
	 * Sets the workUnit that contains the objects to edit.
	 * @param workUnit : current workunit
	 */
	public void setWorkUnit(INestedPropertyEventManager workUnit) {
		this.workUnit = workUnit;
	}
	
	@Override
	protected CellEditor getCellEditor(Object pElement) {
		// Only procedure triggers get an editor; other elements return null and are not editable
		// despite canEdit returning true.
		if(pElement instanceof StepperProcedureTrigger) {
			// One dialog editor is created lazily with the first trigger and then reused; refresh
			// must be called to point it at another trigger.
			if (cellEditor == null) {
				cellEditor = new StepperTriggerArgsDialogEditor((StepperProcedureTrigger)pElement, this.workUnit,
						(Composite) this.getViewer().getControl());
			}
			return cellEditor;
		}
		return null;
	}

	@Override
	protected boolean canEdit(Object pElement) {
		return true;
	}

	/**
	 * Notifies the edition support that the current trigger has changed.
	 * @param stepTrigger : current trigger.
	 */
	public void refresh(StepperProcedureTrigger stepTrigger) {
		if(cellEditor != null) {
			cellEditor.setTrigger(stepTrigger);
		}
	}
	
	@Override
	protected Object getValue(Object pElement) {
	   
		StepperProcedureTrigger procTrigger=(StepperProcedureTrigger)pElement;
		// The cell shows the trigger's serialized arguments.
		return  procTrigger.getSerializedArguments();
		
	}
	
	@Override
	protected void setValue(Object pElement, Object pValue) {

		// The dialog already edited the trigger in place, so setValue only redraws the row and the
		// viewer and ignores pValue.
		this.getViewer().update(pElement, null);
		this.getViewer().refresh();
	
	}

}
