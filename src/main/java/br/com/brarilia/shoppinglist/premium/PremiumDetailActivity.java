package br.com.brarilia.shoppinglist.premium;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.brarilia.shoppinglist.R;
import pelnozo.BasicPremiumFragment;
import pelnozo.CloudPremiumFragment;
import pelnozo.PremiumDetailFragment;
import pelnozo.ReportsPremiumFragment;

/**
 * Details of a premium page (extra TYPE 0 basic, 1 cloud, 2 reports, 5 detail).
 */
public class PremiumDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_detail);
        if (savedInstanceState == null) {
            int type = getIntent().getIntExtra("TYPE", 0);
            Fragment page = type == 1 ? new CloudPremiumFragment()
                    : type == 2 ? new ReportsPremiumFragment()
                    : type == 5 ? new PremiumDetailFragment() : new BasicPremiumFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.premium_container, page).commit();
        }
    }
}
