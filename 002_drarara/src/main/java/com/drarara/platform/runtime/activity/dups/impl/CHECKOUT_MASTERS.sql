<%/* The current versions of the master records of a golden record of the data branch (MD) into the
duplicates management of the load (UM), with the user attributes (userAttrColumns): their golden
record, confidence score and masters count (GD) become both the current and the original ones. */
def pk = entity.PKAttribute.physicalName; def T = entity.physicalName
def cols = userAttrColumns.collect { ', ' + it }.join('') %>insert into UM_${T} (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, B_ORIGINALBATCHID, B_CREDATE,
  ${pk}, B_ORIGINALSDPK, B_CONFIRMEDSDPK, B_ORIGINALCONFIRMEDSDPK, B_CONFIRMATIONSTATUS, B_ORIGINALCONFIRMATIONSTATUS,
  B_CONFSCORE, B_ORIGINALCONFSCORE, B_MASTERSCOUNT, B_ORIGINALMASTERSCOUNT, B_XGRP, B_ORIGINALXGRP${cols})
select :V_LOADID, M.B_PUBID, M.B_SOURCEID, M.B_CLASSNAME, M.B_BATCHID, CURRENT_TIMESTAMP,
  M.${pk}, M.${pk}, M.B_CONFIRMEDSDPK, M.B_CONFIRMEDSDPK, M.B_CONFIRMATIONSTATUS, M.B_CONFIRMATIONSTATUS,
  G.B_CONFSCORE, G.B_CONFSCORE, G.B_MASTERSCOUNT, G.B_MASTERSCOUNT, M.B_XGRP, M.B_XGRP${userAttrColumns.collect { ', M.' + it }.join('')}
from MD_${T} M join GD_${T} G on G.${pk} = M.${pk} and G.B_BRANCHID = M.B_BRANCHID and G.B_TOEDITION is null
where M.B_BRANCHID = :V_DATABRANCH and M.B_TOEDITION is null and M.${pk} = :GOLDEN_ID
and not exists (select 1 from UM_${T} U where U.B_LOADID = :V_LOADID and U.B_PUBID = M.B_PUBID and U.B_SOURCEID = M.B_SOURCEID)
