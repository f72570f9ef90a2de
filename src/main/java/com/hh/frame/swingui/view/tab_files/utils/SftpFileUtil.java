/*
 * Helpers for files on a remote host reached over SSH through JschExecTool. They build cp, mv and
 * rm shell text, and they pick a free "_copy" name by probing the remote side for existing paths.
 * runScript runs a script on a JSch exec channel and gathers stdout, stderr and the exit status
 * into a JschMessage. The size and count helpers run du or ls on the host and parse the first
 * number of the output. The last three methods check, restore or close the connection of an sftp
 * or ftp IFile and leave local files alone.
 */
package com.hh.frame.swingui.view.tab_files.utils;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.SFtpFile;
import com.hh.frame.fmtask.common.PosPathUtil;
import com.hh.frame.ssh.jsch.JschExecTool;
import com.hh.frame.ssh.jsch.JschMessage;
import com.jcraft.jsch.ChannelExec;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class SftpFileUtil {

    /**
     * Returns fileName unchanged if nothing exists at baseDir/fileName. Otherwise it tries
     * numbered "_copy" names, each built from the original name and not from the previous try,
     * until the remote host reports no such path.
     */
    public static String genFileName(JschExecTool sshTool,String fileName,boolean isDir,String baseDir) throws Exception {
        String name=fileName;
        int i=1;
        String path= PosPathUtil.getPath(baseDir,name);
        if(isDir){
            // Directories get the suffix at the end: if "docs" exists the next try is
            // "docs_copy1", then "docs_copy2".
            while (sshTool.fileExist(PosPathUtil.getFormatePath(path))){//目标已存在
                fileName=name+"_copy"+i;
                path=PosPathUtil.getPath(baseDir,fileName);
                i++;
            }
        }else{
            while (sshTool.fileExist(PosPathUtil.getFormatePath(path))){//目标已存在
                String ext=FilenameUtils.getExtension(name);
                // For files the suffix goes before the extension: "a.txt" becomes "a_copy1.txt",
                // then "a_copy2.txt"; a name with no extension such as "Makefile" becomes
                // "Makefile_copy1".
                fileName=FilenameUtils.getBaseName(name)+"_copy"+i+(ext.isEmpty()?"":"."+ext);
                path=PosPathUtil.getPath(baseDir,fileName);
                i++;
            }
        }
        return fileName;
    }

    /**
     * 获取一个linux复制文件或文件夹shell命令
     * @param oldDir 旧父目录
     * @param fileName 旧名称
     * @param isDir 是否是文件夹
     * @param newDir 新父目录
     * @param newName 新名称(若为空，默认为同源名称)
     * @return shell命令
     */
    public static String getCopyCmd(String oldDir, String fileName, boolean isDir, String newDir, String newName) {
        StringBuffer sb=new StringBuffer();
        String filePath= PosPathUtil.getPath(oldDir,fileName);

        // The result has the form "cp  -r <src>  <dest>" plus a newline, where -r is added only
        // for directories. With newName null the item is copied into newDir under its own name.
        sb.append("cp ");
        if(isDir){
            sb.append(" -r ");
        }

        //原路径
        sb.append(PosPathUtil.getFormatePath(filePath));
        sb.append("  ");

        //目标父目录
        //若存在新名称，则复制为新名称
        if(newName!=null){
            sb.append(PosPathUtil.getFormatePath(PosPathUtil.getPath(newDir,newName)));
        }else{
            sb.append(PosPathUtil.getFormatePath(newDir));
        }
        sb.append( "\n");
        System.out.println(sb);
        return sb.toString();
    }

    /**
     * 获取一个linux剪切(移动)文件或文件夹shell命令
     * @param oldDir 旧父目录
     * @param fileName 旧名称
     * @param isDir 是否是文件夹
     * @param newDir 新父目录
     * @return shell命令
     */
    public static String getMoveCmd(String oldDir, String fileName, boolean isDir, String newDir) {
        StringBuffer sb=new StringBuffer();
        String filePath= PosPathUtil.getPath(oldDir,fileName);

        // The result has the form "mv <src>  <newDir>" plus a newline. mv moves files and
        // directories alike, so no flag is needed.
        sb.append("mv ");

        //原路径
        sb.append(PosPathUtil.getFormatePath(filePath));
        sb.append("  ");

        //目标路径
        sb.append(PosPathUtil.getFormatePath(newDir));
        sb.append( "\n");
        System.out.println(sb);
        return sb.toString();
    }



    /***
     * 获取删除命令
     * @param tool
     * @param filePath
     * @return 删除命令,无父目录时返回null
     * @throws Exception
     */
    public static String getDeleteCmd(JschExecTool tool,String filePath) throws Exception {
        // The result has two lines: a cd into the parent directory, then rm on the bare file name.
        // For example "/data/x" gives "cd /data", then "rm x".
        StringBuilder sb = new StringBuilder();
        String name = FilenameUtils.getName(filePath);
        String parent = PosPathUtil.getParentPath(filePath);
        // A path with no parent, as PosPathUtil reports it, yields null, so callers must check the
        // result before running it.
        if (parent == null) {
            return null;
        }
        sb.append("cd ").append(PosPathUtil.getFormatePath(parent)).append("\n");
        sb.append("rm ");
        // isDir asks the remote host, so this costs a round trip, and -rf is added only for
        // directories.
        if (tool.isDir(filePath)) {
            sb.append("-rf ");
        }
        sb.append(PosPathUtil.getFormatePath(name)).append(" ").append("\n");
        return sb.toString();
    }


    /**
     * 运行远程脚本
     * 内部自动关闭输入流与错误流
     * @param channelExec jsch通道
     * @param script 脚本内容
     * @param connectTimeout 超时连接时间
     * @return JschMessage 返回脚本执行信息(错误信息、输出信息与退出状态)
     * @throws Exception IO异常
     */
    public static JschMessage runScript(ChannelExec channelExec, String script, int connectTimeout) throws Exception {
        JschMessage jschMessage = new JschMessage();
        channelExec.setCommand(script);
        // 这是执行结束后的错误信息展示流
        InputStream err = channelExec.getErrStream();
        // 这是执行结束后的输出信息流
        InputStream in = channelExec.getInputStream();
        // 开启通道
        channelExec.connect(connectTimeout);
        // Stderr is read on its own thread while stdout is read here, so neither stream can fill
        // up and block the command.
        FutureTask<String> errMsg = new FutureTask<>(() -> IOUtils.toString(err, StandardCharsets.UTF_8));
        // Stderr is drained on a separate named thread while this thread reads stdout until its
        // end.
        new Thread(errMsg, "runScript-err").start();
        jschMessage.setOutMsg(IOUtils.toString(in, StandardCharsets.UTF_8));
        IOUtils.closeQuietly(in);
        // get blocks until the stderr reader reaches the end of its stream. A read failure there
        // comes back as an ExecutionException.
        jschMessage.setErrMsg(errMsg.get());
        IOUtils.closeQuietly(err);
        // The exit status is read only after both streams are drained, by which time the remote
        // command has finished writing.
        jschMessage.setExitStatus(channelExec.getExitStatus());
        return jschMessage;
    }

    /**
     * 获取文件大小:如果是文件夹,则是所有文本大小
     * @param filePath 文件路径
     * @param sshTool 连接工具
     * @return 返回文件大小(字节) - 无输出时返回0
     * @throws Exception 异常信息
     */
    public static long getFileSize(JschExecTool sshTool,String filePath) throws Exception {
        // du -b with depth 0 prints one line with the total byte count and the path, and any
        // stderr text is raised as an exception.
        JschMessage message = sshTool.run(String.format("du -b --max-depth=0 %s",PosPathUtil.getFormatePath(filePath)));
        if(!StringUtils.isBlank( message.getErrMsg())){
            throw new Exception(message.getErrMsg());
        }
        String msg=message.getOutMsg();

        // For output like "4096\t/home/u/dir" the first token, 4096, is returned. Blank output
        // leaves an empty token and returns 0.
        String len = msg.trim().split("\\s+")[0];
        if (!StringUtils.isBlank(len)) {
            return Long.parseLong(len);
        }
        return 0;
    }


    /**
     * 获取文件数:如果是文件夹,则统计其下所有文件与文件夹
     * @param filePath 文件路径
     * @param sshTool 连接工具
     * @return 返回文件数 非文件夹则为1
     * @throws Exception 异常信息
     */
    public static long getFileCount(JschExecTool sshTool,String filePath) throws Exception {
        // A path that isn't a directory counts as 1 and no command is run.
        if(!sshTool.isDir(filePath)){
            return 1;
        }
        // The command lists the tree recursively, keeps the lines whose first character is in the
        // grep class (which covers regular files and directories), and counts them with wc -l. The
        // directory itself isn't counted.
        JschMessage fileCountMsg = sshTool.run(String.format("cd %s \n ls -lR|grep \"^[-|d]\"| wc -l ",PosPathUtil.getFormatePath(filePath)));
        if(!StringUtils.isBlank( fileCountMsg.getErrMsg())){
            throw new Exception(fileCountMsg.getErrMsg());
        }
        String fileCountStr=fileCountMsg.getOutMsg();
        if (!StringUtils.isBlank(fileCountStr)) {
            String count=fileCountStr.trim().split("\\s+")[0];
            return Integer.parseInt(count);
        }
        return 1;
    }

    /*** 文件是否可操作
     * Sftp、Ftp文件类型，则返回是否连接
     * @param f 文件
     * @return 是否操作
     */
    public static boolean isOperable(IFile f){
        // Local files and any other type count as operable. For remote types the answer is the
        // live connection state.
        boolean isConnected=true;
        if(f.getType()==FileTypeEnum.sftp){
            isConnected=((SFtpFile)f).getTool().isConnected();
        }else if(f.getType()==FileTypeEnum.ftp){
            isConnected=((FtpFile) f).isConnected();
        }
        return isConnected;
    }

    /**
     * 设置文件可操作
     * @param f 文件
     */
    public static  void setOperable(IFile f) throws Exception {
        // Reconnects sftp and ftp files and does nothing for other types.
        if(f.getType()==FileTypeEnum.sftp){
            ((SFtpFile)f).reConnect();
        }else if(f.getType()==FileTypeEnum.ftp){
            ((FtpFile)f).reConnect();
        }
    }

    /**
     * 关闭
     * @param f 文件
     */
    public static  void close(IFile f) throws Exception {
        // Only sftp and ftp files are closed; a local IFile is passed over.
        if(f.getType()==FileTypeEnum.sftp){
            f.close();
        }else if(f.getType()==FileTypeEnum.ftp){
            f.close();
        }
    }

}
