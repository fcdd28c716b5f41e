// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.entity;

import java.util.ArrayList;

public class ZegoMixerTask {
    public String taskID;
    public ArrayList<ZegoMixerInput> inputList = new ArrayList<>();
    public ArrayList<ZegoMixerOutput> outputList = new ArrayList<>();
    public ZegoMixerVideoConfig videoConfig = new ZegoMixerVideoConfig();
    public ZegoMixerAudioConfig audioConfig = new ZegoMixerAudioConfig();
    public String backgroundImageURL = "";
    public boolean enableSoundLevel;

    public ZegoMixerTask(String taskID) {
        this.taskID = taskID;
    }

    public void setInputList(ArrayList<ZegoMixerInput> inputList) {
        this.inputList = inputList;
    }

    public void setOutputList(ArrayList<ZegoMixerOutput> outputList) {
        this.outputList = outputList;
    }

    public void setVideoConfig(ZegoMixerVideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public void setAudioConfig(ZegoMixerAudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public void setBackgroundImageURL(String url) {
        backgroundImageURL = url;
    }

    public void enableSoundLevel(boolean enable) {
        enableSoundLevel = enable;
    }
}
