/*
 * Contract for loadable cell panels: getPar lists parameters with defaults, load builds the panel,
 * close releases it.
 */
package com.hh.frame.swingui.view.container.grid_split;

import com.hh.frame.json.JsonObject;
import com.hh.frame.swingui.view.container.HBasePanel;

import java.util.Map;

public interface LoadInf {

    HBasePanel load(JsonObject loadConf);

    void close();

    /**
     * 加载配置设置
     * @return 配置参数
     */
    Map<String, String> getPar();
}
