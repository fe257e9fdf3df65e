package app.subtitle;

import I4.L_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class CueList implements w4.f_2 {

    private final List<Cue> cues;
    private final long[] eventTimes;
    private final long[] sortedEventTimes;

    public CueList(List<Cue> cues) {
        this.cues = Collections.unmodifiableList(new ArrayList<>(cues));
        eventTimes = new long[cues.size() * 2];
        for (int i = 0; i < cues.size(); i++) {
            Cue cue = cues.get(i);
            int index = i * 2;
            eventTimes[index] = cue.startTime;
            eventTimes[index + 1] = cue.endTime;
        }
        sortedEventTimes = Arrays.copyOf(eventTimes, eventTimes.length);
        Arrays.sort(sortedEventTimes);
    }

    @Override
    public int a(long timeUs) {
        int index = L_2.e(sortedEventTimes, timeUs, false, false);
        return index >= sortedEventTimes.length ? -1 : index;
    }

    @Override
    public List<w4.b_2> b(long timeUs) {
        List<w4.b_2> visibleCues = new ArrayList<>();
        List<Cue> timedCues = new ArrayList<>();

        for (int i = 0; i < cues.size(); i++) {
            long startTime = eventTimes[i * 2];
            if (startTime <= timeUs && timeUs < eventTimes[i * 2 + 1]) {
                Cue cue = cues.get(i);
                w4.b_2 text = cue.text;
                // cues without an explicit line position are stacked in start-time order below
                if (text.f == -3.4028235E38f) {
                    timedCues.add(cue);
                } else {
                    visibleCues.add(text);
                }
            }
        }

        Collections.sort(timedCues, (a, b) -> compareByStartTime(a, b));

        for (int j = 0; j < timedCues.size(); j++) {
            Cue cue = timedCues.get(j);
            visibleCues.add(
                    cue.text.b()
                            .h(-1 - j, 1)
                            .a()
            );
        }

        return visibleCues;
    }

    private static int compareByStartTime(Cue a, Cue b) {
        return Long.compare(a.startTime, b.startTime);
    }

    @Override
    public long c(int index) {
        I4.a_2.a(index >= 0);
        I4.a_2.a(index < sortedEventTimes.length);
        return sortedEventTimes[index];
    }

    @Override
    public int d() {
        return sortedEventTimes.length;
    }
}
