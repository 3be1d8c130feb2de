<%/* The source records of the data entry load (or the one validated record) whose values for the
attributes of the unique key are those of another record of the load, or of another golden record
of the data edition (the key is not checked for fuzzy-matched entities). */
def pk = entity.PKAttribute.physicalName
def cols = key.attributes.collectMany { a ->
  a instanceof com.drarara.mdm.runtime.model.logical.IComplexAttribute ? a.complexAtomicAttributes.collect { a.physicalPrefix + it.physicalName }
  : a instanceof com.drarara.mdm.runtime.model.logical.IForeignAttribute ? ['F_' + a.toRolePhysicalName] : [a.physicalName] }
def same = { t -> cols.collect { "${t}.${it} = S.${it}" }.join(' and ') }
%>select S.B_PUBID, S.${pk}
from SD_${entity.physicalName} S
where S.B_LOADID = :V_LOADID and S.B_PUBID = :V_PUBID<% if (dataRow) { %> and S.${pk} = :V_SRCID<% } %>
and (exists (select 1 from SD_${entity.physicalName} O where O.B_LOADID = :V_LOADID and O.${pk} <> S.${pk} and ${same('O')})
  or exists (select 1 from GD_${entity.physicalName} O where O.${pk} <> S.${pk} and ${same('O')}
    and O.B_BRANCHID = :V_DATABRANCH and :V_DATAEDITION >= O.B_FROMEDITION and (O.B_TOEDITION is null or :V_DATAEDITION < O.B_TOEDITION)))
