/*
 * Names the socket message kinds, each paired with a label string returned by getLabel. The labels
 * vary in form: some match their constant's name and others are spaced phrases, so code should not
 * assume a fixed pattern.
 */
package com.garnolia.mela.socket;

public enum SocketMessageType {
    HB("Heartbeat"),
    PID("PeerId"),
    SC("StartChat"),
    AC("AnswerChat"),
    ST("SendToken"),
    CC("CloseChat"),
    EM("ErrorMessage"),
    PC("PayChat"),
    MC("MessageChat"),
    COM("Common"),
    NM("NM"),
    PCM("PCM"),
    RCM("RCM"),
    SBM("studio bullet message"),
    SHB("live heartbeat"),
    PVSC("PreviewStartChat"),
    PVAC("PreviewAnswerChat"),
    RG("RequestGift"),
    PD("Pay discount"),
    QS("QuickMsg"),
    EM_NOT_ENOUGH("not_enough"),
    EM_CANNOT_CHAT("cannot_chat"),
    DEDUCT_TIP("DEDUCT_TIP"),
    PCU("pay success up"),
    OPD("open diamond dialog");

    private String label;

    SocketMessageType(String label) {
        this.label = label;
    }

    public String getLabel() {

        return label;
    }
}
