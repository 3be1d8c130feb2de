<%/* Writes the outputs of the plugin (bound under their output names) into the attributes they are
mapped to, for one source record of the data entry load. */
def src = entity.fuzzyMatched ? 'B_SOURCEID' : entity.PKAttribute.physicalName
%>update SD_${entity.physicalName}
set ${enricher.outputs.collect { outputConverter.convertExpr(it.attributeName, '') + ' = :' + it.outputName }.join(',\n  ')}
where B_LOADID = :V_LOADID and B_PUBID = :V_PUBID and ${src} = :V_SRCID
