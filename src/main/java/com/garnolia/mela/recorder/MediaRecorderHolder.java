/*
 * Holds a MediaRecorder together with its file name and path. The constructor ignores its Handler,
 * and finalization releases the recorder if one was assigned.
 */
package com.garnolia.mela.recorder;

import android.media.MediaRecorder;
import android.os.Handler;

public class MediaRecorderHolder {

    MediaRecorder recorder;

    private String fileName=null;

    private String filePath=null;

    public MediaRecorderHolder(Handler handler){

    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(recorder!=null){
            recorder.release();
        }
    }
}
