/*
 * Holds an additional-info text and a boxed loading flag for one cell, both fixed at construction
 * and read through getters.
 */
package com.fenlator.JustPlay.PickUp;

class SwitchAndButtonCellData {
    private String additionalInfo;
    private Boolean loading;

    SwitchAndButtonCellData(String additionalInfo, Boolean loading) {
        this.additionalInfo = additionalInfo;
        this.loading = loading;
    }

    public Boolean getLoading() {
        return loading;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }
}
