/*
 * An immutable text holder passed around as Serializable. The shorter constructors chain to the
 * five-argument one and fill whatever they lack with "".
 */
package com.calnelor.cloudgame.bean;

import java.io.Serializable;

/**
 * Texts of a confirm dialog: title, content, an optional tip line and the two button texts
 * (empty = the dialog's defaults).
 */
public class HintDialogBean implements Serializable {
    private final String title;
    private final String content;
    private final String tip;
    private final String cancel;
    private final String confirm;

    public HintDialogBean(String title, String content) {
        // Example: new HintDialogBean("Exit", "Leave the game?") sets tip, cancel and confirm all
        // to "", so they read back as empty strings and never as null.
        this(title, content, "");
    }

    public HintDialogBean(String title, String content, String tip) {
        this(title, content, tip, "", "");
    }

    public HintDialogBean(String title, String content, String tip, String cancel, String confirm) {
        this.title = title;
        this.content = content;
        this.tip = tip;
        this.cancel = cancel;
        this.confirm = confirm;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTip() {
        return tip;
    }

    public String getCancel() {
        return cancel;
    }

    public String getConfirm() {
        return confirm;
    }
}
