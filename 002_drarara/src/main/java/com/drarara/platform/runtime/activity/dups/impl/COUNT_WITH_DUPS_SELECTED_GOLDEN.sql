<%/* The golden records with duplicates that the filter selects (see WITH_DUPS_GOLDEN_WHERE_CLAUSE.sql). */
def pk = entity.PKAttribute.physicalName; def T = entity.physicalName
def pair = mastersCondition ? "select 1 from MD_${T} R1, MD_${T} R2 where R1.B_BRANCHID = S.B_BRANCHID and R1.B_TOEDITION is null and R1.${pk} = S.${pk}" +
  " and R2.B_BRANCHID = S.B_BRANCHID and R2.B_TOEDITION is null and R2.${pk} = S.${pk} and not (R1.B_PUBID = R2.B_PUBID and R1.B_SOURCEID = R2.B_SOURCEID) and " +
  (anyMasterCouple ? "" : "not ") + "(" + conditionConverter.convertCond(mastersCondition, [Record1: "R1", Record2: "R2"]) + ")" : null
def where = "S.B_BRANCHID = :V_DATABRANCH and S.B_MASTERSCOUNT > 1\nand S.B_BATCHID = (select D.B_BATCHID from GD_${T} D where D.B_BRANCHID = S.B_BRANCHID and D.B_TOEDITION is null and D.${pk} = S.${pk})" +
  (limitedToPending ? "\nand S.B_ISCONFIRMED = '0'" : "") + (pair ? "\nand " + (anyMasterCouple ? "exists" : "not exists") + " (" + pair + ")" : "") %>select count(*) from GI_${T} S
where ${where}
