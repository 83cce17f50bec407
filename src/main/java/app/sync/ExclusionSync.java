/*
 * Records deletions for syncing. Given local row ids, findGlobalIds reads their ID_GLOBAL values
 * from the configured table, limited to the current user and an optional raw SQL filter. Each
 * value found becomes one EXCLUSOES row with the type and user id, and optionally a sequence
 * number from DatabaseInitializer. setTableName and setType must be called before adding
 * exclusions. The user id is read from AppUtils when the object is built.
 */
package app.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;
import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import java.util.ArrayList;
import java.util.List;

public class ExclusionSync {

	private String filter;
	private int type;
	private Long userId;
	private String tableName;
	private Context context;

	public ExclusionSync(Context context) {
		this.context = context;
		setUserId(AppUtils.getUserId(this.context));
	}

	public String getFilter() {
		return filter;
	}

	/**
	 * Lista os IDs globais dos registros excluidos
	 */
	public List findGlobalIds(SupportSQLiteDatabase db, long[] ids, String filter) {
		String[] cols = { "ID_GLOBAL" };
		List idGlobals = new ArrayList();
		StringBuilder selectionBuilder = new StringBuilder();
		String idsList = "";
		// Builds a comma list, so ids {4, 7} become "_id in (4,7)".
		for (long id : ids) {
			if (!idsList.equalsIgnoreCase("")) {
				idsList = idsList + ",";
			}
			idsList = idsList + id;
		}
		// Rows with a null ID_GLOBAL are skipped, so they yield no exclusion.
		selectionBuilder.append("_id in (" + idsList + ") and ID_GLOBAL IS NOT NULL AND USUARIO_ID = " + getUserId());
		// The filter is raw SQL joined with "and"; a null or empty filter adds nothing.
		if (filter != null && !filter.equalsIgnoreCase("")) {
			selectionBuilder.append(" and " + filter);
		}
		SupportSQLiteQueryBuilder querybuilder = SupportSQLiteQueryBuilder.builder(getTableName()).columns(cols)
				.selection(selectionBuilder.toString(), null);
		Cursor cursor = db.query(querybuilder.create());
		// adiciona os ids globais encontrados a lista de exclusões
		if (cursor.moveToFirst()) {
			do {
				long idGlobal = cursor.getLong(cursor.getColumnIndex("ID_GLOBAL"));
				idGlobals.add(idGlobal);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return idGlobals;
	}

	public String getTableName() {
		return tableName;
	}

	public int getType() {
		return type;
	}

	public Long getUserId() {
		return userId;
	}

	public void addExclusion(SupportSQLiteDatabase db, long id) {
		addExclusions(db, new long[] { id });
	}

	public void addExclusions(SupportSQLiteDatabase db, long[] ids) {
		// Exclusions added this way always take a sequence number.
		addExclusionsSequenced(db, ids, true);
	}

	public void addExclusionsSequenced(SupportSQLiteDatabase db, long[] ids, boolean sequenced) {
		// Null ids add nothing. Each global id found gets its own insert and, when sequenced, its
		// own getSequence call.
		if (ids != null) {
			List<Long> idGlobals = findGlobalIds(db, ids, getFilter());
			for (Long idGlobal : idGlobals) {
				ContentValues values = new ContentValues();
				values.put("TIPO", getType());
				values.put("ID_GLOBAL", idGlobal);
				values.put("USUARIO_ID", getUserId());
				if (sequenced) {
					long sequence = DatabaseInitializer.getInstance(context)
							.getSequence(getUserId());
					values.put("SEQUENCIAL", sequence);
				}
				db.insert("EXCLUSOES", 0, values);
			}
		}
	}

	/**
	 * Uses the given global id directly, with no table lookup and no sequence number.
	 */
	public void insertExclusion(SupportSQLiteDatabase db, long idGlobal) {
		ContentValues values = new ContentValues();
		values.put("TIPO", getType());
		values.put("ID_GLOBAL", idGlobal);
		values.put("USUARIO_ID", getUserId());
		db.insert("EXCLUSOES", 0, values);
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
