/*
 * Builds a small audio page for a test's listening file as one HTML string. The page holds a
 * native audio player plus two buttons that seek five seconds and then notify the app through the
 * Android bridge.
 */
package com.valsadex.itest24.util;

/**
 * Page for the listening part of a test. The screen calls runAudio() once the page has loaded
 * and registers the bridge "Android" whose fastForward()/rewind() show the notice for the
 * 5-second jumps made here.
 */
public class AudioPlayerPage {

    /**
     * mediaFile is a file id, placed into the same download URL the test files use.
     */
    public static String buildPlayerHtml(String mediaFile) {
        // The id is inserted as is, so it must already be safe inside a URL query.
        String src = String.format("https://drive.google.com/uc?id=%s&export=download", mediaFile);
        // Rewind clamps at zero, so from 3 seconds it goes to 0, not -2. The seek happens before
        // the bridge call, so it still takes effect if that call fails.
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>"
                + "<body style=\"margin:0\">"
                + "<audio id=\"player\" controls preload=\"auto\" style=\"width:100%\" src=\"" + src + "\"></audio>"
                + "<div style=\"text-align:center\">"
                + "<button onclick=\"rewind()\">&#9664;&#9664; 5s</button> "
                + "<button onclick=\"fastForward()\">5s &#9654;&#9654;</button></div>"
                + "<script>"
                + "var player = document.getElementById('player');"
                + "function runAudio() { player.play(); }"
                + "function fastForward() { player.currentTime = player.currentTime + 5; Android.fastForward(); }"
                + "function rewind() { player.currentTime = Math.max(0, player.currentTime - 5); Android.rewind(); }"
                + "</script></body></html>";
    }
}
