<%/* A golden record of the load (UG) consolidated again from its master records of the load (UM), as the
integration job consolidates: the consolidator's order by expression and, per attribute (FLC) or for
the whole record (RLC), its ranking; then the publisher and source IDs. */
def pk = entity.PKAttribute.physicalName; def T = entity.physicalName
def ug = tableMapping.getTable('UG'); def um = tableMapping.getTable('UM')
def masters = "(select * from UM_${T} where B_LOADID = :V_LOADID)"
def rlc = consolidator.type.name() == 'RLC'
def rank = { ca, c ->
  def type = rlc ? consolidator.RLCType?.name() : ca?.FLCType?.name()
  def ranks = rlc ? consolidator.publisherRankings : ca?.publisherRankings
  def custom = rlc ? consolidator.customRankingExpression : ca?.customRankingExpression
  def by = []
  if (type in ['LARGEST_VALUE', 'SMALLEST_VALUE', 'LONGEST_VALUE', 'SHORTEST_VALUE']) {
    by << "case when M.${c} is null then 1 else 0 end"
    by << (type in ['LONGEST_VALUE', 'SHORTEST_VALUE'] ? "length(M.${c})" : "M.${c}") + (type in ['LARGEST_VALUE', 'LONGEST_VALUE'] ? ' desc' : '')
  } else if (type == 'MOST_FREQ_VALUE') {
    by << "case when M.${c} is null then 1 else 0 end"
    by << "(select count(*) from ${masters} F where F.${pk} = M.${pk} and F.${c} = M.${c}) desc"
  } else if (type == 'PREFERRED_SOURCE' && ranks) {
    by << 'case M.B_PUBID ' + ranks.collect { "when '${it.publisher.code}' then ${it.rank}" }.join(' ') + " else ${ranks.size() + 1} end"
  } else if (type == 'CUSTOM_RANKING' && custom) {
    by << inputConverter.convertOrderByList(custom, 'M')
  }
  if (consolidator.orderByExpression) {
    by << inputConverter.convertOrderByList(consolidator.orderByExpression, 'M')
  }
  (by + ['M.B_PUBID', 'M.B_SOURCEID']).join(', ')
}
def byName = consolidator.consolidatorAttributes.collectEntries { [it.attributeName, it] }
def outs = outputAttrProvider.semQLAttrColumns.findAll { it.columnName && ug.containsColumn(it.columnName) && um.containsColumn(it.columnName) }
def sets = outs.collect { o -> o.columnName + " = (select M.${o.columnName} from ${masters} M where M.${pk} = G.${pk}" +
  (byName[o.qualifiedName]?.skipNulls ? " and M.${o.columnName} is not null" : '') + " order by ${rank(byName[o.qualifiedName], o.columnName)} fetch first 1 rows only)" }
%>update UG_${T} G
set ${sets.join(', ')}
where G.B_LOADID = :V_LOADID and G.${pk} = :GOLDEN_ID
