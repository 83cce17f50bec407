/*
 * Settings menu dialog with a single close button. bindViews looks up the views and wires three
 * buttons that open the add-account, list history and settings screens. onResume shows the premium
 * banner only when exactly one account exists, and it relies on premiumBanner having been set by
 * bindViews.
 */
package pelnozo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.account.AccountManager;
import app.dialog.BaseDialogFragment;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.historico.HistoricoListaActivity;
import br.com.brarilia.shoppinglist.settings.SettingsActivity;
import br.com.brarilia.shoppinglist.usuario.AdicionarContaActivity;

public class SettingsMenuFragment extends BaseDialogFragment
{
    private Button addAccountButton;
    private Button historyButton;
    private Button settingsButton;
    private LinearLayout premiumBanner;
    private LinearLayout accountLayout;
    private LinearLayout toolsLayout;

    @Override
    protected void initFields()
    {
        setLayoutId(R.layout.settings_menu);
        setButtonStyle(2);
        setButtonText(getString(R.string.fechar_text_button));
    }

    @Override
    protected int putResult(Intent intent)
    {
        // Returns 0 as the result, since the menu only navigates elsewhere.
        return 0;
    }

    @Override
    protected void restoreState(Bundle bundle)
    {
    }

    @Override
    protected void bindViews(View view)
    {
        premiumBanner = (LinearLayout)view.findViewById(R.id.premiumBanner);
        accountLayout = (LinearLayout)view.findViewById(R.id.menuLayout);
        toolsLayout = (LinearLayout)view.findViewById(R.id.optionsLayout);
        // The buttons are used without null checks, so the settings_menu layout must contain all
        // three ids.
        addAccountButton = (Button)view.findViewById(R.id.addAccountButton);
        historyButton = (Button)view.findViewById(R.id.dbHistoryButton);
        settingsButton = (Button)view.findViewById(R.id.configButton);
        addAccountButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getActivity(), AdicionarContaActivity.class);
                // Asks the add-account screen to reset its loaders.
                intent.putExtra("RESETAR_LOADERS", true);
                startActivity(intent);
            }
        });
        historyButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getActivity(), HistoricoListaActivity.class);
                startActivity(intent);
            }
        });
        settingsButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume()
    {
        AccountManager accountManager = new AccountManager(getActivity());
        // Zero accounts or more than one hide the banner; only a count of exactly one shows it.
        if(accountManager.getAccountCount() == 1)
        {
            premiumBanner.setVisibility(LinearLayout.VISIBLE);
        } else
        {
            premiumBanner.setVisibility(LinearLayout.GONE);
        }
        // The banner visibility is set before the base onResume runs.
        super.onResume();
    }
}
