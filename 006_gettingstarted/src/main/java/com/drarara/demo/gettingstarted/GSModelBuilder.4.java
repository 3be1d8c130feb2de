package com.drarara.demo.gettingstarted;

import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.LabelPosition;
import com.drarara.platform.md.domain.model.LayoutType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.SectionNavigatorBehavior;
import com.drarara.platform.md.domain.model.SectionNavigatorPosition;
import com.drarara.platform.md.util.view.DisplayAttributeBuilder;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import java.util.HashMap;
import java.util.Map;

/**
 * This class builds the structural elements of the data model.
 */
public class GSModelBuilder {

	// Runtime Generation Service
    private RuntimeGenerationService runtimeGenerationService;

    /**
     * Must already hold the "Contact", "CostCenter" and "Employee" entities, and "Customer" when
     * createFull is true. A missing key returns null, and the addFormView call that follows then
     * throws a NullPointerException.
     */
    private Map<String, Entity> mEntities = new HashMap<>();
    /**
     * Keys take the form "<EntityName>.<FormViewName>", for example "Customer.DataEntryFormView".
     * A Customer view is stored only when createFull is true.
     */
    private Map<String, FormView> mFormViews = new HashMap<>();
    // MDM Edition
    private ModelEdition modelEdition;
    /**
     * Maps a reference name to the form attribute that browses it. "ContactToCustomer" and
     * "CustomerToAccountManager" are put only when createFull is true. "EmployeeToManager" is
     * always put.
     */
    private Map<String,FormAttribute> mReferenceBrowsingSourceFormAttributes = new HashMap<>();

    
	// Form Views
	private void createFormViews(Model model, boolean createFull) {
		

		// Contact Default Form View			
		Entity entity = mEntities.get("Contact");
		// The entity comes straight from mEntities with no null check, so the entity must be
		// registered before this method runs.
		FormView contactDefaultFormView = entity.addFormView("DefaultFormView");
		// Only this view is marked default for Contact. The data entry view below is explicitly
		// set to non-default.
		contactDefaultFormView.setDefault(true);

		/* Create the Contact Details section. */
		FormSection contactDetails = contactDefaultFormView.addFormSection("ContactDetails");
		contactDetails.setLabel("Contact Details");

		/* Create the ContactID field as an atribute.*/
		FormAttribute contactID = new DisplayAttributeBuilder(contactDetails, runtimeGenerationService, modelEdition)
									.name("ContactID")
									.semql("ContactID")
									.get();
		/* Create the Gold_ContactID field as an atribute.*/
		FormAttribute goldContactID = new DisplayAttributeBuilder(contactDetails, runtimeGenerationService, modelEdition)
									.name("Gold_ContactID")
									.semql("Gold_ContactID")
									.get();

		/* Create the Gender field as an atribute.*/
		FormAttribute gender = new DisplayAttributeBuilder(contactDetails, runtimeGenerationService, modelEdition)
									.name("Gender")
									.semql("Gender")
									.get();
		/* Create the FirstName field as an atribute.*/
		FormAttribute firstName = new DisplayAttributeBuilder(contactDetails, runtimeGenerationService, modelEdition)
									.name("FirstName")
									.semql("FirstName")
									.get();
		/* Create the LastName field as an atribute.*/
		FormAttribute lastName = new DisplayAttributeBuilder(contactDetails, runtimeGenerationService, modelEdition)
									.name("LastName")
									.semql("LastName")
									.get();

		/* Create the Customer Details section. */
		FormSection customerDetails = contactDefaultFormView.addFormSection("CustomerDetails");
		customerDetails.setLabel("Customer Details");

		/* Create the IsInfluencer field as an atribute.*/
		FormAttribute isInfluencer = new DisplayAttributeBuilder(customerDetails, runtimeGenerationService, modelEdition)
											.name("IsInfluencer")
											.semql("IsInfluencer")
											.get();
		/* Create the JobTitle field as an atribute.*/
		FormAttribute jobTitle = new DisplayAttributeBuilder(customerDetails, runtimeGenerationService, modelEdition)
											.name("JobTitle")
											.semql("JobTitle")
											.get();

		// These stay null when createFull is false. Every later use of them is behind the same
		// createFull check, so a null is never passed to the layout calls.
		FormAttribute fdnCustomer = null;
		FormAttribute customerPostalCode = null;
		FormAttribute customerCity = null;
		FormAttribute customerCountry = null;
		// Every attribute in this block reads through the Customer reference. These attributes,
		// and the ContactToCustomer browsing entry, exist only in the full model.
		if (createFull) {
			/* Create the FDN_Customer field as an atribute.*/
			fdnCustomer = new DisplayAttributeBuilder(customerDetails, runtimeGenerationService, modelEdition)
										.name("FDN_Customer")
										.semql("FDN_Customer")
										.get();
			/* Create the Customer_InputAddress_PostalCode field as an atribute.*/
			customerPostalCode = new DisplayAttributeBuilder(customerDetails, runtimeGenerationService, modelEdition)
										.name("Customer_InputAddress_PostalCode")
										.semql("Customer.InputAddress.PostalCode")
										.get();
			/* Create the Customer_InputAddress_City field as an atribute.*/
			customerCity = new DisplayAttributeBuilder(customerDetails, runtimeGenerationService, modelEdition)
										.name("Customer_InputAddress_City")
										.semql("Customer.InputAddress.City")
										.get();
			/* Create the Customer_InputAddress_Country field as an atribute.*/
			customerCountry = new DisplayAttributeBuilder(customerDetails, runtimeGenerationService, modelEdition)
										.name("Customer_InputAddress_Country")
										.semql("Customer.InputAddress.Country")
										.get();

			/* Configure the ContactToCustomer browsing. */
			mReferenceBrowsingSourceFormAttributes.put("ContactToCustomer", fdnCustomer);
		}


		/* Create the PhoneAndEmail section. */
		FormSection phoneAndEmail = contactDefaultFormView.addFormSection("PhoneAndEmail");
		phoneAndEmail.setLabel("Phone & Email");

		/* Create the Phone1 field as an atribute.*/
		FormAttribute phone1 = new DisplayAttributeBuilder(phoneAndEmail, runtimeGenerationService, modelEdition)
									.name("Phone1")
									.semql("Phone1")
									.get();
		/* Create the Phone2 field as an atribute.*/
		FormAttribute phone2 = new DisplayAttributeBuilder(phoneAndEmail, runtimeGenerationService, modelEdition)
									.name("Phone2")
									.semql("Phone2")
									.get();

		/* Create the EmailLink field as an atribute.*/
		FormAttribute emailLink = new DisplayAttributeBuilder(phoneAndEmail, runtimeGenerationService, modelEdition)
									.name("EmailLink")
									.semql("EmailAddress || '|mailto:' ||  EmailAddress")
									.label("Email")
									.displayType(FieldDisplayType.HYPERLINK)
									.get();
		
		// Configure the Record Props Section
		createRecordPropsSection(contactDefaultFormView);
		
		/* Set the defaultLayout to GRID */
		contactDefaultFormView.setDefaultLayout(LayoutType.GRID);
		// Grid is the starting layout, but users may switch to the flow layout. That is why both
		// flow and grid positions are set for every section below.
		contactDefaultFormView.setAllowUserLayoutSwitch(true);

		/* Set the flow layout */

		contactDetails.setFlowPosition(0);
		// Flow positions are 0-based here and set the top-to-bottom order of the sections in the
		// flow layout.
		customerDetails.setFlowPosition(1);
		phoneAndEmail.setFlowPosition(2);

						
		/* Set the flow layout for each section */
		contactDetails.flow().attributes(contactID,
									goldContactID,	
									firstName, lastName, gender);

		// The attribute list must match what was created above. In the short model fdnCustomer and
		// the three address attributes are null and must not be listed.
		if (createFull)
		{
			customerDetails.flow().attributes(fdnCustomer, jobTitle, isInfluencer,
																 customerPostalCode, customerCity, customerCountry);
		}
		else
		{
			customerDetails.flow().attributes(jobTitle, isInfluencer);
		}

		phoneAndEmail.flow().attributes(phone1, phone2, emailLink);


		/* Set the grid layout for each attribute.*/
		contactID.grid().visible(false);
		
		// The Gold ID stays in the flow layout but is hidden in the grid, so the grid column lays
		// out only gender, first and last name.
		goldContactID.grid().visible(false);

		
		/* Configure the grid layout for contactDetails section */
		contactDetails.grid().layoutAsColumn(1, 12, 2,
                        gender, firstName, lastName);
		// fitSize runs after layoutAsColumn so that the section size is taken from the attribute
		// positions just computed.
		contactDetails.grid().fitSize();
		// Sections stack vertically in the grid at rows 1, 5 and 8. Resizing one section may
		// require moving the rows of the ones below it.
		contactDetails.grid().location(1,1);


		/* Configure the grid layout for phoneAndEmail section */
		phoneAndEmail.grid().layoutAsColumn(1, 12, 2,
                        phone1, phone2, emailLink);
		// Row 5 places this section below Contact Details and above Customer Details, which starts
		// at row 8.
		phoneAndEmail.grid().location(1,5);

		// These overrides replace the single column from layoutAsColumn. Phone1 spans columns 1–6
		// and Phone2 spans 7–12 on row 1, so together they fill the 12-column width.
		phone1.grid().x(1).y(1).height(1).width(6).labelWidth(2);
		phone2.grid().x(7).y(1).height(1).width(6).labelWidth(2);
		// The email link takes the full width on its own row: x 1, width 12.
		emailLink.grid().x(1).y(2).height(1).width(12).labelWidth(2);

		// fitSize must come after the manual overrides so the section size reflects the final
		// two-row arrangement.
		phoneAndEmail.grid().fitSize();


		if (createFull)
		{
			/* Configure the grid layout for customerDetails section */
			customerDetails.grid().layoutAsColumn(1, 6, 2, fdnCustomer, jobTitle, isInfluencer);
			// The second column starts at x 7 because the first column covers 1–6 (1 + 6 = 7),
			// giving two side-by-side halves of the 12-column grid.
			customerDetails.grid().layoutAsColumn(7, 6, 2, customerPostalCode, customerCity, customerCountry);

			customerDetails.grid().location(1,8);
			customerDetails.grid().fitSize();
		}
		else
		{
			/* Configure the grid layout for customerDetails section */
			customerDetails.grid().layoutAsColumn(1, 6, 2, jobTitle, isInfluencer);
				// fitSize runs here, before the y positions are moved, so it does not account for
				// the shifted rows.
				customerDetails.grid().fitSize();
				// The attributes are moved down to rows 2 and 3, leaving row 1 empty.
				jobTitle.grid().y(2);
				isInfluencer.grid().y(3);

			// The size is set explicitly to width 12, height 4 to cover rows up to 3 after the
			// shift. This overrides the fitSize result above.
			customerDetails.grid().size(12,4);

			customerDetails.grid().location(1,8);
		}


		// Stored under the same key pattern that every view in mFormViews uses.
		mFormViews.put("Contact.DefaultFormView", contactDefaultFormView);


		// ----------------------- Contact DataEntry Form View
		
		entity = mEntities.get("Contact");
		FormView contactDataEntryFormView = entity.addFormView("DataEntryFormView");
		contactDataEntryFormView.setDefault(false);

		/* Create the Contact Details section. */
		FormSection dataEntryContactDetails = contactDataEntryFormView.addFormSection("ContactDetails");
		dataEntryContactDetails.setLabel("Contact Details");

		/* Create the ContactID field as an atribute.*/
		FormAttribute dataEntryContactID = new DisplayAttributeBuilder(dataEntryContactDetails, runtimeGenerationService, modelEdition)
									.name("ContactID")
									.semql("ContactID")
									.get();
		/* Create the Gender field as an atribute.*/
		FormAttribute dataEntryGender = new DisplayAttributeBuilder(dataEntryContactDetails, runtimeGenerationService, modelEdition)
										.name("Gender")
										.semql("Gender")
										.get();
		/* Create the FirstName field as an atribute.*/
		FormAttribute dataEntryFirstName = new DisplayAttributeBuilder(dataEntryContactDetails, runtimeGenerationService, modelEdition)
											.name("FirstName")
											.semql("FirstName")
											.get();
		/* Create the LastName field as an atribute.*/
		FormAttribute dataEntryLastName = new DisplayAttributeBuilder(dataEntryContactDetails, runtimeGenerationService, modelEdition)
											.name("LastName")
											.semql("LastName")
											.get();

		/* Create the CustomerDetails section. */
		FormSection dataEntryCustomerDetails = contactDataEntryFormView.addFormSection("CustomerDetails");
		dataEntryCustomerDetails.setLabel("Customer Details");

		FormAttribute dataEntryFdnCustomer = null;
		if (createFull) {
			/* Create the FDN_Customer field as an atribute.*/
			dataEntryFdnCustomer = new DisplayAttributeBuilder(dataEntryCustomerDetails, runtimeGenerationService, modelEdition)
											.name("FDN_Customer")
											.semql("FDN_Customer")
											.get();
		}						

		/* Create the JobTitle field as an atribute.*/
		FormAttribute dataEntryJobTitle = new DisplayAttributeBuilder(dataEntryCustomerDetails, runtimeGenerationService, modelEdition)
												.name("JobTitle")
												.semql("JobTitle")
												.get();
		/* Create the IsInfluencer field as an atribute.*/
		FormAttribute dataEntryIsInfluencer = new DisplayAttributeBuilder(dataEntryCustomerDetails, runtimeGenerationService, modelEdition)
												.name("IsInfluencer")
												.semql("IsInfluencer")
												.get();
		
		/* Create the PhoneAndEmail section. */
		FormSection dataEntryPhoneAndEmail = contactDataEntryFormView.addFormSection("PhoneAndEmail");
		dataEntryPhoneAndEmail.setLabel("Phone & Email");

		/* Create the Phone1 field as an atribute.*/
		FormAttribute dataEntryPhone1 = new DisplayAttributeBuilder(dataEntryPhoneAndEmail, runtimeGenerationService, modelEdition)
										.name("Phone1")
										.semql("Phone1")
										.get();
		/* Create the Phone2 field as an atribute.*/
		FormAttribute dataEntryPhone2 = new DisplayAttributeBuilder(dataEntryPhoneAndEmail, runtimeGenerationService, modelEdition)
										.name("Phone2")
										.semql("Phone2")
										.get();
		/* Create the EmailAddress field as an atribute.*/
		FormAttribute emailAddress = new DisplayAttributeBuilder(dataEntryPhoneAndEmail, runtimeGenerationService, modelEdition)
										.name("EmailAddress")
										.semql("EmailAddress")
										.get();

		
		/* Set the defaultLayout to FLOW */
		contactDataEntryFormView.setDefaultLayout(LayoutType.FLOW);

		/* Set the flowSectionNavigatorConfig layout */
		contactDataEntryFormView.setAllowUserLayoutSwitch(false);
		// In the data entry view the section navigator is enabled as a table of contents at the
		// top, and users cannot switch away from the flow layout.
		contactDataEntryFormView.setFlowSectionNavigatorEnabled(true);
		contactDataEntryFormView.setFlowSectionNavigatorBehavior(SectionNavigatorBehavior.TOC);
		contactDataEntryFormView.setFlowSectionNavigatorPosition(SectionNavigatorPosition.TOP);
		/* Set the flow layout */
		dataEntryContactDetails.setFlowPosition(0);
		dataEntryCustomerDetails.setFlowPosition(1);
		dataEntryPhoneAndEmail.setFlowPosition(2);
		
		/* Set the flow layout fro contactDetails section */
		dataEntryContactDetails.flow().attributes(dataEntryContactID,
									dataEntryGender,
									dataEntryFirstName,
									dataEntryLastName);
		
		// Same rule as the default view: dataEntryFdnCustomer is null unless createFull is true,
		// so it is listed only then.
		if (createFull)
		{
			/* Set the flow layout to customerDetails section */
			dataEntryCustomerDetails.flow().attributes(dataEntryFdnCustomer,
															dataEntryJobTitle,
															dataEntryIsInfluencer);
		}
		else
		{
			/* Set the flow layout to customerDetails section */
			dataEntryCustomerDetails.flow().attributes(dataEntryJobTitle,
															dataEntryIsInfluencer);
		}
		
		/* Set the flow layout to phoneAndEmail section */
		dataEntryPhoneAndEmail.flow().attributes(dataEntryPhone1,
												dataEntryPhone2,
												emailAddress);
		
		// Contact views are stored in both modes. Only their attribute sets differ with
		// createFull.
		mFormViews.put("Contact.DataEntryFormView", contactDataEntryFormView);

		// ----------------------- CostCenter Default Form View
		
		entity = mEntities.get("CostCenter");
		FormView costCenterDefaultFormView = entity.addFormView("DefaultFormView");
		costCenterDefaultFormView.setDefault(true);

		/* Create the CostCenterDetails section. */
		FormSection costCenterDetails = costCenterDefaultFormView.addFormSection("CostCenterDetails");
		costCenterDetails.setLabel("Cost Center Details");

		/* Create the CostCenterID field as an atribute.*/
		FormAttribute costCenterID = new DisplayAttributeBuilder(costCenterDetails, runtimeGenerationService, modelEdition)
									.name("CostCenterID")
									.semql("CostCenterID")
									.get();
		/* Create the Gold_CostCenterID field as an atribute.*/
		FormAttribute goldCostCenterID = new DisplayAttributeBuilder(costCenterDetails, runtimeGenerationService, modelEdition)
											.name("Gold_CostCenterID")
											.semql("Gold_CostCenterID")
											.get();
		/* Create the CostCenterName field as an atribute.*/
		FormAttribute costCenterName = new DisplayAttributeBuilder(costCenterDetails, runtimeGenerationService, modelEdition)
												.name("CostCenterName")
												.semql("CostCenterName")
												.get();
		/* Create the DivisionCode field as an atribute.*/
		FormAttribute divisionCode = new DisplayAttributeBuilder(costCenterDetails, runtimeGenerationService, modelEdition)
												.name("DivisionCode")
												.semql("DivisionCode")
												.get();
		/* Create the FDN_ParentCostCenter field as an atribute.*/
		FormAttribute fdnParentCostCenter = new DisplayAttributeBuilder(costCenterDetails, runtimeGenerationService, modelEdition)
												.name("FDN_ParentCostCenter")
												.semql("FDN_ParentCostCenter")
												.get();

		// Configure the Record Props Section
		createRecordPropsSection(costCenterDefaultFormView);
		
		/* Set the defaultLayout to FLOW */
		costCenterDefaultFormView.setDefaultLayout(LayoutType.FLOW);

		/* Set the flowSectionNavigatorConfig layout */
		costCenterDefaultFormView.setAllowUserLayoutSwitch(false);
		// This view has a single section, and the navigator is disabled.
		costCenterDefaultFormView.setFlowSectionNavigatorEnabled(false);

		/* Set the flow layout */
		costCenterDetails.setFlowPosition(0);
		
		/* Set the flow layout fro costCenterDetails section */
		costCenterDetails.flow().attributes(costCenterID,
									goldCostCenterID,
									costCenterName,	divisionCode, fdnParentCostCenter);
		
		mFormViews.put("CostCenter.DefaultFormView", costCenterDefaultFormView);
		
		// ----------------------- Customer Default Form View

		if (createFull)
		{
			// The Customer entity is looked up only here, so it needs to be in mEntities only when
			// createFull is true.
			entity = mEntities.get("Customer");
			FormView customerDefaultFormView = entity.addFormView("DefaultFormView");
			customerDefaultFormView.setDefault(true);


			/* Create the CustomerDetails section. */
			FormSection customerDefaultDetails = customerDefaultFormView.addFormSection("CustomerDetails");
			customerDefaultDetails.setLabel("Customer Details");

			/* Create the CustomerID field as an atribute.*/
			FormAttribute customerID = new DisplayAttributeBuilder(customerDefaultDetails, runtimeGenerationService, modelEdition)
										.name("CustomerID")
										.semql("CustomerID")
										.get();
			/* Create the Gold_CustomerID field as an atribute.*/
			FormAttribute goldCustomerID = new DisplayAttributeBuilder(customerDefaultDetails, runtimeGenerationService, modelEdition)
										.name("Gold_CustomerID")
										.semql("Gold_CustomerID")
										.get();
			/* Create the CustomerName field as an atribute.*/
			FormAttribute customerName = new DisplayAttributeBuilder(customerDefaultDetails, runtimeGenerationService, modelEdition)
											.name("CustomerName")
											.semql("CustomerName")
											.get();
			/* Create the TotalRevenue field as an atribute.*/
			FormAttribute totalRevenue = new DisplayAttributeBuilder(customerDefaultDetails, runtimeGenerationService, modelEdition)
											.name("TotalRevenue")
											.semql("TotalRevenue")
											.get();
			/* Create the FDN_AccountManager field as an atribute.*/
			FormAttribute fdnAccountManager = new DisplayAttributeBuilder(customerDefaultDetails, runtimeGenerationService, modelEdition)
											.name("FDN_AccountManager")
											.semql("FDN_AccountManager")
											.get();

			/* Configure the CustomerToAccountManager browsing. */
			mReferenceBrowsingSourceFormAttributes.put("CustomerToAccountManager", fdnAccountManager);


			/* Create the Addresses section. */
			FormSection customerAddresses = customerDefaultFormView.addFormSection("CustomerAddresses");
			customerAddresses.setLabel("Addresses");

			/* Create the InputAddress field as an atribute.*/
			FormAttribute inputAddress = new DisplayAttributeBuilder(customerAddresses, runtimeGenerationService, modelEdition)
											.name("InputAddress")
											.semql("InputAddress")
											.get();
			/* Create the GeocodedAddress field as an atribute.*/
			FormAttribute geocodedAddress = new DisplayAttributeBuilder(customerAddresses, runtimeGenerationService, modelEdition)
											.name("GeocodedAddress")
											.semql("GeocodedAddress")
											.get();


			/* Create the AccessMap section. */
			FormSection accessMap = customerDefaultFormView.addFormSection("AccessMap");
			accessMap.setLabel("Access Map");

			/* Create the GoogleMap field as an atribute.*/
			FormAttribute googleMap = new DisplayAttributeBuilder(accessMap, runtimeGenerationService, modelEdition)
								.name("GoogleMap")
								.semql("'<!DOCTYPE html>\n<html>\n" +
										"  <head>   \n" +
										"    <meta charset=\"utf-8\">\n" +
										"    <script src=\"https://maps.googleapis.com/maps/api/js?sensor=false\"></script>\n" +
										"    <script>\n" +
										"var address= \"' || REPLACE(REPLACE(REPLACE(InputAddress.Address || ' ' || InputAddress.PostalCode || ' ' || InputAddress.City, '\\', '\\\\'), '\"', '\\\"'), '<', '\\u003c') || '\"\n" +
										"var zoom = 18;\n" +
										"// mapType\n" +
										"// ROADMAP displays the normal, default 2D tiles of Google Maps.\n" +
										"// SATELLITE displays photographic tiles.\n" +
										"// HYBRID displays a mix of photographic tiles and a tile layer for prominent features (roads, city names).\n" +
										"// TERRAIN\n" +
										"var mapType = google.maps.MapTypeId.ROADMAP;\n" +
										"var useMarker = true;\n" +
										"var map;\n" +
										"function initialize() {   \n" +
										"var geocoder = new google.maps.Geocoder();\n" +
										"geocoder.geocode( { \"address\": address}, function(results, status) {\n" +
										" if (status == google.maps.GeocoderStatus.OK) {\n" +
										"displayMap(results[0].geometry.location);\n" +
										" }\n" +
										"});\n" +
										"window.onresize = resize;\n" +
										"}\n" +
										"function displayMap(latlng) {\n" +
										"var mapOptions = {\n" +
										"\n" +
										"zoom: zoom,\n" +
										"center: latlng,\n" +
										"mapTypeId: mapType\n" +
										"}\n" +
										"map = new google.maps.Map(document.getElementById(\"map_canvas\"), mapOptions);\n" +
										"if (useMarker) {\n" +
										"var marker = new google.maps.Marker({\n" +
										"map: map,\n" +
										"position: latlng\n" +
										"});\n" +
										"}\n" +
										"resize(\"\");\n" +
										"}\n" +
										"function resize(e) {\n" +
										"var center = map.getCenter();\n" +
										"map.getDiv().style.height = window.innerHeight +\"px\";\n" +
										"map.getDiv().style.width = window.innerWidth +\"px\";\n" +
										"google.maps.event.trigger(map, ''resize'');\n" +
										"map.setCenter(center);\n" +
										"}\n" +
										"google.maps.event.addDomListener(window, \"load\", initialize);\n" +
										"    </script>\n" +
										"  </head>\n" +
										"  <body style=\"margin:0px;\">\n" +
										"    <div id=\"map_canvas\" style=\"margin:0px;\"></div>\n" +
										"  </body>\n" +
										"</html>' ")
								.displayType(FieldDisplayType.EMBEDDED_TEXT)
								.label("Google Map")
								.get();


			// Configure the Record Props Section
			createRecordPropsSection(customerDefaultFormView);

			/* Set the defaultLayout to GRID */
			customerDefaultFormView.setDefaultLayout(LayoutType.GRID);
			customerDefaultFormView.setAllowUserLayoutSwitch(true);


			/* Set the flow layout */
			customerDefaultDetails.setFlowPosition(0);
			// inputAddress and geocodedAddress are listed in this section's flow and also in the
			// Addresses section's flow below, although they were created in the Addresses section.
			customerDefaultDetails.flow().attributes(customerID,
									goldCustomerID,
									customerName, totalRevenue,
									fdnAccountManager,
									inputAddress, geocodedAddress);
			customerAddresses.setFlowPosition(1);
			customerAddresses.flow().attributes(inputAddress, geocodedAddress);
			accessMap.setFlowPosition(2);
			accessMap.flow().attributes(googleMap);
			// The embedded map gets a larger flow height than a plain field so the page has room
			// to render.
			googleMap.setFlowHeight(7);

			// The input address starts expanded and the geocoded address starts collapsed in the
			// flow layout.
			inputAddress.flow().expandable(true).expanded(true);
			geocodedAddress.flow().expandable(true).expanded(false);
			
			/* Set the grid layout for each attribute.*/					
			goldCustomerID.grid().visible(false);

			/* Configure the grid layout for customerDefaultDetails section */
			customerDefaultDetails.grid().layoutAsColumn(1, 6, 2, customerID, customerName, totalRevenue, fdnAccountManager);
			// fitSize follows layoutAsColumn so the section covers the four attributes laid out in
			// columns 1–6.
			customerDefaultDetails.grid().fitSize();
			customerDefaultDetails.grid().location(1,1);

			/* Configure the grid layout for customerAddresses section */
			customerAddresses.grid().layoutAsColumn(1, 6, 1, inputAddress, geocodedAddress);
			customerAddresses.grid().fitSize();
			// Row 6 places the addresses below the details section, which starts at row 1, in the
			// same left half.
			customerAddresses.grid().location(1,6);
			
			// The map fills its section with no label (label width 0, hidden position). A height
			// of 8 matches the section height set just below.
			googleMap.grid().visible(true).x(1).y(1).height(8).width(6).labelWidth(0);
			googleMap.setGridLabelPosition(LabelPosition.HIDDEN);
			accessMap.grid().height(8).width(6);
			// The map section sits at x 7 with width 6, covering columns 7–12 (7 + 6 − 1 = 12),
			// beside the left-half details and addresses.
			accessMap.grid().location(7,1).displayLabel(false);

			mFormViews.put("Customer.DefaultFormView", customerDefaultFormView);

			// ----------------------- Customer DataEntry Form View
			
			entity = mEntities.get("Customer");
			FormView customerDataEntryFormView = entity.addFormView("DataEntryFormView");
			customerDataEntryFormView.setDefault(false);

			/* Create the CustomerDetails section. */
			FormSection customerDataEntryDetails = customerDataEntryFormView.addFormSection("CustomerDetails");
			customerDataEntryDetails.setLabel("Customer Details");

			/* Create the CustomerID field as an atribute.*/
			FormAttribute customerDataEntryID = new DisplayAttributeBuilder(customerDataEntryDetails, runtimeGenerationService, modelEdition)
										.name("CustomerID")
										.semql("CustomerID")
										.get();
			/* Create the CustomerName field as an atribute.*/
			FormAttribute customerDataEntryName = new DisplayAttributeBuilder(customerDataEntryDetails, runtimeGenerationService, modelEdition)
												.name("CustomerName")
												.semql("CustomerName")
												.get();
			/* Create the TotalRevenue field as an atribute.*/
			FormAttribute customerDataEntryTotalRevenue = new DisplayAttributeBuilder(customerDataEntryDetails, runtimeGenerationService, modelEdition)
													.name("TotalRevenue")
													.semql("TotalRevenue")
													.get();
			/* Create the FDN_AccountManager field as an atribute.*/
			FormAttribute customerDataEntryFdnAccountManager = new DisplayAttributeBuilder(customerDataEntryDetails, runtimeGenerationService, modelEdition)
													.name("FDN_AccountManager")
													.semql("FDN_AccountManager")
													.get();


			/* Create the Address section. */
			FormSection address = customerDataEntryFormView.addFormSection("Address");
			address.setLabel("Address");

			/* Create the InputAddress field as an atribute.*/
			FormAttribute customerDataEntryInputAddress = new DisplayAttributeBuilder(address, runtimeGenerationService, modelEdition)
									.name("InputAddress")
									.semql("InputAddress")
									.get();

			customerDataEntryFormView.setDefaultLayout(LayoutType.FLOW);

			/* Set the flowSectionNavigatorConfig layout */
			customerDataEntryFormView.setAllowUserLayoutSwitch(false);
			customerDataEntryFormView.setFlowSectionNavigatorEnabled(false);

			/* Set the flow layout */
			customerDataEntryDetails.setFlowPosition(1);
			// Flow positions in this view start at 1, not 0 as in the other views. Only their
			// relative order is used here.
			address.setFlowPosition(2);
			// The input address is listed in this section's flow and also in the Address section's
			// flow.
			customerDataEntryDetails.flow().attributes(customerDataEntryID, customerDataEntryName, customerDataEntryTotalRevenue, customerDataEntryFdnAccountManager, customerDataEntryInputAddress);
			address.flow().attributes(customerDataEntryInputAddress);

			// The input address starts expanded in the flow layout.
			customerDataEntryInputAddress.flow().expandable(true).expanded(true);
			
			// Stored only when createFull is true, together with "Customer.DefaultFormView".
			mFormViews.put("Customer.DataEntryFormView", customerDataEntryFormView);

		}

		// ----------------------- Employee Default Form View

		entity = mEntities.get("Employee");
		FormView employeeDefaultFormView = entity.addFormView("DefaultFormView");
		employeeDefaultFormView.setDefault(true);


		/* Create the EmployeeDetails section. */
		FormSection employeeDetails = employeeDefaultFormView.addFormSection("EmployeeDetails");
		employeeDetails.setLabel("Employee Details");

		/* Create the EmployeeNumber field as an atribute.*/
		FormAttribute employeeNumber = new DisplayAttributeBuilder(employeeDetails, runtimeGenerationService, modelEdition)
								.name("EmployeeNumber")
								.semql("EmployeeNumber")
								.get();
		/* Create the Gold_EmployeeNumber field as an atribute.*/
		FormAttribute goldEmployeeNumber = new DisplayAttributeBuilder(employeeDetails, runtimeGenerationService, modelEdition)
								.name("Gold_EmployeeNumber")
								.semql("Gold_EmployeeNumber")
								.get();
		/* Create the Gender field as an atribute.*/
		FormAttribute employeeGender = new DisplayAttributeBuilder(employeeDetails, runtimeGenerationService, modelEdition)
								.name("Gender")
								.semql("Gender")
								.get();
		/* Create the FirstName field as an atribute.*/
		FormAttribute employeeFirstName = new DisplayAttributeBuilder(employeeDetails, runtimeGenerationService, modelEdition)
												.name("FirstName")
												.semql("FirstName")
												.get();
		/* Create the LastName field as an atribute.*/
		FormAttribute employeeLastName = new DisplayAttributeBuilder(employeeDetails, runtimeGenerationService, modelEdition)
											.name("LastName")
											.semql("LastName")
											.get();


		/* Create the Picture section. */
		FormSection employeePicture = employeeDefaultFormView.addFormSection("Picture");
		employeePicture.setLabel("Picture");

		/* Create the Picture field as an atribute.*/
		FormAttribute picture = new DisplayAttributeBuilder(employeePicture, runtimeGenerationService, modelEdition)
									.name("Picture")
									.semql("Picture")
									.displayType(FieldDisplayType.IMAGE)
									.get();
		// Display properties are set by string key and value on the attribute after it is built.
		picture.setDisplayProperty("Alignment", "CENTER");
		picture.setDisplayProperty("Mode", "FIT");


		/* Create the ContactInfo section. */
		FormSection contactInfo = employeeDefaultFormView.addFormSection("ContactInfo");
		contactInfo.setLabel("Contact Informations");

		/* Create the EmailLink field as an atribute.*/
		FormAttribute employeeEmailLink = new DisplayAttributeBuilder(contactInfo, runtimeGenerationService, modelEdition)
												.name("EmailLink")
												.semql("EmailAddress || '|mailto:' ||  EmailAddress")
												.label("Email")
												.displayType(FieldDisplayType.HYPERLINK)
												.get();
		/* Create the PhoneNumber field as an atribute.*/
		FormAttribute phoneNumber = new DisplayAttributeBuilder(contactInfo, runtimeGenerationService, modelEdition)
									.name("PhoneNumber")
									.semql("PhoneNumber")
									.get();
		/* Create the SpokenLanguages field as an atribute.*/
		FormAttribute spokenLanguages = new DisplayAttributeBuilder(contactInfo, runtimeGenerationService, modelEdition)
								.name("SpokenLanguages")
								.semql("SpokenLanguages")
								.get();


		/* Create the OrganizationInfo section. */
		FormSection organizationInfo = employeeDefaultFormView.addFormSection("OrganizationInfo");
		organizationInfo.setLabel("Organization Informations");

		/* Create the HireDate field as an atribute.*/
		FormAttribute hireDate  = new DisplayAttributeBuilder(organizationInfo, runtimeGenerationService, modelEdition)
								.name("HireDate")
								.semql("HireDate")
								.get();
		/* Create the FDN_CostCenter field as an atribute.*/
		FormAttribute fdnCostCenter  = new DisplayAttributeBuilder(organizationInfo, runtimeGenerationService, modelEdition)
				.name("FDN_CostCenter")
				.semql("FDN_CostCenter")
				.get();
		/* Create the FDN_Manager field as an atribute.*/
		FormAttribute fdnManager  = new DisplayAttributeBuilder(organizationInfo, runtimeGenerationService, modelEdition)
										.name("FDN_Manager")
										.semql("FDN_Manager")
										.get();

		/* Configure the EmployeeToManager browsing. */
		mReferenceBrowsingSourceFormAttributes.put("EmployeeToManager", fdnManager);


		// Configure the Record Props Section
		createRecordPropsSection(employeeDefaultFormView);
		
		/* Set the defaultLayout to GRID */
		employeeDefaultFormView.setDefaultLayout(LayoutType.GRID);
		employeeDefaultFormView.setAllowUserLayoutSwitch(true);

		/* Set the flow layout */
		employeeDetails.setFlowPosition(0);
		employeePicture.setFlowPosition(1);
		contactInfo.setFlowPosition(2);
		organizationInfo.setFlowPosition(3);

		employeeDetails.flow().attributes(employeeNumber, goldEmployeeNumber, employeeGender, employeeFirstName, employeeLastName);
		employeePicture.flow().attributes(picture);
		// The picture is given a flow height of 3, taller than a single-line field.
		picture.flow().height(3);
		contactInfo.flow().attributes(employeeEmailLink, phoneNumber, spokenLanguages);
		organizationInfo.flow().attributes(hireDate, fdnCostCenter, fdnManager);


				/* Set the grid layout configure fro each attribute. */
		picture.grid().visible(true).x(1).y(2).height(9).width(4).labelWidth(0);
		// The picture uses the full cell without a label: label width 0, hidden position.
		picture.setGridLabelPosition(LabelPosition.HIDDEN);

		employeePicture.grid().fitSize();
		// The picture section occupies the left columns 1–4. The other sections start at x 5 with
		// width 8, so 5 + 8 − 1 = 12 reaches the right edge.
		employeePicture.grid().location(1,1).displayLabel(false);

		
		// The Gold number is hidden in the grid only. It remains in the flow list above.
		goldEmployeeNumber.grid().visible(false);

		
		/* Configure the grid layout for employeeDetails section */
		employeeDetails.grid().layoutAsColumn(1, 8, 2,
                            employeeNumber, employeeGender, employeeFirstName, employeeLastName);
		employeeDetails.grid().fitSize();
		// Details, contact info and organization info stack in the right part of the grid at rows
		// 1, 6 and 10.
		employeeDetails.grid().location(5,1);

		
		/* Configure the grid layout for contactInfo section */
		contactInfo.grid().layoutAsColumn(1, 8, 2,
                        phoneNumber, spokenLanguages, employeeEmailLink);
		// Here location is set before fitSize. The same order is used for the organization section
		// below.
		contactInfo.grid().location(5,6);
		contactInfo.grid().fitSize();


		/* Configure the grid layout for organizationInfo section */
		organizationInfo.grid().layoutAsColumn(1, 8, 2,
                        fdnManager, fdnCostCenter, hireDate);

		// Row 10 places this section below the contact info section, which starts at row 6.
		organizationInfo.grid().location(5,10);
		organizationInfo.grid().fitSize();


		mFormViews.put("Employee.DefaultFormView", employeeDefaultFormView);

		// ----------------------- Employee DataEntry Form View

		entity = mEntities.get("Employee");
		FormView employeeDataEntryFormView = entity.addFormView("DataEntryFormView");
		employeeDataEntryFormView.setDefault(false);

		/* Create the EmployeeDetails section. */
		FormSection employeeDataEntryDetails = employeeDataEntryFormView.addFormSection("EmployeeDetails");
		employeeDataEntryDetails.setLabel("Employee Details");

		/* Create the EmployeeNumber field as an atribute.*/
		FormAttribute employeeDataEntryNumber = new DisplayAttributeBuilder(employeeDataEntryDetails, runtimeGenerationService, modelEdition)
											.name("EmployeeNumber")
											.semql("EmployeeNumber")
											.get();
		/* Create the FirstName field as an atribute.*/
		FormAttribute employeeDataEntryFirstName = new DisplayAttributeBuilder(employeeDataEntryDetails, runtimeGenerationService, modelEdition)
												.name("FirstName")
												.semql("FirstName")
												.get();
		/* Create the LastName field as an atribute.*/
		FormAttribute employeeDataEntryLastName = new DisplayAttributeBuilder(employeeDataEntryDetails, runtimeGenerationService, modelEdition)
												.name("LastName")
												.semql("LastName")
												.get();
		/* Create the Gender field as an atribute.*/
		FormAttribute employeeDataEntryGender = new DisplayAttributeBuilder(employeeDataEntryDetails, runtimeGenerationService, modelEdition)
												.name("Gender")
												.semql("Gender")
												.get();
		/* Create the Picture field as an atribute.*/
		FormAttribute dataEntryPicture = new DisplayAttributeBuilder(employeeDataEntryDetails, runtimeGenerationService, modelEdition)
												.name("Picture")
												.semql("Picture")
												.displayType(FieldDisplayType.IMAGE)
												.get();
		
		/* Create the ContactInfo section. */
		FormSection dataEntryContactInfo = employeeDataEntryFormView.addFormSection("ContactInfo");
		dataEntryContactInfo.setLabel("Contact Informations");

		/* Create the EmailAddress field as an atribute.*/
		FormAttribute dataEntryEmailAddress = new DisplayAttributeBuilder(dataEntryContactInfo, runtimeGenerationService, modelEdition)
											.name("EmailAddress")
											.semql("EmailAddress")
											.get();
		/* Create the PhoneNumber field as an atribute.*/
		FormAttribute dataEntryPhoneNumber = new DisplayAttributeBuilder(dataEntryContactInfo, runtimeGenerationService, modelEdition)
											.name("PhoneNumber")
											.semql("PhoneNumber")
											.get();
		/* Create the SpokenLanguages field as an atribute.*/
		FormAttribute dataEntrySpokenLanguages = new DisplayAttributeBuilder(dataEntryContactInfo, runtimeGenerationService, modelEdition)
													.name("SpokenLanguages")
													.semql("SpokenLanguages")
													.get();
		
		
		/* Create the OrganizationInfo section. */
		FormSection dataEntryOrganizationInfo = employeeDataEntryFormView.addFormSection("OrganizationInfo");
		dataEntryOrganizationInfo.setLabel("Organization Informations");

		/* Create the HireDate field as an atribute.*/
		FormAttribute dataEntryHireDate = new DisplayAttributeBuilder(dataEntryOrganizationInfo, runtimeGenerationService, modelEdition)
									.name("HireDate")
									.semql("HireDate")
									.get();
		/* Create the FDN_CostCenter field as an atribute.*/
		FormAttribute dataEntryFdnCostCenter = new DisplayAttributeBuilder(dataEntryOrganizationInfo, runtimeGenerationService, modelEdition)
											.name("FDN_CostCenter")
											.semql("FDN_CostCenter")
											.get();
		/* Create the FDN_Manager field as an atribute.*/
		FormAttribute dataEntryFdnManager = new DisplayAttributeBuilder(dataEntryOrganizationInfo, runtimeGenerationService, modelEdition)
											.name("FDN_Manager")
											.semql("FDN_Manager")
											.get();
		
		/* Set the defaultLayout to FLOW */
		employeeDataEntryFormView.setDefaultLayout(LayoutType.FLOW);
		/* Set the flowSectionNavigatorConfig layout */
		employeeDataEntryFormView.setAllowUserLayoutSwitch(false);
		employeeDataEntryFormView.setFlowSectionNavigatorEnabled(true);
		employeeDataEntryFormView.setFlowSectionNavigatorBehavior(SectionNavigatorBehavior.TOC);
		employeeDataEntryFormView.setFlowSectionNavigatorPosition(SectionNavigatorPosition.TOP);
		/* Set the flow layout */
		employeeDataEntryDetails.setFlowPosition(0);
		dataEntryContactInfo.setFlowPosition(1);
		dataEntryOrganizationInfo.setFlowPosition(2);
		
		/* Set the flow layout fro employeeDataEntryDetails section */
		employeeDataEntryDetails.flow().attributes(employeeDataEntryNumber,
									employeeDataEntryGender,
									employeeDataEntryFirstName, employeeDataEntryLastName, dataEntryPicture);
		
		/* Set the flow layout fro dataEntryContactInfo section */
		dataEntryContactInfo.flow().attributes(dataEntryEmailAddress,
												dataEntryPhoneNumber,
												dataEntrySpokenLanguages);
		
		/* Set the flow layout fro dataEntryOrganizationInfo section */
		dataEntryOrganizationInfo.flow().attributes(dataEntryHireDate,
														dataEntryFdnCostCenter,
														dataEntryFdnManager);

		// Matches the flow height of the picture in the default view, although here the picture
		// sits inside the details section.
		dataEntryPicture.flow().height(3);

		// Employee views are stored in both modes. Neither depends on createFull.
		mFormViews.put("Employee.DataEntryFormView", employeeDataEntryFormView);
	}
}
