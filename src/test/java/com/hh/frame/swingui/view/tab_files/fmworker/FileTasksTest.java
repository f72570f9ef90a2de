/*
 * Runs the file manager's copy, move, transfer, delete, attribute, compress and extract tasks end
 * to end through real Swing panels, and checks the results on disk. The start method creates one
 * temporary home folder, serves it over in-process FTP and SFTP servers, and builds the shared
 * requires object and the connected clients; every test depends on these. Each test builds a Pane
 * whose panel subclass releases a semaphore on every refresh. It then starts a task by clicking a
 * menu item or by calling OpUtils or FmWorkerUtil, answers the dialogs it expects by component
 * name, waits on the semaphore and compares folder trees read with tree().
 */
package com.hh.frame.swingui.view.tab_files.fmworker;

import static com.hh.frame.swingui.view.SwingTestUtil.findShowing;
import static com.hh.frame.swingui.view.SwingTestUtil.onEdt;
import static com.hh.frame.swingui.view.SwingTestUtil.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.hh.frame.common.util.OtherUtil;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.LocalFile;
import com.hh.frame.file_client.SFtpFile;
import com.hh.frame.ssh.jsch.JschExecTool;
import com.hh.frame.ssh.jsch.JschMessage;
import com.hh.frame.swingui.view.SwingTestUtil;
import com.hh.frame.swingui.view.TestServers;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.common.FileTableUtil;
import com.hh.frame.swingui.view.tab_files.compress.CompressUtil;
import com.hh.frame.swingui.view.tab_files.compress.UnComConfirmComp;
import com.hh.frame.swingui.view.tab_files.menu.AttrComp;
import com.hh.frame.swingui.view.tab_files.menu.MultAttrComp;
import com.hh.frame.swingui.view.tab_files.menu.item.AttrMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.CompressMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.CopyMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.CutMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.DelMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.PasteMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.UnCompressMenuItem;
import com.hh.frame.swingui.view.tab_files.panel.DirPanel;
import com.hh.frame.swingui.view.tab_files.panel.FilePanel;
import com.hh.frame.swingui.view.tab_files.utils.OpUtils;
import com.hh.frame.swingui.view.tab_files.utils.SftpFileUtil;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.ui.HHSwingUi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File tasks as the file panes run them: the menu items on real DirPanel and
 * FilePanel tables, OpUtils and FmWorkerUtil, against temporary folders and the in-process FTP and
 * SFTP servers. A task has ended when its observer refreshes the target table.
 */
class FileTasksTest {
    /**
     * Root of both servers. FTP paths are given relative to it (for example "/up" is home/up),
     * while SFTP paths are given as absolute disk paths inside it.
     */
    static File home;
    static TestServers servers;
    static TabFileRequires requires;
    static FtpFile ftp;
    static SFtpFile sftp;
    @TempDir
    Path tmp;

    @BeforeAll
    static void start() throws Exception {
        HHSwingUi.init();
        // Canonical form, so the absolute paths handed to SFTP and compared on disk contain no
        // symbolic links or relative parts.
        home = Files.createTempDirectory("t8home").toFile().getCanonicalFile();
        servers = new TestServers(home, "user", "pass").start();
        // Built on the event thread because it creates an HFrame; the lambda assigns the static
        // field.
        onEdt(() -> requires = new TabFileRequires(new HFrame()));
        // Keeps any settings written during the tests inside home, so stop deletes them as well.
        requires.setConfigDir(new File(home, ".conf"));
        ftp = new FtpFile(TestServers.HOST, servers.getFtpPort(), "user", "pass", null);
        // The clients are shared by all tests, so each test first cds them into its own folder.
        ftp.reConnect();
        sftp = new SFtpFile(TestServers.HOST, servers.getSftpPort(), "user", "pass", null);
        sftp.reConnect();
    }

    @AfterAll
    static void stop() throws Exception {
        // Clients are closed before the servers they are connected to.
        ftp.close();
        sftp.close();
        servers.close();
        FileUtils.deleteQuietly(home);
    }

