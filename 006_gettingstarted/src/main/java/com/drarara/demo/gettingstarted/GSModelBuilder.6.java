package com.drarara.demo.gettingstarted;

import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.ConsolidatorType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FLCType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.platform.md.domain.model.RLCType;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the consolidators, matchers and enrichers of a model from entities and publishers looked
 * up by name in mEntities and mPublishers; every name used here must already be present, since a
 * missing entity is dereferenced without a check.
 */
public class GSModelBuilder {

	/**
	 * Keyed by publisher code; DE, CRM, MKT, FIN and HR are looked up by the ranking code below.
	 */
	private Map<String, Publisher> mPublishers = new HashMap<String, Publisher>();
	/**
	 * Keyed by entity name; Contact, Employee and CostCenter are always read, Customer only when
	 * the full model is built.
	 */
	private Map<String, Entity> mEntities = new HashMap<String, Entity>();

	// ==========================================================================
	// GSModelBuilder - Golden Record Construction
	// ==========================================================================
	// GSModelBuilder - Create Consolidators
	private void createConsolidators(
		Model pModel,
		boolean pCreateFull
	) {

		Entity contact = mEntities.get("Contact");
		Entity employee = mEntities.get("Employee");
		Entity costcenter = mEntities.get("CostCenter");


		Consolidator cccons = costcenter.getConsolidator();
		cccons.setConsolidatorType( ConsolidatorType.RLC );
		cccons.setDescription("Simple pass-through consolidator for cost centers - data is coming from a single source.");
		// Cost centers come from one source, so any value from the matched records is kept.
		cccons.setRLCType( RLCType.ANY_VALUE );

		Consolidator empcons = employee.getConsolidator();
		empcons.setConsolidatorType( ConsolidatorType.RLC );
		empcons.setDescription("Record-level consolidator for employees - data coming from MDM should have more priority than from HR.");
		// Employee records are chosen whole by source rank: DE at 1 is preferred over HR at 2.
		empcons.setRLCType( RLCType.PREFERRED_SOURCE );
		empcons.addRLCPublisherRanking( mPublishers.get( "DE" ), 1 );
		empcons.addRLCPublisherRanking( mPublishers.get( "HR" ), 2 );


		// Customer consolidation exists only in the full model, so the Customer entity is fetched
		// only inside this branch.
		if ( pCreateFull ) {
			Entity customer = mEntities.get("Customer");

			Consolidator custCons = customer.getConsolidator();
			custCons.setConsolidatorType( ConsolidatorType.FLC );
			custCons.setDescription("Consolidate customer golden records - Field-level consolidation.");
			// The trailing SemQL comment travels inside the expression string; SourceID breaks
			// ties when the field-level rules leave several candidates equal.
			custCons.setOrderByExpression("SourceID asc /* in case of ambiguity, use the source id as an additional sort criteria */");

			// Attributes without a ranking call use most-frequent or largest value and need no
			// publisher order; only PREFERRED_SOURCE attributes are followed by createPubRanking.
			ConsolidatorAttribute cca = custCons.addConsolidatorAttribute("CustomerName", FLCType.MOST_FREQ_VALUE);
			cca = custCons.addConsolidatorAttribute("AccountManager", FLCType.MOST_FREQ_VALUE);

			// Each geocoded sub-field is ranked separately with the same order; a field added to
			// the geocoder outputs needs its own entry here to be consolidated by preferred
			// source.
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.BoxEast", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.BoxNorth", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.BoxSouth", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.BoxWest", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.CoordLatitude", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.CoordLongitude", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.Country", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.CountryCode", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.Locality", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.PostalCode", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.Quality", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.Region", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.Street", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("GeocodedAddress.StreetNum", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);

			cca = custCons.addConsolidatorAttribute("InputAddress.Address", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("InputAddress.City", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("InputAddress.PostalCode", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);
			cca = custCons.addConsolidatorAttribute("InputAddress.Country", FLCType.PREFERRED_SOURCE);
			createPubRanking(cca);


			cca = custCons.addConsolidatorAttribute("TotalRevenue", FLCType.LARGEST_VALUE);
		}

		Consolidator contCons = contact.getConsolidator();
		contCons.setConsolidatorType( ConsolidatorType.FLC );
		contCons.setDescription("Consolidate contact golden records - Field-level consolidation.");
		contCons.setOrderByExpression("SourceID asc /* in case of ambiguity, use the source id as an additional sort criteria */");

		// Declared here because the earlier cca is scoped to the Customer branch and is not
		// visible below it.
		ConsolidatorAttribute cca;

		// The Contact-to-Customer reference is consolidated only when Customer exists, i.e. in the
		// full model.
		if( pCreateFull ){
			cca = contCons.addConsolidatorAttribute( "Customer", FLCType.PREFERRED_SOURCE );
			createPubRanking(cca);
		}

		cca = contCons.addConsolidatorAttribute( "IsInfluencer", FLCType.PREFERRED_SOURCE );
		createPubRanking(cca);
		cca = contCons.addConsolidatorAttribute( "JobTitle", FLCType.PREFERRED_SOURCE );
		createPubRanking(cca);

		cca = contCons.addConsolidatorAttribute( "EmailAddress", FLCType.MOST_FREQ_VALUE );
		cca = contCons.addConsolidatorAttribute( "FirstName", FLCType.MOST_FREQ_VALUE );
		cca = contCons.addConsolidatorAttribute( "LastName", FLCType.MOST_FREQ_VALUE );
		cca = contCons.addConsolidatorAttribute( "Gender", FLCType.MOST_FREQ_VALUE );
		// Phone numbers take the largest value, so after standardization the lexically or
		// numerically greatest number among duplicates wins.
		cca = contCons.addConsolidatorAttribute( "Phone1", FLCType.LARGEST_VALUE );
		cca = contCons.addConsolidatorAttribute( "Phone2", FLCType.LARGEST_VALUE );

	}

	/**
	 * Gives one field-level attribute the same five-publisher preference order, 1 being the most
	 * preferred: DE, CRM, MKT, FIN, HR. Changing the order here changes every attribute that calls
	 * this method at once.
	 */
	private void createPubRanking( ConsolidatorAttribute pConsolidatorAttribute ){
		pConsolidatorAttribute.addFLCPublisherRanking( mPublishers.get( "DE" ), 1 );
		pConsolidatorAttribute.addFLCPublisherRanking( mPublishers.get( "CRM" ), 2 );
		pConsolidatorAttribute.addFLCPublisherRanking( mPublishers.get( "MKT" ), 3 );
		pConsolidatorAttribute.addFLCPublisherRanking( mPublishers.get( "FIN" ), 4 );
		pConsolidatorAttribute.addFLCPublisherRanking( mPublishers.get( "HR" ), 5 );
	}

	// ==========================================================================
	// GSModelBuilder - Create Matchers
	// ==========================================================================
	private void createMatchers(
		Model pModel,
		boolean pCreateFull
	) {

		Entity contact = mEntities.get("Contact");

		SemQLMatcher conm = contact.createSemQLMatcher();
		conm.setDescription("Match on email then on first name, last name, phone numbers");
		// Two contacts match on equal email, or when first and last names are each more than 70
		// similar and at least one phone number is shared in any pairing of Phone1 and Phone2.
		conm.setExpression(
			" ( Record1.EmailAddress = Record2.EmailAddress )\n"
			+ "or (\n"
			+ "\tSEM_EDIT_DISTANCE_SIMILARITY( Record1.FirstName, Record2.FirstName ) > 70\n"
			+ "\tand SEM_EDIT_DISTANCE_SIMILARITY( Record1.LastName, Record2.LastName ) > 70\n"
			+ "\tand ( \n"
			+ "\t\t    Record1.Phone1 = Record2.Phone1\n"
			+ "\t\tor Record1.Phone2 = Record2.Phone2\n"
			+ "\t\tor Record1.Phone1 = Record2.Phone2\n"
			+ "\t\tor Record1.Phone2 = Record2.Phone1\n"
			+ "\t\t)\n"
			+ ")"
		);
		// Records are compared only within the same bin, so contacts whose first or last names
		// start with different letters are never matched even when their emails are equal.
		conm.addMatcherBinningExpression("substr(FirstName, 1, 1)");
		conm.addMatcherBinningExpression("substr(LastName, 1, 1)");

		Entity employee = mEntities.get("Employee");

		SemQLMatcher empmatch = employee.createSemQLMatcher();
		empmatch.setDescription("Match on email then on first name and last name");
		empmatch.setExpression(
			"( Record1.EmailAddress = Record2.EmailAddress ) or (\n"
			+ "  SEM_EDIT_DISTANCE_SIMILARITY( Record1.FirstName, Record2.FirstName ) > 70 and \n"
			+ "  SEM_EDIT_DISTANCE_SIMILARITY( Record1.LastName, Record2.LastName ) > 70 )"
		);
		// Binning order differs from Contact but both first letters must still agree for a pair to
		// be compared.
		empmatch.addMatcherBinningExpression("substr(LastName, 1, 1)");
		empmatch.addMatcherBinningExpression("substr(FirstName, 1, 1)");

		Entity costcenter = mEntities.get("CostCenter");
		SemQLMatcher costm = costcenter.createSemQLMatcher();
		costm.setDescription("Match on division code and cost center name");
		costm.setExpression(
			"Record1.DivisionCode = Record2.DivisionCode and \n"
			+ "Record1.CostCenterName = Record2.CostCenterName"
		);

		// Binning on the division code and the first two letters of the name; the match rule
		// demands exact equality of both, so binning loses no matches here.
		costm.addMatcherBinningExpression("DivisionCode");
		costm.addMatcherBinningExpression("substr(CostCenterName, 1, 2)");

		if ( pCreateFull ) {
			Entity customer = mEntities.get("Customer");

			SemQLMatcher custm = customer.createSemQLMatcher();
			custm.setDescription("Find customer duplicates using name and address");
			// The thresholds are 65 for customers, lower than the 70 used for people; all three
			// similarities must pass.
			custm.setExpression(
				"\tSEM_EDIT_DISTANCE_SIMILARITY( Record1.CustomerName, Record2.CustomerName ) > 65\n"
				+ "and SEM_EDIT_DISTANCE_SIMILARITY( Record1.InputAddress.Address, Record2.InputAddress.Address ) > 65\n"
				+ "and SEM_EDIT_DISTANCE_SIMILARITY( Record1.InputAddress.City, Record2.InputAddress.City ) > 65"
			);
			// Customers from different input countries are never compared.
			custm.addMatcherBinningExpression("InputAddress.Country");
		}

	}

	// ==========================================================================
	// GSModelBuilder - Create Enrichers
	// ==========================================================================
	private void createEnrichers(
		Model pModel,
		boolean pCreateFull
	) {

		Entity contact = mEntities.get("Contact");

		SemQLEnricher stdCon = contact.addSemQLEnricher("StandardizeContactData");
		stdCon.setLabel("Standardize Contact Data");
		stdCon.setDescription("Simple standardizer for contact attributes...");
		stdCon.setActive( true );
		// Position sets the run order within an entity: the SemQL standardizer at 0 runs before
		// the phone enrichers at 1 and 2 and the email enricher at 3.
		stdCon.setPosInEntity( 0 );
		stdCon.addEnricherExpression("FirstName", "InitCap( FirstName )");
		stdCon.addEnricherExpression("LastName", "InitCap( LastName )");
		stdCon.addEnricherExpression("JobTitle", "InitCap( JobTitle )");

		PluginEnricher stdPhone1;
		stdPhone1 = contact.addPluginEnricher();
		stdPhone1.setName("StandardizeContactPhone1");
		stdPhone1.setLabel("Standardize Contact Phone1");
		stdPhone1.setDescription("Convergence Phone enricher used on Contact Phone1...");
		stdPhone1.setActive( true );
		stdPhone1.setPosInEntity( 1 );
		stdPhone1.setPluginID("com.drarara.engine.plugins.convergence.phone");

		PluginEnricherInput in = stdPhone1.addPluginEnricherInput();
		in.setInputName("IN_PHONE");
		in.setExpression("Phone1");
		in = stdPhone1.addPluginEnricherInput();
		in.setInputName("IN_COUNTRY_CODE");
		// The country code is a SemQL string literal, hence the inner quotes; without them it
		// would be read as an attribute name.
		in.setExpression("'US'");
		PluginEnricherOutput out = stdPhone1.addPluginEnricherOutput();
		out.setOutputName("ENRICHED_PHONE");
		// The output is written back over the same attribute it reads, so the phone is replaced in
		// place.
		out.setAttributeName("Phone1");

		PluginEnricher stdPhone2;
		stdPhone2 = contact.addPluginEnricher();
		stdPhone2.setName("StandardizeContactPhone2");
		stdPhone2.setLabel("Standardize Contact Phone2");
		stdPhone2.setDescription("Convergence Phone enricher used on Contact Phone2...");
		stdPhone2.setActive( true );
		stdPhone2.setPosInEntity( 2 );
		stdPhone2.setPluginID("com.drarara.engine.plugins.convergence.phone");

		in = stdPhone2.addPluginEnricherInput();
		in.setInputName("IN_PHONE");
		in.setExpression("Phone2");
		in = stdPhone2.addPluginEnricherInput();
		in.setInputName("IN_COUNTRY_CODE");
		in.setExpression("'US'");
		out = stdPhone2.addPluginEnricherOutput();
		out.setOutputName("ENRICHED_PHONE");
		out.setAttributeName("Phone2");


		Entity employee = mEntities.get("Employee");

		SemQLEnricher stdEmp = employee.addSemQLEnricher("StandardizeEmployeeData");
		stdEmp.setLabel("Standardize Employee Data");
		stdEmp.setDescription("Simple standardizer for employee attributes...");
		stdEmp.setActive( true );
		stdEmp.setPosInEntity( 0 );
		stdEmp.addEnricherExpression("FirstName", "InitCap( FirstName )");
		stdEmp.addEnricherExpression("LastName", "InitCap( LastName )");

		PluginEnricher stdContactEmail;
		// Created on the Contact entity although it follows the Employee block, taking Contact
		// position 3 after the two phone enrichers.
		stdContactEmail = contact.addPluginEnricher();
		stdContactEmail.setName("StandardizeContactEmail");
		stdContactEmail.setLabel("Standardize Contact Email");
		stdContactEmail.setDescription("Standardization and domain lookup validity for contact email.");
		// Created inactive, so it is part of the model but does not run until switched on.
		stdContactEmail.setActive( false );
		stdContactEmail.setPosInEntity( 3 );
		stdContactEmail.setPluginID("com.drarara.engine.plugins.convergence.email");

		in = stdContactEmail.addPluginEnricherInput();
		in.setInputName("IN_EMAIL_ADDRESS");
		in.setExpression("EmailAddress");
		out = stdContactEmail.addPluginEnricherOutput();
		out.setOutputName("OUT_CLEANSED_EMAIL");
		out.setAttributeName("EmailAddress");


		if ( pCreateFull ) {


			PluginEnricher stdPhone;
			stdPhone = employee.addPluginEnricher();
			stdPhone.setName("StandardizeEmployeePhoneNumber");
			stdPhone.setLabel("Standardize Employee Phone Number");
			stdPhone.setDescription("Standardizes the Employee phone number to the US national format using the built-in plugin.");
			stdPhone.setActive( true );
			// Position 1 on Employee follows the SemQL standardizer at 0, which exists in both
			// model variants.
			stdPhone.setPosInEntity( 1 );
			stdPhone.setPluginID("com.drarara.engine.plugins.convergence.phone");

			in = stdPhone.addPluginEnricherInput();
			in.setInputName("IN_PHONE");
			in.setExpression("PhoneNumber");
			in = stdPhone.addPluginEnricherInput();
			in.setInputName("IN_COUNTRY_CODE");
			in.setExpression("'US'");
			in = stdPhone.addPluginEnricherInput();
			in.setInputName("IN_PHONE_FORMAT");
			// Only the employee phone enricher asks for the national format; the contact phone
			// enrichers leave the format input unset.
			in.setExpression("'NATIONAL'");
			out = stdPhone.addPluginEnricherOutput();
			out.setOutputName("ENRICHED_PHONE");
			out.setAttributeName("PhoneNumber");

			Entity customer = mEntities.get("Customer");

			SemQLEnricher stdCust = customer.addSemQLEnricher("StandardizeCustomerData");
			stdCust.setLabel("Standardize Customer Data");
			stdCust.setDescription("Simple standardizer for customer attributes...");
			stdCust.setActive( true );
			stdCust.setPosInEntity( 0 );
			stdCust.addEnricherExpression("CustomerName", "Upper( CustomerName )");
			stdCust.addEnricherExpression("InputAddress.Address", "Upper( InputAddress.Address )");
			// Upper-cases the city and then removes every run of characters other than A to Z and
			// space, so "St. Louis" becomes "ST LOUIS". It runs before matching, which compares
			// these values.
			stdCust.addEnricherExpression("InputAddress.City", "Regexp_replace( Upper( InputAddress.City ), '[^A-Z ]+', '')" );
			stdCust.addEnricherExpression("InputAddress.Country", "Upper( InputAddress.Country )");

			PluginEnricher geoCust = customer.addPluginEnricher();
			geoCust.setName("GeocodeInputAddressUsingGoogle");
			geoCust.setLabel("Geocode Input Address Using Google");
			geoCust.setDescription("Illustrates the use of the Google Maps Geocoder Plug-in.");
			// Created inactive; when switched on it fills the GeocodedAddress fields that the
			// consolidator ranks by publisher.
			geoCust.setActive( false );
			geoCust.setPosInEntity( 1 );
			geoCust.setPluginID("com.drarara.integration.rowTransformers.googleMapsEnricher");

			in = geoCust.addPluginEnricherInput();
			in.setInputName("IN_ADDRESSLINE");
			in.setExpression("InputAddress.Address");
			in = geoCust.addPluginEnricherInput();
			in.setInputName("IN_CITY");
			in.setExpression("InputAddress.City");
			in = geoCust.addPluginEnricherInput();
			in.setInputName("IN_COUNTRY");
			in.setExpression("InputAddress.Country");
			in = geoCust.addPluginEnricherInput();
			in.setInputName("IN_POSTALCODE");
			in.setExpression("InputAddress.PostalCode");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.Region");
			out.setOutputName("ADM_AREA_LEV1_LONGNAME");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.BoxEast");
			out.setOutputName("BOUNDINGBOX_EAST");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.BoxNorth");
			out.setOutputName("BOUNDINGBOX_NORTH");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.BoxSouth");
			out.setOutputName("BOUNDINGBOX_SOUTH");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.BoxWest");
			out.setOutputName("BOUNDINGBOX_WEST");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.CoordLatitude");
			out.setOutputName("COORDINATES_LATITUDE");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.CoordLongitude");
			out.setOutputName("COORDINATES_LONGITUDE");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.Country");
			out.setOutputName("COUNTRY_LONGNAME");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.CountryCode");
			out.setOutputName("COUNTRY_SHORTNAME");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.Locality");
			out.setOutputName("LOCALITY_LONGNAME");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.PostalCode");
			out.setOutputName("POSTALCODE_LONGNAME");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.Quality");
			out.setOutputName("QUALITY");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.Street");
			out.setOutputName("ROUTE_LONGNAME");
			out = geoCust.addPluginEnricherOutput();
			out.setAttributeName("GeocodedAddress.StreetNum");
			out.setOutputName("STREETNUMBER_SHORTNAME");
		}

	}

}
