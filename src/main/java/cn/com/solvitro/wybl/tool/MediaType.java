/*
 * Lists four content kinds: text, picture, voice and video.
 */
package cn.com.solvitro.wybl.tool;

public enum MediaType {
    TEXT, PIC, VOICE, VIDEO;
}
