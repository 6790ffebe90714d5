package com.quameno.application;

/**
 * The base of a screen's thumbnail decoder. Nothing in the ordering flow starts one: the image
 * selection loads its thumbnails through Glide.
 */
public abstract class ThumbnailDecodeThread2 extends Thread {
}
