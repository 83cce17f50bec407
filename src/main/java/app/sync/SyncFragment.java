/*
 * Runs a user's sync from a retained fragment. beginSync asks for confirmation when forced, starts
 * the sync when the network is up, or otherwise shows a no-network alert. startSync shows a
 * progress dialog and runs SyncTask. SyncTask's background step builds a SyncClient with the
 * application context and reports progress through onProgress as local broadcasts. When the task
 * finishes, the hosting activity's SyncListener sees the result first and can stop this fragment's
 * own handling by returning anything other than 1. AlertDialogFragment confirmations are routed by
 * request code: 1 retries the sync, 2 opens premium and 3 opens the store.
 */
package app.sync;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dao2.WearSyncClient;
import app.ui2.AlertDialogFragment;
import app.ui2.ApiClient;
import app.ui2.AppUtils;
import app.ui2.ProgressDialogFragment;
import br.com.brarilia.shoppinglist.MyApplication;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.premium.PremiumActivity;
import br.com.brarilia.shoppinglist.usuario.LoginActivity;
import pelnozo.PremiumManager;

/**
 * The values set by beginSync are read later by SyncTask and the dialog callbacks, so they live in
 * fields.
 */
public class SyncFragment extends Fragment implements AlertDialogFragment.AlertDialogListener, SyncClient.ProgressListener {
    private SyncTask syncTask;
    private SyncListener listener;
    private long usuarioId;
    private boolean forcar;
    private String mensagem;
    /**
     * Created in onCreate and driven by onStart and onStop; after a result of 1 it is asked to
     * sync inclusions and deletions.
     */
    private WearSyncClient observer;
    /**
     * Set in onAttach and used for SyncClient and the progress broadcasts; it is null until the
     * fragment first attaches.
     */
    private Context appContext;

