package com.garnolia.mela.socket;

/**
 * model控制器
 */
public interface ChatEventListener {
    /**
     * peer 连接就绪
     */
    void onPeerConnected(String token, String roomId);

    /**
     * 开始视频聊天
     */
    void onStartChat(String remoteUid);

    /**
     * 断开视频聊天
     */
    void onChatClosed(String text);

    /**
     * 获取付费类型
     */
    void onChatMessage(String key, String value);

    /**
     * 获取视频聊天错误
     */
    void onChatError();
}
