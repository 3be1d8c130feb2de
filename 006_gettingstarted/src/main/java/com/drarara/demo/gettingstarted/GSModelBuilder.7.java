package com.drarara.demo.gettingstarted;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.BuiltInTypeHelper;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.IDGeneratorType;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.domain.model.ValidationScopeType;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a demo master-data model. The name-keyed maps are filled as model elements are created so
 * that later steps can look them up by name rather than hold local variables.
 */
public class GSModelBuilder {


    /**
     * mUDTs, mLOVs and mComplexTypes are only read in this class; they must be populated before
     * createEntitiesAttrsAndRelationships runs, or the casts and lookups there receive null types.
     */
    private Map<String,UserDefinedType> mUDTs = new HashMap<String,UserDefinedType>();
    private Map<String,LOVType> mLOVs = new HashMap<String,LOVType>();
    private Map<String,ComplexType> mComplexTypes = new HashMap<String,ComplexType>();
    private Map<String,Entity> mEntities = new HashMap<String, Entity>();
    private Map<String,Reference> mReferences = new HashMap<String,Reference>();
    /**
     * Per-entity index of attributes by name, keyed by the Entity object itself. It is filled only
     * by initAttributeHelper, so it reflects the attributes present when that method last ran.
     */
    private Map<Entity,Map<String, AbstractAttribute>> mEntityAttrs = new HashMap<Entity, Map<String, AbstractAttribute>>();


    /**
     * Adds the unique key on CostCenter and, in the full model, the Customer check constraint.
     * Both entities are found by name in mEntities and their attributes in mEntityAttrs, so this
     * must run after the entities are created and after initAttributeHelper; otherwise costCenter
     * is null and addUniqueKey throws.
     */
    private void createConstraints(Model pModel, boolean pCreateFull) {
        Entity costCenter = mEntities.get("CostCenter");
        Map<String,AbstractAttribute> attrs = mEntityAttrs.get(costCenter);

        // The uniqueness check runs after consolidation (POST_CONSO), so duplicate names across
        // source records are allowed until they are merged into golden records.
        UniqueKey ukccname = costCenter.addUniqueKey();
        ukccname.setName("UniqueCostCenterName");
        ukccname.setLabel("Unique Cost Center Name");
        ukccname.setDescription("After cost centers are consolidated, duplicate cost center names should be rejected.");
        ukccname.setValidationScope(ValidationScopeType.POST_CONSO);
        KeyAttribute namkeyattr = ukccname.addKeyAttribute();
        // Looked up by the attribute name given in createEntitiesAttrsAndRelationships; renaming
        // CostCenterName there without updating this string leaves the key attribute unset (null
        // from the map).
        namkeyattr.setAbstractAttribute(attrs.get("CostCenterName"));
        // Positions are 1-based; a composite key would add further KeyAttributes at 2, 3, and so
        // on.
        namkeyattr.setPosInKey(1);

        // Customer exists only when the full model was built, so this block must use the same flag
        // value that was passed when the entities were created, or mEntities.get returns null.
        if (pCreateFull) {
            Entity customer = mEntities.get("Customer");
            attrs = mEntityAttrs.get(customer);

            CheckConstraint ckAddr = customer.addCheckConstraint();
            ckAddr.setName("ValidateAddressCompleteness");
            ckAddr.setLabel("Validate Address Completeness");
            ckAddr.setDescription("Make sure source address contains at least an address line and either of a postal code or city");
            // Checked before consolidation (PRE_CONSO), on each source record, so incomplete input
            // addresses are rejected before they take part in matching.
            ckAddr.setValidationScope(ValidationScopeType.PRE_CONSO);
            // Passes when Address is present and at least one of PostalCode or City is present.
            // For example, Address with City only passes, while Address with neither PostalCode
            // nor City fails. The field names are those of the complex type bound to the
            // InputAddress attribute.
            ckAddr.setCondition("InputAddress.Address is not null\n"
                    + "and ( not ( InputAddress.PostalCode is null and InputAddress.City is null ) )");
        }
    }

