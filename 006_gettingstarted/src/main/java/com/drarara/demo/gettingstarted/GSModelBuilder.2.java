package com.drarara.demo.gettingstarted;

import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.platform.md.domain.model.ValidationType;
import com.drarara.platform.md.domain.model.WorkflowDiagram;
import java.util.HashMap;
import java.util.Map;

public class GSModelBuilder {

  /**
   * Lookup tables filled by name before createWorkflows runs. A missing key yields null, which is
   * passed on to the workflow setters unchanged.
   */
  private Map<String, Publisher> mPublishers = new HashMap<>();

  private Map<String, Entity> mEntities = new HashMap<>();
  /**
   * Attribute lookup per entity, keyed by the Entity object and then by attribute name.
   */
  private Map<Entity, Map<String, AbstractAttribute>> mEntityAttrs = new HashMap<>();

  private Map<String, ModelJob> mJobs = new HashMap<>();

  private Map<String, BusinessObjectView> mBOViews = new HashMap<>();

  // Builds the data entry and duplicates workflows, with their tasks, transitions, shapes and validations.
  private void createWorkflows(Application pApp, boolean pCreateFull) {
    {
      DataEntryWorkflow wf = pApp.addDataEntryWorkflow();
      wf.setName("ContactsCreationProcess");
      wf.setLabel("Edit Contacts");
      wf.setDescription("Workflow for creating and editing contacts for existing customers.");
      wf.setDataEntryPublisher(this.mPublishers.get("DE"));
      wf.setOnSubmitJob(this.mJobs.get("DE_CONTACT"));
      wf.setInitiatorRoleName("DemoSalesRep");
      wf.setAdminRoleName("drararaAdmin");
      wf.addDataEntryWorkflowBOView(this.mBOViews.get("ContactsView"));

      DETask t1 = wf.addTask("CreateOrModifyContacts", "DemoSalesRep");
      t1.setLabel("Create / Modify Contacts");
      DETask t2 = wf.addTask("VerifyDataBeforeSubmit", "DemoDataSteward");
      t2.setLabel("Verify Data Before Submit");

      DETransition t1t2 = wf.addTransition(t1, t2);
      t1t2.setName("SendtoVerification");
      t1t2.setUseCustomLabel(true);
      t1t2.setLabel("Sent to Verification");
      DETransition t2t1 = wf.addTransition(t2, t1);
      t2t1.setName("SendBackforFixing");
      t2t1.setUseCustomLabel(true);
      t2t1.setLabel("Send Back for Fixing");

      // Set only while scanning the built-in nodes below; it remains null if no SUBMIT node is
      // found.
      DETransition t2Submit = null;

      WorkflowDiagram diag = wf.getWorkflowDiagram();
      // Diagram tasks show their labels rather than their names, and transition labels are hidden.
      // The custom transition labels set above are therefore not drawn on the diagram.
      diag.setTaskNameFormat(DiagElemNameFormatType.LABEL);
      diag.setShowTransitionLabel(false);

      // Built-in nodes are supplied by the workflow itself, so they are found by type instead of
      // being created. The SUBMIT case also captures the task-to-submit transition, which the
      // enrichment and validation blocks below attach rules to.
      for (AbstractNode node : wf.getNodes()) {
        if (node instanceof BuiltInNode) {
          switch (((BuiltInNode) node).getType()) {

            case CANCEL: {
              TaskShape cancelShape = node.getTaskShape();
              // Diagram coordinates place CANCEL below SUBMIT in the same column (x 455), with END
              // to the right at mid height, so the two-task layout reads left to right.
              cancelShape.setX(455);
              cancelShape.setY(97);
              // The cancel route leaves from the verification task only, so cancelling from the
              // first task is not offered by this diagram.
              wf.addTransition(t2, node);
              break;
            }

            case END: {
              TaskShape endShape = node.getTaskShape();
              endShape.setX(565);
              endShape.setY(42);
              break;
            }

            case START: {
              TaskShape startShape = node.getTaskShape();
              startShape.setX(24);
              startShape.setY(42);
              break;
            }

            case SUBMIT: {
              TaskShape submitShape = node.getTaskShape();
              submitShape.setX(455);
              submitShape.setY(25);
              t2Submit = wf.addTransition(t2, node);
              break;
            }

            default:
              break;
          }
        }
      }

      // The tasks sit on the same row as SUBMIT (y 25), with t1 at x 75 and t2 at x 261, between
      // START at x 24 and the terminal nodes at x 455.
      TaskShape t1Shape = t1.getTaskShape();
      t1Shape.setX(75);
      t1Shape.setY(25);

      TaskShape t2Shape = t2.getTaskShape();
      t2Shape.setX(261);
      t2Shape.setY(25);

      TaskTransitionLink t2t1Link = t2t1.getTaskTransitionLink();
      // The bend-point string is passed through unchanged to route the back-transition arrow so it
      // does not overlap the forward one. Keep it in step with the t1 and t2 positions if they are
      // moved.
      t2t1Link.setBendPoints("REL-98;25;91;19");

      Entity contact = this.mEntities.get("Contact");

      // Enrichments
      {
        for (AbstractEnricher e : contact.getEnrichers()) {
          // The email standardizer is only triggered manually within the task, and it is not
          // re-run on the transitions. Every other contact enricher fires on field exit and is
          // re-applied when leaving for verification and on submit.
          if ("StandardizeContactEmail".equals(e.getName())) {
            t1.configureEnrichment(e, DEWorkflowTaskTrigger.MANUAL);
          } else {
            t1.configureEnrichment(e, DEWorkflowTaskTrigger.FIELD_EXIT);
            t1t2.addDETransitionEnrichment(e, true);
            // t2Submit is assigned only in the SUBMIT branch of the node loop above, so that loop
            // must run before this block. If the workflow exposes no SUBMIT built-in node,
            // t2Submit stays null and this call throws a NullPointerException.
            t2Submit.addDETransitionEnrichment(e, true);
          }
        }
      }

      // Validations
      {
        // Task validations give feedback while editing, on field exit or keystroke. The matching
        // transition validations below repeat the same checks: they only WARN when sending to
        // verification, but BLOCK at submit, so the final gate is the strictest.
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("LastName"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(contact).get("Gender"), DEWorkflowTaskTrigger.KEYSTROKE);

        t1t2.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("LastName"), ValidationBehavior.WARN);
        t1t2.addDETransitionValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(contact).get("Gender"), ValidationBehavior.WARN);

        t2Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("LastName"), ValidationBehavior.BLOCK);
        t2Submit.addDETransitionValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(contact).get("Gender"), ValidationBehavior.BLOCK);

        // The Customer reference checks are added only in the full model, matching the
        // Customer-related workflows that are also created only when pCreateFull is true.
        if (pCreateFull) {
          t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
              this.mEntityAttrs.get(contact).get("Customer"), DEWorkflowTaskTrigger.FIELD_EXIT);
          t1.addDETaskValidation(ValidationType.FOREIGN_KEY, null, null, null,
              this.mEntityAttrs.get(contact).get("Customer"), DEWorkflowTaskTrigger.FIELD_EXIT);

          t1t2.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
              this.mEntityAttrs.get(contact).get("Customer"), ValidationBehavior.WARN);
          t1t2.addDETransitionValidation(ValidationType.FOREIGN_KEY, null, null, null,
              this.mEntityAttrs.get(contact).get("Customer"), ValidationBehavior.WARN);

          t2Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
              this.mEntityAttrs.get(contact).get("Customer"), ValidationBehavior.BLOCK);
          t2Submit.addDETransitionValidation(ValidationType.FOREIGN_KEY, null, null, null,
              this.mEntityAttrs.get(contact).get("Customer"), ValidationBehavior.BLOCK);
        }
      }
    }

    // Created only in the full model. It relies on the "CustomersView" business object view and
    // the "DE_CUSTOMER_CONTACT" job being present in the builder maps.
    if (pCreateFull) {
      DataEntryWorkflow wf = pApp.addDataEntryWorkflow();
      wf.setName("CustomersCreationProcess");
      wf.setLabel("Edit Customers");
      wf.setDescription("Workflow for creating and editing the customers and their contacts.");
      wf.setDataEntryPublisher(this.mPublishers.get("DE"));
      wf.setOnSubmitJob(this.mJobs.get("DE_CUSTOMER_CONTACT"));
      wf.setInitiatorRoleName("DemoDataSteward");
      wf.setAdminRoleName("drararaAdmin");
      wf.addDataEntryWorkflowBOView(this.mBOViews.get("CustomersView"));

      DETask t1 = wf.addTask("CreateOrModifyCustomerData", "DemoDataSteward");
      t1.setLabel("Create / Modify Customer Data");

      // As in the contacts workflow, this is set in the SUBMIT case of the node loop and must be
      // non-null before the enrichment block uses it.
      DETransition t1Submit = null;

      WorkflowDiagram diag = wf.getWorkflowDiagram();
      diag.setTaskNameFormat(DiagElemNameFormatType.LABEL);
      diag.setShowTransitionLabel(false);

      for (AbstractNode node : wf.getNodes()) {
        if (node instanceof BuiltInNode) {
          switch (((BuiltInNode) node).getType()) {

            case CANCEL: {
              TaskShape cancelShape = node.getTaskShape();
              cancelShape.setX(319);
              cancelShape.setY(97);
              wf.addTransition(t1, node);
              break;
            }

            case END: {
              TaskShape endShape = node.getTaskShape();
              endShape.setX(434);
              endShape.setY(42);
              break;
            }

            case START: {
              TaskShape startShape = node.getTaskShape();
              startShape.setX(38);
              startShape.setY(42);
              break;
            }

            case SUBMIT: {
              TaskShape submitShape = node.getTaskShape();
              submitShape.setX(319);
              submitShape.setY(25);
              t1Submit = wf.addTransition(t1, node);
              break;
            }

            default:
              break;
          }
        }
      }

      TaskShape t1Shape = t1.getTaskShape();
      t1Shape.setX(113);
      t1Shape.setY(25);

      Entity contact = this.mEntities.get("Contact");
      Entity customer = this.mEntities.get("Customer");

      // Enrichments
      {
        // Contact enrichers follow the same rule as in the contacts workflow, except that there is
        // no verification step, so only the submit transition re-runs them.
        for (AbstractEnricher e : contact.getEnrichers()) {
          if ("StandardizeContactEmail".equals(e.getName())) {
            t1.configureEnrichment(e, DEWorkflowTaskTrigger.MANUAL);
          } else {
            t1.configureEnrichment(e, DEWorkflowTaskTrigger.FIELD_EXIT);
            t1Submit.addDETransitionEnrichment(e, true);
          }
        }
        // Of the customer enrichers, only "StandardizeCustomerData" is wired to the task and to
        // submit; any other customer enricher is left unconfigured here.
        for (AbstractEnricher e : customer.getEnrichers()) {
          if ("StandardizeCustomerData".equals(e.getName())) {
            t1.configureEnrichment(e, DEWorkflowTaskTrigger.FIELD_EXIT);
            t1Submit.addDETransitionEnrichment(e, true);
          }
        }
      }

      // Validations
      {
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("LastName"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(contact).get("Gender"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("Customer"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(contact).get("Customer"), DEWorkflowTaskTrigger.FIELD_EXIT);

        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(customer).get("AccountManager"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(customer).get("AccountManager"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(customer).get("CustomerName"), DEWorkflowTaskTrigger.FIELD_EXIT);
        // A SEMQL validation takes the check constraint in the fourth argument and passes a null
        // attribute, unlike the attribute-based checks around it.
        t1.addDETaskValidation(ValidationType.SEMQL, null, null, customer.getCheckConstraint("ValidateAddressCompleteness"), null,
            DEWorkflowTaskTrigger.FIELD_EXIT);

        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("LastName"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(contact).get("Gender"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(contact).get("Customer"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(contact).get("Customer"), ValidationBehavior.BLOCK);

        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(customer).get("AccountManager"), ValidationBehavior.BLOCK);
        // The AccountManager reference check only warns at submit, while the mandatory check on
        // the same attribute blocks it.
        t1Submit.addDETransitionValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(customer).get("AccountManager"), ValidationBehavior.WARN);
        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(customer).get("CustomerName"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.SEMQL, null, null, customer.getCheckConstraint("ValidateAddressCompleteness"), null,
            ValidationBehavior.BLOCK);
      }
    }

    // EmployeesCreationProcess
    {
      DataEntryWorkflow wf = pApp.addDataEntryWorkflow();
      wf.setName("EmployeesCreationProcess");
      wf.setLabel("Edit Employees");
      wf.setDescription("Workflow for creating and editing employees.");
      wf.setDataEntryPublisher(this.mPublishers.get("DE"));
      wf.setOnSubmitJob(this.mJobs.get("DE_EMPLOYEE"));
      wf.setInitiatorRoleName("DemoHRManager");
      wf.setAdminRoleName("drararaAdmin");
      wf.addDataEntryWorkflowBOView(this.mBOViews.get("EmployeesView"));

      DETask t1 = wf.addTask("CreateOrModifyEmployeeData", "DemoHRManager");
      t1.setLabel("Create / Modify Employee Data");

      DETransition t1Submit = null;

      WorkflowDiagram diag = wf.getWorkflowDiagram();
      diag.setTaskNameFormat(DiagElemNameFormatType.LABEL);
      diag.setShowTransitionLabel(false);

      for (AbstractNode node : wf.getNodes()) {
        if (node instanceof BuiltInNode) {
          switch (((BuiltInNode) node).getType()) {

            case CANCEL: {
              TaskShape cancelShape = node.getTaskShape();
              cancelShape.setX(319);
              cancelShape.setY(97);
              wf.addTransition(t1, node);
              break;
            }

            case END: {
              TaskShape endShape = node.getTaskShape();
              endShape.setX(434);
              endShape.setY(42);
              break;
            }

            case START: {
              TaskShape startShape = node.getTaskShape();
              startShape.setX(38);
              startShape.setY(42);
              break;
            }

            case SUBMIT: {
              TaskShape submitShape = node.getTaskShape();
              submitShape.setX(319);
              submitShape.setY(25);
              t1Submit = wf.addTransition(t1, node);
              break;
            }

            default:
              break;
          }
        }
      }

      TaskShape t1Shape = t1.getTaskShape();
      t1Shape.setX(113);
      t1Shape.setY(25);

      // Every enricher of Employee is applied on field exit and re-run on submit, with no
      // exceptions by name.
      Entity employee = this.mEntities.get("Employee");

      // Enrichments
      {
        for (AbstractEnricher e : employee.getEnrichers()) {
          t1.configureEnrichment(e, DEWorkflowTaskTrigger.FIELD_EXIT);
          t1Submit.addDETransitionEnrichment(e, true);
        }
      }

      // Validations
      {
        t1.addDETaskValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(employee).get("CostCenter"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(employee).get("CostCenter"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(employee).get("Gender"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(employee).get("Gender"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(employee).get("LastName"), DEWorkflowTaskTrigger.FIELD_EXIT);
        t1.addDETaskValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(employee).get("Manager"), DEWorkflowTaskTrigger.FIELD_EXIT);
        // SpokenLanguages is checked on every keystroke, while the other Employee checks run on
        // field exit.
        t1.addDETaskValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(employee).get("SpokenLanguages"), DEWorkflowTaskTrigger.KEYSTROKE);

        t1Submit.addDETransitionValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(employee).get("CostCenter"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(employee).get("CostCenter"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(employee).get("Gender"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(employee).get("Gender"), ValidationBehavior.BLOCK);
        t1Submit.addDETransitionValidation(ValidationType.MANDATORY, null, null, null,
            this.mEntityAttrs.get(employee).get("LastName"), ValidationBehavior.BLOCK);
        // A Manager reference problem only warns at submit, so an employee can be submitted with
        // that check failing.
        t1Submit.addDETransitionValidation(ValidationType.FOREIGN_KEY, null, null, null,
            this.mEntityAttrs.get(employee).get("Manager"), ValidationBehavior.WARN);
        t1Submit.addDETransitionValidation(ValidationType.LOV, null, null, null,
            this.mEntityAttrs.get(employee).get("SpokenLanguages"), ValidationBehavior.BLOCK);
      }

    }

    // ContactDups
    {
      // Duplicate workflows are bound to a managed entity instead of a business object view and
      // publisher. No transitions are kept, because no validations or enrichments are attached.
      DupsWorkflow wf = pApp.addDupsWorkflow();
      wf.setName("ContactDuplicatesProcess");
      wf.setLabel("Manage Duplicate Contacts");
      wf.setDescription("Workflow for validating, merging or unmerging contact duplicates.");
      // This uses the same on-submit job as the customers workflow, so contact and customer
      // changes go through "DE_CUSTOMER_CONTACT".
      wf.setManagedEntity(this.mEntities.get("Contact"));
      wf.setOnSubmitJob(this.mJobs.get("DE_CUSTOMER_CONTACT"));
      wf.setInitiatorRoleName("DemoDataSteward");
      wf.setAdminRoleName("drararaAdmin");

      HumanTask t1 = wf.addTask("VerifyContactDups", "DemoDataSteward");
      t1.setLabel("Verify and Validate Contact Duplicates");

      WorkflowDiagram diag = wf.getWorkflowDiagram();
      diag.setTaskNameFormat(DiagElemNameFormatType.LABEL);
      diag.setShowTransitionLabel(false);

      for (AbstractNode node : wf.getNodes()) {
        if (node instanceof BuiltInNode) {
          switch (((BuiltInNode) node).getType()) {
            case CANCEL: {
              TaskShape cancelShape = node.getTaskShape();
              cancelShape.setX(455);
              cancelShape.setY(97);
              wf.addTransition(t1, node);
              break;
            }

            case END: {
              TaskShape endShape = node.getTaskShape();
              endShape.setX(565);
              endShape.setY(42);
              break;
            }

            case START: {
              TaskShape startShape = node.getTaskShape();
              startShape.setX(38);
              startShape.setY(42);
              break;
            }

            case SUBMIT: {
              TaskShape submitShape = node.getTaskShape();
              submitShape.setX(455);
              submitShape.setY(25);
              wf.addTransition(t1, node);
              break;
            }

            default:
              break;
          }
        }
      }

      TaskShape t1Shape = t1.getTaskShape();
      t1Shape.setX(113);
      t1Shape.setY(25);
    }

    // CustomerDups
    if (pCreateFull) {
      DupsWorkflow wf = pApp.addDupsWorkflow();
      wf.setName("CustomerDuplicatesProcess");
      wf.setLabel("Manage Duplicate Customers");
      wf.setDescription("Workflow for validating, merging or unmerging customer duplicates.");
      wf.setManagedEntity(this.mEntities.get("Customer"));
      wf.setOnSubmitJob(this.mJobs.get("DE_CUSTOMER_CONTACT"));
      wf.setInitiatorRoleName("DemoDataSteward");
      wf.setAdminRoleName("drararaAdmin");

      HumanTask t1 = wf.addTask("VerifyCustomerDups", "DemoDataSteward");
      t1.setLabel("Verify and Validate Customer Duplicates");

      WorkflowDiagram diag = wf.getWorkflowDiagram();
      diag.setTaskNameFormat(DiagElemNameFormatType.LABEL);
      diag.setShowTransitionLabel(false);

      for (AbstractNode node : wf.getNodes()) {
        if (node instanceof BuiltInNode) {
          switch (((BuiltInNode) node).getType()) {
            case CANCEL: {
              TaskShape cancelShape = node.getTaskShape();
              cancelShape.setX(455);
              cancelShape.setY(97);
              wf.addTransition(t1, node);
              break;
            }

            case END: {
              TaskShape endShape = node.getTaskShape();
              endShape.setX(565);
              endShape.setY(42);
              break;
            }

            case START: {
              TaskShape startShape = node.getTaskShape();
              startShape.setX(38);
              startShape.setY(42);
              break;
            }

            case SUBMIT: {
              TaskShape submitShape = node.getTaskShape();
              submitShape.setX(455);
              submitShape.setY(25);
              wf.addTransition(t1, node);
              break;
            }

            default:
              break;
          }
        }
      }

      TaskShape t1Shape = t1.getTaskShape();
      t1Shape.setX(113);
      t1Shape.setY(25);
    }

  }

}
