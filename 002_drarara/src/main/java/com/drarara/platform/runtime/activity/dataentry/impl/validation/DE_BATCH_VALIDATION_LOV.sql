<%/* The source records of the data entry load (or the one validated record) whose value for the
attribute is not a code of its list of values. */
def src = entity.fuzzyMatched ? 'B_SOURCEID' : entity.PKAttribute.physicalName
def col = attribute instanceof com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute
    ? attribute.complexAttribute.physicalPrefix + attribute.physicalName : attribute.physicalName
def codes = attribute.lov.lovValues.collect { "'" + it.code.replace("'", "''") + "'" }
def literal = { text -> text.collect { Character.isLetterOrDigit(it as char) ? it : '[' + it + ']' }.join().replace("'", "''") }
def code = '(' + attribute.lov.lovValues.collect { literal(it.code) }.join('|') + ')'
def pattern = '^' + code + '(' + literal(attribute.valueSeparator) + code + ')*$'
%>select S.B_PUBID, S.${src}
from SD_${entity.physicalName} S
where S.B_LOADID = :V_LOADID and S.B_PUBID = :V_PUBID<% if (dataRow) { %> and S.${src} = :V_SRCID<% } %>
and S.${col} is not null<% if (codes) { %> and <% if (attribute.multiValued) { %>not regexp_like(S.${col}, '${pattern}')<% } else { %>S.${col} not in (${codes.join(', ')})<% } %><% } %>
