/*
 * Shows a yes/no question and sends the answer to a target fragment as an onActivityResult call.
 * The "OPCAO" extra is 1 for the positive button and 2 for the negative one. Title and message
 * survive recreation through the "TITULO" and "MENSAGEM" keys of the saved state.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import br.com.brarilia.shoppinglist.R;

public class OptionDialog extends DialogFragment {

    private String title;
    private String message;

    private String getTitle(){
        return title;
    }

    public String getMessage(){
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null){
            setTitle(savedInstanceState.getString("TITULO"));
            setMessage(savedInstanceState.getString("MENSAGEM"));
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitle());
        builder.setMessage(getMessage())
                .setPositiveButton(getResources().getString(R.string.Sim), new DialogInterface.OnClickListener() {
                    // Requires a target fragment set before showing; without one getTargetFragment
                    // returns null and the click throws.
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.putExtra("OPCAO",1);
                        // Both buttons report RESULT_OK, so the receiver tells the answers apart
                        // only by the "OPCAO" extra.
                        getTargetFragment().onActivityResult(getTargetRequestCode(),Activity.RESULT_OK,intent);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.Nao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.putExtra("OPCAO",2);
                        getTargetFragment().onActivityResult(getTargetRequestCode(),Activity.RESULT_OK,intent);
                    }
                });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("TITULO",title);
        outState.putString("MENSAGEM",message);
        super.onSaveInstanceState(outState);
    }

}
