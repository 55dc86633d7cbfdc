package com.jalladex.custom;

import com.jalladex.custom.entity.Score;

import java.util.ArrayList;
import java.util.List;

/**
 * Placeholder data shown until the server answers.
 */
public class DataHelper {

    /** Fake exchange items (electronic coupons) for the points exchange list. */
    public static List<Score> getScores(int count) {
        List<Score> scores = new ArrayList<Score>();
        for (int i = 0; i < count; i++) {
            Score score = new Score();
            score.name = "电子券" + (i + 1);
            score.score = String.valueOf((i + 1) * 100);
            score.price = String.valueOf((i + 1) * 5);
            score.type = "1";
            score.validate_time = "4/10 - 4/11";
            score.desc = "";
            score.details = "";
            scores.add(score);
        }
        return scores;
    }
}
