/*
 * Collects static helpers used across the app: preference reads and writes, sync scheduling
 * through WorkManager, text, number and date formatting, object serialization, hashing, backup
 * file encryption, bitmap coding, and small UI and intent shortcuts. Many methods catch their own
 * exceptions and answer a fallback (null, 0, -1, "" or the current time) instead of throwing, so
 * callers must check for these. Many public methods only forward to another under a second name
 * and share its behavior. Every stored value goes through prefs, so all keys share one private
 * preferences file.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.network.SettingsStore;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.webservices.SyncWork;

/**
 * Static helpers shared by the whole app. Every preference lives in the private "preferences" file.
 */
public final class AppUtils
{
	private static final String PREFERENCES = "preferences";

	/**
	 * No instances; every member is static.
	 */
	private AppUtils() {
	}

	/**
	 * Every read and write opens the same file in private mode. Writes below use commit, which
	 * writes synchronously on the calling thread and whose boolean result is ignored.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	// Session / user / database version

	public static long getUserId(Context context) {
		// 0 is what an absent key gives, so it stands for no stored user.
		return prefs(context).getLong("USUARIO_ID", 0);
	}

	public static long getAccountId(Context context) {
		return getUserId(context);
	}

	public static long getListId(Context context) {
		return getUserId(context);
	}

	public static int getDatabaseVersion(Context context) {
		return prefs(context).getInt("DATABASE_VERSION", 0);
	}

	public static void setDatabaseVersion(Context context, int version) {
		prefs(context).edit().putInt("DATABASE_VERSION", version).commit();
	}

	public static void setRoomDatabaseVersion(Context context, int version) {
		setDatabaseVersion(context, version);
	}

	/**
	 * Queues a SyncWork run for one user (TYPE 1) once a network is connected. A pending run for
	 * the same user is replaced.
	 */
	public static void enqueueSyncWork(Context context, long userId) {
		// The network constraint keeps the work pending while offline; it starts once any
		// connection is up.
		Constraints constraints = new Constraints.Builder()
				.setRequiredNetworkType(NetworkType.CONNECTED)
				.build();
		Data input = new Data.Builder()
				.putInt("TYPE", 1)
				.putLong("USER_ID", userId)
				.build();
		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncWork.class)
				.addTag("SYNC")
				.setInputData(input)
				.setConstraints(constraints)
				.build();
		// Naming the work per user keeps different users' runs independent, and the shared SYNC
		// tag lets all of them be found or cancelled together.
		WorkManager.getInstance(context).enqueueUniqueWork("SYNC_" + userId, ExistingWorkPolicy.REPLACE, request);
	}

	public static void updateLastChange(Context context, long userId) {
		// The key is suffixed with the user id and the value is in milliseconds, unlike the epoch
		// seconds that formatDate takes.
		prefs(context).edit().putLong("ULTIMA_ALTERACAO_" + userId, System.currentTimeMillis()).commit();
	}

	public static String getResourceString(Context context) {
		return Locale.getDefault().getLanguage();
	}

	// Preferences / flags

	public static boolean hasPreference(Context context, String name) {
		// contains answers true for a key of any type, not only strings stored by setPreference.
		return prefs(context).contains(name);
	}

	public static String getPreference(Context context, String name) {
		// An absent key gives "" rather than null, so without hasPreference callers cannot tell an
		// empty value from a missing one.
		return prefs(context).getString(name, "");
	}

	public static void setPreference(Context context, String name, String value) {
		prefs(context).edit().putString(name, value).commit();
	}

	public static String getCgmToken(Context context) {
		return getPreference(context, "GCM_TOKEN");
	}

	public static void setCgmToken(Context context, String token) {
		setPreference(context, "GCM_TOKEN", token);
	}

	public static boolean isNotificationListasRecebidasEnabled(Context context) {
		return prefs(context).getBoolean("NOTIFICACAO_LISTAS_RECEBIDAS", false);
	}

	public static void setNotificationListasRecebidas(Context context, boolean enabled) {
		prefs(context).edit().putBoolean("NOTIFICACAO_LISTAS_RECEBIDAS", enabled).commit();
	}

	public static boolean isPurchased(Context context, String sku) {
		// Each SKU has its own key, e.g. sku "pro" is read from PURCHASED_pro; unknown SKUs read
		// as false.
		return prefs(context).getBoolean("PURCHASED_" + sku, false);
	}

	public static void setPurchased(Context context, String sku, boolean purchased) {
		prefs(context).edit().putBoolean("PURCHASED_" + sku, purchased).commit();
	}

	/**
	 * The symbol stored in CONFIGURACOES, or the default locale's currency symbol when none is set.
	 */
	public static String getCurrencySymbol2(Context context) {
		String symbol = null;
		// Any failure while loading the stored settings counts as no symbol and falls through to
		// the locale default.
		try {
			SettingsStore store = new SettingsStore(context);
			store.load();
			symbol = store.getCurrencySymbol();
		} catch (Exception e) {
			symbol = null;
		}
		if (symbol == null || symbol.trim().length() == 0) {
			try {
				// Currency.getInstance throws for a locale with no country, such as a bare
				// language locale, which is why a literal dollar sign is the last fallback.
				symbol = Currency.getInstance(Locale.getDefault()).getSymbol();
			} catch (Exception e) {
				symbol = "$";
			}
		}
		return symbol;
	}

	public static boolean getBooleanResource(Context context) {
		return context.getResources().getBoolean(R.bool.large_screen);
	}

	public static boolean isValidEmail(Context context) {
		return getBooleanResource(context);
	}

	public static boolean isValidEmail(CharSequence email) {
		// Null is rejected up front because Pattern.matcher does not accept null input.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	// Text / numbers / dates

	public static String normalizeSearchText(Context context, String text) {
		// Lower-cases with the default locale after accents are removed, so "Café" and "cafe" both
		// become "cafe".
		return normalizeText(text).toLowerCase();
	}

	/**
	 * Drops accents (é -> e) and trims.
	 */
	public static String normalizeText(String text) {
		if (text == null) {
			return "";
		}
		// NFD splits an accented letter into its base letter plus combining marks, and removing
		// every \p{M} mark leaves the base; e.g. "  Ação " becomes "Acao".
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{M}", "").trim();
	}

	public static String toCollateUnicode(String column) {
		// Appends the collation to a column name, e.g. "nome" becomes "nome COLLATE UNICODE".
		return column + " COLLATE UNICODE";
	}

	public static String capitalize(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		// Only the first character changes and the rest is left as is, so "hELLO" becomes "HELLO".
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}

	public static String formatName(String name) {
		if (name == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		boolean start = true;
		// Upper-cases the first character after each whitespace and keeps every other character,
		// so "ana  maria" becomes "Ana  Maria" with both spaces kept. Letters already in capitals
		// stay that way.
		for (char c : name.toCharArray()) {
			if (Character.isWhitespace(c)) {
				start = true;
				sb.append(c);
			} else if (start) {
				sb.append(Character.toUpperCase(c));
				start = false;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static int booleanToInt(boolean value) {
		return value ? 1 : 0;
	}

	public static double parseDoubleOrZero(String text) {
		try {
			// A comma is accepted as the decimal mark: "1,5" parses as 1.5, but "1.234,5" becomes
			// "1.234.5" and fails. Null, blank or bad text all answer 0.
			return Double.parseDouble(text.trim().replace(',', '.'));
		} catch (Exception e) {
			return 0;
		}
	}

	public static double roundDouble(double value, int places) {
		// NaN and infinities are returned first because BigDecimal cannot represent them.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		// Going through Double.toString rounds the decimal text of the double, so 2.675 gives
		// 2.68. new BigDecimal(2.675) would hold the binary value just below it and give 2.67.
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	public static double round(double value, int places) {
		return roundDouble(value, places);
	}

	public static String formatNumber(double value, String pattern) {
		// A new DecimalFormat per call uses the default locale's symbols; formatCurrency's pattern
		// turns 1234.5 into "1,234.50" in an English locale.
		return new DecimalFormat(pattern).format(value);
	}

	public static String formatDecimal(double value, String pattern) {
		return formatNumber(value, pattern);
	}

	public static String formatNumberWithPattern(double value, String pattern, Locale locale) {
		// Same as formatNumber but with the separators of the given locale instead of the default
		// one.
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale)).format(value);
	}

	public static String formatCurrency(double value) {
		return formatNumber(value, "#,##0.00");
	}

	/**
	 * A null locale means the default one. Without the symbol only the grouped number with the
	 * currency's decimals is written.
	 */
	public static String formatCurrencyWithLocale(double value, Locale locale, boolean withSymbol) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		NumberFormat format = NumberFormat.getCurrencyInstance(locale);
		if (!withSymbol && format instanceof DecimalFormat) {
			// getDecimalFormatSymbols returns a copy, so the emptied symbol only takes effect once
			// set back. trim then drops any space a locale puts between symbol and number; e.g. a
			// US locale gives "1,234.50" for 1234.5.
			DecimalFormatSymbols symbols = ((DecimalFormat) format).getDecimalFormatSymbols();
			symbols.setCurrencySymbol("");
			((DecimalFormat) format).setDecimalFormatSymbols(symbols);
			return format.format(value).trim();
		}
		return format.format(value);
	}

	/**
	 * The value is a fraction: 0.1 gives "10%".
	 */
	public static String formatPercent(double value, Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		NumberFormat format = NumberFormat.getPercentInstance(locale);
		// The default percent format shows no decimals; this allows two, so 0.125 gives "12.5%" in
		// an English locale.
		format.setMaximumFractionDigits(2);
		return format.format(value);
	}

	/**
	 * The date is in epoch seconds; it is shown in the given zone, or the device zone when empty.
	 */
	public static String formatDate(Context context, long date, String timezoneId) {
		java.text.DateFormat format = android.text.format.DateFormat.getDateFormat(context);
		if (timezoneId != null && timezoneId.length() > 0) {
			format.setTimeZone(TimeZone.getTimeZone(timezoneId));
		}
		// Date takes milliseconds, so the seconds are multiplied by 1000; e.g. 86400 is one day
		// after the epoch.
		return format.format(new Date(date * 1000L));
	}

	public static String formatCalendarDate(Context context, Calendar calendar) {
		java.text.DateFormat format = android.text.format.DateFormat.getDateFormat(context);
		// Formats in the calendar's own zone rather than the device zone, so the text matches the
		// calendar's fields.
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/**
	 * Parses text written by formatCalendarDate. The current time is used when it cannot be parsed.
	 */
	public static long parseLocalizedDateToEpochSeconds(Context context, String date) {
		java.text.DateFormat format = android.text.format.DateFormat.getDateFormat(context);
		try {
			Calendar now = Calendar.getInstance();
			Calendar parsed = Calendar.getInstance();
			parsed.setTime(format.parse(date));
			// The parsed value falls at midnight of that day. Copying the current hour, minute and
			// second onto it gives that date at the present time of day.
			parsed.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
			parsed.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
			parsed.set(Calendar.SECOND, now.get(Calendar.SECOND));
			return parsed.getTimeInMillis() / 1000L;
		} catch (Exception e) {
			// Any parse failure, a null string included, answers now instead of throwing.
			return System.currentTimeMillis() / 1000L;
		}
	}

	public static Date minutesAgo(int minutes) {
		// The long multiplier keeps large counts from overflowing int: 60000 minutes is 3.6
		// billion ms, past the int limit.
		return new Date(System.currentTimeMillis() - minutes * 60000L);
	}

	public static Date daysAgo(int days) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add crosses month and year boundaries, e.g. 5 days before March 2 lands in
		// February.
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar.getTime();
	}

	public static String getTextOrDefault(EditText editText, String def) {
		String text = getText(editText);
		// Trimmed empty text, whitespace-only included, counts as absent.
		return text.length() == 0 ? def : text;
	}

	public static String getText(EditText editText) {
		return editText.getText().toString().trim();
	}

	public static String getEditTextValue(EditText editText) {
		return getText(editText);
	}

	public static String getFallbackString(Context context) {
		return context.getString(R.string.alphabet_index);
	}

	// Binary / crypto / files / serialization

	public static byte[] serialize(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The object and everything it references must be Serializable; otherwise the
			// exception is caught and null returned.
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// Closing before toByteArray flushes the stream's buffered block data, which would
			// otherwise be missing from the bytes.
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] serializeItems(List items) {
		return serialize(items);
	}

	public static Object deserialize(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			// Null comes back both for null input and for bytes that fail to read as an object, so
			// callers cannot tell these apart.
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] readAllBytes(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// The input is closed only on success; on failure null is returned and the stream
			// stays open.
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int read;
		// read returns -1 at end of stream, and only the bytes actually read are written from each
		// 8 KB buffer.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public static String md5Hex(byte[] data) {
		try {
			// Null is answered when the algorithm is unavailable or data is null.
			return toHex(MessageDigest.getInstance("MD5").digest(data));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * SHA-256 of the password bytes, as lower-case hex.
	 */
	public static String hashPassword(byte[] data) throws Exception {
		// Unlike md5Hex, failures are passed on to the caller.
		return toHex(MessageDigest.getInstance("SHA-256").digest(data));
	}

	private static String toHex(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff avoids sign extension, so byte -1 prints as "ff", and %02x pads,
			// so 10 prints as "0a". Each byte gives two characters, 64 in all for SHA-256.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The backup key: the first 16 bytes of the SHA-256 of the app package name.
	 */
	private static SecretKeySpec backupKey() throws Exception {
		// Derived the same way on every run, so decryptFile rebuilds the key without storing it;
		// 16 bytes make an AES-128 key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("br.com.brarilia.shoppinglist".getBytes("UTF-8"));
		byte[] key = new byte[16];
		System.arraycopy(digest, 0, key, 0, 16);
		return new SecretKeySpec(key, "AES");
	}

	/**
	 * Writes "out" as AES/CBC of "in", with the random IV in front. Returns 1, or -1 on any error
	 * (for example a missing input file).
	 */
	public static int encryptFile(String in, String out) {
		try {
			byte[] iv = new byte[16];
			// A fresh random IV for each file; it is stored as the first 16 bytes so decryptFile
			// can read it back.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, backupKey(), new IvParameterSpec(iv));
			FileInputStream input = new FileInputStream(in);
			FileOutputStream output = new FileOutputStream(out);
			try {
				output.write(iv);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = input.read(buffer)) != -1) {
					// update may return null while it holds less than a full block, so only
					// non-null chunks are written.
					byte[] chunk = cipher.update(buffer, 0, read);
					if (chunk != null) {
						output.write(chunk);
					}
				}
				// doFinal adds PKCS5 padding, so the output is 16 bytes of IV plus the input
				// rounded up to the next multiple of 16: a 20-byte file becomes 16 + 32 = 48
				// bytes.
				output.write(cipher.doFinal());
			} finally {
				// Both streams are closed even when the copy throws.
				input.close();
				output.close();
			}
			return 1;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * The inverse of encryptFile. Returns 1, or -1 on any error.
	 */
	public static int decryptFile(String in, String out) {
		try {
			FileInputStream input = new FileInputStream(in);
			try {
				byte[] iv = new byte[16];
				int got = 0;
				// read may return fewer bytes than asked, so the IV is read in a loop; a file
				// shorter than 16 bytes answers -1.
				while (got < 16) {
					int read = input.read(iv, got, 16 - got);
					if (read == -1) {
						return -1;
					}
					got += read;
				}
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, backupKey(), new IvParameterSpec(iv));
				ByteArrayOutputStream plain = new ByteArrayOutputStream();
				// The whole plain text is gathered in memory first, so the output file is opened
				// only after decrypting finished without an exception.
				copy(new CipherInputStream(input, cipher), plain);
				FileOutputStream output = new FileOutputStream(out);
				try {
					plain.writeTo(output);
				} finally {
					output.close();
				}
			} finally {
				input.close();
			}
			return 1;
		} catch (Exception e) {
			return -1;
		}
	}

	public static Bitmap loadBitmap(Context context, byte[] data, int fallbackDrawable) {
		Bitmap bitmap = decodeBitmap(data);
		if (bitmap == null) {
			// Empty or undecodable bytes fall back to the drawable resource.
			bitmap = BitmapFactory.decodeResource(context.getResources(), fallbackDrawable);
		}
		return bitmap;
	}

	public static Bitmap decodeImage(Context context, byte[] data, int fallbackDrawable) {
		return loadBitmap(context, data, fallbackDrawable);
	}

	public static Bitmap decodeBitmap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		// decodeByteArray answers null for bytes that are not an image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static byte[] toWebpBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compresses into memory at quality 90 of 100.
		bitmap.compress(Bitmap.CompressFormat.WEBP, 90, out);
		return out.toByteArray();
	}

	// UI helpers

	public static void showAlert(String title, String message, Context context) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static void showMessageDialog(String title, String message, Context context) {
		showAlert(title, message, context);
	}

	/**
	 * Shows a ProgressDialogFragment on the activity; callers close it through
	 * ProgressDialogFragment.instance.
	 */
	public static void showProgressDialog(Context context, String message, boolean interruptible) {
		ProgressDialogFragment dialog = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("INTERROMPER", interruptible);
		args.putBoolean("FINALIZAR", false);
		args.putString("MENSAGEM", message);
		dialog.setArguments(args);
		// setCancelable(false) stops back presses and outside touches from dismissing the dialog.
		dialog.setCancelable(false);
		// context must be an Activity, or the cast throws ClassCastException; the fragment is
		// added under the tag PROGRESS_DIALOG.
		dialog.show(((Activity) context).getFragmentManager(), "PROGRESS_DIALOG");
	}

	public static void showProgressDialog(Context context, boolean interruptible) {
		showProgressDialog(context, "", interruptible);
	}

	public static void showProgressDialogWithMessage(Context context, String message, boolean interruptible) {
		showProgressDialog(context, message, interruptible);
	}

	public static void showSnackbar(Activity activity, View coordinator, int stringRes, int duration) {
		Snackbar.make(coordinator, activity.getString(stringRes), duration).show();
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view supplies a window token so hiding still works.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(Context context, View view) {
		// The view takes focus first, since the input method is shown for the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static int dpToPx(Context context, int dp) {
		// Converts with the screen density and truncates: 10 dp at density 1.5 gives 15 px, 3 dp
		// gives 4 (4.5 cut down).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int findAdapterPositionById(RecyclerView.Adapter adapter, long id) {
		if (adapter == null) {
			return -1;
		}
		// Linear scan over all rows, answering -1 for a null adapter or no match. Adapters without
		// stable ids answer RecyclerView.NO_ID (-1) for every row, so their rows cannot be found
		// by a real id.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.getItemId(i) == id) {
				return i;
			}
		}
		return -1;
	}

	public static int findRecyclerPositionById(RecyclerView recyclerView, long id) {
		return findAdapterPositionById(recyclerView.getAdapter(), id);
	}

	public static void shareText(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// Wrapping in a chooser shows the app picker every time, with the subject as its title.
		context.startActivity(Intent.createChooser(intent, subject));
	}

	public static void sendEmail(Context context, String to, String subject, String body) {
		// ACTION_SENDTO with a mailto URI limits the choice to mail apps; the address is also
		// passed in EXTRA_EMAIL.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, subject));
	}

	public static String deviceName() {
		// A manufacturer and a model joined by one space.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// 1 is answered when the package cannot be looked up, as getVersionName answers "".
			return info.versionCode;
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Tells the list screens (ItensListaFragment, CartListFragment, ...) to reload their loaders.
	 */
	public static void sendResetLoadersBroadcast(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra("RESETAR_LOADERS", true);
		// Sent only inside this process: receivers registered with LocalBroadcastManager for
		// ACTION_SEND get it, with RESETAR_LOADERS set to true.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendResetLoadersBroadcast2(Context context) {
		sendResetLoadersBroadcast(context);
	}

	public static Object loadState(Context context) {
		return null;
	}

	public static void applyState(Context context, Object state) {
	}
}
