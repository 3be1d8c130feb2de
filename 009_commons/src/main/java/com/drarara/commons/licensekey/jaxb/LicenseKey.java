package com.drarara.commons.licensekey.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A licence key, as its XML file holds it: who it is granted to, its options, its expiration date
 * (none for a key that never expires), and the signature of all this, made with the key keyID.
 */
@XmlRootElement(name = "licenseKey")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LicenseKey", propOrder = { "licenseNumber", "companyName", "firstName", "lastName", "email", "options", "expirationDate",
		"signature" })
public class LicenseKey {

	// licenseNumber is the only element JAXB requires; the other elements may be absent from the
	// file, and their fields then stay null.
	@XmlElement(required = true)
	protected String licenseNumber;

	protected String companyName;

	protected String firstName;

	protected String lastName;

	protected String email;

	// Each option is its own repeated <option> element. With none in the file, the field stays
	// null until getOptions creates the list.
	@XmlElement(name = "option")
	protected List<String> options;

	// Held as an xsd:date, so only the day is kept and written.
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar expirationDate;

	protected byte[] signature;

	// keyID is an attribute of the root element, not an element, so it is not in propOrder.
	@XmlAttribute(name = "keyID")
	protected String keyID;

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * @return the options granted, in the order of the file
	 */
	public List<String> getOptions() {
		// The list is created on first call and kept in the field, so callers always get a list,
		// and items they add to it become part of the key.
		if (options == null) {
			options = new ArrayList<String>();
		}
		return options;
	}

	/**
	 * @return the day after which the key is expired, null if it never expires
	 */
	public XMLGregorianCalendar getExpirationDate() {
		return expirationDate;
	}

	public byte[] getSignature() {
		return signature;
	}

	/**
	 * @return the identifier of the public key that verifies the signature
	 */
	public String getKeyID() {
		return keyID;
	}
}
