package com.baijiayun.liveuibase.widgets.chat;

/**
 * Sizes of chat pictures.
 */
public class ChatImageUtil {

    /**
     * Fits size ({width, height}, in place) to the chat: shrunk so that its longer side is at most
     * maxSize, then grown so that its shorter side is at least minSize (neither side beyond
     * maxSize), keeping the ratio as far as those allow. An unknown size becomes minSize square.
     */
    public static void calculateImageSize(int[] size, int maxSize, int minSize) {
        float width = size[0], height = size[1];
        if (width <= 0 || height <= 0) {
            size[0] = size[1] = minSize;
            return;
        }
        float shrink = Math.min(1f, maxSize / Math.max(width, height));
        width *= shrink;
        height *= shrink;
        float grow = Math.max(1f, minSize / Math.min(width, height));
        size[0] = Math.min(maxSize, Math.round(width * grow));
        size[1] = Math.min(maxSize, Math.round(height * grow));
    }
}
