package app.base;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.insets.ColorProtection;
import androidx.core.view.insets.ProtectionLayout;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;

import br.com.brarilia.shoppinglist.R;
import app.device.TextFormatter;

/**
 * Base for screens with an optional toolbar. Every setContentView call also styles the system bars
 * and pads the root view from the layout's insets.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity implements ActivityResultListener {

    private Toolbar toolbar;

    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {}

    /**
     * Color resource for the status bar protection. Its value also decides whether the status bar
     * icons are light or dark.
     */
    protected abstract int getBarColorRes();

    @Override
    public void setContentView(int layoutResID) {

        //Habilita o modo edge-to-edge
        EdgeToEdge.enable(this);
        // Views are looked up only after super.setContentView, because findViewById returns null
        // before the layout is inflated.
        super.setContentView(layoutResID);

        //Inicializa a toolbar
        toolbar = findViewById(R.id.toolbar);
        // A layout without R.id.toolbar is accepted; no support action bar is set then.
        if (toolbar != null) setSupportActionBar(toolbar);

        //Aplica o conteúdo abaixo das barras do sistema
        applyWindowInsets();
    }

    /**
     * Exibe a mensagem de erro no TextInputLayout informado.
     *
     * @param mTextError       TextInputLayout que recebe o erro
     * @param msgText          Mensagem a ser exibida ao usuário
     * @param mTextLimitCaract Limite de caracteres do campo
     */
    protected void setTextInputError(TextInputLayout mTextError, String msgText, int mTextLimitCaract) {
        TextFormatter.showError(mTextError, msgText, mTextLimitCaract);
    }

    /**
     * Restaura o estado sem erro do TextInputLayout informado.
     *
     * @param mTextLayout      TextInputLayout do campo
     * @param mTextLimitCaract Limite de caracteres do campo
     */
    protected void setTextInputCounter(TextInputLayout mTextLayout, int mTextLimitCaract) {
        TextFormatter.resetErrorState(mTextLayout, mTextLimitCaract);
    }

    private void applyWindowInsets() {
        final ProtectionLayout protectionLayout = findViewById(R.id.protectionLayout);
        final View rootView = findViewById(R.id.rootView);

        // A layout missing either view gets no bar colors and no inset padding.
        if (protectionLayout == null || rootView == null) return;

        final View statusBarProtection = findViewById(R.id.statusBarProtection);

        int statusBarColor = ContextCompat.getColor(this, getBarColorRes());
        int navigationBarColor = ContextCompat.getColor(this, R.color.navigationBar);

        // Desativa o contraste automático da barra de navegação no Android 10+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setNavigationBarContrastEnforced exists only from API 29 (Q), hence the version
            // check.
            getWindow().setNavigationBarContrastEnforced(false);
        }

        // Protege a barra de status com a cor definida
        protectionLayout.setProtections(Arrays.asList(
                new ColorProtection(WindowInsetsCompat.Side.TOP, statusBarColor)
        ));

        // Controlador de aparência das barras do sistema
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), protectionLayout);

        // A color counts as light only above 0.5; exactly 0.5 is treated as dark.
        boolean isStatusBarLight = ColorUtils.calculateLuminance(statusBarColor) > 0.5;
        boolean isNavBarLight = ColorUtils.calculateLuminance(navigationBarColor) > 0.5;

        // Ajusta os ícones das barras (claros/escuros) conforme a luminância das cores
        controller.setAppearanceLightStatusBars(isStatusBarLight);
        controller.setAppearanceLightNavigationBars(isNavBarLight);

        // Ajusta o padding do root view com base nos insets do sistema
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            final Insets systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() |
                            WindowInsetsCompat.Type.displayCutout() |
                            WindowInsetsCompat.Type.ime()
            );
            // setPadding replaces any padding declared in the layout each time this listener runs.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            // The insets are passed on unchanged, so child views still receive them.
            return insets;
        });
        ViewCompat.requestApplyInsets(rootView);
    }
}
