/*
 * Callback that passes a list of GridInfo entries to whatever implements it.
 */
package cn.com.solvitro.interfacepage;

import cn.com.solvitro.main.GridInfo;

import java.util.List;

public interface MainGridInterface {
    public void refrushList(List<GridInfo> listinfo);
}
