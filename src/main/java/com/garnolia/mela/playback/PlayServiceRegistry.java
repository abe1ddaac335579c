/*
 * Holds one process-wide PlayService reference behind a static setter and getter, with a lazily
 * created holder instance. The getter returns null until setPlayService runs, and each later set
 * replaces the stored service.
 */
package com.garnolia.mela.playback;

import com.garnolia.mela.msg.service.PlayService;

public class PlayServiceRegistry {
    private PlayService playService;
    private PlayServiceRegistry(){}

    private static class InstanceHolder{
        private static PlayServiceRegistry instance = new PlayServiceRegistry();
    }

    private static PlayServiceRegistry getInstance(){
        return InstanceHolder.instance;
    }

    public static void setPlayService(PlayService service){
        getInstance().playService = service;
    }
    public static PlayService getPlayService(){
        return (getInstance().playService);
    }
}
