/*
 * Runs history-item loads and saves on background threads and hands the results back through
 * LiveData. Each loadItem or saveItem call creates a fresh MutableLiveData and starts an AsyncTask
 * that calls the DAO obtained from AppRoomDatabase.getInstance. The task sets the value on the
 * main thread in onPostExecute. The cached item is separate: loadItem never writes it, so callers
 * must store a loaded result with setItem to keep it in the view model.
 */
package app.history;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.model.Report;
import br.com.brarilia.shoppinglist.database.AppRoomDatabase;

public class ItemHistoryViewModel extends AndroidViewModel {
    private HistoryItemResult item;

    public ItemHistoryViewModel(Application application) {
        super(application);
    }

    public HistoryItemResult getItem() {
        return item;
    }

    /**
     * The returned LiveData receives whatever findById returns for this id, which can be null.
     */
    public MutableLiveData<HistoryItemResult> loadItem(long itemId) {
        MutableLiveData callback = new MutableLiveData();
        new LoadItemTask(callback, itemId).execute();
        return callback;
    }

    /**
     * The returned LiveData receives the integer that compareItems returns for the given Report.
     */
    public MutableLiveData<Integer> saveItem(Report history) {
        MutableLiveData callback = new MutableLiveData();
        new UpdateItemTask(callback, history).execute();
        return callback;
    }

    public void setItem(HistoryItemResult item) {
        this.item = item;
    }

    /**
     * An inner class rather than a static one, so it can call the enclosing view model's
     * getApplication() to reach the database.
     */
    class LoadItemTask extends AsyncTask<Void, Void, HistoryItemResult> {
        private long id;
        private MutableLiveData callback;

        public LoadItemTask(MutableLiveData callback, long id) {
            this.callback = callback;
            this.id = id;
        }

        @Override
        protected HistoryItemResult doInBackground(Void... voids) {
            return loadInBackground(voids);
        }

        @Override
        protected void onPostExecute(HistoryItemResult itens) {
            postResult(itens);
        }

        protected HistoryItemResult loadInBackground(Void... voids) {
            AppRoomDatabase db = AppRoomDatabase.getInstance(getApplication());
            return db.getProductDao().findById(id);
        }

        protected void postResult(HistoryItemResult itens) {
            // setValue is allowed here because onPostExecute runs on the main thread; calling it
            // from doInBackground would throw.
            callback.setValue(itens);
        }
    }

    class UpdateItemTask extends AsyncTask<Void, Void, Integer> {
        private Report item;
        private MutableLiveData callback;

        public UpdateItemTask(MutableLiveData callback, Report item) {
            this.callback = callback;
            this.item = item;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return updateInBackground(voids);
        }

        @Override
        protected void onPostExecute(Integer count) {
            postResult(count);
        }

        protected Integer updateInBackground(Void... voids) {
            AppRoomDatabase db = AppRoomDatabase.getInstance(getApplication());
            return db.getProductDao().compareItems(item);
        }

        protected void postResult(Integer count) {
            callback.setValue(count);
        }
    }


}
