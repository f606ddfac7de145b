package draft;

import io.reactivex.Observable;

import java.util.List;

import tv.yixia.bobo.moments.pub.data.draft.Draft;

/**
 * Stores drafts by id. Reads return Observable values, and writes return nothing to the caller.
 */
public interface DraftDao {

    Observable<List<Draft>> getAll();

    void delete(String id);

    void save(Draft draft);

    Observable<Draft> get(String id);
}
