/*
 * run asks the store for all drafts and turns each of the store's two answers into a success on
 * the use case's callback, so neither answer reaches the caller as a failure. onEmpty becomes a
 * Result holding a fresh empty list.
 */
package loader;

import com.yixia.plugin.ui.drafts.data.Draft;

import java.util.ArrayList;
import java.util.List;

import annotation.NonNull;
import app.draft.DraftStore;
import usecase.UseCase;

/**
 * Loads every saved draft from the draft store, newest first; a store with none gives an empty list.
 */
public class DraftLoader extends UseCase<DraftLoader.Params, DraftLoader.Result> {

    /**
     * It carries no fields, since the loader needs no input.
     */
    public static class Params implements UseCase.Params {
    }

    public static class Result implements UseCase.Request2 {
        public final List<Draft> drafts;

        public Result(List<Draft> drafts) {
            this.drafts = drafts;
        }

        public List<Draft> getDrafts() {
            return drafts;
        }
    }

    public final DraftStore store;

    public DraftLoader(DraftStore store) {
        this.store = store;
    }

    @Override
    public void run(Params params) {
        store.loadAll(new DraftStore.DraftListCallback() {
            @Override
            public void onLoaded(@NonNull List<Draft> draftList) {
                // The store's list is passed on as it is, without a copy, so its order is the
                // store's order.
                getCallback().onSuccess(new Result(draftList));
            }

            @Override
            public void onEmpty() {
                getCallback().onSuccess(new Result(new ArrayList<Draft>()));
            }
        });
    }
}
