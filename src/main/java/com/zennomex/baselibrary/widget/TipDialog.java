package com.zennomex.baselibrary.widget;

/**
 * A question with a cancel and an OK button: an {@link Image4Dialog} without a picture.
 */
public class TipDialog {

    public static class Builder extends Image4Dialog.Builder {
    }
}
