/*
 * Reads an ad's questions from the local database and fills each question's answer options by
 * parsing its stored JSON text with Gson.
 */
package lib.iu.com.ad;

import dorlaza.iu.com.amlibrary.data.QuestionData;
import dorlaza.iu.com.amlibrary.db.DorlazaDB;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import lib.iu.com.dao.DatabaseProvider;

/**
 * Helper class that loads the questions of an ad.
 */
public class QuestionLoader {

    public static List<QuestionData> loadQuestions(Context context, long adId) {
        DorlazaDB dorlazaDB = DatabaseProvider.INSTANCE.getDatabase(context);
        List<QuestionData> questionDataList = dorlazaDB.questionDataDao().getByAdId(adId);

        // A null or empty result is returned as it is, with nothing parsed.
        if (questionDataList != null && questionDataList.size() > 0) {
            for (int i = 0; i < questionDataList.size(); i++) {
                QuestionData data = questionDataList.get(i);
                Gson gson = new Gson();
                // Gson gets the raw ArrayList class, so entries come back as whatever JSON types
                // the text holds, and the list is then cast unchecked to a list of strings.
                data.setAnswerOptions((ArrayList<String>) gson.fromJson(data.getAnswerOptionsListStr(), ArrayList.class));
                questionDataList.set(i,data);
            }
        }

        return questionDataList;
    }
}
