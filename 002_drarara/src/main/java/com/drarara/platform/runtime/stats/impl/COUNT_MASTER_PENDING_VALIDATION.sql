<%/* The master records of the (fuzzy-matched) entity in the data edition whose golden record's
grouping is not confirmed yet. */ def pk = entity.PKAttribute.physicalName %>select count(*)
from MD_${entity.physicalName} M
where M.B_BRANCHID = :V_DATABRANCH and :V_DATAEDITION >= M.B_FROMEDITION and (M.B_TOEDITION is null or :V_DATAEDITION < M.B_TOEDITION)
and exists (select 1 from GD_${entity.physicalName} G where G.${pk} = M.${pk} and G.B_ISCONFIRMED = '0'
  and G.B_BRANCHID = :V_DATABRANCH and :V_DATAEDITION >= G.B_FROMEDITION and (G.B_TOEDITION is null or :V_DATAEDITION < G.B_TOEDITION))
