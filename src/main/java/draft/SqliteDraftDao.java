/*
 * Keeps drafts in the database from MomentsDbHelper, in the "draft" table, with one row per draft:
 * the id goes in draft_id and the whole object goes in the draft column as Gson JSON. Reads return
 * Observables that run their query on the io scheduler only when subscribed, so the caller chooses
 * where the results arrive. Writes subscribe themselves straight away. save counts rows with the
 * same id, then updates or inserts. delete removes the row by id. Both report their outcome only
 * through logging. One shared instance is built lazily through a holder class.
 */
package draft;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.AppContext;

import com.google.gson.Gson;

import app.moments.MomentsDbHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import tv.yixia.bobo.moments.pub.data.draft.Draft;

public class SqliteDraftDao implements DraftDao {

    /**
     * Log tag used by the save and delete callbacks.
     */
    public static final String TAG = "b";
    /**
     * Built in the constructor from the app context. save, delete and getAll get their database
     * handle on the calling thread, while get asks for it inside its subscription on the io
     * scheduler.
     */
    public final MomentsDbHelper dbHelper;

    public SqliteDraftDao() {
        dbHelper = MomentsDbHelper.getInstance(AppContext.getContext());
    }

    public static SqliteDraftDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder's static initialiser runs only on the first getInstance call, so the instance and
     * its database helper are created at that point and not at class load of SqliteDraftDao.
     */
    public static final class InstanceHolder {
        public static final SqliteDraftDao INSTANCE = new SqliteDraftDao();
    }

    /**
     * Emits at most one Draft. A non-empty cursor for the id passes to map, which parses the first
     * row's JSON and closes the cursor. An unknown id completes the stream with no item.
     */
    @Override
    public Observable<Draft> get(final String id) {
        return Observable.create(new ObservableOnSubscribe<Cursor>() {
            @Override
            public void subscribe(ObservableEmitter<Cursor> e) throws Exception {
                String s = TextUtils.join(",", new String[]{"draft_id", "draft"});
                // Builds SELECT draft_id,draft FROM draft WHERE draft_id=? with the id bound as a
                // query argument rather than written into the SQL text.
                String sql = String.format("SELECT %s FROM %s WHERE %s=?", s, "draft", "draft_id");
                final SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.rawQuery(sql, new String[]{id});
                if (cursor != null && cursor.getCount() > 0) {
                    // A null or empty cursor produces no item at all, so map never runs for it.
                    e.onNext(cursor);
                } else if (cursor != null) {
                    cursor.close();
                }
                e.onComplete();
            }
        }).map(new Function<Cursor, Draft>() {
            @Override
            public Draft apply(Cursor cursor) throws Exception {
                Draft draft = null;
                try {
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            String id = cursor.getString(cursor.getColumnIndexOrThrow("draft_id"));
                            String json = cursor.getString(cursor.getColumnIndexOrThrow("draft"));
                            draft = new Gson().fromJson(json, Draft.class);
                        }
                    }
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return draft;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Upsert with no result for the caller. The existence check runs on io, and doOnNext writes on
     * that same io thread before observeOn moves to the main thread, so only the callbacks run
     * there. An error in either step is printed, and the write does not happen or is lost.
     */
    @Override
    public void save(final Draft draft) {
        // count(*) always gives one row, for example 0 for a new id or 1 for a stored one, and
        // call() turns that into true when the count is above zero.
        final String exsitString = String.format("SELECT count(*) FROM %s WHERE %s=?", "draft", "draft_id");
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(exsitString, new String[]{draft.getId()});
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            return count > 0;
                        }
                    }
                    return false;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                ContentValues values = new ContentValues();
                values.put("draft_id", draft.getId());
                values.put("draft", new Gson().toJson(draft));
                // true rewrites the stored JSON of the existing row; false inserts a new row with
                // both columns.
                if (aBoolean) {
                    db.update("draft", values,
                            "draft_id=?",
                            new String[]{draft.getId()});
                } else {
                    db.insert("draft", null, values);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "save draft success id = " + draft.getId());
            }
        });
    }

    /**
     * Runs the delete on the io scheduler and sends anything that reaches onError to the log
     * together with the id.
     */
    @Override
    public void delete(final String id) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                db.delete("draft",
                        "draft_id=?",
                        new String[]{id});
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Void aVoid) {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "delete draft failed id = " + id, e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reads all rows in cursor order and parses each draft column into a Draft, so an empty table
     * gives an empty list. The finally block closes the cursor even when a parse fails, and that
     * failure then reaches the subscriber.
     */
    @Override
    public Observable<List<Draft>> getAll() {
        String sql = String.format("SELECT * FROM %s", "draft");
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        return Observable.fromCallable(new Callable<List<Draft>>() {
            @Override
            public List<Draft> call() throws Exception {
                List<Draft> drafts = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, new String[]{});
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(cursor.getColumnIndexOrThrow("draft_id"));
                        String json = cursor.getString(cursor.getColumnIndexOrThrow("draft"));
                        Draft draft = new Gson().fromJson(json, Draft.class);
                        drafts.add(draft);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return drafts;
            }
        }).subscribeOn(Schedulers.io());
    }
}
