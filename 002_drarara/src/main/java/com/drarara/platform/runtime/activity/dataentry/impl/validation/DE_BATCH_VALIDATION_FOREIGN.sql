<%/* The source records of the data entry load (or the one validated record) that reference a
record found neither in the load nor, in the data edition, among the golden records (the master
records for a fuzzy-matched referenced entity, referenced by publisher and source ID). */
def src = entity.fuzzyMatched ? 'B_SOURCEID' : entity.PKAttribute.physicalName
def to = attribute.toEntity
def role = attribute.toRolePhysicalName
def edition = { t -> "${t}.B_BRANCHID = :V_DATABRANCH and :V_DATAEDITION >= ${t}.B_FROMEDITION and (${t}.B_TOEDITION is null or :V_DATAEDITION < ${t}.B_TOEDITION)" }
%>select S.B_PUBID, S.${src}
from SD_${entity.physicalName} S
where S.B_LOADID = :V_LOADID and S.B_PUBID = :V_PUBID<% if (dataRow) { %> and S.${src} = :V_SRCID<% } %>
<% if (to.fuzzyMatched) { %>and S.FS_${role} is not null
and not exists (select 1 from SD_${to.physicalName} R where R.B_LOADID = :V_LOADID and R.B_PUBID = S.FP_${role} and R.B_SOURCEID = S.FS_${role})
and not exists (select 1 from MD_${to.physicalName} R where R.B_PUBID = S.FP_${role} and R.B_SOURCEID = S.FS_${role} and ${edition('R')})<%
} else { def pk = to.PKAttribute.physicalName %>and S.F_${role} is not null
and not exists (select 1 from SD_${to.physicalName} R where R.B_LOADID = :V_LOADID and R.${pk} = S.F_${role})
and not exists (select 1 from GD_${to.physicalName} R where R.${pk} = S.F_${role} and ${edition('R')})<% } %>
