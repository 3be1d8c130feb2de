/*
 * Builds a SemQL model from an XML template: the template bytes are unmarshalled once with JAXB
 * and cached, then for each entity of a logical model up to three attribute-column providers are
 * built from the template's enricher-output, consolidator-input and consolidator-output sections.
 * Each section holds definitions applied to built-in columns, the primary key, and atomic,
 * complex, complex-atomic and foreign attributes. Names may contain {…} placeholders, which the
 * interpreter evaluates against a shared binding. getSemQLModel sets "entity" and
 * registerSemQLAttrCol sets "attribute" in that binding before interpreting, so placeholder
 * results depend on this call order.
 */
package com.drarara.platform.runtime.xmltemplate.semql;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.SemQLModel;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnProvider;
import com.drarara.mdm.runtime.semql.column.SemQLAttrColumn;
import com.drarara.platform.runtime.xmltemplate.semql.jaxb.AttrProviderTpl;
import com.drarara.platform.runtime.xmltemplate.semql.jaxb.AttrTpl;
import com.drarara.platform.runtime.xmltemplate.semql.jaxb.BuiltInAttrTpl;
import com.drarara.platform.runtime.xmltemplate.semql.jaxb.ObjectFactory;
import com.drarara.platform.runtime.xmltemplate.semql.jaxb.SemQLAttrDefinition;
import com.drarara.platform.runtime.xmltemplate.semql.jaxb.SemQLAttributeTemplate;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Generates a {@link ISemQLModel} from a template.
 */
public class SemQLModelFactory {
	
	
	/**
	 * Raw template XML; it is parsed only on the first getTemplate call.
	 */
	private byte[] mBytes = null;
	private IBuiltInMetadataRegistry mBTMetadataReg;
	/**
	 * Variables handed to the interpreter; entries are overwritten per entity and per attribute
	 * and never removed, so the last values stay bound between calls.
	 */
	private Map<String, Object> mBinding = new HashMap<String,Object>();
	private ThreadSafeInterpreter mInterpreter;

	/**
	 * Parsed template cached after the first successful parse.
	 */
	private SemQLAttributeTemplate mSemQLTemplate = null; 
	/**
	 * Static, so one JAXB context is shared by every factory instance; it is created lazily on
	 * first use.
	 */
	private static JAXBContext sJaxbContext = null;


	public SemQLModelFactory(byte[] pXMLBytes, IBuiltInMetadataRegistry pBTMetadataReg,
			ThreadSafeInterpreter pInterpreter) {
		super();
		this.mBytes = pXMLBytes;
		this.mBTMetadataReg = pBTMetadataReg;
		this.mInterpreter = pInterpreter;
	}


	/**
	 * Built from ObjectFactory, so every template class in the jaxb package is known to the
	 * context.
	 */
	private JAXBContext getJaxbContext() throws JAXBException {
		if (sJaxbContext == null) {
			sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
		}
		return sJaxbContext;
	}

	/**
	 * Parses on the first call and returns the cached object afterwards; JAXB or stream errors are
	 * rethrown wrapped in RuntimeException.
	 */
	private SemQLAttributeTemplate getTemplate() {
		if (mSemQLTemplate == null) {
			ByteArrayInputStream stream = new ByteArrayInputStream(this.mBytes);
			try {
				JAXBContext jaxbContext = getJaxbContext();
				Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
				// external entities are never resolved while reading the template
				XMLInputFactory inputFactory = XMLInputFactory.newInstance();
				inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
				XMLStreamReader reader = inputFactory.createXMLStreamReader(stream);
				mSemQLTemplate =(SemQLAttributeTemplate) unmarshaller.unmarshal(reader);
			} catch (JAXBException | XMLStreamException e) {
				throw new RuntimeException(e);
			} finally {
				IOUtil.closeQuietly(stream);
			}
		}
		return mSemQLTemplate;
	}

