/*
 * Shows a resizable title-area dialog in which the user reconciles attribute values edited in data
 * entry with the values held in the hub, using a ManualMergeModel. createDialogArea creates a
 * fresh DataBindingContext. When both the current-task and previous-tasks attribute lists are
 * empty, it then builds a single informational label. Otherwise it builds an expand bar with one
 * section for each non-empty list. Each section is a four-column grid of attribute name, bound
 * data-entry value, copy button and hub value. The binding context lives from createDialogArea
 * until a successful close, which disposes it.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ManualMergeDialog extends TitleAreaDialog  {
	private ManualMergeModel mMergeModel;
	private DataBindingContext mDataBindingContext;

	public ManualMergeDialog(Shell pShell, final ManualMergeModel pModel) {
		super(pShell);
		// Maximize and resize are added to the default shell style so that long attribute lists
		// can be enlarged.
		setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
		mMergeModel = pModel;
	}
	
	@Override
	protected void configureShell(Shell pNewShell) {
		super.configureShell(pNewShell);
		pNewShell.setText("Manual Merge");
	}
	
	private Control createEmptyMergeArea(Composite pParent){
		setMessage("No attributes could be merged manually. Click OK to proceed and mark this record as merged.\r\n"+
				"Note that unavailable attributes will automatically be refreshed from Hub",IMessageProvider.INFORMATION);
		// The label grabs all space in both directions, so it fills the dialog area and its text
		// is centered.
		Label noAttributeToBeMergedLabel = new Label(pParent, SWT.CENTER);
		noAttributeToBeMergedLabel.setText("No attribute to be merged manually");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(noAttributeToBeMergedLabel);
		return noAttributeToBeMergedLabel;
	}
	
	private Control createNotEmptyMergeArea(Composite pParent){
		setMessage("Click OK to proceed and mark this record as merged. \r\n"+
				"Note that unavailable attributes will automatically be refreshed from Hub",IMessageProvider.INFORMATION);
		
		// Vertical scrolling lets the bar hold both sections when they don't fit. Each section is
		// added only when its list is non-empty, and since createDialogArea calls this only when
		// one list has entries, at least one section appears.
		ExpandBar sideBySide = new ExpandBar(pParent, SWT.V_SCROLL);
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.TOP).applyTo(sideBySide);
		
		if(!mMergeModel.getCurrentTaskMergeableAttributes().isEmpty()){
			ExpandItem currentTaskMergeSection = new ExpandItem(sideBySide, SWT.NONE);
			currentTaskMergeSection.setText("Conflicting attributes from current task");
			currentTaskMergeSection.setControl(createMergePane(sideBySide, mMergeModel.getCurrentTaskMergeableAttributes()));
			// The section height is set explicitly to the pane's preferred height, because an
			// ExpandItem does not derive it from its control.
			currentTaskMergeSection.setHeight(currentTaskMergeSection.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			currentTaskMergeSection.setExpanded(true);
		}
		if(!mMergeModel.getPreviousTasksMergeableAttributes().isEmpty()){
			ExpandItem previousTasksMergeSection = new ExpandItem(sideBySide, SWT.NONE);
			previousTasksMergeSection.setText("Conflicting attributes from previous tasks");
			previousTasksMergeSection.setControl(createMergePane(sideBySide, mMergeModel.getPreviousTasksMergeableAttributes()));
			previousTasksMergeSection.setHeight(previousTasksMergeSection.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			previousTasksMergeSection.setExpanded(true);
		}
		return sideBySide;
	}
	
	@Override
	protected Control createDialogArea(Composite pParent) {
		// Created before any pane so that createDataEntryValueControl has a context to bind into.
		// Each time the dialog area is built, it gets a new context.
		mDataBindingContext = new DataBindingContext();
	    setTitle("Merge attribute values from MDM hub");

	    Composite area = (Composite) super.createDialogArea(pParent);
	    GridLayoutFactory.fillDefaults().applyTo(area);
	    
	    // The label-only layout is chosen only when both lists are empty. A single non-empty list
	    // is enough to build the expand bar.
	    if(mMergeModel.getCurrentTaskMergeableAttributes().isEmpty() && mMergeModel.getPreviousTasksMergeableAttributes().isEmpty()){
	    	createEmptyMergeArea(area);
	    }
	    else{
	    	createNotEmptyMergeArea(area);
	    }
	    return area;
  }

  @Override
  public boolean close() {
    // The context is disposed only after the dialog has actually closed. If super.close() refuses,
    // the bindings stay active and false is returned.
    if (super.close()) {
      // Null when the dialog area was never created.
      if (mDataBindingContext != null) {
        mDataBindingContext.dispose();
      }
      return true;
    }
    return false;
  }
  
  protected Control createMergePane(Composite pParent, Iterable<ManualMergeModel.AttributeMetadata> pMergeableAttributes) {
	  final Composite mergePane = new Composite(pParent, SWT.NONE);
      GridLayoutFactory.fillDefaults().numColumns(4).margins(5, 5).applyTo(mergePane);
      
      //Split the pane in 4 columns: Attribute name, Value edited in DE, action to perform (copy from hub) , Value in MDM Hub
      //First: headers
      Control placeholder1 = new Label(mergePane, SWT.NONE);
      // Empty cells above the name and button columns keep the two header labels over their value
      // columns.
      GridDataFactory.fillDefaults().applyTo(placeholder1);
      
      Label deValueLabel = new Label(mergePane, SWT.NONE);
      deValueLabel.setText("Values from Data Entry");
      GridDataFactory.fillDefaults().grab(true, true).align(SWT.CENTER, SWT.CENTER).applyTo(deValueLabel);
      
      Control placeholder2 = new Label(mergePane, SWT.NONE);
      GridDataFactory.fillDefaults().applyTo(placeholder2);
      
      Label hubValueLabel = new Label(mergePane, SWT.NONE);
      hubValueLabel.setText("Values from MDM Hub");
      GridDataFactory.fillDefaults().grab(true, true).align(SWT.CENTER, SWT.CENTER).applyTo(hubValueLabel);
      
      //Then each attribute on a row
      for(final ManualMergeModel.AttributeMetadata attribute : pMergeableAttributes){
    	  Label nameLabel = new Label(mergePane, SWT.NONE);
    	  // For example, the label Name with expression X is shown as "Name [X]", with the
    	  // description as its tooltip.
    	  nameLabel.setText(attribute.getLabel()+" ["+attribute.getSemQLExpression()+"]");
    	  nameLabel.setToolTipText(attribute.getDescription());
          GridDataFactory.fillDefaults().applyTo(nameLabel);
          
          Control deValueControl = null;
          // An unreadable attribute gets an access-denied label instead of a text field, so no
          // binding is made for it.
          if(attribute.isReadable(mMergeModel.getDataEntryView())){
        	  deValueControl = createDataEntryValueControl(mergePane, attribute);
          }
          else{
        	  deValueControl = createAccessDeniedControl(mergePane,attribute);
          }
          
          GridDataFactory.fillDefaults().applyTo(deValueControl);
          
          final Button domerge = new Button(mergePane, SWT.PUSH);
          domerge.setText("<");
          final IAction copy = mMergeModel.getCopyHubValueAction(attribute);
          // The button's enabled state is read once from the model's action when the pane is
          // built. It does not follow later changes to that action.
          domerge.setEnabled(copy.isEnabled());
          domerge.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Copying the hub value is left entirely to the model's action. Any change then
				// reaches the bound text field through the binding.
				copy.run();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent pE) {
			}
          	
          });
          GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(domerge);
          
          
          Control hubValueControl = createHubValueControl(mergePane,attribute);
          
          GridDataFactory.fillDefaults().applyTo(hubValueControl);
          
      }

      return mergePane;
	  
  }

private Control createAccessDeniedControl(Composite pParent,ManualMergeModel.AttributeMetadata pAttribute) {
	Label label = new Label(pParent, SWT.CENTER);
	label.setText("Access Denied");
	label.setToolTipText("Due to security restriction, you cannot see this value");
	return label;
}

private Control createDataEntryValueControl(Composite pParent,ManualMergeModel.AttributeMetadata pAttribute) {
	Text deValueControl = new Text(pParent,SWT.BORDER);
	// The field is editable only when the attribute is writable in the data-entry view. It stays
	// bound either way.
	deValueControl.setEditable(pAttribute.isWritable(mMergeModel.getDataEntryView()));
	// Observing SWT.Modify sends each edit to the model's observable value. With the default
	// strategies, changes to that value also update the text.
	mDataBindingContext.bindValue(
            WidgetProperties.text(SWT.Modify).observe(deValueControl),
            mMergeModel.getDataEntryValue(pAttribute));

	return deValueControl;
}

private Control createHubValueControl(Composite pParent,ManualMergeModel.AttributeMetadata pAttribute) {
	//Sanity check: is the context data row relevant to contain the attribute value ?
	if(mMergeModel.isApplicableForHubDataRow(pAttribute)){
		Label hubValLabel = new Label(pParent, SWT.NONE);
		// Shown as plain label text with no binding, so it does not refresh if the hub value
		// changes after the pane is built.
		hubValLabel.setText(String.valueOf(mMergeModel.getHubValue(pAttribute)));
		return hubValLabel;
	}
	else{
		Label label = new Label(pParent, SWT.CENTER);
		// Used when the hub data row cannot contain this attribute.
		label.setText("N/A");
		return label;
	}
	
}

/**
 * Null until createDialogArea runs.
 */
protected DataBindingContext getDataBindingContext() {
    return mDataBindingContext;
  }

  protected ManualMergeModel getMergeModel() {
    return mMergeModel;
  }
	
}
