/*
 * Holds a title, a remark, a list of DayDiamond entries and a list of DiamondProductDto entries.
 * Both lists are stored and returned as the references given, without copying, and stay null until
 * their setters run.
 */
package com.garnolia.mela.bean;

import java.util.List;

public class PayDiscountInfoDto {

    /**
     * Null until setDayDiamondList runs; callers iterating it must handle null.
     */
    private List<DayDiamond> dayDiamondList;
    private List<DiamondProductDto> productList;
    private String remark;
    private String title;

    public List<DayDiamond> getDayDiamondList() {
        return dayDiamondList;
    }

    public List<DiamondProductDto> getProductList() {
        return productList;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public void setDayDiamondList(List<DayDiamond> dayDiamondList) {
        this.dayDiamondList = dayDiamondList;
    }

    public void setProductList(List<DiamondProductDto> productList) {
        this.productList = productList;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static nested class, so it is created as new PayDiscountInfoDto.DayDiamond() with no
     * enclosing instance. It pairs a day description with a diamond value.
     */
    public static class DayDiamond {

        private String dayDesc;
        /**
         * Kept as a String, so a caller needing a number must parse it and handle text that is not
         * numeric.
         */
        private String diamond;

        public String getDayDesc() {
            return dayDesc;
        }

        public String getDiamond() {
            return diamond;
        }

        public void setDayDesc(String dayDesc) {
            this.dayDesc = dayDesc;
        }

        public void setDiamond(String diamond) {
            this.diamond = diamond;
        }
    }
}
