/*
 * Draws a model reference as a polyline connection with a triangle tip at the target end. It can
 * also show a name label on the middle segment, and role and cardinality labels stacked in a
 * compartment at each end. createFigure builds every label and both end compartments once.
 * refreshVisuals then attaches or detaches each label group to match the diagram's show flags, and
 * the three "shown" booleans record what is currently attached. activate subscribes to diagram and
 * reference properties, each of which reruns refreshVisuals, and deactivate drops the same
 * subscriptions. An open request opens the underlying reference.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.ui.commons.mda.actions.GenericOpenAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.platform.modeldesign.diagram.command.MDAActionAdapter;
import com.drarara.ui.platform.modeldesign.diagram.figure.CompartmentFigure;
import com.drarara.ui.platform.modeldesign.diagram.part.AbstractLinkEditPart;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

import java.util.Arrays;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionEndpointLocator;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class ReferenceEditPart extends AbstractLinkEditPart<ReferenceLink> implements DomainSubjectPropertiesProvider{

	/* Card labels */
	private static final String TO_LABEL ="[0..1]";
	/**
	 * Target-end cardinality used when ref.isOneToMany() is true; otherwise TO_LABEL is shown.
	 */
	private static final String ONE_TO_MANY_TO_LABEL ="[1..1]";
	/**
	 * Source-end cardinality; it is set once in createFigure and refreshVisuals never changes it.
	 */
	private static final String FROM_LABEL="[0..*]";
	
	/**
	 * Observed property names: each must appear in activate, in deactivate and as a case in
	 * propertyChanged.
	 */
	public static final String PROPERTY_SHOWNAME="showReferenceName"; //NOT18N
	public static final String PROPERTY_REFNAMEFORMAT="referenceNameFormat"; //NOT18N
	public static final String PROPERTY_SHOWCARDINALITIES="showReferenceCardinality"; //NOT18N
	public static final String PROPERTY_SHOWNROLE="showReferenceRoles";	//NOT18N
	public static final String PROPERTY_ROLEFORMAT="refRoleNameFormat"; //NOT18N
	public static final String PROPERTY_LAB="label"; //NOT18N
	public static final String PROPERTY_NAME="name"; //NOT18N
	
	public static final String PROPERTY_FROM_ROLE_LAB="fromRoleLabel";	//NOT18N
	public static final String PROPERTY_FROM_ROLE_NAME="fromRoleName";	//NOT18N

	public static final String PROPERTY_TO_ROLE_LAB="toRoleLabel"; //NOT18N
	public static final String PROPERTY_TO_ROLE_NAME="toRoleName";	//NOT18N


	/**
	 * Observed on the reference; a change switches the target cardinality between
	 * ONE_TO_MANY_TO_LABEL and TO_LABEL.
	 */
	public static final String PROPERTY_MANDATORY="oneToMany"; //NOT18N

	private Label mLabelRefName;
	/**
	 * True while mLabelRefName is a child of the connection figure, so refreshVisuals adds it only
	 * once and removes it only when present.
	 */
	private boolean mLabelRefShown=false;

	/**
	 * Set only by initBoldFont, so both fonts stay null until bold() has run with at least one
	 * label group shown.
	 */
	private Font mBoldFonts;
	private Font mNormalFonts;

	/**
	 * One compartment sits at each connection end, and its vertical ToolbarLayout stacks the role
	 * and cardinality labels in the order they were added.
	 */
	private CompartmentFigure mFromCompartment;
	private CompartmentFigure mToCompartment;
	
	/**
	 * True while both cardinality labels are children of the compartments.
	 */
	private boolean mLabelCardShown=false;
	private Label mFromCardLabel;
	private Label mToCardLabel;

	/**
	 * True while both role labels are children of the compartments.
	 */
	private boolean mLabelRoleShown=false;
	private Label mFromRefLabel;
	private Label mToRefLabel;


	public ReferenceEditPart(ModelDiagramEditor pEditor) {
		super(pEditor);
	}

	/**
	 * Only label groups that are currently attached get the bold font; the first shown group
	 * checked supplies the base font, because initBoldFont builds the bold font just once.
	 */
	@Override
	public void bold() {
		if(mLabelRefShown){
			initBoldFont(mLabelRefName.getFont());			
			mLabelRefName.setFont(mBoldFonts);
		}
		if(mLabelCardShown){
			initBoldFont(mFromCardLabel.getFont());			
			mFromCardLabel.setFont(mBoldFonts);
			mToCardLabel.setFont(mBoldFonts);
		}
		if(mLabelRoleShown){
			initBoldFont(mFromRefLabel.getFont());			
			mFromRefLabel.setFont(mBoldFonts);
			mToRefLabel.setFont(mBoldFonts);
		}
	}
	/**
	 * Restores the saved original font on attached labels; labels that are hidden at this moment
	 * keep whatever font they already have.
	 */
	@Override
	public void normal() {
		if(mLabelRefShown){
			mLabelRefName.setFont(mNormalFonts);			
		}		
		if(mLabelCardShown){
			mFromCardLabel.setFont(mNormalFonts);			
			mToCardLabel.setFont(mNormalFonts);			
		}	
		if(mLabelRoleShown){
			mFromRefLabel.setFont(mNormalFonts);			
			mToRefLabel.setFont(mNormalFonts);			
		}

	}
	/**
	 * Builds the bold font on the first call only: it copies the given font's FontData, sets
	 * SWT.BOLD on every entry and creates a Font on the same device. Later calls return at once,
	 * so the first font passed fixes both mNormalFonts and mBoldFonts.
	 */
	private void initBoldFont(Font pFont) {
		if(mBoldFonts==null){
			mNormalFonts=pFont;			

			FontData[] fonts = Arrays.copyOf(mNormalFonts.getFontData(), mNormalFonts.getFontData().length);
			for (FontData fontData : fonts) {
				fontData.setStyle(SWT.BOLD);
			}
			mBoldFonts=new Font(mNormalFonts.getDevice(), fonts);
		}		
	}

	/**
	 * For each label group, the text is refreshed on every call while its flag is on. The label is
	 * attached only on an off-to-on change and detached only on an on-to-off change.
	 */
	@Override
	protected void refreshVisuals() { 
		super.refreshVisuals();
		ModelDiagram md = getCastedModel().getModelDiagram();
		Reference ref = getCastedModel().getReference();
		
		/* Show reference name */
		if(md.isShowReferenceName()){
			mLabelRefName.setText(md.getReferenceNameFormat().format(ref.getName(), ref.getLabel()));
			//Place on the middle segment of the link
			int pos = getCastedModel().getBendPointsSize()/2;					
			if(mLabelRefShown==false){
				mLabelRefShown=true;
				getFigure().add(mLabelRefName, new MidpointLocator((Connection) getFigure(), pos));	
			}
		}else{
			if(mLabelRefShown){
				mLabelRefShown=false;
				getFigure().remove(mLabelRefName);
			}
		}
		/* Show Roles*/
		if(md.isShowReferenceRoles()){
			mFromRefLabel.setText(md.getRefRoleNameFormat().format(ref.getFromRoleName(), ref.getFromRolePluralLabel()));
			mToRefLabel.setText(md.getRefRoleNameFormat().format(ref.getToRoleName(), ref.getToRoleLabel()));
			if(mLabelRoleShown==false){
				mLabelRoleShown=true;			
				mFromCompartment.add(mFromRefLabel);
				mToCompartment.add(mToRefLabel);				
			}
		}else{
			if(mLabelRoleShown){
				mLabelRoleShown=false;
				mFromCompartment.remove(mFromRefLabel);
				mToCompartment.remove(mToRefLabel);				
			}
		}
		/* Show cardinalities */
		if(md.isShowReferenceCardinality()){
			// Only the target text depends on the reference; the source keeps FROM_LABEL.
			if(ref.isOneToMany()){
				mToCardLabel.setText(ONE_TO_MANY_TO_LABEL);
			}else{
				mToCardLabel.setText(TO_LABEL);				
			}
			if(mLabelCardShown==false){
				mLabelCardShown=true;	
				mFromCompartment.add(mFromCardLabel);
				mToCompartment.add(mToCardLabel);				
			}
		}else{
			if(mLabelCardShown){
				mLabelCardShown=false;
				mFromCompartment.remove(mFromCardLabel);
				mToCompartment.remove(mToCardLabel);				
			}
		}

	}
	/**
	 * Creates all five labels but attaches only the two end compartments; whether each label group
	 * appears is left to refreshVisuals.
	 */
	@Override
	protected IFigure createFigure() {
		ReferenceLink link = getCastedModel();
		Reference ref = link.getReference();
		PolylineConnection conn = (PolylineConnection) super.createFigure();
		
		Integer wParam = link.getWidth();
		// A width of -1 keeps the line width set by the superclass.
		if(wParam.intValue()!=-1){
			conn.setLineWidth(wParam);
		}
		PolygonDecoration decoration = new PolygonDecoration();
		decoration.setTemplate(PolygonDecoration.TRIANGLE_TIP); 							 
		conn.setTargetDecoration(decoration);

		//Card labels
		mFromCardLabel= new Label();
		mFromCardLabel.setText(FROM_LABEL);
		mFromCardLabel.setOpaque(true);

		mToCardLabel= new Label();
		// The initial target text follows the same rule as refreshVisuals, so it is right even
		// before the first refresh.
		if(ref.isOneToMany()){
			mToCardLabel.setText(ONE_TO_MANY_TO_LABEL);			
		}else{
			mToCardLabel.setText(TO_LABEL);			
		}
		mToCardLabel.setOpaque(true);

		mLabelRefName=new Label();
		mLabelRefName.setOpaque(true);

		mFromRefLabel = new Label();
		mFromRefLabel.setOpaque(true);

		mToRefLabel=new Label();
		mToRefLabel.setOpaque(true);
		
		mFromCompartment = new CompartmentFigure();
		mFromCompartment.setOpaque(false);
		mFromCompartment.setBorder(null);
		
		mFromCompartment.setLayoutManager(new ToolbarLayout());
		
		mToCompartment=new CompartmentFigure();
		mToCompartment.setOpaque(false);
		mToCompartment.setBorder(null);
		
		mToCompartment.setLayoutManager(new ToolbarLayout());
		
		// false anchors the compartment at the source end, and the true below anchors it at the
		// target end.
		conn.add(mFromCompartment,new ConnectionEndpointLocator(conn, false));
		conn.add(mToCompartment, new ConnectionEndpointLocator(conn, true));
		
		
		return conn;
	}

	@Override
	public void performRequest(Request pReq) {
		// Only open requests are handled; every other request type is ignored and not passed to
		// super.
		if(pReq.getType()==RequestConstants.REQ_OPEN){
			Reference ref = getCastedModel().getReference(); 
			ActionSelection selection = ActionSelectionAdapter.getActionSelectionFromSelection(new StructuredSelection(ref));					
			//Check if an objet from the current edited workunit is selected
			if(MDAActionAdapter.checkDiagramEditorStatus(mEditor, ref)){
				GenericOpenAction.openObjects(selection, mEditor.getSite());
			}					
		}
	}
	/**
	 * Registers for five ModelDiagram properties and seven Reference properties after
	 * super.activate(); deactivate removes these twelve registrations one by one.
	 */
	@Override
	public void activate() {
		super.activate();
		/*Register for diagram property change*/
		mEditor.getWorkUnit().registerNestedPropertyListener(this,getCastedModel().getModelDiagram() ,PROPERTY_SHOWNAME);
		mEditor.getWorkUnit().registerNestedPropertyListener(this,getCastedModel().getModelDiagram() ,PROPERTY_REFNAMEFORMAT);
		mEditor.getWorkUnit().registerNestedPropertyListener(this,getCastedModel().getModelDiagram() ,PROPERTY_SHOWCARDINALITIES);
		mEditor.getWorkUnit().registerNestedPropertyListener(this,getCastedModel().getModelDiagram() ,PROPERTY_SHOWNROLE);
		mEditor.getWorkUnit().registerNestedPropertyListener(this,getCastedModel().getModelDiagram() ,PROPERTY_ROLEFORMAT);
		
		mEditor.getWorkUnit().registerNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_LAB);
		mEditor.getWorkUnit().registerNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_NAME);
	
		mEditor.getWorkUnit().registerNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_TO_ROLE_LAB);
		mEditor.getWorkUnit().registerNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_TO_ROLE_NAME);
		mEditor.getWorkUnit().registerNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_FROM_ROLE_LAB);
		mEditor.getWorkUnit().registerNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_FROM_ROLE_NAME);
		mEditor.getWorkUnit().registerNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_MANDATORY);
		
	}
	
	/**
	 * Unregisters in the reverse order of activate, before super.deactivate().
	 */
	@Override
	public void deactivate() {
		/*Unregister from diagram property change*/
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_MANDATORY);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_FROM_ROLE_NAME);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_FROM_ROLE_LAB);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_TO_ROLE_NAME);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_TO_ROLE_LAB);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_NAME);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this,getCastedModel().getReference() ,PROPERTY_LAB);
		
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this,getCastedModel().getModelDiagram() ,PROPERTY_ROLEFORMAT);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this,getCastedModel().getModelDiagram() ,PROPERTY_SHOWNROLE);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this,getCastedModel().getModelDiagram() ,PROPERTY_SHOWCARDINALITIES);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this,getCastedModel().getModelDiagram() ,PROPERTY_REFNAMEFORMAT);

		mEditor.getWorkUnit().unregisterNestedPropertyListener(this,getCastedModel().getModelDiagram() ,PROPERTY_SHOWNAME);
		super.deactivate();
	}

	/**
	 * Every observed name leads to a full refreshVisuals, and any other name changes nothing here.
	 * The event is then always passed on to super.propertyChanged.
	 */
	@Override
	public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
		switch (pChangeEvent.getObservedPropertyName()) {
		/* Model Diagram Props */
		case PROPERTY_SHOWNAME:
			refreshVisuals();
			break;
		case PROPERTY_REFNAMEFORMAT:
			refreshVisuals();
			break;
		case PROPERTY_SHOWCARDINALITIES:			
			refreshVisuals();
			break;		
		case PROPERTY_SHOWNROLE:
			refreshVisuals();
			break;
		case PROPERTY_ROLEFORMAT:
			refreshVisuals();
			break;
		/* Reference Properties */	
		case PROPERTY_MANDATORY:
			refreshVisuals();
			break;
		case PROPERTY_LAB:
			refreshVisuals();
			break;
		case PROPERTY_NAME:
			refreshVisuals();
			break;
		case PROPERTY_TO_ROLE_LAB:
			refreshVisuals();
			break;
		case PROPERTY_TO_ROLE_NAME:
			refreshVisuals();
			break;
		case PROPERTY_FROM_ROLE_LAB:
			refreshVisuals();
			break;
		case PROPERTY_FROM_ROLE_NAME:
			refreshVisuals();
			break;
		default:
			break;
		}
		super.propertyChanged(pChangeEvent);
	}

	@Override
	protected RGB getDefaultLineColor() {
		return new RGB(146, 171, 94);
	}

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();		
		// Adds a connection-role policy, built from the editor's current pending request, on top
		// of the superclass policies.
		installEditPolicy(EditPolicy.CONNECTION_ROLE,new GenericConnectionEditPolicy(mEditor.getCurrentPendingRequest()));
	}

	@Override
	public IDomainSubject getDomainSubjectPropertiesSource() {
		// The properties view edits the underlying Reference, not the ReferenceLink diagram
		// element.
		return getCastedModel().getReference();
	}

}
