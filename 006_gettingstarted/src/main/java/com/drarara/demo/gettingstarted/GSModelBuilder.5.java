package com.drarara.demo.gettingstarted;

import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.ModelJobType;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.util.view.DisplayAttributeBuilder;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the getting-started model's table views, diagram and jobs. Every method looks up
 * entities, references and views by name in the maps below, so those maps must already hold the
 * entities a method names before it runs. The Customer entries are needed only when pCreateFull is
 * true.
 */
public class GSModelBuilder {
	
	/**
	 * Entities keyed by entity name, such as "Contact" or "CostCenter". A missing key makes get
	 * return null, and the next call on it throws.
	 */
	private Map<String, Entity> mEntities = new HashMap<>();
	/**
	 * References keyed by reference name, such as "EmployeeHasCostCenter". Diagram links take
	 * their reference from here.
	 */
	private Map<String, Reference> mReferences = new HashMap<>();
	/**
	 * Jobs keyed by the same string passed to setName, so a rename must change both.
	 */
	private Map<String, ModelJob> mJobs = new HashMap<>();
	/**
	 * Table views keyed as "<Entity>.<ViewName>", for example "Contact.CompactTableView".
	 */
	private Map<String, TableView> mTablesViews = new HashMap<>();
	// For display attributes creation
	private RuntimeGenerationService runtimeGenerationService;
	/**
	 * Passed to every DisplayAttributeBuilder together with runtimeGenerationService, so both must
	 * be set before any create method runs.
	 */
	private ModelEdition modelEdition;

	// Creates a common RecordProperties section
	private void createRecordPropsSection(FormView pFormView) {
		// The section is new, so the loop below touches only the five record property attributes
		// added here.
		FormSection s = pFormView.addFormSection("RecordProperties");
		s.setLabel("Record Properties");
		(new DisplayAttributeBuilder(s, runtimeGenerationService, modelEdition))
			.name("CreationDate").semql("CreationDate");
		(new DisplayAttributeBuilder(s, runtimeGenerationService, modelEdition))
			.name("Creator").semql("Creator");
		(new DisplayAttributeBuilder(s, runtimeGenerationService, modelEdition))
			.name("UpdateDate").semql("UpdateDate");
		(new DisplayAttributeBuilder(s, runtimeGenerationService, modelEdition))
			.name("Updator").semql("Updator");
		(new DisplayAttributeBuilder(s, runtimeGenerationService, modelEdition))
			.name("BatchID").semql("BatchID");
			
		// This runs after all attributes are built, so it overrides the visibility settings of all
		// five. They show in the flow form and stay hidden in the grid.
		for (FormAttribute attr: s.getAttributes()) {
			attr.setVisibleInFlow(true);
			attr.setVisibleInGrid(false);
		}
	}
	
