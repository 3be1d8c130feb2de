package com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**

 *          Definition of a view attribute.
 *       



<p>Java class for PkViewAttributeDefinition complex type.

<p>The following schema fragment specifies the expected content contained within this class.

<pre>
&lt;complexType name="PkViewAttributeDefinition"&gt;
  &lt;complexContent&gt;
    &lt;extension base="AbstractExprAttributeDefinition"&gt;
    &lt;/extension&gt;
  &lt;/complexContent&gt;
&lt;/complexType&gt;
</pre>

 * 

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PkViewAttributeDefinition")
public class PkViewAttributeDefinition
    extends AbstractExprAttributeDefinition
{


}
