/*
 * Turns TaskProgressEvent updates into a 0 to 100 progress value, keeping its state in RankCache.
 * storeGroupItems registers the member URLs of a group first. applyTaskScore then finds the group
 * that holds a task, records the task's totalSize once as its primary weight and its latest
 * currentSize as its secondary weight, and for status 3 or 4 computes a group score from member
 * counts and weight sums. Inside computeScore a stored score never goes down. Each status branch
 * posts the event on EventBus.
 */
package app.ranking;

import android.text.TextUtils;

import app.model3.DownloadFileRecord;
import app.task.TaskProgressEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles scoring and grouping of download tasks.
 */
public class ScoreCalculator {

    public static ArrayList<String> getGroupItems(String groupName) {
        return RankCache.getGroups().get(groupName);
    }

    /**
     * An empty or unknown name gives 0, a negative stored value gives 50, and anything above 100
     * is capped. For example, a stored 130 returns 100 and a stored -5 returns 50.
     */
    public static int getScore(String taskName) {
        Integer score;
        if (TextUtils.isEmpty(taskName)) {
            score = 0;
        } else {
            score = RankCache.getScores().get(taskName);
            if (score == null) {
                score = 0;
            }
        }
        if (score < 0) {
            score = 50;
        }
        if (score > 100) {
            score = 100;
        }
        return score;
    }

    public static ConcurrentHashMap<String, Long> getPrimaryWeightsFor(String groupName) {
        return RankCache.getPrimaryWeights().get(groupName);
    }

    public static ConcurrentHashMap<String, Long> getSecondaryWeightsFor(String groupName) {
        return RankCache.getSecondaryWeights().get(groupName);
    }

    /**
     * Returns 0 when the group has no primary weights.
     */
    private static long totalPrimaryWeight(String groupName) {
        ConcurrentHashMap<String, Long> weights = getPrimaryWeightsFor(groupName);
        if (weights == null) {
            weights = new ConcurrentHashMap<>();
        }
        long sum = 0;
        for (Long value : weights.values()) {
            sum += value.longValue();
        }
        return sum;
    }

    private static void putPrimaryWeights(String groupName, ConcurrentHashMap<String, Long> map) {
        RankCache.getPrimaryWeights().put(groupName, map);
    }

    private static void putSecondaryWeights(String groupName, ConcurrentHashMap<String, Long> map) {
        RankCache.getSecondaryWeights().put(groupName, map);
    }

    /**
     * Stores the weight in the first group whose members contain the task, replacing any earlier
     * value, and returns the sum of that group's secondary weights. If no group holds the task, it
     * sums whatever is stored under the empty group name, giving 0 when nothing is there.
     */
    private static long addSecondaryWeight(String taskName, long weight) {
        String groupName = "";
        Iterator<String> iterator = RankCache.getGroups().keySet().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                // no group holds the task
                groupName = "";
                break;
            }
            groupName = iterator.next();
            ArrayList<String> items = getGroupItems(groupName);
            if (items == null) {
                items = new ArrayList<>();
            }
            if (items.contains(taskName)) {
                try {
                    ConcurrentHashMap<String, Long> map = getSecondaryWeightsFor(groupName);
                    if (map == null) {
                        map = new ConcurrentHashMap<>();
                    }
                    map.put(taskName, weight);
                    putSecondaryWeights(groupName, map);
                    break;
                } catch (Exception e) {
                    continue;
                }
            }
        }
        ConcurrentHashMap<String, Long> map = getSecondaryWeightsFor(groupName);
        if (map == null) {
            map = new ConcurrentHashMap<>();
        }
        long sum = 0;
        for (Long value : map.values()) {
            sum += value.longValue();
        }
        return sum;
    }

    private static void putGroupItems(String groupName, ArrayList<String> items) {
        RankCache.getGroups().put(groupName, items);
    }

    public static void putScore(String taskName, int score) {
        RankCache.getScores().put(taskName, score);
    }

    /**
     * priCount counts members that have a primary weight and priSize counts all members. With 2 of
     * 4 members weighted, w2 = 500 and w1 = 1000, the result is (2 * 100 / 4) * 500 / 1000 = 25.
     */
    private static int computeScore(String groupName, long w2) {
        long w1 = totalPrimaryWeight(groupName);
        ConcurrentHashMap<String, Long> weights = getPrimaryWeightsFor(groupName);
        if (weights == null) {
            weights = new ConcurrentHashMap<>();
        }
        int priCount = weights.size();
        if (priCount == 0) {
            return 0;
        }
        ArrayList<String> members = getGroupItems(groupName);
        if (members == null) {
            members = new ArrayList<>();
        }
        int priSize = members.size();
        if (priSize == 0) {
            return 0;
        }
        // share of weighted members, scaled by the ratio of secondary to primary weight
        int score = (int) ((priCount * 100.0 / priSize) * w2 / w1);
        // The larger of the stored and the new score is kept, and only a new value that is not
        // lower is written back.
        int existing = getScore(groupName);
        if (existing > score) {
            score = existing;
        } else {
            putScore(groupName, score);
        }
        if (score > 100) {
            score = 100;
        }
        return score;
    }

    /**
     * Returns the first group containing the task, or an empty name. Because the weight is stored
     * only when absent, the first totalSize seen for a task stays fixed.
     */
    private static String findGroupFor(String taskName, long weight) {
        for (String group : RankCache.getGroups().keySet()) {
            ArrayList<String> members = getGroupItems(group);
            if (members == null) {
                members = new ArrayList<>();
            }
            if (members.contains(taskName)) {
                ConcurrentHashMap<String, Long> weights = getPrimaryWeightsFor(group);
                if (weights == null) {
                    weights = new ConcurrentHashMap<>();
                }
                if (weights.get(taskName) == null) {
                    weights.put(taskName, weight);
                }
                putPrimaryWeights(group, weights);
                return group;
            }
        }
        return "";
    }

    /**
     * A null or empty list still replaces the group with an empty member list, and computeScore
     * then returns 0 for it.
     */
    public static void storeGroupItems(String groupName, ArrayList<DownloadFileRecord> items) {
        ArrayList<String> names = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (DownloadFileRecord item : items) {
                names.add(item.getUrl());
            }
        }
        putGroupItems(groupName, names);
    }

    /**
     * Before branching, the event gets the group's member list and the error message, which is
     * null when err is null.
     */
    public static void applyTaskScore(TaskProgressEvent task, Throwable err, int errCode) {
        String taskId = task.taskKey;
        task.groupTasks = getGroupItems(task.groupKey);
        task.error = err == null ? null : String.valueOf(err.getMessage());
        try {
            switch (task.status) {
                // Status -3 updates only the secondary weight and posts the event without a new
                // progress value.
                case -3:
                    addSecondaryWeight(taskId, task.currentSize);
                    EventBus.getDefault().post(task);
                    break;
                case 3:
                case 4:
                    // The primary weight must be recorded before computeScore runs, so that
                    // priCount includes this task.
                    String groupName = findGroupFor(taskId, task.totalSize);
                    long w2 = addSecondaryWeight(taskId, task.currentSize);
                    int score = computeScore(groupName, w2);
                    // Clamped with the same rules getScore uses.
                    if (score < 0) {
                        score = 50;
                    }
                    if (score > 100) {
                        score = 100;
                    }
                    task.progress = score;
                    EventBus.getDefault().post(task);
                    break;
                default:
                    EventBus.getDefault().post(task);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