    /**
     * Rebuilds the name-to-attribute index for every entity in the model. getAllAttributes is used
     * so that PK attributes are indexed too. If two attributes in one entity shared a name, the
     * later one would replace the earlier in the map.
     */
    private void initAttributeHelper(Model pModel) {
        for (Entity e: pModel.getEntities()) {
            HashMap<String,AbstractAttribute> attrs = new HashMap<String, AbstractAttribute>();
            for (AbstractAttribute attr: e.getAllAttributes()) {
                attrs.put(attr.getName(), attr);
            }
            mEntityAttrs.put(e, attrs);
        }
    }

    /**
     * Creates entities, their attributes and the references between them. pCreateFull adds
     * Customer and its two references; the basic model has CostCenter, Employee and Contact only.
     * User-defined types, LOVs and complex types must already be registered in the builder maps.
     */
    private void createEntitiesAttrsAndRelationships(Model pModel, BuiltInTypeHelper pBTHelper, boolean pCreateFull) {
        //----------------------------------------------------------------------------
        // Entity CostCenter
        //----------------------------------------------------------------------------
        Entity costCenter = pModel.addEntityExactMatching("CostCenter", pBTHelper.getStringType(), 50);
        costCenter.setLabel("Cost Center");
        costCenter.setPluralLabel("Cost Centers");
        costCenter.setDescription("Entity that represents the cost centers hierarchy.");
        PKAttribute costCenterPK = costCenter.getPKAttribute();
        costCenterPK.setName("CostCenterID");
        costCenterPK.setLabel("Cost Center ID");
        costCenterPK.setDescription("Cost Center unique identifier as declared in the source systems");
        costCenterPK.setPhysicalColName("COST_CENTER_ID");
        costCenterPK.setIDGeneratorType(IDGeneratorType.SEQUENCE);
        // Generated IDs begin at 1000000. This applies to the sequence generator set on the line
        // above.
        costCenterPK.setSequenceStartsWith(1000000);

        // Staging attributes
        AtomicAttribute ccname = costCenter.addAtomicAttribute("CostCenterName", (AbstractAtomicType) mUDTs.get("GenericNameType"));
        ccname.setPhysicalColName("COST_CENTER_NAME");
        ccname.setLabel("Cost Center Name");
        ccname.setDescription("Name of cost center as it appears in the financial application");
        ccname.setMandatory(true);
        // Mandatory is checked before consolidation, so a source record without a name is rejected
        // rather than filled from another source.
        ccname.setMandatoryValidationScope(ValidationScopeType.PRE_CONSO);

        AtomicAttribute divisionCode = costCenter.addAtomicAttribute("DivisionCode", (AbstractAtomicType) mUDTs.get("GenericNameType"));
        divisionCode.setPhysicalColName("DIVISION_CODE");
        divisionCode.setLabel("Division Code");
        divisionCode.setDescription("Code of the division as it appears in the financial application");

        // Set Subject Name
        costCenter.createSubjectName(" ", new AbstractAttribute[]{ccname});
        // Register entity
        mEntities.put(costCenter.getName(), costCenter);

        //----------------------------------------------------------------------------
        // Entity Employee
        //----------------------------------------------------------------------------
        Entity employee = pModel.addEntityExactMatching("Employee", pBTHelper.getStringType(), 20);
        employee.setLabel("Employee");
        employee.setPluralLabel("Employees");
        employee.setDescription("Entity that represents the organization's employees.");
        PKAttribute empPK = employee.getPKAttribute();
        empPK.setName("EmployeeNumber");
        empPK.setLabel("Employee Number");
        empPK.setDescription("Unique employee number as declared in the HR system");
        empPK.setPhysicalColName("EMPLOYEE_NUMBER");
        empPK.setIDGeneratorType(IDGeneratorType.SEQUENCE);
        empPK.setSequenceStartsWith(1000000);

        // Staging attributes
        AtomicAttribute efirstname = employee.addAtomicAttribute("FirstName", (AbstractAtomicType) mUDTs.get("GenericNameType"));
        efirstname.setPhysicalColName("FIRST_NAME");
        efirstname.setLabel("First Name");
        efirstname.setDescription("First Name of employee");

        AtomicAttribute elastname = employee.addAtomicAttribute("LastName", (AbstractAtomicType) mUDTs.get("GenericNameType"));
        elastname.setPhysicalColName("LAST_NAME");
        elastname.setLabel("Last Name");
        elastname.setDescription("Mandatory last name of employee");
        elastname.setMandatory(true);
        elastname.setMandatoryValidationScope(ValidationScopeType.PRE_CONSO);

        AtomicAttribute egender = employee.addAtomicAttribute("Gender", (AbstractAtomicType) mLOVs.get("GenderLOV"));
        egender.setPhysicalColName("GENDER");
        egender.setLabel("Gender");
        egender.setDescription("Indicates the gender of the employee");
        egender.setMandatory(true);
        egender.setMandatoryValidationScope(ValidationScopeType.PRE_CONSO);
        // Both the mandatory check and the list-of-values check run before consolidation.
        egender.setLOVValidationScope(ValidationScopeType.PRE_CONSO);

        AtomicAttribute espokenlanguage = employee.addAtomicAttribute("SpokenLanguages", (AbstractAtomicType) mLOVs.get("LanguageLOV"));
        espokenlanguage.setPhysicalColName("SPOKEN_LANGUAGES");
        espokenlanguage.setLabel("Spoken Languages");
        espokenlanguage.setDescription("Languages spoken and written by the employee at a level suitable for business.");
        // Several codes are stored in a single column joined by the separator, for example
        // "EN,FR". The length of 128 is the limit for the whole joined string, not for each code.
        espokenlanguage.setMultiValued(true);
        espokenlanguage.setMandatory(false);
        espokenlanguage.setLength(128);
        espokenlanguage.setValueSeparator(",");
        espokenlanguage.setLOVValidationScope(ValidationScopeType.PRE_CONSO);

        AtomicAttribute eemail = employee.addAtomicAttribute("EmailAddress", pBTHelper.getStringType());
        eemail.setLength(256);
        eemail.setPhysicalColName("EMAIL_ADDRESS");
        eemail.setLabel("Email Address");
        eemail.setDescription("Corporate email address of the employee");

        AtomicAttribute ephone = employee.addAtomicAttribute("PhoneNumber", pBTHelper.getStringType());
        ephone.setLength(128);
        ephone.setPhysicalColName("PHONE_NUMBER");
        ephone.setLabel("Phone Number");
        ephone.setDescription("Corporate phone number of the employee");

        AtomicAttribute pic = employee.addAtomicAttribute("Picture", pBTHelper.getBinaryType());
        pic.setPhysicalColName("PICTURE");
        pic.setLabel("Picture");
        pic.setDescription("Picture of the employee when it exists.");

        AtomicAttribute ehiredate = employee.addAtomicAttribute("HireDate", pBTHelper.getDatetimeType());
        ehiredate.setLength(128);
        ehiredate.setPhysicalColName("HIRE_DATE");
        ehiredate.setLabel("Hire Date");
        ehiredate.setDescription("Date at which the employe was first hired in the company.");

        // Set Subject Name
        employee.createSubjectName(" ", new AbstractAttribute[]{efirstname, elastname});
        // Register entity
        mEntities.put(employee.getName(), employee);

        if (pCreateFull) {

            //----------------------------------------------------------------------------
            // Entity Customer
            //----------------------------------------------------------------------------
            Entity customer = pModel.addEntityFuzzyMatching("Customer", IDGeneratorType.SEQUENCE);
            customer.setLabel("Customer");
            customer.setPluralLabel("Customers");
            customer.setDescription("Entity that represents all customers we are doing business with. Customers come from various source applications such as the CRM and Marketing apps.");
            PKAttribute custPK = customer.getPKAttribute();
            custPK.setName("CustomerID");
            custPK.setLabel("Customer ID");
            custPK.setDescription("Unique Customer ID - Auto calculated by Drarara.");
            custPK.setPhysicalColName("CUSTOMER_ID");

            // Staging attributes
            AtomicAttribute custname = customer.addAtomicAttribute("CustomerName", (AbstractAtomicType) mUDTs.get("GenericNameType"));
            custname.setPhysicalColName("CUSTOMER_NAME");
            custname.setLabel("Customer Name");
            custname.setDescription("Name of the customer");
            custname.setMandatory(true);
            // PRE_POST runs the mandatory check both before and after consolidation.
            custname.setMandatoryValidationScope(ValidationScopeType.PRE_POST);

            AtomicAttribute custtotalrev = customer.addAtomicAttribute("TotalRevenue", pBTHelper.getIntegerType());
            custtotalrev.setPhysicalColName("TOTAL_REVENUE");
            custtotalrev.setLabel("Total Revenue");
            custtotalrev.setDescription("Estimated total revenue of the customer in '000 USD");

            ComplexAttribute inaddr = customer.addComplexAttribute("InputAddress", mComplexTypes.get("SimpleAddressType"));
            inaddr.setLabel("Input Address");
            inaddr.setDescription("Address as entered in the source systems");
            // The prefix separates the physical columns of the two address complex attributes,
            // which share field names.
            inaddr.setPhysicalPrefix("INP");

            ComplexAttribute geoaddr = customer.addComplexAttribute("GeocodedAddress", mComplexTypes.get("GeocodedAddressType"));
            geoaddr.setLabel("Geocoded Address");
            geoaddr.setDescription("Address as enriched, standardized and geocoded by Drarara");
            geoaddr.setPhysicalPrefix("GEO");

            // Set Subject Name
            customer.createSubjectName(" ", new AbstractAttribute[]{custname});
            // Register entity
            mEntities.put(customer.getName(), customer);
        }

        //----------------------------------------------------------------------------
        // Entity Contact
        //----------------------------------------------------------------------------
        Entity contact = pModel.addEntityFuzzyMatching("Contact", IDGeneratorType.UUID);
        contact.setLabel("Contact");
        contact.setPluralLabel("Contacts");
        contact.setDescription("Entity that represents all contacts we are doing business with. Contacts come from various source applications such as the CRM and Marketing apps.");
        PKAttribute contactPK = contact.getPKAttribute();
        contactPK.setName("ContactID");
        contactPK.setLabel("Contact ID");
        contactPK.setDescription("Unique Contact ID - Auto calculated by Drarara.");
        contactPK.setPhysicalColName("CONTACT_ID");

        // Staging attributes
        AtomicAttribute cfirstname = contact.addAtomicAttribute("FirstName", (AbstractAtomicType) mUDTs.get("GenericNameType"));
        cfirstname.setPhysicalColName("FIRST_NAME");
        cfirstname.setLabel("First Name");
        cfirstname.setDescription("First Name of contact");

        AtomicAttribute clastname = contact.addAtomicAttribute("LastName", (AbstractAtomicType) mUDTs.get("GenericNameType"));
        clastname.setPhysicalColName("LAST_NAME");
        clastname.setLabel("Last Name");
        clastname.setDescription("Mandatory last name of contact");
        clastname.setMandatory(true);
        clastname.setMandatoryValidationScope(ValidationScopeType.PRE_CONSO);

        AtomicAttribute cgender = contact.addAtomicAttribute("Gender", (AbstractAtomicType) mLOVs.get("GenderLOV"));
        cgender.setPhysicalColName("GENDER");
        cgender.setLabel("Gender");
        cgender.setDescription("Indicates the gender of the contact");
        cgender.setMandatory(false);
        cgender.setLOVValidationScope(ValidationScopeType.PRE_CONSO);

        AtomicAttribute cjobtitle = contact.addAtomicAttribute("JobTitle", (AbstractAtomicType) mUDTs.get("GenericNameType"));
        cjobtitle.setPhysicalColName("JOB_TITLE");
        cjobtitle.setLabel("Job Title");
        cjobtitle.setDescription("Job title of contact");

        AtomicAttribute cisinfluencer = contact.addAtomicAttribute("IsInfluencer", pBTHelper.getBooleanType());
        cisinfluencer.setPhysicalColName("IS_INFLUENCER");
        cisinfluencer.setLabel("Is Influencer");
        cisinfluencer.setDescription("Indicates whether contact is influencer for this customer");

        AtomicAttribute cemail = contact.addAtomicAttribute("EmailAddress", pBTHelper.getStringType());
        cemail.setLength(256);
        cemail.setPhysicalColName("EMAIL_ADDRESS");
        cemail.setLabel("Email Address");
        cemail.setDescription("Most probable email address of the contact");

        AtomicAttribute cphone1 = contact.addAtomicAttribute("Phone1", pBTHelper.getStringType());
        cphone1.setLength(128);
        cphone1.setPhysicalColName("PHONE1");
        cphone1.setLabel("Phone 1");
        cphone1.setDescription("Phone 1 for contact - usually the landline");

        AtomicAttribute cphone2 = contact.addAtomicAttribute("Phone2", pBTHelper.getStringType());
        cphone2.setLength(128);
        cphone2.setPhysicalColName("PHONE2");
        cphone2.setLabel("Phone 2");
        cphone2.setDescription("Phone 2 for contact - usually his cell phone");

        // The subject name joins first and last name with a space, in that order.
        contact.createSubjectName(" ", new AbstractAttribute[]{cfirstname, clastname});
        // Register entity
        mEntities.put(contact.getName(), contact);

        //----------------------------------------------------------------------------
        // Cost Center Hierarchy: Child Cost Centers / Parent Cost Center
        //----------------------------------------------------------------------------
        Reference ccHasPCC = pModel.addReference(costCenter, costCenter, "CostCenterHasParentCostCenter");
        // Physical names here are cut to 25 characters, e.g. COST_CENTER_HAS_PARENT_CO; new
        // references should keep to the same length.
        ccHasPCC.setPhysicalName("COST_CENTER_HAS_PARENT_CO");
        ccHasPCC.setLabel("Cost Center Has Parent Cost Center");
        ccHasPCC.setDescription("Relationship that defines the hierarchy of cost centers");
        ccHasPCC.setValidationScope(ValidationScopeType.POST_CONSO);

        ccHasPCC.setFromRoleName("CostCenters");
        ccHasPCC.setFromRoleLabel("Child Cost Center");
        ccHasPCC.setFromRolePluralLabel("Child Cost Centers");
        ccHasPCC.setFromNavigable(true);

        ccHasPCC.setToRoleName("ParentCostCenter");
        ccHasPCC.setToRoleLabel("Parent Cost Center");
        // The to-role physical name is distinct from the entity's own PK column name, so the
        // foreign key column on the self-reference is separate from the key column.
        ccHasPCC.setToRolePhysicalName("PCOST_CENTER");
        ccHasPCC.setToNavigable(true);

        mReferences.put(ccHasPCC.getName(), ccHasPCC);

        //----------------------------------------------------------------------------
        // Employee Reports to Cost Center
        //----------------------------------------------------------------------------
        Reference empHasCC = pModel.addReference(employee, costCenter, "EmployeeHasCostCenter");
        // Each employee points to one cost center, while one cost center can have many employees.
        empHasCC.setOneToMany(true);
        empHasCC.setPhysicalName("EMPLOYEE_HAS_COST_CENTER");
        empHasCC.setLabel("Employee Has Cost Center");
        empHasCC.setDescription("Relationship that defines how an employee reports to a cost center");
        empHasCC.setValidationScope(ValidationScopeType.PRE_POST);

        empHasCC.setFromRoleName("Employees");
        empHasCC.setFromRoleLabel("Reporting Employee");
        empHasCC.setFromRolePluralLabel("Reporting Employees");
        empHasCC.setFromNavigable(true);

        empHasCC.setToRoleName("CostCenter");
        empHasCC.setToRoleLabel("Cost Center");
        empHasCC.setToRolePhysicalName("COST_CENTER");
        empHasCC.setToNavigable(true);

        mReferences.put(empHasCC.getName(), empHasCC);

        //----------------------------------------------------------------------------
        // Employee Reports to Employee
        //----------------------------------------------------------------------------
        Reference empHasMgr = pModel.addReference(employee, employee, "EmployeeHasManager");
        empHasMgr.setPhysicalName("EMPLOYEE_HAS_MANAGER");
        empHasMgr.setLabel("Employee Has Manager");
        empHasMgr.setDescription("Relationship that defines how an employee reports to another employee");
        empHasMgr.setValidationScope(ValidationScopeType.PRE_POST);

        empHasMgr.setFromRoleName("DirectReports");
        empHasMgr.setFromRoleLabel("Direct Report");
        empHasMgr.setFromRolePluralLabel("Direct Reports");
        empHasMgr.setFromNavigable(true);

        empHasMgr.setToRoleName("Manager");
        empHasMgr.setToRoleLabel("Manager");
        empHasMgr.setToRolePhysicalName("MANAGER");
        empHasMgr.setToNavigable(true);

        mReferences.put(empHasMgr.getName(), empHasMgr);

        // Both references below need the Customer entity created in the earlier pCreateFull block;
        // that entity is read from mEntities by name.
        if (pCreateFull) {

            //----------------------------------------------------------------------------
            // Customer Has Account Manager (Employee)
            //----------------------------------------------------------------------------
            Reference custHasAccMgr = pModel.addReference(mEntities.get("Customer"), employee, "CustomerHasAccountManager");
            custHasAccMgr.setOneToMany(true);
            custHasAccMgr.setPhysicalName("CUSTOMER_HAS_ACCOUNT_MANA");
            custHasAccMgr.setLabel("Customer Has Account Manager");
            custHasAccMgr.setDescription("Relationship that defines that a customer is managed by an employee (account manager)");
            custHasAccMgr.setValidationScope(ValidationScopeType.PRE_POST);

            custHasAccMgr.setFromRoleName("Customers");
            custHasAccMgr.setFromRoleLabel("Managed Customer");
            custHasAccMgr.setFromRolePluralLabel("Managed Customers");
            custHasAccMgr.setFromNavigable(true);

            custHasAccMgr.setToRoleName("AccountManager");
            custHasAccMgr.setToRoleLabel("Account Manager");
            custHasAccMgr.setToRolePhysicalName("ACCOUNT_MANAGER");
            custHasAccMgr.setToNavigable(true);

            mReferences.put(custHasAccMgr.getName(), custHasAccMgr);

            //----------------------------------------------------------------------------
            // Contact Belongs to Customer
            //----------------------------------------------------------------------------
            Reference contHasCust = pModel.addReference(contact, mEntities.get("Customer"), "ContactBelongsToCustomer");
            contHasCust.setOneToMany(true);
            contHasCust.setPhysicalName("CONTACT_BELONGS_TO_CUSTOM");
            contHasCust.setLabel("Contact Belongs To Customer");
            contHasCust.setDescription("Relationship that defines that a contact must belong to a customer");
            contHasCust.setValidationScope(ValidationScopeType.PRE_POST);

            contHasCust.setFromRoleName("Contacts");
            contHasCust.setFromRoleLabel("Contact");
            contHasCust.setFromRolePluralLabel("Contacts");
            contHasCust.setFromNavigable(true);

            contHasCust.setToRoleName("Customer");
            contHasCust.setToRoleLabel("Customer");
            contHasCust.setToRolePhysicalName("CUSTOMER");
            contHasCust.setToNavigable(true);

            mReferences.put(contHasCust.getName(), contHasCust);
        }
    }


}
