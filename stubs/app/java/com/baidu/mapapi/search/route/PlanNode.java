// Stand-in for the map SDK: a route end point (the app only declares a field of this type).
package com.baidu.mapapi.search.route;

public class PlanNode {
}
