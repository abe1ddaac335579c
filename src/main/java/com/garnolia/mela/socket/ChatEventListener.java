package com.garnolia.mela.socket;

/**
 * model控制器
 */
public interface ChatEventListener {
    /**
     * peer 连接就绪
     */
    void onPeerConnected(String userId, String chatLogId);

    /**
     * 开始视频聊天
     */
    void onStartChat(String free);

    /**
     * 断开视频聊天
     */
    void onChatClosed(String text);

    /**
     * 获取付费类型
     */
    void onChatMessage(String text, String free);

    /**
     * 获取视频聊天错误
     */
    void onChatError();
}