	/**
	 * Each entity gets its own mapping; a template section that is absent leaves the matching
	 * provider unset.
	 */
	public ISemQLModel getSemQLModel(IModel pModel,  IDataAccessModel pDataAccessModel) {
		SemQLModel sm = new SemQLModel();
		for (IEntity entity : pModel.getEntities()) {
			mBinding.put("entity", entity);
			SemQLAttrMapping mapping = sm.registerSemQLAttrMapping(entity, pDataAccessModel);
			SemQLAttributeTemplate mappingTpl = getTemplate();
			if (mappingTpl.getEnricherOutput() != null) {
				mapping.setEnricherOutputAttrProvider(createAttributeProviderFromTemplate(entity,mappingTpl.getEnricherOutput()));
			}
			if (mappingTpl.getConsolidatorInput() != null) {
				mapping.setConsolidatorInputAttrProvider(createAttributeProviderFromTemplate(entity,mappingTpl.getConsolidatorInput()));
			}
			if (mappingTpl.getConsolidatorOutput() != null) {
				mapping.setConsolidatorOutputAttrProvider(createAttributeProviderFromTemplate(entity,mappingTpl.getConsolidatorOutput()));
			}
		}
		return sm;
	}

	/**
	 * Registration order matters: a child definition finds its parent through attrColsByFullName,
	 * which is local to this provider, so parents must come earlier. The order is root
	 * definitions, built-in, primary key, atomic, complex, complex-atomic, foreign to fuzzy
	 * targets, then foreign to non-fuzzy targets.
	 */
	private SQLAttrColumnProvider createAttributeProviderFromTemplate(IEntity pEntity, AttrProviderTpl pAttrProvTpl) {
		HashMap<String,SemQLAttrColumn> attrColsByFullName = new HashMap<String, SemQLAttrColumn>();
		SQLAttrColumnProvider provider = new SQLAttrColumnProvider();
		
		for (SemQLAttrDefinition attrDef : pAttrProvTpl.getSemQLAttrs()) {
			registerSemQLAttrCol(provider, attrDef, attrColsByFullName, null);
		}
		BuiltInAttrTpl btTpl = null;
		AttrTpl pkTpl = null;
		// Fuzzy entities take the sdpk templates; all others take the udpk ones.
		if (pEntity.isFuzzy()) {
			btTpl = pAttrProvTpl.getSdpkBuiltInAttrTpl();
			pkTpl = pAttrProvTpl.getSdpkPKAttrTpl();
		} else {
			btTpl = pAttrProvTpl.getUdpkBuiltInAttrTpl();
			pkTpl = pAttrProvTpl.getUdpkPKAttrTpl();
		}

		if (btTpl != null) {
			// Only registry attributes whose names appear in this list get columns; a missing list
			// yields an empty set and so no built-in columns.
			Set<String> filterNames = convertCSStringToSet(btTpl.getFilterAttributeNames());
			for (IBuiltInColumnAttribute attr : mBTMetadataReg.getBuiltInColumnAttributes()) {
				if (filterNames.contains(attr.getName())) {
					for (SemQLAttrDefinition attrDef : btTpl.getSemQLAttrs()) {
						registerSemQLAttrCol(provider, attrDef, attrColsByFullName, attr);
					}
				}
			}	
		}


		if (pkTpl != null) {
			IPKAttribute attr = pEntity.getPKAttribute();
			for (SemQLAttrDefinition attrDef : pkTpl.getSemQLAttrs()) {
				registerSemQLAttrCol(provider, attrDef, attrColsByFullName, attr);
			}
		}

		AttrTpl atoTpl = pAttrProvTpl.getAtomicAttrTpl();
		if (atoTpl != null) {
			for (IEntityAttribute attr : pEntity.getAttributes()) {
				if (attr instanceof IAtomicAttribute) {
					for (SemQLAttrDefinition attrDef : atoTpl.getSemQLAttrs()) {
						registerSemQLAttrCol(provider, attrDef, attrColsByFullName, attr);
					}
				}
			}	
		}

		AttrTpl cplxTpl = pAttrProvTpl.getComplexAttrTpl();
		if (cplxTpl != null) {
			for (IEntityAttribute attr : pEntity.getAttributes()) {
				if (attr instanceof IComplexAttribute) {
					for (SemQLAttrDefinition attrDef : cplxTpl.getSemQLAttrs()) {
						registerSemQLAttrCol(provider, attrDef, attrColsByFullName, attr);
					}
				}
			}	
		}


		AttrTpl cplxAtoTpl = pAttrProvTpl.getComplexAtomicAttrTpl();
		if (cplxAtoTpl != null) {
			for (IEntityAttribute cplx : pEntity.getAttributes()) {
				if (cplx instanceof IComplexAttribute) {
					// Complex-atomic definitions are applied to the children of every complex
					// attribute, not to the complex attribute itself.
					for (IComplexAtomicAttribute attr: ((IComplexAttribute) cplx).getComplexAtomicAttributes()) {
						for (SemQLAttrDefinition attrDef : cplxAtoTpl.getSemQLAttrs()) {
							registerSemQLAttrCol(provider, attrDef, attrColsByFullName, attr);
						}
					}
				}
			}	
		}


		AttrTpl fkToSDPKTpl = pAttrProvTpl.getForeignToSDPKTpl();
		if (fkToSDPKTpl != null) {
			for (IEntityAttribute attr : pEntity.getAttributes()) {
				// Foreign attributes are split between the two templates by whether their target
				// entity is fuzzy.
				if (attr instanceof IForeignAttribute && ((IForeignAttribute)attr).getToEntity().isFuzzy()) {
					for (SemQLAttrDefinition attrDef : fkToSDPKTpl.getSemQLAttrs()) {
						registerSemQLAttrCol(provider, attrDef, attrColsByFullName, attr);
					}
				}
			}	
		}

		AttrTpl fkToUDPKTpl = pAttrProvTpl.getForeignToUDPKTpl();
		if (fkToUDPKTpl != null) {
			for (IEntityAttribute attr : pEntity.getAttributes()) {
				if (attr instanceof IForeignAttribute && !((IForeignAttribute)attr).getToEntity().isFuzzy()) {
					for (SemQLAttrDefinition attrDef : fkToUDPKTpl.getSemQLAttrs()) {
						registerSemQLAttrCol(provider, attrDef, attrColsByFullName, attr);
					}
				}
			}	
		}


		return provider;
	}


