<%/* The where clause of the golden integration view (GI, alias S) that keeps each current golden record of
the data branch (GD) once, by the batch that wrote it, when it groups duplicates (more than one master record): those
whose grouping is not confirmed yet (limitedToPending), and, with a condition on pairs of their current
master records (MD, Record1 and Record2), those where a pair (anyMasterCouple) or every pair meets it. */
def pk = entity.PKAttribute.physicalName; def T = entity.physicalName
def pair = mastersCondition ? "select 1 from MD_${T} R1, MD_${T} R2 where R1.B_BRANCHID = S.B_BRANCHID and R1.B_TOEDITION is null and R1.${pk} = S.${pk}" +
  " and R2.B_BRANCHID = S.B_BRANCHID and R2.B_TOEDITION is null and R2.${pk} = S.${pk} and not (R1.B_PUBID = R2.B_PUBID and R1.B_SOURCEID = R2.B_SOURCEID) and " +
  (anyMasterCouple ? "" : "not ") + "(" + conditionConverter.convertCond(mastersCondition, [Record1: "R1", Record2: "R2"]) + ")" : null
def where = "S.B_BRANCHID = :V_DATABRANCH and S.B_MASTERSCOUNT > 1\nand S.B_BATCHID = (select D.B_BATCHID from GD_${T} D where D.B_BRANCHID = S.B_BRANCHID and D.B_TOEDITION is null and D.${pk} = S.${pk})" +
  (limitedToPending ? "\nand S.B_ISCONFIRMED = '0'" : "") + (pair ? "\nand " + (anyMasterCouple ? "exists" : "not exists") + " (" + pair + ")" : "") %>${where}
