<%/* The current version of a golden record of the data branch (GD) into the duplicates management of
the load (UG), with the user attributes (userAttrColumns); a golden record checked out already stays. */
def pk = entity.PKAttribute.physicalName; def T = entity.physicalName
def cols = userAttrColumns.collect { ', ' + it }.join('') %>insert into UG_${T} (B_LOADID, B_CLASSNAME, B_CONFIRMATIONSTATUS, B_ORIGINALCONFIRMATIONSTATUS, B_ISCONFIRMED, B_ISNEW, ${pk}${cols})
select :V_LOADID, G.B_CLASSNAME, G.B_CONFIRMATIONSTATUS, G.B_CONFIRMATIONSTATUS, G.B_ISCONFIRMED, '0', G.${pk}${userAttrColumns.collect { ', G.' + it }.join('')}
from GD_${T} G
where G.B_BRANCHID = :V_DATABRANCH and G.B_TOEDITION is null and G.${pk} = :GOLDEN_ID
and not exists (select 1 from UG_${T} U where U.B_LOADID = :V_LOADID and U.${pk} = G.${pk})
