// Stand-in for the maker's native media engine (not served, not rebuilt): file extensions by kind,
// lower case with the dot. Only the members this app calls.
package kr.co.tellalio.libaxis.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Extensions {
    public static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            ".3g2", ".3gp", ".asf", ".avi", ".divx", ".flv", ".m2ts", ".m4v", ".mkv", ".mov", ".mp4",
            ".mpeg", ".mpg", ".mts", ".ogv", ".rm", ".rmvb", ".ts", ".vob", ".webm", ".wmv"));
    public static final Set<String> AUDIO = new HashSet<>(Arrays.asList(
            ".aac", ".ac3", ".aif", ".aiff", ".amr", ".ape", ".flac", ".m4a", ".mka", ".mp2", ".mp3",
            ".oga", ".ogg", ".opus", ".wav", ".wma"));
    public static final Set<String> SUBTITLES = new HashSet<>(Arrays.asList(
            ".ass", ".idx", ".sami", ".smi", ".srt", ".ssa", ".sub", ".vtt"));
    public static final Set<String> PLAYLIST = new HashSet<>(Arrays.asList(
            ".asx", ".b4s", ".m3u", ".m3u8", ".pls", ".wpl", ".xspf"));
}
