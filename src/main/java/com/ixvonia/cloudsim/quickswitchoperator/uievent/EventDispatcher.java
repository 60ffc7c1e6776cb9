/*
 * Routes incoming events by a numeric what code to one of two lazily created handlers, and offers
 * static helpers that send quick-switch events through the connection service from ConnManager.
 * dispatch sends what 1 to UiEventHandler and what 2 to RawMessageHandler. Both handlers end by
 * passing text to dispatchUiMsg, which writes it to the log. The static helpers do nothing when
 * ConnManager has no connection service.
 */
package com.ixvonia.cloudsim.quickswitchoperator.uievent;

import com.ixvonia.cloudsim.quickswitchoperator.NoticeType;
import com.ixvonia.cloudsim.quickswitchoperator.UiEventType;
import com.ixvonia.cloudsim.service.simservice.ConnManager;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.SwitchDialogBuilder;

public class EventDispatcher {

    public static final int WHAT_UI_EVENT = 1;
    public static final int WHAT_RAW_EVENT = 2;

    /**
     * Volatile, so the double-checked creation in the getters hands other threads a fully built
     * handler.
     */
    private volatile UiEventHandler uiEventHandler;
    private volatile RawMessageHandler rawMessageHandler;

    /**
     * Static, so one lock guards handler creation for every dispatcher instance, even though each
     * instance holds its own handlers.
     */
    private static final byte[] lock = new byte[0];


    private UiEventHandler getUiEventHandler() {
        // Checked once without the lock for speed, then again inside it, so two threads racing
        // here build only one handler.
        if (uiEventHandler == null) {
            synchronized (lock) {
                if (uiEventHandler == null) {
                    uiEventHandler = new UiEventHandler();
                }
            }
        }
        return uiEventHandler;
    }

    private RawMessageHandler getRawMessageHandler() {
        // Same double-checked pattern as the UI handler, sharing the same lock.
        if (rawMessageHandler == null) {
            synchronized (lock) {
                if (rawMessageHandler == null) {
                    rawMessageHandler = new RawMessageHandler();
                }
            }
        }
        return rawMessageHandler;
    }

    public void dispatch(int what, Object obj) {
        AppLogger.infoMsg("EventMgr, what = " + what + ", obj = " + (obj == null ? "null" : obj.toString()));

        // Codes other than WHAT_UI_EVENT and WHAT_RAW_EVENT match no case and are dropped after
        // the log line.
        switch (what) {
            case WHAT_UI_EVENT:
                getUiEventHandler().onEvent(obj);
                break;
            case WHAT_RAW_EVENT:
                getRawMessageHandler().onEvent(obj);
                break;
        }
    }

    /**
     * Posts only when the builder yields a dialog with UI events enabled and the connection
     * service exists. buildQuickSwitchDialog() is called up to three times.
     */
    public static void handleUiEvent(SwitchDialogBuilder switchDialogBuilder){
        if(switchDialogBuilder.buildQuickSwitchDialog() != null &&
                switchDialogBuilder.buildQuickSwitchDialog().isEnableUiEvent() &&
                ConnManager.getInstance().getConnService() != null){
            ConnManager.getInstance().getConnService().sendQuickSwitchEvent(
                    EventDispatcher.WHAT_UI_EVENT, switchDialogBuilder.buildQuickSwitchDialog().getUiEvent());
        }
    }

    public static void sendCommonMsg(String errorCode, String title, String content, boolean hasClick, String clickKeyDetail) {
        // The JSON is null if building it throws, and it is sent anyway.
        String json = RawMessageHandler.buildUiEventJson(UiEventType.TYPE_COMMON_MSG,
                NoticeType.NORMAL_USER_CLICK_DIALOG, errorCode, title, content, hasClick, clickKeyDetail);
        // Without a connection service the message is built but silently not sent.
        if (ConnManager.getInstance().getConnService() != null) {
            ConnManager.getInstance().getConnService().sendQuickSwitchEvent(WHAT_RAW_EVENT, json);
        }
    }

    public static void dispatchUiMsg(String sData) {
        // The try wraps only the log call. On failure the stack trace is printed and the message
        // is logged again with the exception text. A null message is logged as the word null.
        try {
            AppLogger.infoMsg("EventMgr, dispatchUiMsg msg = " + (sData == null ? "null" : sData));
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.infoMsg("EventMgr, dispatchUiMsg msg = " + (sData == null ? "null" : sData) +
                    ", Exception: " + e.toString());
        }
    }

}
