/*
 * Storage contract for QuestionItem records: single or bulk saves, and full or query-based reads,
 * each returned as LiveData or a plain List.
 */
package app.essay;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ContentRepository {
    void save(QuestionItem questionItem);

    void saveAll(QuestionItem... questionItems);

    LiveData<List<QuestionItem>> observeAll();

    List<QuestionItem> getAll();

    LiveData<List<QuestionItem>> observeByQuery(String type);

    List<QuestionItem> findByQuery(String query);
}
