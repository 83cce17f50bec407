/*
 * A view-model base that prepares items before they are persisted and reacts afterward. Before
 * saving, it stamps the item and any ListEntity children with a sync flag, user id and sequential
 * value, then defers to the superclass decision. After saving, it may queue sync work. It also
 * inserts or deletes a Contact row keyed by the item's table name, depending on the persist
 * status. Database access goes through AppRoomDatabase.getInstance on each call.
 */
package app.ui;

import android.app.Application;

import app.account.AccountManager;
import model.SelectableEntity;
import app.filter.FilterRecord;
import app.model.Contact;
import base.BaseRecord;
import model.ListEntity;
import app.sync.BaseWebService;
import app.ui2.AppUtils;

import br.com.brarilia.framework.register_and_list.DataViewModel;
import br.com.brarilia.shoppinglist.database.AppRoomDatabase;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import java.util.List;

public abstract class ItemRegisterBase extends DataViewModel {
    public ItemRegisterBase(Application application) {
        super(application);
    }

    /**
     * Precondition: obj is a SelectableEntity, otherwise the casts throw ClassCastException. The
     * sync flag is 1 when isEditable() is true and 0 otherwise. The sequential value is the
     * account id that DatabaseInitializer returns for the logged-in user.
     */
    private void bindItemState(Object obj) {
        if (isEditable()) {
            ((SelectableEntity)obj).setSynchronize(1);
        } else {
            ((SelectableEntity)obj).setSynchronize(0);
        }
        ((SelectableEntity)obj).setUserId(AppUtils.getUserId(getApplication()));
        ((SelectableEntity)obj).setSequential(DatabaseInitializer.getInstance(getApplication()).getAccountId(AccountManager.getLoggedUserId()));
    }

    @Override
    public boolean canPersist(Object obj, int action, long userId) {
        // Stamps the result of unwrapItem, not obj itself. Then it stamps each child of a
        // ListEntity that has a non-null child list, before super decides.
        this.bindItemState(this.unwrapItem((BaseRecord)obj));
        if ((obj instanceof ListEntity) && (((ListEntity)obj).getChildren()) != null) {
            for (BaseRecord child : (List<BaseRecord>)((ListEntity)obj).getChildren()) {
                this.bindItemState(child);
            }
        }
        return super.canPersist(obj, action, userId);
    }

    protected AppRoomDatabase getDatabase() {
        return AppRoomDatabase.getInstance(this.getApplication().getApplicationContext());
    }

    @Override
    protected boolean isPersistable(BaseRecord baseRecord) {
        // Only FilterRecord items get a global id, looked up by table name and record id. Every
        // record is reported as persistable.
        if (baseRecord instanceof FilterRecord) {
            ((FilterRecord)baseRecord).setGlobalId(BaseWebService.findGlobalId(this.getApplication(), baseRecord.getTableName(), baseRecord.getId()));
        }
        return true;
    }

    @Override
    protected void onItemSaved(BaseRecord baseRecord) {
        super.onItemSaved(baseRecord);
        // Sync work is queued only when the key is null or 0. Any non-zero key skips it.
        if (this.getKey() == null ? true : this.getKey() == 0L) {
            AppUtils.enqueueSyncWork(this.getApplication(), AppUtils.getUserId(this.getApplication()));
        }
    }

    @Override
    public void onPersisted(Object obj, int status, long userId, int operation) {
        String email;
        super.onPersisted(obj, status, userId, operation);
        // Runs only when the item is both flagged and new. For a ListEntity, the table name comes
        // from its wrapped record.
        if (this.isFlagged() && this.isNew()) {
            if (obj instanceof ListEntity) {
                email = ((ListEntity)obj).getRecord().getTableName();
            } else {
                email = ((BaseRecord)obj).getTableName();
            }
            // Status 0 inserts a Contact linking the current user to the table name and userId.
            // Status 1 deletes the row found by table name and userId. Any other status changes
            // nothing.
            if (status != 0) {
                if (status == 1) {
                    this.getDatabase().getUnitDao().delete(this.getDatabase().getUnitDao().findByTableAndItem(email, userId));
                }
            } else {
                Contact contact = new Contact();
                contact.setPersonId(AppUtils.getUserId(this.getApplication()));
                contact.setEmail(email);
                contact.setGroupId(userId);
                this.getDatabase().getUnitDao().insert(contact);
            }
        }
    }
}
