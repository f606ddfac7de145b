// Stand-in for DBFlow's BaseModel (DBFlow is not served): a model that stores itself through its
// table's adapter. async() runs the same on DBFlow's background queue.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    @SuppressWarnings("unchecked")
    protected ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.e((Class<BaseModel>) getClass());
    }

    public boolean save() {
        return adapter().save(this);
    }

    public long insert() {
        return adapter().insert(this);
    }

    public boolean update() {
        return adapter().update(this);
    }

    public boolean delete() {
        return adapter().delete(this);
    }

    public boolean exists() {
        return adapter().exists(this);
    }

    public void load() {
        adapter().load(this);
    }

    public AsyncModel async() {
        return new AsyncModel(this);
    }

    /** save, update, delete and insert of one model on the background queue. */
    public static class AsyncModel {
        private final BaseModel model;

        AsyncModel(BaseModel model) {
            this.model = model;
        }

        /**
         * This stub's AsyncModel takes no listener, so the result of each call is dropped;
         * DBFlow's AsyncModel can report completion through withListener.
         */
        private void run(Runnable work) {
            gi.Transaction.QUEUE.execute(work);
        }

        public void save() {
            run(new Runnable() {
                @Override
                public void run() {
                    model.save();
                }
            });
        }

        public void update() {
            run(new Runnable() {
                @Override
                public void run() {
                    model.update();
                }
            });
        }

        public void delete() {
            run(new Runnable() {
                @Override
                public void run() {
                    model.delete();
                }
            });
        }

        public void insert() {
            run(new Runnable() {
                @Override
                public void run() {
                    model.insert();
                }
            });
        }
    }
}
