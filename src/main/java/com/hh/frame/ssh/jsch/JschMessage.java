package com.hh.frame.ssh.jsch;

/**
 * What a remote script left: its standard error, its standard output and its exit status.
 */
public class JschMessage {
    private String errMsg = "";
    private String outMsg = "";
    private int exitStatus = -1;

    public JschMessage() {
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getOutMsg() {
        return outMsg;
    }

    public void setOutMsg(String outMsg) {
        this.outMsg = outMsg;
    }

    public void setExitStatus(int exitStatus) {
        this.exitStatus = exitStatus;
    }
}
