/*
 * Converts objects to and from XML strings with JAXB, building a new JAXBContext on every call
 * from the classes given.
 */
package com.drarara.ui.commons.util.jaxb;

import com.drarara.commons.util.lang.Assert;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import java.io.StringReader;
import java.io.StringWriter;

public class JaxbUtils {
	public static String toXml(Object object) throws JAXBException {
		Assert.assertArgumentNotNull(object, "object");

		// Binds the context to the object's runtime class rather than its declared type.
		return toXml(object, object.getClass());
	}

	/**
	 * The context knows only boundClasses, so the object's class has to be among them or reachable
	 * from them. The marshalled document comes back as one string.
	 */
	public static String toXml(Object object, Class<?>... boundClasses) throws JAXBException {
		Assert.assertArgumentNotNull(object, "object");
		Assert.assertArgumentNotNull(boundClasses, "boundClasses");

		final Marshaller marshaller = JAXBContext.newInstance(boundClasses).createMarshaller();
		final StringWriter writer = new StringWriter();
		marshaller.marshal(object, writer);
		return writer.getBuffer().toString();
	}

	public static <T> T fromXml(String xmldata, Class<T> clazz) throws JAXBException {
		Assert.assertArgumentNotNull(xmldata, "xmldata");
		Assert.assertArgumentNotNull(clazz, "clazz");

		// Wraps the class in a one-element array for the varargs overload and casts the result to
		// T.
		return (T) fromXml(xmldata, new Class<?>[] { clazz });
	}

	public static Object fromXml(String xmldata, Class<?>... boundClasses) throws JAXBException {
		Assert.assertArgumentNotNull(xmldata, "xmldata");
		Assert.assertArgumentNotNull(boundClasses, "boundClasses");

		final Unmarshaller unmarshaller = JAXBContext.newInstance(boundClasses).createUnmarshaller();
		// The returned object's type follows the document's root element, not the order of
		// boundClasses.
		return unmarshaller.unmarshal(new StringReader(xmldata));
	}

}