    /** Copy, then Paste into a folder holding the same name, answered "keep both". */
    @Test
    void copyPasteKeepsBoth() throws Exception {
        Path a = dir(tmp.resolve("a")), b = dir(tmp.resolve("b"));
        Files.writeString(a.resolve("x.txt"), "new");
        Files.writeString(b.resolve("x.txt"), "old");
        Pane src = pane(new LocalFile(a.toString()), true), dest = pane(new LocalFile(b.toString()), true);
        select(src, "x.txt");
        onEdt(() -> new CopyMenuItem(src.table).getComp().doClick());
        onEdt(() -> new PasteMenuItem(dest.table).getComp().doClick());
        // Answers the name clash in the target folder; the copy gets "_copy1" inserted before the
        // extension, as the assertions below check.
        clickNamed("KEEP_BOTH");
        await(dest.done);
        assertEquals("old", Files.readString(b.resolve("x.txt")));
        assertEquals("new", Files.readString(b.resolve("x_copy1.txt")));
        assertEquals("new", Files.readString(a.resolve("x.txt")));
    }

    /** Cut and Paste of a folder tree moves it and empties the source. */
    @Test
    void cutPasteMovesTree() throws Exception {
        Path a = dir(tmp.resolve("a")), b = dir(tmp.resolve("b"));
        Map<String, String> expected = tree(makeTree(a.resolve("t")));
        // false gives DirPanel tables, which list folders, so the folder "t" is a selectable row.
        Pane src = pane(new LocalFile(a.toString()), false), dest = pane(new LocalFile(b.toString()), false);
        select(src, "t");
        onEdt(() -> new CutMenuItem(src.table).getComp().doClick());
        onEdt(() -> new PasteMenuItem(dest.table).getComp().doClick());
        await(dest.done);
        // An empty listing shows that the move also removed t from the source.
        assertEquals(List.of(), Arrays.asList(a.toFile().list()));
        assertEquals(expected, tree(b.resolve("t")));
    }

    /** A folder tree and a file uploaded to FTP and downloaded back carry the bytes. */
    @Test
    void ftpUploadAndDownload() throws Exception {
        // The server path "/up" and the disk path home/up name the same folder.
        roundTrip(ftp, "/up", home.toPath().resolve("up"));
    }

    /** The same on SFTP. */
    @Test
    void sftpUploadAndDownload() throws Exception {
        Path remote = home.toPath().resolve("sup");
        // SFTP addresses the folder by the same absolute path that is checked on disk.
        roundTrip(sftp, remote.toString(), remote);
    }

    private void roundTrip(IFile remote, String remoteDir, Path remoteOnDisk) throws Exception {
        Path src = dir(tmp.resolve("src"));
        makeTree(src.resolve("t"));
        // The content is the same on every run, because bytes() seeds its Random with the length.
        Files.write(src.resolve("f.bin"), bytes(70_000));
        // The folder must exist before cd, since the client only moves into it.
        dir(remoteOnDisk);
        // cd comes before pane(), which reads the client's current path.
        remote.cd(remoteDir);
        Pane up = pane(remote, true);
        LocalFile local = new LocalFile(src.toString());
        // Arguments are the sources, the target folder, and the table whose refresh marks the end,
        // followed by the requires object.
        OpUtils.copy(List.of(local.getChildFile("t"), local.getChildFile("f.bin")), remote, up.table, requires);
        await(up.done);
        // tree(src) holds t's files and f.bin, so the whole upload must match byte for byte on the
        // server's disk.
        assertEquals(tree(src), tree(remoteOnDisk));

        Path dl = dir(tmp.resolve("dl"));
        Pane down = pane(new LocalFile(dl.toString()), true);
        OpUtils.copy(List.of(remote.getChildFile("t"), remote.getChildFile("f.bin")), down.table.getIFile(), down.table,
                requires);
        await(down.done);
        assertEquals(tree(src), tree(dl));
    }

