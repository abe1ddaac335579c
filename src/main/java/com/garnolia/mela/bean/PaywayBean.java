/*
 * Describes one payment option: display texts and icons for a bonus, an icon, a name, a payParams
 * string and an int payway code. Getters return and setters store each value unchanged. Because
 * the fields are not private, code elsewhere in the package can change them without going through
 * a setter.
 */
package com.garnolia.mela.bean;

/**
 * The fields have package-private access, not private, so other classes in com.garnolia.mela.bean can
 * read and write them directly without going through the setters.
 */
public class PaywayBean {

    String bonusBg;
    String bonusHint;
    String bonusIcon;
    String bonusText;
    String icon;
    String name;
    /**
     * Stored as a single String with no parsing here; any structure inside it is left to the
     * reader.
     */
    String payParams;
    /**
     * A primitive int, so it is 0 rather than null when never set, and any int is accepted.
     */
    int payway;

    public String getBonusBg() {
        return bonusBg;
    }

    public String getBonusHint() {
        return bonusHint;
    }

    public String getBonusIcon() {
        return bonusIcon;
    }

    public String getBonusText() {
        return bonusText;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPayParams() {
        return payParams;
    }

    public int getPayway() {
        return payway;
    }

    public void setBonusBg(String bonusBg) {
        this.bonusBg = bonusBg;
    }

    public void setBonusHint(String bonusHint) {
        this.bonusHint = bonusHint;
    }

    public void setBonusIcon(String bonusIcon) {
        this.bonusIcon = bonusIcon;
    }

    public void setBonusText(String bonusText) {
        this.bonusText = bonusText;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public void setPayway(int payway) {
        this.payway = payway;
    }
}
