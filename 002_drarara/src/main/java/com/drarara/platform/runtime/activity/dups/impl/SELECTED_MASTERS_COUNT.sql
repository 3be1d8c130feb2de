<%/* The current master records (MD) of the golden records whose IDs the query selects (goldenIDsSelectQuery, one column). */
def pk = entity.PKAttribute.physicalName %>select count(*) from MD_${entity.physicalName} M
where M.B_BRANCHID = :V_DATABRANCH and M.B_TOEDITION is null
and M.${pk} in (${goldenIDsSelectQuery})
