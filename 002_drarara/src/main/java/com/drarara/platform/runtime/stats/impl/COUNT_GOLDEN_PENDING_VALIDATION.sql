<%/* The golden records of the (fuzzy-matched) entity in the data edition whose grouping is not
confirmed yet (IsConfirmed = '0', the condition of DupsQueryCondition.PENDING_VALIDATION). */%>select count(*)
from GD_${entity.physicalName} G
where G.B_BRANCHID = :V_DATABRANCH and :V_DATAEDITION >= G.B_FROMEDITION and (G.B_TOEDITION is null or :V_DATAEDITION < G.B_TOEDITION)
and G.B_ISCONFIRMED = '0'
