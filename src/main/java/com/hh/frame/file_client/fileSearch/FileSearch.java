package com.hh.frame.file_client.fileSearch;

import com.hh.frame.common.base.JobStatus;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.HHFileUtil;
import com.hh.frame.file_client.IFile;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Pattern;

/**
 * Searches the names below a folder, level by level, on the thread that runs it. Hits go to a
 * queue that the UI drains. A name matches when it contains the text; a text with * or ? is a
 * wildcard pattern for the whole name. Links are listed but not followed. The search is DONE
 * when the tree is walked, when stopSearch() is called or when maxResults hits are found.
 */
public abstract class FileSearch implements Runnable {
    private final String root;
    private final String text;
    private final Pattern pattern;
    private final boolean caseSensitive;
    private final boolean includeHidden;
    private final int maxResults;
    private final LinkedBlockingQueue<BaseFile> result = new LinkedBlockingQueue<>();
    private final LogBean logBean = new LogBean();
    private volatile JobStatus status = JobStatus.RUNNING;
    private volatile boolean stop;
    private volatile String currentDesc = "";

    protected FileSearch(String root, String text, boolean caseSensitive, boolean includeHidden, int maxResults) {
        this.root = root;
        this.caseSensitive = caseSensitive;
        this.text = caseSensitive ? text : text.toLowerCase();
        this.includeHidden = includeHidden;
        this.maxResults = maxResults;
        if (text.contains("*") || text.contains("?")) {
            StringBuilder regex = new StringBuilder();
            for (char c : this.text.toCharArray()) {
                regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
            }
            pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
        } else {
            pattern = null;
        }
    }

    /** The entries of one folder given by its absolute path. */
    protected abstract List<BaseFile> list(String dirPath) throws Exception;

    /**
     * A search below dir.getPath(); it walks an independent copy of dir (newIFile), so dir itself
     * stays where it is.
     */
    public static FileSearch getSearchTool(IFile dir, String text, boolean caseSensitive, boolean includeHidden, int maxResults) {
        IFile walker = HHFileUtil.newIFile(dir);
        return new FileSearch(dir.getPath(), text == null ? "" : text, caseSensitive, includeHidden, maxResults) {
            @Override
            protected List<BaseFile> list(String dirPath) throws Exception {
                walker.cd(dirPath);
                return walker.ls();
            }
        };
    }

    @Override
    public void run() {
        int count = 0;
        try {
            Deque<String> dirs = new ArrayDeque<>();
            dirs.add(root);
            while (!stop && !dirs.isEmpty()) {
                String dir = dirs.poll();
                currentDesc = dir;
                List<BaseFile> fs;
                try {
                    fs = list(dir);
                } catch (Exception e) {
                    if (dir.equals(root)) {
                        throw e;
                    }
                    continue; // an unreadable sub-folder is skipped
                }
                for (BaseFile f : fs) {
                    if (stop) {
                        break;
                    }
                    if (!includeHidden && f.isHidden()) {
                        continue;
                    }
                    if (matches(f.getName())) {
                        result.add(f);
                        if (++count >= maxResults) {
                            stop = true;
                            break;
                        }
                    }
                    if (f.isDir() && f.getType() != BaseFile.fileType.link) {
                        dirs.add(f.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            logBean.lastErrMsg = e.getMessage() == null ? e.toString() : e.getMessage();
        } finally {
            status = JobStatus.DONE;
        }
    }

    private boolean matches(String name) {
        String n = caseSensitive ? name : name.toLowerCase();
        return pattern != null ? pattern.matcher(n).matches() : n.contains(text);
    }

    public JobStatus getJobStatus() {
        return status;
    }

    public LinkedBlockingQueue<BaseFile> getSearchResult() {
        return result;
    }

    /** The folder being scanned. */
    public String getCurrentSearchDesc() {
        return currentDesc;
    }

    public void stopSearch() {
        stop = true;
    }

    public LogBean getLogBean() {
        return logBean;
    }

    /** The error that ended a search; blank when none did. */
    public static class LogBean {
        private volatile String lastErrMsg = "";

        public String getLastErrMsg() {
            return lastErrMsg;
        }
    }
}
