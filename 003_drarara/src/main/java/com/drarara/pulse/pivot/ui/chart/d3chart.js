// The client side of the pulse charts (ChartCanvas, Bars and HorizontalBars beside this file): the remote types
// d3chart.Bars and d3chart.HorizontalBars draw, with d3, the bars of a pivot result in the composite that holds them.
(function() {
  "use strict";

  var d3chart = window.d3chart = window.d3chart || {};

  var SETTINGS = [ "stacked", "axisPadding", "yAxisWidth", "yAxisHeight", "legendWidth", "bandPadding",
    "minBandWidth", "minUnstackedBandWidth", "lastXAxisPadding" ];

  var Chart = function(properties, horizontal) {
    this.horizontal = horizontal;
    this.settings = { stacked: false, axisPadding: 40, yAxisWidth: 70, yAxisHeight: 40, legendWidth: 150,
      bandPadding: 0.03, minBandWidth: 100, minUnstackedBandWidth: 40, lastXAxisPadding: 0 };
    this.colors = {};
    this.json = null;
    this.parent = rap.getObject(properties.parent);
    this.element = document.createElement("div");
    this.element.style.position = "absolute";
    this.element.style.left = "0px";
    this.element.style.top = "0px";
    this.element.style.width = "100%";
    this.element.style.height = "100%";
    this.element.style.overflow = "auto";
    this.parent.append(this.element);
    this.render = this.render.bind(this);
    this.layout = this.layout.bind(this);
    this.parent.addListener("Resize", this.layout);
    rap.on("render", this.render);
  };

  Chart.prototype = {

    setJson: function(json) {
      this.json = json;
      this.dirty = true;
    },

    setColors: function(colors) {
      this.colors = colors || {};
      this.dirty = true;
    },

    layout: function() {
      this.dirty = true;
      this.render();
    },

    destroy: function() {
      rap.off("render", this.render);
      this.parent.removeListener("Resize", this.layout);
      this.element.parentNode.removeChild(this.element);
    },

    // the leaf rows, each with its label (the labels of its rows, outer first) and its values by series
    rows: function() {
      var rows = [];
      var visit = function(data, labels) {
        data.forEach(function(datum) {
          var path = labels.concat([ datum.rowLabel ]);
          var children = datum.data || [];
          if (children.length > 0 && children[0].rowLabel !== undefined) {
            visit(children, path);
          } else {
            var values = {};
            children.forEach(function(cell) {
              values[cell.columnValue] = cell.measureValue;
            });
            rows.push({ label: path.join(" - "), values: values });
          }
        });
      };
      visit(this.json.dataSet || [], []);
      return rows;
    },

    // the series: one a column header, labelled with its values (outer first)
    series: function() {
      return (this.json.dataSetMeta.columnsMeta.headers || []).map(function(header) {
        var values = JSON.parse(header.columnValue);
        return { key: header.columnValue, values: values, label: values.map(function(v) {
          return v === null ? "" : String(v);
        }).join(" - ") };
      });
    },

    color: function(serie, index) {
      var last = serie.values.length > 0 ? serie.values[serie.values.length - 1] : null;
      var keys = [ JSON.stringify(last), typeof last === "number" && last % 1 === 0 ? last + ".0" : null ];
      for (var i = 0; i < keys.length; i++) {
        if (keys[i] !== null && this.colors[keys[i]]) {
          return this.colors[keys[i]];
        }
      }
      return d3.schemeCategory10[index % 10];
    },

    render: function() {
      if (!this.dirty || !this.json || !this.json.dataSetMeta) {
        return;
      }
      this.dirty = false;
      var self = this;
      var s = this.settings;
      var area = this.parent.getClientArea();
      var rows = this.rows();
      var series = this.series();
      var max = 0;
      rows.forEach(function(row) {
        var total = 0;
        series.forEach(function(serie) {
          var value = row.values[serie.key] || 0;
          total += value;
          max = Math.max(max, value);
        });
        max = s.stacked ? Math.max(max, total) : max;
      });
      var band = Math.max(s.minBandWidth, s.stacked ? 0 : series.length * s.minUnstackedBandWidth);
      var left = this.horizontal ? s.yAxisWidth + 60 : s.yAxisWidth;
      var bottom = this.horizontal ? s.yAxisHeight : s.axisPadding;
      var width = Math.max(area[2] - s.legendWidth, left + 50);
      var height = Math.max(area[3] - 4, bottom + 50);
      if (this.horizontal) {
        height = Math.max(height, bottom + 10 + rows.length * band / 3);
      } else {
        width = Math.max(width, left + rows.length * band);
      }
      d3.select(this.element).selectAll("*").remove();
      var svg = d3.select(this.element).append("svg").attr("width", width + s.legendWidth).attr("height", height);
      var labels = rows.map(function(row) { return row.label; });
      var bands = d3.scaleBand().domain(labels).paddingInner(s.bandPadding * 10).paddingOuter(s.bandPadding * 5);
      var values = d3.scaleLinear().domain([ 0, max || 1 ]).nice();
      var inner = d3.scaleBand().domain(series.map(function(serie) { return serie.key; })).padding(s.bandPadding);
      var plot = svg.append("g");
      if (this.horizontal) {
        bands.range([ 10, height - bottom ]);
        values.range([ left, width - 10 - s.lastXAxisPadding ]);
        svg.append("g").attr("transform", "translate(0," + (height - bottom) + ")").call(d3.axisBottom(values));
        svg.append("g").attr("transform", "translate(" + left + ",0)").call(d3.axisLeft(bands));
      } else {
        bands.range([ left, width - 10 ]);
        values.range([ height - bottom, 10 ]);
        svg.append("g").attr("transform", "translate(0," + (height - bottom) + ")").call(d3.axisBottom(bands));
        svg.append("g").attr("transform", "translate(" + left + ",0)").call(d3.axisLeft(values));
      }
      inner.range([ 0, bands.bandwidth() ]);
      rows.forEach(function(row) {
        var base = 0;
        series.forEach(function(serie, index) {
          var value = row.values[serie.key];
          if (value === undefined || value === null) {
            return;
          }
          var from = s.stacked ? base : 0;
          var to = from + value;
          base = to;
          var offset = bands(row.label) + (s.stacked ? 0 : inner(serie.key));
          var thickness = s.stacked ? bands.bandwidth() : inner.bandwidth();
          var rect = plot.append("rect").attr("fill", self.color(serie, index));
          if (self.horizontal) {
            rect.attr("x", values(from)).attr("width", Math.max(0, values(to) - values(from)))
              .attr("y", offset).attr("height", thickness);
          } else {
            rect.attr("x", offset).attr("width", thickness)
              .attr("y", values(to)).attr("height", Math.max(0, values(from) - values(to)));
          }
          rect.append("title").text(row.label + " / " + serie.label + ": " + value);
        });
      });
      var legend = svg.append("g").attr("transform", "translate(" + (width + 10) + ",10)");
      series.forEach(function(serie, index) {
        var item = legend.append("g").attr("transform", "translate(0," + (index * 18) + ")");
        item.append("rect").attr("width", 12).attr("height", 12).attr("fill", self.color(serie, index));
        item.append("text").attr("x", 16).attr("y", 10).style("font", "11px sans-serif").text(serie.label);
      });
    }
  };

  SETTINGS.forEach(function(name) {
    Chart.prototype["set" + name.charAt(0).toUpperCase() + name.substring(1)] = function(value) {
      this.settings[name] = value;
      this.dirty = true;
    };
  });

  d3chart.Bars = function(properties) {
    Chart.call(this, properties, false);
  };
  d3chart.Bars.prototype = Chart.prototype;

  d3chart.HorizontalBars = function(properties) {
    Chart.call(this, properties, true);
  };
  d3chart.HorizontalBars.prototype = Chart.prototype;

  var PROPERTIES = [ "json", "colors" ].concat(SETTINGS);

  rap.registerTypeHandler("d3chart.Bars", {
    factory: function(properties) {
      return new d3chart.Bars(properties);
    },
    destructor: "destroy",
    properties: PROPERTIES
  });

  rap.registerTypeHandler("d3chart.HorizontalBars", {
    factory: function(properties) {
      return new d3chart.HorizontalBars(properties);
    },
    destructor: "destroy",
    properties: PROPERTIES
  });
}());
