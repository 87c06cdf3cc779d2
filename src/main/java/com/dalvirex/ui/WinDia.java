/*
 * Builds and shows two kinds of AlertDialog, a two-button confirm and a single-choice list, and
 * passes taps on to small callback interfaces. Each method shows the dialog itself and returns it,
 * so callers can keep it to dismiss later.
 */
package com.dalvirex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/** 常用对话框。 */
public class WinDia {

    public interface OnCommonDiaClick {
        void onleftClick();

        void onRightClick();
    }

    public interface OnListDiaClick {
        void onItemClick(int pos);
    }

    /**
     * 两个按钮的确认框。title 为标题，msg 为内容（可为 null），hint 未使用（调用方都传 null），
     * left/right 为左右按钮文字，cancelable 为返回键能否关闭。
     */
    public static AlertDialog showCommenDialog(Context context, String title, String msg, String hint,
                                               String left, String right, final OnCommonDiaClick click,
                                               boolean cancelable) {
        // left becomes the negative button and right the positive one, so their places on screen
        // follow the platform's button order; click must be non-null because both listeners call
        // it, and either tap dismisses the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setNegativeButton(left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click.onleftClick();
                    }
                })
                .setPositiveButton(right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click.onRightClick();
                    }
                }).show();
    }

    /** 列表选择框，点中第 pos 项时回调 onItemClick(pos)。 */
    public static AlertDialog showCommenDialog2(Context context, String title, List<DiaItem> items,
                                                final OnListDiaClick click) {
        // Names are copied in list order, so the pos given to onItemClick is an index into the
        // same items list; an empty list gives a dialog with only its title.
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = items.get(i).getDiaName();
        return new AlertDialog.Builder(context).setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click.onItemClick(which);
                    }
                }).show();
    }
}
