// Stand-in for the map SDK: suggestion search (the app only declares a field of this type).
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
}
