package com.garnolia.mela.socket;

/**
 * socket基接口
 */
public interface SocketEvent {
}