    private void openLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("MODO", 2);
        getActivity().startActivity(intent);
    }

    private void openPremium() {
        Intent intent = new Intent(getActivity(), PremiumActivity.class);
        getActivity().startActivity(intent);
    }

    private void showPremiumDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setCancelable(false);
        dialog.setViewId(R.layout.dialog_premium_expirado);
        // Request code 2 makes a confirm in onDialogConfirmed open PremiumActivity.
        dialog.setTargetFragment(this, 2);
        dialog.setConfirmText(getActivity().getResources().getString(R.string.label_obter_premium));
        dialog.setCancelText(getActivity().getResources().getString(R.string.label_obter_premium_mais_tarde));
        FragmentManager fm = getActivity().getSupportFragmentManager();
        dialog.show(fm, "NoticeDialogFragment");
    }

    /**
     * A new SyncTask is made on each call, since an AsyncTask can be executed only once. The
     * progress dialog shown here is dismissed in onPostExecute through
     * ProgressDialogFragment.instance.
     */
    private void startSync() {
        AppUtils.showProgressDialog(getActivity(), getResources().getString(R.string.label_sincronizando), true);
        syncTask = new SyncTask();
        syncTask.execute();
    }

    private void openStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.shoppinglist"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles market: links, so there is nothing to open.
        }
    }

    private void showErrorDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setCancelable(false);
        dialog.setViewId(R.layout.dialog_texto_p);
        // Request code 4 matches no case in onDialogConfirmed.
        dialog.setTargetFragment(this, 4);
        dialog.setButtonStyle(2);
        dialog.setNeutralText("OK");
        FragmentManager fm = getActivity().getSupportFragmentManager();
        dialog.show(fm, "NoticeDialogFragment");
    }

    private void showUpdateDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setCancelable(false);
        dialog.setViewId(R.layout.dialog_nova_versao);
        // Request code 3 makes a confirm open the store page.
        dialog.setTargetFragment(this, 3);
        dialog.setConfirmText(getActivity().getResources().getString(R.string.label_atualizar));
        dialog.setCancelText(getActivity().getResources().getString(R.string.label_obter_premium_mais_tarde));
        FragmentManager fm = getActivity().getSupportFragmentManager();
        dialog.show(fm, "NoticeDialogFragment");
    }

    public String getMensagem() {
        return mensagem;
    }

    public long getUsuarioId() {
        return usuarioId;
    }

    public boolean isForcar() {
        return forcar;
    }

    public void setForcar(boolean forcar) {
        this.forcar = forcar;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public void setUsuarioId(long usuarioId) {
        this.usuarioId = usuarioId;
    }

    public void syncUser(long userId) {
        new PremiumManager(getActivity()).isPaidForCurrentPeriod();
        // A plain user sync is never forced and carries no message.
        beginSync(userId, false, "");
    }

    /**
     * When force is true, this shows the error dialog with appendMessage as its text and waits for
     * a confirm with request code 1 before syncing; the network is checked only at that confirm.
     */
    public void beginSync(long userId, boolean force, String appendMessage) {
        setUsuarioId(userId);
        setForcar(force);
        setMensagem(appendMessage);
        if (isForcar()) {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setTitle(getActivity().getResources().getString(R.string.erro_sincronizacao));
            dialog.setCancelable(false);
            dialog.setMessage(getMensagem());
            dialog.setTargetFragment(this, 1);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            dialog.show(fm, "NoticeDialogFragment");
        } else if (ApiClient.isNetworkAvailable(getActivity())) {
            startSync();
        } else {
            AppUtils.showAlert(getActivity().getString(R.string.label_sem_rede), getActivity().getResources().getString(R.string.label_sem_rede_msg), getActivity());
        }
    }

    @Override
    public void onDialogCreated(DialogFragment dialog) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        appContext = activity.getApplicationContext();
        // The hosting activity must implement SyncListener, or this cast throws ClassCastException
        // on attach.
        listener = (SyncListener)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the running SyncTask and these fields when the activity is
        // recreated; onAttach then binds the new activity as the listener.
        setRetainInstance(true);
        observer = new WearSyncClient(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // While detached, a finished sync skips the listener and this fragment's own handling.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // observer follows the fragment's start and stop; onStop stops it before calling
        // super.onStop.
        observer.onStart();
    }

    @Override
    public void onStop() {
        observer.onStop();
        super.onStop();
    }

    @Override
    public void onDialogCancelled(DialogFragment dialog) {
    }

    @Override
    public void onDialogConfirmed(DialogFragment dialog) {
        // Codes 1, 2 and 3 come from the forced-sync, premium and update dialogs; 4 and any other
        // code are ignored.
        switch (dialog.getTargetRequestCode()) {
            case 1:
                // The dialog is dismissed only when the network is available; otherwise it stays
                // open and an alert is shown.
                if (ApiClient.isNetworkAvailable(getActivity())) {
                    dialog.dismiss();
                    startSync();
                } else {
                    AppUtils.showAlert(getActivity().getString(R.string.label_atualizacao_backup), getActivity().getResources().getString(R.string.label_sem_rede_msg), getActivity());
                }
                break;
            case 2:
                dialog.dismiss();
                openPremium();
                break;
            case 3:
                dialog.dismiss();
                openStore();
                break;
        }
    }

    @Override
    public void onProgress(int progress) {
        // Progress goes out as a local ACTION_SEND broadcast with a PROGRESS extra, so only
        // receivers registered through LocalBroadcastManager in this app receive it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra("PROGRESS", progress);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Returning 1 lets the fragment handle the result as well; any other value makes onPostExecute
     * return early.
     */
    public interface SyncListener {
        int onSyncResult(SyncFragment fragment, int result, long usuarioId);
    }

    private class SyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            MyApplication.getWebService().sendMessage(Message.obtain(null, 3, 0, 0));

            // Uses the application context saved in onAttach, so SyncManager2 keeps no reference to
            // the activity and a detached fragment does not fail here.
            SyncClient syncManager = new SyncClient(appContext);
            syncManager.setProgressListener(SyncFragment.this);
            syncManager.setListId(getUsuarioId());
            // The int result travels as a String because of the task's result type and is parsed
            // back in onPostExecute; for example, 1 becomes "1" and then 1 again.
            String result = syncManager.sync() + "";
            return result;
        }

        @Override
        protected void onPostExecute(String temp) {
            super.onPostExecute(temp);
            int result = Integer.parseInt(temp);
            // Relies on the progress dialog that startSync showed before executing the task.
            ProgressDialogFragment.instance.dismiss();
            // The listener returns 1 when this fragment should handle the result itself
            if (listener != null) {
                if (listener.onSyncResult(SyncFragment.this, result, getUsuarioId()) != 1) {
                    return;
                }
            }
            // Without an attached activity no UI can be shown, so the result is dropped here.
            if (getActivity() == null) {
                return;
            }
            // 1 refreshes data and the wear observer, -4 and -2 show long toasts, -3 opens login,
            // -9 shows an alert, and -8, -18 and -17 show their dialogs; any other code shows
            // nothing.
            switch (result) {
                case -17:
                    showUpdateDialog();
                    break;
                case 1:
                    // Notifies observers of the list-item and list URIs that their data changed.
                    getActivity().getContentResolver().notifyChange(
                            TableContract.ListItems.sqlUri, null);
                    getActivity().getContentResolver().notifyChange(
                            TableContract.Lists2.contentUri, null);
                    observer.syncInclusions();
                    observer.syncDeletions();
                    break;
                case -4:
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.erro_servidor_sync), Toast.LENGTH_LONG).show();
                    break;
                case -3:
                    openLogin();
                    break;
                case -2:
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.erro_tempo_esgotado_msg), Toast.LENGTH_LONG).show();
                    break;
                case -9:
                    String message = getActivity().getResources().getString(R.string.erro_sincronizacao_msg);
                    AppUtils.showAlert(getActivity().getString(R.string.erro_sincronizacao), message, getActivity());
                    break;
                case -8:
                    showPremiumDialog();
                    break;
                case -18:
                    showErrorDialog();
                    break;
            }
        }
    }

}