	private void registerSemQLAttrCol(SQLAttrColumnProvider provider, SemQLAttrDefinition attrDef,
			HashMap<String, SemQLAttrColumn> attrColsByFullName, IAttribute pAttribute) {
		// Bound before interpretation so placeholders can refer to the current attribute; it is
		// null for root definitions.
		mBinding.put("attribute",pAttribute);
		String parentName = interpretProp(attrDef.getParentName());
		String name = interpretProp(attrDef.getName());
		String colName = interpretProp(attrDef.getColumnName());

		SemQLAttrColumn parent = null;
		// Keys are full names, so a nested parent must be given as "a.b". For example, root "addr"
		// is stored as "addr", and child "city" with parentName "addr" is stored as "addr.city".
		if (parentName != null){
			parent = attrColsByFullName.get(parentName);
			if (parent == null) {
				throw new RuntimeException(new StringBuilder("Unknown parent attribute ").append(parentName)
						.append(" for attribute ").append(name).toString());
			}
		}
		SemQLAttrColumn col = provider.addSemQLAttrColumn(parent, name, colName, pAttribute);
		// A repeated full name replaces the earlier entry, so later children attach to the newest
		// column.
		attrColsByFullName.put( parent == null ? name : parentName + "." + name , col);
	}


	
	private Set<String> convertCSStringToSet(String pInput){
		HashSet<String> retSet = new HashSet<String>();
		if ( pInput == null){
			return retSet;
		}
		// Tokens are trimmed, and consecutive commas are skipped by StringTokenizer. For example,
		// "A,\n B,,C" gives {A, B, C}.
		String normalized = pInput.replace('\n', ' ').replace('\t', ' ');
		StringTokenizer tk = new StringTokenizer(normalized, ",");
		while (tk.hasMoreTokens()){
			retSet.add(tk.nextToken().trim());
		}
		return retSet;
	}
	
	private String interpretProp(String prop){
		if (prop == null){
			return null;
		}
		// Braces are rewritten into <%= %> expression form for the interpreter. Each replacement
		// lengthens the string, so an unchanged length means no braces were present. For example,
		// "{x}_ID" becomes "<%=x%>_ID".
		String escaped = prop.replace("{", "<%=")
			.replace("}", "%>");
		if (escaped.length() == prop.length()){ // no placeholders: no need to call the interpreter.
			return prop;
		}
		String interpreted = mInterpreter.interpret(escaped, mBinding);

		
		// A result of literal "null" becomes null, so a parentName that evaluates to "null"
		// registers the column without a parent.
		return "null".equals(interpreted) ? null : interpreted;
	}
	

}