	/**
	 * Adds display attributes to each view in call order. The Customer view and Contact's
	 * FDN_Customer column are built only when pCreateFull is true.
	 */
	private void createTableViews(Model pModel, boolean pCreateFull) {
		Entity e = mEntities.get("Contact");
		// Both Contact and Employee name their main view "DefaultTableView". The name is unique
		// only within an entity, which is why the map keys carry the entity prefix.
		TableView contactDefaultTableView = e.addTableView("DefaultTableView");
		contactDefaultTableView.setDefault(true);
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
		.name("ContactID").semql("ContactID").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
		.name("Gold_ContactID").semql("Gold_ContactID").get();
		// There are no braces, so only the FDN_Customer builder on the next statement depends on
		// pCreateFull. Gender and the columns after it are always added.
		if (pCreateFull) 
			(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
		   .name("FDN_Customer").semql("FDN_Customer").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
		.name("Gender").semql("Gender").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("FirstName").semql("FirstName").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("LastName").semql("LastName").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("JobTitle").semql("JobTitle").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("IsInfluencer").semql("IsInfluencer").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("EmailAddress").semql("EmailAddress || '|mailto:' ||  EmailAddress").label("Email").displayType(FieldDisplayType.HYPERLINK).get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Phone1").semql("Phone1").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Phone2").semql("Phone2").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("CreationDate").semql("CreationDate").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Creator").semql("Creator").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("UpdateDate").semql("UpdateDate").get();
		(new DisplayAttributeBuilder(contactDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Updator").semql("Updator").get();
		
		// Register each view only after its columns are built, so callers that read the map see
		// complete views.
		mTablesViews.put("Contact.DefaultTableView", contactDefaultTableView);
			
		// A second, non-default view of the same entity. It leaves out the IDs and audit columns.
		TableView contactCompactTableView = e.addTableView("CompactTableView");
		contactCompactTableView.setDefault(false);
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("FirstName").semql("FirstName").get();
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("LastName").semql("LastName").get();
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("EmailAddress").semql("EmailAddress || '|mailto:' ||  EmailAddress").label("Email").displayType(FieldDisplayType.HYPERLINK).get();
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("Phone1").semql("Phone1").get();
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("Phone2").semql("Phone2").get();
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("JobTitle").semql("JobTitle").get();
		(new DisplayAttributeBuilder(contactCompactTableView, runtimeGenerationService, modelEdition))
			.name("IsInfluencer").semql("IsInfluencer").get();
		
		mTablesViews.put("Contact.CompactTableView", contactCompactTableView);
			
		// Reuses e for the next entity. Each lookup below must hit an existing key.
		e = mEntities.get("CostCenter");
		TableView costCenterDefaultTableView = e.addTableView("DefaultTableView");
		costCenterDefaultTableView.setDefault(true);
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("CostCenterID").semql("CostCenterID").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Gold_CostCenterID").semql("Gold_CostCenterID").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("CostCenterName").semql("CostCenterName").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("DivisionCode").semql("DivisionCode").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("FDN_ParentCostCenter").semql("FDN_ParentCostCenter").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("CreationDate").semql("CreationDate").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Creator").semql("Creator").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("UpdateDate").semql("UpdateDate").get();
		(new DisplayAttributeBuilder(costCenterDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Updator").semql("Updator").get();
		
		mTablesViews.put("CostCenter.DefaultTableView", costCenterDefaultTableView);
		
		// Customer exists only in the full model, so its lookup must stay inside this guard.
		if (pCreateFull) {
			e = mEntities.get("Customer");
			TableView customerDefaultTableView = e.addTableView("DefaultTableView");
			customerDefaultTableView.setDefault(true);
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("CustomerID").semql("CustomerID").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("Gold_CustomerID").semql("Gold_CustomerID").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("CustomerName").semql("CustomerName").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("TotalRevenue").semql("TotalRevenue").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("FDN_AccountManager").semql("FDN_AccountManager").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("InputAddress").semql("InputAddress").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("GeocodedAddress").semql("GeocodedAddress").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("CreationDate").semql("CreationDate").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("Creator").semql("Creator").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("UpdateDate").semql("UpdateDate").get();
			(new DisplayAttributeBuilder(customerDefaultTableView, runtimeGenerationService, modelEdition))
				.name("Updator").semql("Updator").get();
			
			mTablesViews.put("Customer.DefaultTableView", customerDefaultTableView);
		}
			
		e = mEntities.get("Employee");
		TableView employeeDefaultTableView = e.addTableView("DefaultTableView");
		employeeDefaultTableView.setDefault(true);
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("EmployeeNumber").semql("EmployeeNumber").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Gold_EmployeeNumber").semql("Gold_EmployeeNumber").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("FirstName").semql("FirstName").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("LastName").semql("LastName").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Gender").semql("Gender").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("SpokenLanguages").semql("SpokenLanguages").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("EmailAddress").semql("EmailAddress || '|mailto:' ||  EmailAddress").label("Email").displayType(FieldDisplayType.HYPERLINK).get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("PhoneNumber").semql("PhoneNumber").get();
		// get's static return type is not TableAttribute, so the value is cast through Object. If
		// the builder returns any other type, this throws ClassCastException at runtime. The
		// reference is kept so the height can be set after the rest of the columns are added.
		TableAttribute picture = (TableAttribute) (Object) (new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Picture").semql("Picture").displayType(FieldDisplayType.IMAGE).get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("HireDate").semql("HireDate").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("FDN_CostCenter").semql("FDN_CostCenter").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("FDN_Manager").semql("FDN_Manager").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("CreationDate").semql("CreationDate").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Creator").semql("Creator").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("UpdateDate").semql("UpdateDate").get();
		(new DisplayAttributeBuilder(employeeDefaultTableView, runtimeGenerationService, modelEdition))
			.name("Updator").semql("Updator").get();
		// Applies to the Picture column only, which is shown with the IMAGE display type.
		picture.setHeight(50);
		
		mTablesViews.put("Employee.DefaultTableView", employeeDefaultTableView);
	}
	
	/**
	 * Places Contact, Employee and CostCenter, plus Customer when pCreateFull is true, and links
	 * them through references from mReferences. Each shape must exist before any link that names
	 * it as its from or to end.
	 */
	private void createModelDiagram(Model pModel, boolean pCreateFull) {
		ModelDiagram modelDiagram = pModel.addModelDiagram();
		modelDiagram.setName("MainDiagram");
		modelDiagram.setLabel("Main Diagram");
		modelDiagram.setDescription("Diagram that represents all entities of the model");
		
		modelDiagram.setShowDataType(true);
		modelDiagram.setShowForeignAttr(true);
		modelDiagram.setShowReferenceCardinality(true);
		modelDiagram.setShowReferenceRoles(true);
		
		// Attributes and reference roles are shown by label rather than by name.
		modelDiagram.setAttrNameFormat(DiagElemNameFormatType.LABEL);
		modelDiagram.setRefRoleNameFormat(DiagElemNameFormatType.LABEL);
		
		// Adding the entity shapes
		EntityShape esCont = modelDiagram.addEntityShape();
		esCont.setEntity(mEntities.get("Contact"));
		esCont.setX(470);
		esCont.setY(30);
		// Every shape here gets the same -1 width and height, so change them together.
		esCont.setWidth(-1);
		esCont.setHeight(-1);
		
		EntityShape esEmp = modelDiagram.addEntityShape();
		esEmp.setEntity(mEntities.get("Employee"));
		esEmp.setX(150);
		esEmp.setY(240);
		esEmp.setWidth(-1);
		esEmp.setHeight(-1);
		
		EntityShape esCC = modelDiagram.addEntityShape();
		esCC.setEntity(mEntities.get("CostCenter"));
		esCC.setX(470);
		esCC.setY(315);
		esCC.setWidth(-1);
		esCC.setHeight(-1);
		
		// Adding the links between the entity shapes
		ReferenceLink emphascc = modelDiagram.addReferenceLink();
		emphascc.setReference(mReferences.get("EmployeeHasCostCenter"));
		emphascc.setFromShape(esEmp);
		emphascc.setToShape(esCC);
		// The bend point strings are passed through unchanged. They are tied to the X/Y positions
		// above, so moving a shape calls for new strings.
		emphascc.setBendPoints("REL244;88;-93;67");
		
		ReferenceLink emphasmgr = modelDiagram.addReferenceLink();
		// From and to are the same shape, making this a self reference on Employee. The same holds
		// for the CostCenter link below.
		emphasmgr.setReference(mReferences.get("EmployeeHasManager"));
		emphasmgr.setFromShape(esEmp);
		emphasmgr.setToShape(esEmp);
		emphasmgr.setBendPoints("REL127;-84;127;-84*103;-143;103;-143*32;-143;32;-143*0;-100;0;-100");
		
		ReferenceLink cchaspcc = modelDiagram.addReferenceLink();
		cchaspcc.setReference(mReferences.get("CostCenterHasParentCostCenter"));
		cchaspcc.setFromShape(esCC);
		cchaspcc.setToShape(esCC);
		cchaspcc.setBendPoints("REL137;-30;137;-30*108;-90;108;-90*38;-97;38;-97*0;-100;0;0");
		
		// Customer's shape and both of its links exist only in the full model. contCust and
		// custEmp reuse esCont and esEmp, which are created above.
		if (pCreateFull) {
			// Adding some more entities and links
			EntityShape esCust = modelDiagram.addEntityShape();
			esCust.setEntity(mEntities.get("Customer"));
			esCust.setX(150);
			esCust.setY(25);
			esCust.setWidth(-1);
			esCust.setHeight(-1);
			
			ReferenceLink contCust = modelDiagram.addReferenceLink();
			contCust.setReference(mReferences.get("ContactBelongsToCustomer"));
			contCust.setFromShape(esCont);
			contCust.setToShape(esCust);
			contCust.setBendPoints("REL-227;49;65;90");
			
			ReferenceLink custEmp = modelDiagram.addReferenceLink();
			custEmp.setReference(mReferences.get("CustomerHasAccountManager"));
			custEmp.setFromShape(esCust);
			custEmp.setToShape(esEmp);
			custEmp.setBendPoints("REL-159;62;-129;-189*-161;158;-131;-93");
		}
	}
	
	/**
	 * Creates four INTEGRATION jobs. Every task turns on all five phases: enrich, source
	 * validation, match, consolidation and post-consolidation validation.
	 */
	private void createJobs(Model pModel, boolean pCreateFull) {
		ModelJob intJob = pModel.addModelJob();
		intJob.setName("INTEGRATE_DATA");
		intJob.setDescription("Job that orchestrates all the Data Certification phases after data is pushed to the MDM application");
		intJob.setJobType(ModelJobType.INTEGRATION);
		// Task order in this job is CostCenter, Employee, Customer, Contact. Each entity comes
		// after the entities it references by reference name: Employee after CostCenter, Customer
		// after Employee, and Contact after Customer.
		ModelJobTask task = intJob.addModelJobTask();
		task.setName("CostCenter");
		task.setEntity(mEntities.get("CostCenter"));
		task.setEnrichEnabled(true);
		task.setSourceValidationEnabled(true);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setPostConsoValidationEnabled(true);
		// The same task variable is reused for each new task. Every setter below applies to the
		// task just added.
		task = intJob.addModelJobTask();
		task.setName("Employee");
		task.setEntity(mEntities.get("Employee"));
		task.setEnrichEnabled(true);
		task.setSourceValidationEnabled(true);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setPostConsoValidationEnabled(true);
		// Keep Customer between Employee and Contact so the ordering above holds in the full
		// model.
		if (pCreateFull) {
			task = intJob.addModelJobTask();
			task.setName("Customer");
			task.setEntity(mEntities.get("Customer"));
			task.setEnrichEnabled(true);
			task.setSourceValidationEnabled(true);
			task.setMatchEnabled(true);
			task.setConsolidationEnabled(true);
			task.setPostConsoValidationEnabled(true);
		}
		task = intJob.addModelJobTask();
		task.setName("Contact");
		task.setEntity(mEntities.get("Contact"));
		task.setEnrichEnabled(true);
		task.setSourceValidationEnabled(true);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setPostConsoValidationEnabled(true);
		
		// Register a job once its task list is complete.
		mJobs.put("INTEGRATE_DATA", intJob);
		
		ModelJob deEmpJob = pModel.addModelJob();
		deEmpJob.setName("DE_EMPLOYEE");
		deEmpJob.setDescription("Job used by the Employee Data Entry Process");
		deEmpJob.setJobType(ModelJobType.INTEGRATION);
		task = deEmpJob.addModelJobTask();
		task.setName("Employee");
		task.setEntity(mEntities.get("Employee"));
		task.setEnrichEnabled(true);
		task.setSourceValidationEnabled(true);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setPostConsoValidationEnabled(true);
		
		mJobs.put("DE_EMPLOYEE", deEmpJob);
		
		ModelJob deContactJob = pModel.addModelJob();
		deContactJob.setName("DE_CONTACT");
		deContactJob.setDescription("Job used by the Contact Data Entry Process");
		deContactJob.setJobType(ModelJobType.INTEGRATION);
		task = deContactJob.addModelJobTask();
		task.setName("Contact");
		task.setEntity(mEntities.get("Contact"));
		task.setEnrichEnabled(true);
		task.setSourceValidationEnabled(true);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setPostConsoValidationEnabled(true);
		
		mJobs.put("DE_CONTACT", deContactJob);
		
		ModelJob deCustContact = pModel.addModelJob();
		deCustContact.setName("DE_CUSTOMER_CONTACT");
		// This job has the same description as DE_CONTACT.
		deCustContact.setDescription("Job used by the Contact Data Entry Process");
		deCustContact.setJobType(ModelJobType.INTEGRATION);
		// Without the full model this job has only the Contact task, the same task list as
		// DE_CONTACT.
		if (pCreateFull) {
			task = deCustContact.addModelJobTask();
			task.setName("Customer");
			task.setEntity(mEntities.get("Customer"));
			task.setEnrichEnabled(true);
			task.setSourceValidationEnabled(true);
			task.setMatchEnabled(true);
			task.setConsolidationEnabled(true);
			task.setPostConsoValidationEnabled(true);
		}
		task = deCustContact.addModelJobTask();
		task.setName("Contact");
		task.setEntity(mEntities.get("Contact"));
		task.setEnrichEnabled(true);
		task.setSourceValidationEnabled(true);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setPostConsoValidationEnabled(true);
		
		mJobs.put("DE_CUSTOMER_CONTACT", deCustContact);
	}
}
