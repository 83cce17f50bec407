/*
 * Shows a circular progress dialog whose percentage is driven by local broadcasts, with an
 * optional button that flags the sync as pending. Its settings come from the fragment arguments
 * INTERROMPER, FINALIZAR and MENSAGEM, which every onCreateDialog reads again. onCreateDialog also
 * creates the receiver. onResume registers it for ACTION_SEND and onPause unregisters it, so
 * progress reaches the views only while the dialog is resumed; each intent with a PROGRESS extra
 * goes to updateProgress.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sync.SyncClient;
import br.com.brarilia.shoppinglist.R;

public class ProgressDialogFragment extends DialogFragment
{	
	/**
	 * Points at the fragment whose dialog was built last, so code without a reference can call
	 * updateProgress or interrupt on it.
	 */
	public static ProgressDialogFragment instance;	
	private boolean interruptible;
	private String message;
	
	private TextView interruptButton;
	private TextView messageView;
	private TextView percentView;
	private CircularProgressView progressView;		
	private boolean finishWhenDone = false;
	private BroadcastReceiver progressReceiver;

	private void createReceiver() 
	{
        progressReceiver = new BroadcastReceiver() 
        {
            @Override
            public void onReceive(Context context, Intent intent) 
            {
                // Intents without a PROGRESS extra are ignored; a present value goes to
                // updateProgress unchanged.
                if (intent.hasExtra("PROGRESS")) {
                	int progress = intent.getIntExtra("PROGRESS", 0);
                	updateProgress(progress);
                }
            }
            
        };
    }
	
	public void interrupt()
	{
		// Closes nothing and stops nothing here; it only sets the pending flag on SyncClient.
		SyncClient.setSyncPending(true);
	}

	public void updateProgress(int progress)
	{
		// The view starts out indeterminate, and the first value switches it to a determinate
		// ring, so 40 shows a ring at 40 and the text 40%.
		if (progressView.isIndeterminate())
		{
			progressView.setIndeterminate(false);
		}
		progressView.setProgress(progress);
		percentView.setText(progress + "%");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		instance = this;
		// getArguments must not be null, so the fragment has to be created with a Bundle that
		// holds these keys.
		interruptible = getArguments().getBoolean("INTERROMPER");
		finishWhenDone = getArguments().getBoolean("FINALIZAR");
		message = getArguments().getString("MENSAGEM");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_layout_progress, null);
		builder.setView(view);
		interruptButton = (TextView) view.findViewById(R.id.btInterromper);
		messageView = (TextView) view.findViewById(R.id.txtProgressMessage);
		percentView = (TextView) view.findViewById(R.id.txtProgress);
		progressView = (CircularProgressView) view.findViewById(R.id.progressView);		
		messageView.setText(message);
		// Without INTERROMPER the button keeps the layout's visibility and gets no click listener.
		if (interruptible)
		{
			interruptButton.setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View v) 
				{
					interrupt();
				}
			});
			interruptButton.setVisibility(View.VISIBLE);
		}
		// The receiver must exist before onResume registers it, and the lifecycle runs
		// onCreateDialog first.
		createReceiver();
		return builder.create(); 
	}
	
	@Override
    public void onPause() 
    {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(progressReceiver);
        super.onPause();
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SEND);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(progressReceiver, intentFilter);
    }
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		// Only the two flags are saved; onCreateDialog reads the arguments, not this bundle.
		savedInstanceState.putBoolean("INTERROMPER", interruptible);
		savedInstanceState.putBoolean("FINALIZAR", finishWhenDone);
		super.onSaveInstanceState(savedInstanceState);
	}
}
