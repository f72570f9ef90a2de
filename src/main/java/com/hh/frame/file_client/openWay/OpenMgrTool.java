package com.hh.frame.file_client.openWay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * The "open with" tools of the host program, per file extension (case ignored): the registered
 * tools, the default one and the recently used ones. Without a registered or chosen default the
 * default is the system program (OsTools).
 */
public class OpenMgrTool {
    private static final int HISTORY_SIZE = 10;
    /** app name → tool */
    private final Map<String, WayAbsTool> tools = new LinkedHashMap<>();
    /** extension → app names */
    private final Map<String, List<String>> extTools = new HashMap<>();
    private final Map<String, WayAbsTool> defs = new HashMap<>();
    private final Map<String, LinkedList<WayAbsTool>> history = new HashMap<>();

    public OpenMgrTool() {
    }

    /** Registers a tool for the given extensions (without dot); the first registered is their default. */
    public void addTool(WayAbsTool tool, String... extensions) {
        tools.put(tool.getAppName(), tool);
        for (String ext : extensions) {
            List<String> names = extTools.computeIfAbsent(ext.toLowerCase(), k -> new ArrayList<>());
            if (!names.contains(tool.getAppName())) {
                names.add(tool.getAppName());
            }
        }
    }

    private static String ext(String fileName) {
        return FilenameUtils.getExtension(fileName).toLowerCase();
    }

    /** The tools for this file: its default, its registered tools, then its recent ones, each once. */
    public List<WayAbsTool> getToosList(String fileName) {
        Map<String, WayAbsTool> list = new LinkedHashMap<>();
        WayAbsTool def = getDefToos(fileName);
        list.put(def.getAppName(), def);
        for (String name : extTools.getOrDefault(ext(fileName), new ArrayList<>())) {
            list.putIfAbsent(name, tools.get(name));
        }
        for (WayAbsTool t : getHistoryToos(fileName)) {
            list.putIfAbsent(t.getAppName(), t);
        }
        return new ArrayList<>(list.values());
    }

    /** Every registered tool. */
    public Collection<? extends WayAbsTool> getToosList() {
        return new ArrayList<>(tools.values());
    }

    /** Never null. */
    public WayAbsTool getDefToos(String fileName) {
        String ext = ext(fileName);
        WayAbsTool def = defs.get(ext);
        if (def == null) {
            List<String> names = extTools.get(ext);
            def = names == null || names.isEmpty() ? new OsTools() : tools.get(names.get(0));
        }
        return def;
    }

    public void setDef(WayAbsTool tool, String fileName) {
        defs.put(ext(fileName), tool);
    }

    /** Most recent first. */
    public List<WayAbsTool> getHistoryToos(String fileName) {
        return new ArrayList<>(history.getOrDefault(ext(fileName), new LinkedList<>()));
    }

    public void addHistoryToos(WayAbsTool tool, String fileName) {
        LinkedList<WayAbsTool> list = history.computeIfAbsent(ext(fileName), k -> new LinkedList<>());
        list.removeIf(t -> t.getAppName().equals(tool.getAppName()));
        list.addFirst(tool);
        while (list.size() > HISTORY_SIZE) {
            list.removeLast();
        }
    }
}
