/*
 * Callback that carries a command to a page; Guiji is the only command.
 */
package com.veltatro.utils;

/**
 * 主界面顶部按钮发给当前页的命令
 */
public class MainTopClicklistener {

    public interface MainClicklistener {
        void onSendCmdListener(MainHostCmd cmd);
    }

    public enum MainHostCmd {
        Guiji
    }
}