    /** A folder tree is deleted locally (Delete menu item, confirmed), on FTP and on SFTP. */
    @Test
    void deleteRemovesTreeOnEachKind() throws Exception {
        Path a = dir(tmp.resolve("a"));
        makeTree(a.resolve("t"));
        Pane p = pane(new LocalFile(a.toString()), false);
        select(p, "t");
        // The answer is set up before the click so the confirmation pane gets YES; yes.await()
        // waits until it has been answered.
        SwingTestUtil.Answer yes = SwingTestUtil.answerPane(JOptionPane.YES_OPTION, null);
        onEdt(() -> new DelMenuItem(p.table).getComp().doClick());
        yes.await();
        await(p.done);
        assertFalse(Files.exists(a.resolve("t")));

        Path onDisk = dir(home.toPath().resolve("del"));
        makeTree(onDisk.resolve("f"));
        makeTree(onDisk.resolve("s"));
        // Runs the same delete on FTP and then SFTP, each on its own subtree of home/del. FTP
        // reaches it as "/del", SFTP by the absolute path.
        for (IFile remote : List.of(ftp, sftp)) {
            remote.cd(remote == ftp ? "/del" : onDisk.toString());
            String name = remote == ftp ? "f" : "s";
            Pane rp = pane(remote, true);
            // No confirmation is expected here; await() fails if any pane shows.
            OpUtils.delete(List.of(remote.getChildFile(name)), rp.table, requires);
            await(rp.done);
            assertFalse(Files.exists(onDisk.resolve(name)), name);
        }
    }

    /** The attribute dialogs count the bytes on disk, locally, on FTP and on SFTP. */
    @Test
    void countedSizeEqualsBytesOnDisk() throws Exception {
        Path t = makeTree(tmp.resolve("t"));
        // Sum of the file lengths: 5 ("alpha") + 300000 + 5 ("gamma") + 0 = 300010. Folders add
        // nothing.
        long size = FileUtils.sizeOfDirectory(t.toFile());
        Pane p = pane(new LocalFile(tmp.toString()), false);
        select(p, "t");
        onEdt(() -> new AttrMenuItem(p.table).getComp().doClick());
        // waitSize() also closes the dialog, so the next dialog can be found unambiguously.
        waitSize(size);

        Path onDisk = dir(home.toPath().resolve("cnt"));
        makeTree(onDisk.resolve("t"));
        Files.write(onDisk.resolve("f.bin"), bytes(1234));
        ftp.cd("/cnt");
        // Counts a folder and a file together, so the expected total is 300010 + 1234 = 301244.
        MultAttrComp mult = new MultAttrComp(List.of(ftp.getChildFile("t"), ftp.getChildFile("f.bin")));
        onEdt(() -> mult.show(new HDialog(requires.getWindow(), 550, 350)));
        waitSize(size + 1234);
        sftp.cd(onDisk.toString());
        AttrComp attr = new AttrComp(sftp.getChildFile("t"));
        onEdt(() -> attr.show(new HDialog(requires.getWindow(), 500, 450)));
        waitSize(size);
    }

    /** A folder compressed to zip and to tar.gz (menu and dialog) extracts to the same tree. */
    @Test
    void compressThenExtractGivesSameTree() throws Exception {
        // Each string is also the component name of the dialog's format choice; tar_gz produces
        // t.tar.gz.
        for (String format : List.of("zip", "tar_gz")) {
            Path base = dir(tmp.resolve(format));
            Map<String, String> expected = tree(makeTree(base.resolve("t")));
            Pane dirs = pane(new LocalFile(base.toString()), false);
            select(dirs, "t");
            onEdt(() -> new CompressMenuItem(dirs.table).getComp().doClick());
            clickNamed(format);
            // The compress dialog is started only after the format has been picked.
            SwingTestUtil.clickButton(CompressUtil.getLang("startCompress")).await();
            await(dirs.done);
            String archive = format.equals("zip") ? "t.zip" : "t.tar.gz";
            assertTrue(Files.isRegularFile(base.resolve(archive)), Arrays.toString(base.toFile().list()));

            Pane files = pane(new LocalFile(base.toString()), true);
            select(files, archive);
            onEdt(() -> new UnCompressMenuItem(files.table).getComp().doClick());
            Path out = base.resolve("out");
            // A one-element array lets the lambda hand back the field it found.
            JTextField[] target = new JTextField[1];
            // The extract dialog's target field first holds the archive's folder. It is found by
            // that text and then pointed at out, so the extracted tree does not mix with t.
            waitFor(() -> (target[0] = findShowing(JTextField.class, f -> base.toString().equals(f.getText()))) != null,
                    "the extract target");
            onEdt(() -> target[0].setText(out.toString()));
            SwingTestUtil.clickButton(CompressUtil.getLang("startExtract")).await();
            await(files.done);
            assertEquals(expected, tree(out), format);
        }
    }

