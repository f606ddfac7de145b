package draft;

import gm.z_2;

import java.util.List;

import tv.yixia.bobo.moments.pub.data.draft.Draft;

/**
 * Stores drafts by id. Reads return z_2 values, and writes return nothing to the caller.
 */
public interface DraftDao {

    z_2<List<Draft>> getAll();

    void delete(String id);

    void save(Draft draft);

    z_2<Draft> get(String id);
}
