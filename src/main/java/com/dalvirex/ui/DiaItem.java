/*
 * One entry of a list dialog: WinDia.showCommenDialog2 shows diaName, and diaId is kept for the
 * caller.
 */
package com.dalvirex.ui;

/** 列表对话框中的一项。 */
public class DiaItem {
    private String diaName;
    private String diaId;

    public String getDiaName() {
        return diaName;
    }

    public void setDiaName(String diaName) {
        this.diaName = diaName;
    }

    public String getDiaId() {
        return diaId;
    }

    public void setDiaId(String diaId) {
        this.diaId = diaId;
    }
}