    /** The extract dialog of a relative archive name, as UnComConfirmComp.main has, targets the folder it lies in. */
    @Test
    void extractDialogOfARelativeNameTargetsItsFolder() throws Exception {
        HDialog dialog = new HDialog();
        onEdt(() -> new UnComConfirmComp(new File("x.tar.gz"), requires).show(dialog));
        // new File("") resolves to the working directory, where the relative archive name lies.
        // Exactly one text field must show that path.
        assertEquals(List.of(new File("").getAbsolutePath()), SwingTestUtil.findAll(dialog.getWindow(), JTextField.class, f -> true)
                .stream().map(JTextField::getText).collect(Collectors.toList()));
        onEdt(dialog::dispose);
    }

    /** A 7z extracts; extracting again over the files asks once (replace, for all). */
    @Test
    void sevenZExtractsAndExistingFilesRaiseReplacePrompt() throws Exception {
        Path src = makeTree(tmp.resolve("src"));
        File archive = tmp.resolve("a.7z").toFile();
        // Builds the 7z directly with commons-compress. skip(1) drops src itself, so entry names
        // are relative paths such as "sub/deep/c.txt".
        try (SevenZOutputFile out = new SevenZOutputFile(archive); Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s.skip(1)::iterator) {
                out.putArchiveEntry(out.createArchiveEntry(f.toFile(), src.relativize(f).toString()));
                // Folder entries carry no data; only regular files are written.
                if (Files.isRegularFile(f)) {
                    out.write(Files.readAllBytes(f));
                }
                out.closeArchiveEntry();
            }
        }
        Path dest = dir(tmp.resolve("dest"));
        extract(archive, dest);
        assertEquals(tree(src), tree(dest));

