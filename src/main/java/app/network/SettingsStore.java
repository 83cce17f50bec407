/*
 * Holds six app settings in fields. load reads them from the first row of the CONFIGURACOES table,
 * and save writes them back to that table. Three layout toggles are read and written directly in
 * AppPreferences and are not cached in fields. Until load or a setter runs, the flags are false
 * and the currency symbol is null. save writes whatever the fields hold, so calling it before load
 * stores those defaults.
 */
package app.network;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import app.ui2.AppPreferences;
import app.ui2.AppUtils;

public class SettingsStore {

	/**
	 * The context is used to reach the database helper, to show error alerts, and to read and
	 * write preferences.
	 */
	private Context context;
	
	private boolean rotationScreen;
	private boolean rememberPrice;
	private boolean autoFormatValue;
	private boolean barcodeEnabled;
	private boolean voiceInput;
	private String currencySymbol;
	
	public SettingsStore(Context context) {
		this.context = context;
	}
	
	public String getCurrencySymbol() {
		return currencySymbol;
	}
	
	public boolean getRotationScreen() {
		return this.rotationScreen;
	}
	
	public boolean getAutoFormatValue() {
		return this.autoFormatValue;
	}
	
	public boolean getBarcodeEnabled() {
		return this.barcodeEnabled;
	}
	
	public boolean getVoiceInput() {
		return this.voiceInput;
	}
	
	public boolean getRememberPrice() {
		return this.rememberPrice;
	}
	
	public void load() {
		// These column names must match both the keys read below and the keys written in save.
		final String[] columns = new String[] {"ROTACAO_TELA", "LEMBRAR_PRECO", "CAMPO_VALOR_FORMATACAO_AUTOMATICA", "SIMBOLO_MOEDA", "HABILITAR_ENTRADA_VOZ", "HABILITAR_BARCODE"};
		DatabaseInitializer databaseHelper = DatabaseInitializer.getInstance(context);
		SupportSQLiteDatabase db = databaseHelper.getReadableDatabase();
		// The query has no selection, so it returns every row of CONFIGURACOES; only the first row
		// is used.
		SupportSQLiteQuery query = SupportSQLiteQueryBuilder.builder("CONFIGURACOES").columns(columns).create();
		
		try {
			Cursor cursor = db.query(query);
			// If the table is empty, moveToFirst returns false and every field keeps its previous
			// value.
			if (cursor.moveToFirst()) {
				int rotationScreen = cursor.getInt(cursor.getColumnIndex("ROTACAO_TELA"));
				int rememberPrice = cursor.getInt(cursor.getColumnIndex("LEMBRAR_PRECO"));
				int autoFormatValue = cursor.getInt(cursor.getColumnIndex("CAMPO_VALOR_FORMATACAO_AUTOMATICA"));
				String currencySymbol = cursor.getString(cursor.getColumnIndex("SIMBOLO_MOEDA"));
				int voiceInput = cursor.getInt(cursor.getColumnIndex("HABILITAR_ENTRADA_VOZ"));
				int barcodeEnabled = cursor.getInt(cursor.getColumnIndex("HABILITAR_BARCODE"));

				// Only a stored 1 becomes true. For example, 0 gives false, and so would 2.
				setRotationScreen(rotationScreen == 1);
				setRememberPrice(rememberPrice == 1);
				setAutoFormatValue(autoFormatValue == 1);
				setCurrencySymbol(currencySymbol);
				setVoiceInput(voiceInput == 1);
				setBarcodeEnabled(barcodeEnabled == 1);
			}
			// The cursor and helper are closed only when the query succeeds; if it throws, the
			// catch shows the alert and these calls are skipped.
			cursor.close();
			databaseHelper.close();
		} catch (Exception e) {
			// Any failure while querying is shown to the user as an alert with the exception
			// message instead of being thrown to the caller.
			AppUtils.showAlert("Atenção", e.getMessage(), context);
		}
	}
	
	public void save() {
		DatabaseInitializer databaseHelper = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Flags pass through AppUtils.booleanToInt, so they are stored as the integers that load
        // compares against 1.
        values.put("ROTACAO_TELA", AppUtils.booleanToInt(getRotationScreen()));
        values.put("LEMBRAR_PRECO", AppUtils.booleanToInt(getRememberPrice()));
        values.put("CAMPO_VALOR_FORMATACAO_AUTOMATICA", AppUtils.booleanToInt(getAutoFormatValue()));
        values.put("SIMBOLO_MOEDA", getCurrencySymbol());
        values.put("HABILITAR_ENTRADA_VOZ", AppUtils.booleanToInt(getVoiceInput()));
        values.put("HABILITAR_BARCODE", AppUtils.booleanToInt(getBarcodeEnabled()));

		// A null where clause and null arguments make the update apply to every row in
		// CONFIGURACOES.
		String whereClause = null;
		String[] whereArgs = null;

        try {
            // A failed update shows an alert and execution continues, so the helper below is
            // closed in both cases.
            db.update("CONFIGURACOES", SQLiteDatabase.CONFLICT_NONE, values, whereClause, whereArgs);
        } catch (Exception e) {
            AppUtils.showAlert("Atenção", e.getMessage(), context);
        }

		databaseHelper.close();
	}
	
	public void setRotationScreen(boolean rotationScreen) {
		this.rotationScreen = rotationScreen;
	}

	public void setAutoFormatValue(boolean autoFormatValue) {
		this.autoFormatValue = autoFormatValue;
	}
	
	public void setBarcodeEnabled(boolean barcodeEnabled) {
		this.barcodeEnabled = barcodeEnabled;
	}
	
	public void setVoiceInput(boolean voiceInput) {
		this.voiceInput = voiceInput;
	}
	
	public void setRememberPrice(boolean rememberPrice) {
		this.rememberPrice = rememberPrice;
	}
	
	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	// The layout toggles live in preferences (keys as LayoutSettingsActivity writes them).
	public boolean isCrossOffEnabled() {
		// When the key is absent, the default of 1 makes cross-off enabled.
		return AppPreferences.getIntOr(context, "CROSS_OFF", 1) == 1;
	}

	public void setCrossOffEnabled(boolean enabled) {
		AppPreferences.setInt(context, "CROSS_OFF", AppUtils.booleanToInt(enabled));
	}

	public boolean isShowSubtotals() {
		// When the key is absent, the default of 0 makes subtotals hidden.
		return AppPreferences.getIntOr(context, "SHOW_SUBTOTALS", 0) == 1;
	}

	public void setShowSubtotals(boolean show) {
		AppPreferences.setInt(context, "SHOW_SUBTOTALS", AppUtils.booleanToInt(show));
	}

	/**
	 * Only this setter exists for this key; the value is read elsewhere.
	 */
	public void setShowPendingItems(boolean show) {
		AppPreferences.setInt(context, "SHOW_STORE_PENDING_ITEMS", AppUtils.booleanToInt(show));
	}
}
