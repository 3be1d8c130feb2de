<%/* The golden records of the entity in the data edition that consolidate more than one master record. */%>select count(*)
from GD_${entity.physicalName} G
where G.B_BRANCHID = :V_DATABRANCH and :V_DATAEDITION >= G.B_FROMEDITION and (G.B_TOEDITION is null or :V_DATAEDITION < G.B_TOEDITION)
and G.B_MASTERSCOUNT > 1
