/*
 * Bundles what the file tab needs from its host: a window, a task controller and a config
 * directory. Both constructors set the config directory to the process working directory from
 * user.dir. FmDefaultCtrl is a plain in-memory task list, used by the one-argument constructor.
 */
package com.hh.frame.swingui.view.tab_files;

import com.hh.frame.fmtask.FmTask;
import com.hh.frame.fmtask.FmTaskCtrl;
import com.hh.frame.swingui.view.container.HWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class TabFileRequires {
    private HWindow  window;
    private FmTaskCtrl taskCtrl;
    private File       configDir;

    public TabFileRequires(HWindow window) {
        this.window = window;
        // The default controller keeps tasks only in memory.
        taskCtrl = new FmDefaultCtrl();
        configDir = new File(System.getProperty("user.dir"));
    }

    public TabFileRequires(ImageIcon dialogIcon, HWindow window, FmTaskCtrl taskCtrl) {
        this.window = window;
        this.taskCtrl = taskCtrl;
        configDir = new File(System.getProperty("user.dir"));
    }

    public HWindow getWindow() {
        return window;
    }

    public void setWindow(HWindow window) {
        this.window = window;
    }

    public FmTaskCtrl getTaskCtrl() {
        return taskCtrl;
    }

    public void setTaskCtrl(FmTaskCtrl taskCtrl) {
        this.taskCtrl = taskCtrl;
    }

    public File getConfigDir() {
        return configDir;
    }

    public void setConfigDir(File configDir) {
        this.configDir = configDir;
    }

    public static class FmDefaultCtrl implements FmTaskCtrl {
        /**
         * getTasks returns this list itself, so callers see and can change the live list.
         */
        List<FmTask> tasks = new ArrayList<>();

        @Override
        public void addTask(FmTask task) {
            tasks.add(task);
        }

        @Override
        public void removeTask(String taskId) {
            // Removes every task whose ID equals taskId, not just the first.
            tasks.removeIf(task -> task.getTaskID().equals(taskId));
        }

        @Override
        public void refreshTask(String id) {
        }


        public List<FmTask> getTasks() {
            return tasks;
        }
    }
}
