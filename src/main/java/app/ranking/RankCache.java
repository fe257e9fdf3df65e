/*
 * Holds four static concurrent maps, keyed by group name, that ScoreCalculator reads and writes:
 * the member list of each group, the primary and secondary weight of each member, and the scores.
 * Each getter recreates its map if the field is null, so callers always get a non-null map.
 * Because the fields are static, every caller in the process shares and changes the same data.
 */
package app.ranking;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of task ranking data.
 */
public class RankCache {
    /**
     * The member names are the URLs that ScoreCalculator.storeGroupItems collects.
     */
    private static ConcurrentHashMap<String, ArrayList<String>> mGroups = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, ConcurrentHashMap<String, Long>> mPrimaryWeights = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, ConcurrentHashMap<String, Long>> mSecondaryWeights = new ConcurrentHashMap<>();
    /**
     * ScoreCalculator.computeScore writes these entries with group names as the keys.
     */
    private static ConcurrentHashMap<String, Integer> sScores = new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, ArrayList<String>> getGroups() {
        if (mGroups == null) {
            mGroups = new ConcurrentHashMap<>();
        }
        return mGroups;
    }

    public static ConcurrentHashMap<String, Integer> getScores() {
        if (sScores == null) {
            sScores = new ConcurrentHashMap<>();
        }
        return sScores;
    }

    public static ConcurrentHashMap<String, ConcurrentHashMap<String, Long>> getPrimaryWeights() {
        if (mPrimaryWeights == null) {
            mPrimaryWeights = new ConcurrentHashMap<>();
        }
        return mPrimaryWeights;
    }

    public static ConcurrentHashMap<String, ConcurrentHashMap<String, Long>> getSecondaryWeights() {
        if (mSecondaryWeights == null) {
            mSecondaryWeights = new ConcurrentHashMap<>();
        }
        return mSecondaryWeights;
    }
}
