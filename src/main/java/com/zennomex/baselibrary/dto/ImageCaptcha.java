package com.zennomex.baselibrary.dto;

/**
 * A captcha picture from the server, PNG in base64. For a slider captcha, piece is the part cut
 * out of the image and pieceY its top edge; the gap's left edge is the answer.
 */
public class ImageCaptcha {

    private String uuid;
    private String image;
    private String piece;
    private int pieceY;

    public String getUuid() {
        return uuid;
    }

    public String getImage() {
        return image;
    }

    public String getPiece() {
        return piece;
    }

    public int getPieceY() {
        return pieceY;
    }
}
