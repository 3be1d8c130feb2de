<%/* The source records of the data entry load (or the one validated record) that have no value
for a mandatory attribute: every column of a complex attribute empty, the referenced ID of a
reference empty. Returns the publisher and the source ID of each. */
def src = entity.fuzzyMatched ? 'B_SOURCEID' : entity.PKAttribute.physicalName
def cols
if (attribute instanceof com.drarara.mdm.runtime.model.logical.IComplexAttribute) {
  cols = attribute.complexAtomicAttributes.collect { attribute.physicalPrefix + it.physicalName }
} else if (attribute instanceof com.drarara.mdm.runtime.model.logical.IForeignAttribute) {
  cols = [(attribute.toEntity.fuzzyMatched ? 'FS_' : 'F_') + attribute.toRolePhysicalName]
} else {
  cols = [attribute.physicalName]
}
%>select S.B_PUBID, S.${src}
from SD_${entity.physicalName} S
where S.B_LOADID = :V_LOADID and S.B_PUBID = :V_PUBID<% if (dataRow) { %> and S.${src} = :V_SRCID<% } %>
and ${cols.collect { 'S.' + it + ' is null' }.join(' and ')}
