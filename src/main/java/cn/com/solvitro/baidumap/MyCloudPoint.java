package cn.com.solvitro.baidumap;

import com.baidu.mapapi.cloud.CloudPoiInfo;

/**
 * 列表中的一个点（云检索结果的副本），由 SortComparator 排序
 */
public class MyCloudPoint extends CloudPoiInfo {
}
