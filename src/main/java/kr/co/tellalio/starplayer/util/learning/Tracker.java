package kr.co.tellalio.starplayer.util.learning;

import java.util.ArrayList;
import java.util.List;

/**
 * The watched parts of one content, as sections of whole seconds. The text form is
 * "begin:end" sections joined by ',', e.g. "0:120,300:360". Overlapping or touching sections are
 * merged, so every second counts once.
 */
public class Tracker {

    /**
     * Sorted by begin, never overlapping or touching; each entry is {begin, end}.
     */
    private final List<int[]> mSections = new ArrayList<>();

    /**
     * Replaces all sections with those in track. Malformed parts are skipped.
     */
    public void set_track(String track) {
        mSections.clear();
        for (String part : track.split(",")) {
            String[] bounds = part.trim().split(":");
            if (bounds.length != 2) {
                continue;
            }
            try {
                add_section(Integer.parseInt(bounds[0].trim()), Integer.parseInt(bounds[1].trim()));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Adds begin..end. An empty or reversed section (end not after begin) is ignored.
     */
    public void add_section(int begin, int end) {
        merge(mSections, begin, end);
    }

    /**
     * The text form of the sections with begin..end added, without keeping that section.
     */
    public String get_track(int begin, int end) {
        StringBuilder sb = new StringBuilder();
        for (int[] section : withSection(begin, end)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(section[0]).append(':').append(section[1]);
        }
        return sb.toString();
    }

    /**
     * Seconds covered by the sections with begin..end added, without keeping that section.
     */
    public int get_total_time(int begin, int end) {
        int total = 0;
        for (int[] section : withSection(begin, end)) {
            total += section[1] - section[0];
        }
        return total;
    }

    private List<int[]> withSection(int begin, int end) {
        List<int[]> copy = new ArrayList<>();
        for (int[] section : mSections) {
            copy.add(section.clone());
        }
        merge(copy, begin, end);
        return copy;
    }

    private static void merge(List<int[]> sections, int begin, int end) {
        if (end <= begin) {
            return;
        }
        int i = 0;
        // Skip the sections that end before the new one starts.
        while (i < sections.size() && sections.get(i)[1] < begin) {
            i++;
        }
        // Absorb every section that overlaps or touches the new one.
        while (i < sections.size() && sections.get(i)[0] <= end) {
            int[] section = sections.remove(i);
            begin = Math.min(begin, section[0]);
            end = Math.max(end, section[1]);
        }
        sections.add(i, new int[]{begin, end});
    }
}