        // Two changed files give two clashes. Ticking forAll before REPLACE applies the choice to
        // both, so only one prompt appears.
        Files.writeString(dest.resolve("a.txt"), "changed");
        Files.writeString(dest.resolve("sub/deep/c.txt"), "changed");
        Semaphore done = new Semaphore(0);
        FmWorker worker = FmWorkerUtil.genUnCompressWorker(archive, dest.toFile(), requires);
        // The permit is released whether or not the task failed; the tree comparison is what
        // detects a wrong result.
        worker.bindObserver(hasError -> done.release());
        worker.execute();
        clickNamed("forAll");
        clickNamed("REPLACE");
        await(done);
        assertEquals(tree(src), tree(dest));
    }

    /** A failing task ends with its error shown: a folder pasted into itself, a corrupt archive. */
    @Test
    void failedTasksShowTheirError() throws Exception {
        Path t = makeTree(tmp.resolve("t"));
        Map<String, String> before = tree(t);
        Pane sub = pane(new LocalFile(t.resolve("sub").toString()), true);
        // Closes the error pane with OK and records its message for the assertion.
        SwingTestUtil.Answer error = SwingTestUtil.answerPane(JOptionPane.OK_OPTION, null);
        // Copies t into its own child t/sub. The error must name t, and the tree must stay
        // unchanged.
        OpUtils.copy(List.of(new LocalFile(tmp.toString()).getChildFile("t")), sub.table.getIFile(), sub.table, requires);
        assertTrue(error.await().message.contains(t.toString()), error.message);
        assertEquals(before, tree(t));

        File bad = tmp.resolve("bad.zip").toFile();
        // 500 random bytes are not a zip, so extraction must end with a non-empty error message.
        Files.write(bad.toPath(), bytes(500));
        error = SwingTestUtil.answerPane(JOptionPane.OK_OPTION, null);
        FmWorkerUtil.genUnCompressWorker(bad, tmp.resolve("x").toFile(), requires).execute();
        assertFalse(error.await().message.isBlank());
    }

    /** An entry that cannot be read (its file is gone) asks to retry; yes adds it once it is back. */
    @Test
    void compressRetriesAnEntryThatFailed() throws Exception {
        Path t = makeTree(tmp.resolve("t"));
        Path real = tmp.resolve("real.txt");
        // The link points at a file that does not exist yet, so reading the entry fails and the
        // worker prompts for a retry.
        Files.createSymbolicLink(t.resolve("ln"), real);
        File zip = tmp.resolve("t.zip").toFile();
        Semaphore done = new Semaphore(0);
        FmWorker worker = FmWorkerUtil.genCompressWorker(zip, requires, t.toFile());
        worker.bindObserver(hasError -> done.release());
        worker.execute();
        JOptionPane[] retry = new JOptionPane[1];
        waitFor(() -> (retry[0] = findShowing(JOptionPane.class, x -> true)) != null, "the retry prompt");
        // The target is written before answering YES, so the retried read succeeds.
        Files.writeString(real, "late");
        onEdt(() -> retry[0].setValue(JOptionPane.YES_OPTION));
        await(done);
        extract(zip, tmp.resolve("out"));
        // tree() reads through the link, so "ln" compares as a 4-byte file holding "late", the
        // same as the extracted copy.
        assertEquals(tree(t), tree(tmp.resolve("out")));
    }

    /** A remote command that prints more than a buffer holds ends with all its output. */
    @Test
    void longRemoteOutputIsReadWhole() throws Exception {
        JschExecTool tool = new JschExecTool(TestServers.HOST, servers.getSftpPort(), "user", "pass");
        tool.connect();
        try {
            // 100000 lines of stdout plus one stderr line; the timeout aborts the run if reading
            // the streams blocks.
            JschMessage m = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> tool.run("seq 100000; echo end >&2"));
            // split drops the trailing empty string, so the count equals the number of lines.
            assertEquals(100000, m.getOutMsg().split("\n").length);
            assertEquals("end\n", m.getErrMsg());
        } finally {
            tool.close();
        }
    }

    /** Closing an FTP folder releases its connection. */
    @Test
    void closeReleasesTheFtpConnection() throws Exception {
        FtpFile f = new FtpFile(TestServers.HOST, servers.getFtpPort(), "user", "pass", null);
        f.reConnect();
        // An FtpFile is passed to the SFTP utility's close method; the client must report itself
        // disconnected afterwards.
        SftpFileUtil.close(f);
        assertFalse(f.isConnected());
    }

    private static void extract(File archive, Path dest) throws Exception {
        // Runs extraction without a table and waits for the worker's observer instead.
        Semaphore done = new Semaphore(0);
        FmWorker worker = FmWorkerUtil.genUnCompressWorker(archive, dest.toFile(), requires);
        worker.bindObserver(hasError -> done.release());
        worker.execute();
        await(done);
    }

    /** The table of a real pane at dir: FilePanel's files, or DirPanel's folders. */
    static final class Pane {
        /**
         * Set from the anonymous panel's initializer.
         */
        FileTable table;
        /** released by each refresh, which the task's observer does when the task ends */
        final Semaphore done = new Semaphore(0);
    }

    /**
     * true builds a FilePanel, false a DirPanel. Each anonymous subclass releases done after every
     * refresh, and the FilePanel's status update and double-click handling are stubbed out.
     */
    static Pane pane(IFile dir, boolean files) throws Exception {
        Pane p = new Pane();
        // Saved before the panel is built so it can be restored afterwards.
        String path = dir.getPath();
        onEdt(() -> {
            if (files) {
                new FilePanel(dir, requires) {
                    {
                        // Instance initializers run after the superclass constructor, so tab is
                        // already set here.
                        p.table = tab;
                    }

                    @Override
                    protected void refreshStatus() {
                    }

                    @Override
                    protected void onTabDClick(HTabRowBean rowBean) {
                    }

                    @Override
                    public void refresh(String path) throws Exception {
                        super.refresh(path);
                        // Released after super.refresh, so a permit means the new listing is
                        // already in the table.
                        p.done.release();
                    }
                };
            } else {
                new DirPanel(new HBarPanel(), dir, requires) {
                    {
                        p.table = tab;
                    }

                    @Override
                    public void refresh(String path) throws Exception {
                        super.refresh(path);
                        p.done.release();
                    }
                };
            }
            dir.cd(path);// a new DirPanel opens at the saved default path
            // The first refresh fills the table and also releases a permit.
            p.table.refresh();
        });
        // Drops the permits from construction and the first refresh, so the next permit comes from
        // the task.
        p.done.drainPermits();
        return p;
    }

    static void select(Pane p, String... names) throws Exception {
        onEdt(() -> {
            JTable t = p.table.getComp();
            t.clearSelection();
            // Matches each row by file name. The count check below fails if a name is missing.
            for (int i = 0; i < t.getRowCount(); i++) {
                if (Arrays.asList(names).contains(FileTableUtil.getFileName(p.table.getRowBean(i)))) {
                    t.addRowSelectionInterval(i, i);
                }
            }
        });
        assertEquals(names.length, p.table.getComp().getSelectedRowCount(), "selected " + Arrays.toString(names));
    }

    /** Waits for the task's end; an error pane shown instead fails with its message. */
    static void await(Semaphore done) throws Exception {
        // Polls every 100 ms until the permit arrives or SwingTestUtil.TIMEOUT has passed.
        long end = System.currentTimeMillis() + SwingTestUtil.TIMEOUT;
        while (!done.tryAcquire(100, TimeUnit.MILLISECONDS)) {
            JOptionPane pane = findShowing(JOptionPane.class, x -> true);
            if (pane != null) {
                String msg = String.valueOf(pane.getMessage());
                // The pane is closed before failing so it cannot block later tests.
                onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
                fail("error shown: " + msg);
            }
            assertTrue(System.currentTimeMillis() < end, "the task did not end");
        }
    }

    /** Clicks the showing button or check box with this component name. */
    static void clickNamed(String name) throws Exception {
        AbstractButton[] b = new AbstractButton[1];
        // Only enabled controls match, so the wait also covers a control that is shown before it
        // becomes usable.
        waitFor(() -> (b[0] = findShowing(AbstractButton.class, x -> name.equals(x.getName()) && x.isEnabled())) != null,
                name);
        onEdt(b[0]::doClick);
    }

    /** Waits until an attribute dialog shows this byte count, then closes it. */
    static void waitSize(long size) throws Exception {
        // Builds the label text with the same format and size formatting the dialog uses, so an
        // exact match means an exact byte count.
        String text = String.format(TabFileUtil.getLang("filelengthInfo"), OtherUtil.formatFileSize(size), size);
        JLabel[] label = new JLabel[1];
        waitFor(() -> (label[0] = findShowing(JLabel.class, l -> text.equals(l.getText()))) != null, text);
        onEdt(() -> SwingUtilities.getWindowAncestor(label[0]).dispose());
    }

    static Path dir(Path p) throws IOException {
        return Files.createDirectories(p);
    }

    static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeded by n, so equal lengths give equal bytes on every call.
        new Random(n).nextBytes(b);
        return b;
    }

    /** root/a.txt, root/sub/b.bin (300 KB), root/sub/deep/c.txt, the empty file root/nil and folder root/empty. */
    static Path makeTree(Path root) throws IOException {
        // Also creates sub, the parent of deep.
        dir(root.resolve("sub/deep"));
        dir(root.resolve("empty"));
        Files.writeString(root.resolve("a.txt"), "alpha");
        Files.write(root.resolve("sub/b.bin"), bytes(300_000));
        Files.writeString(root.resolve("sub/deep/c.txt"), "gamma");
        Files.createFile(root.resolve("nil"));
        return root;
    }

    /** Relative path to "dir" or the file's length and hash. */
    static Map<String, String> tree(Path root) throws IOException {
        Map<String, String> m = new TreeMap<>();
        try (Stream<Path> s = Files.walk(root)) {
            // skip(1) leaves out root itself. The TreeMap keeps keys sorted, so two trees compare
            // equal regardless of walk order.
            for (Path p : (Iterable<Path>) s.skip(1)::iterator) {
                byte[] b = Files.isDirectory(p) ? null : Files.readAllBytes(p);
                // a.txt maps to "5/" plus its hash, and the empty file nil maps to "0/1", since
                // Arrays.hashCode of an empty array is 1.
                m.put(root.relativize(p).toString(), b == null ? "dir" : b.length + "/" + Arrays.hashCode(b));
            }
        }
        return m;
    }
}
