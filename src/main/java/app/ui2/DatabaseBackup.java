/*
 * Writes the app's SQLite database files through AppUtils.encryptFile into the app's external
 * files directory, and reads them back through AppUtils.decryptFile. startBackup shows a
 * non-cancelable progress dialog and runs BackupTask. When the task finishes, it dismisses that
 * dialog and shows a success or error toast. checkBackup restores synchronously on the calling
 * thread.
 */
package app.ui2;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import br.com.brarilia.shoppinglist.R;

public class DatabaseBackup
{
	private Context context;

	public DatabaseBackup(Context context)
	{
		this.context = context;
	}

	public void startBackup(Activity activity)
	{
		DialogFragment dialog = new InfoDialogFragment();
		dialog.setCancelable(false);
		dialog.show(activity.getFragmentManager(), "ProgressBackup");

		// execute receives this String[] itself as its varargs array, which is why the cast in
		// doInBackground succeeds.
		new BackupTask().execute(new String[]{""});
	}

	class BackupTask extends AsyncTask
	{
		/**
		 * Runs on the AsyncTask worker thread. && short-circuits, so if the main file fails the
		 * -shm and -wal files are not processed; "1" means all three calls returned 1.
		 */
		protected String runBackup(String... params)
		{
			File externalDir = context.getExternalFilesDir(null);
			File databaseDir = Environment.getDataDirectory();

			String out = externalDir.getAbsolutePath() + "/backup_softlist";

			String in  = context.getDatabasePath("shoppinglist.db").getAbsolutePath();

			// os arquivos "-shm" (memória compartilhada) e "-wal" (log de transações) criados pelo SQLite também são salvos no backup
			if(AppUtils.encryptFile(in, out) == 1 && AppUtils.encryptFile(in + "-shm" , out + "-shm") == 1 && AppUtils.encryptFile(in + "-wal", out + "-wal") == 1)
				return "1";

			return "-1";
		}

		/**
		 * Reached through onPostExecute on the main thread after doInBackground, and dismisses the
		 * dialog shown in startBackup through InfoDialogFragment.instance.
		 */
		protected void showResult(String result)
		{
			super.onPostExecute(result);

			InfoDialogFragment.instance.dismiss();

			if(result.equalsIgnoreCase("1"))
				Toast.makeText(context, context.getResources().getString(R.string.sucesso_backup), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, context.getResources().getString(R.string.erro_backup), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object[] objects)
		{
			return runBackup((String[])objects);
		}

		@Override
		protected void onPostExecute(Object object)
		{
			showResult((String) object );
		}
	}

	/**
	 * Reverses runBackup with the paths swapped, overwriting the database files; it returns 1 only
	 * when all three decrypt calls return 1, else -1.
	 */
	public int checkBackup()
	{
		File externalDir = context.getExternalFilesDir(null);
		File databaseDir = Environment.getDataDirectory();

		String in = externalDir.getAbsolutePath() + "/backup_softlist";

		String out  = context.getDatabasePath("shoppinglist.db").getAbsolutePath();

		// restaura o banco e os arquivos "-shm" e "-wal" a partir do backup
		if(AppUtils.decryptFile(in, out) == 1 && AppUtils.decryptFile(in + "-shm", out + "-shm") == 1 && AppUtils.decryptFile(in + "-wal", out + "-wal") == 1)
			return 1;

		return -1;
	}

	public boolean isExternalStorageMounted()
	{
		// com essa checagem, é verificado se o armazenamento externo está montado
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			return true;
		}

		return false;
	}
}
