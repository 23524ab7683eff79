/*
 * Runs the main screen as four tabs built from fragments in one container, with ButterKnife
 * binding views, colors and click handlers. onTabClicked resets every tab's icon and text color
 * and hides any tab fragments already added, then highlights the chosen tab and shows its
 * fragment, adding it under its class name the first time. Fragments found again by tag are shown
 * rather than recreated, so each keeps its state while hidden. The logout popup is built fresh on
 * each showexit or exit call; confirming it blanks the stored login preferences, opens
 * LoginActivity and finishes.
 */
package com.veltatro.main.tab;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltatro.AppApplication;
import com.veltatro.BaseActivity;
import com.veltatro.BaseAppData;
import com.veltatro.main.LoginActivity;
import com.veltatro.main.R;
import com.veltatro.main.VehicleNewSelectActivity;
import com.veltatro.utils.PreferencesUtils;
import com.veltatro.utils.Utils;

public class MainNewActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.llay_1)
    LinearLayout llay1;
    @BindView(R.id.llay_2)
    LinearLayout llay2;
    @BindView(R.id.llay_3)
    LinearLayout llay3;
    @BindView(R.id.llay_4)
    LinearLayout llay4;
    @BindView(R.id.frameLayout)
    LinearLayout frameLayout;
    @BindView(R.id.iv_1)
    ImageView iv1;
    @BindView(R.id.iv_2)
    ImageView iv2;
    @BindView(R.id.iv_3)
    ImageView iv3;
    @BindView(R.id.iv_4)
    ImageView iv4;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.tv_4)
    TextView tv4;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * checkColor marks the selected tab's text; textnomal is applied to every tab by
     * reInitTabView.
     */
    @BindColor(R.color.check_color)
    int checkColor;
    @BindColor(R.color.textnomal)
    int textnomal;

    /**
     * Reassigned by each showexit or exit call; the button lambdas read it at click time, so they
     * dismiss the latest popup.
     */
    private PopupWindow window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView so the ids can be found, and come before any use of the bound
        // fields below.
        ButterKnife.bind(this);
        AppApplication.getInstance().addActivity(this);
        // A null or empty tenant name shows an empty title.
        tvTitle.setText(TextUtils.isEmpty(BaseAppData.getInstance().getUserInfo().TenantName) ? "" : BaseAppData.getInstance().getUserInfo().TenantName);
        // Selects the first tab on start by passing llay1 as if it had been tapped.
        onTabClicked(llay1);
    }

    //表现为上方选择车辆
    public void select(View v) {
        VehicleNewSelectActivity.openActivity(this);
    }


    /**
     * iv_exit opens the logout popup and iv_select opens vehicle selection.
     */
    @OnClick({R.id.iv_exit, R.id.iv_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:
                showexit();
                break;
            case R.id.iv_select:
                VehicleNewSelectActivity.openActivity(this);
                break;
        }
    }

    @OnClick({R.id.llay_1, R.id.llay_2, R.id.llay_3, R.id.llay_4})
    public void onTabClicked(View view) {
        // Resetting every tab first means the switch below only has to highlight the chosen one.
        reInitTabView();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Looks fragments up by the same class-name tag used in ft.add, so each tab's fragment is
        // created once and then reused, including ones the manager restores after recreation.
        FragTab1 fragTab1 = (FragTab1) fm.findFragmentByTag(FragTab1.class.getName());
        FragTab2 fragTab2 = (FragTab2) fm.findFragmentByTag(FragTab2.class.getName());
        FragTab3 fragTab3 = (FragTab3) fm.findFragmentByTag(FragTab3.class.getName());
        FragTab4 fragTab4 = (FragTab4) fm.findFragmentByTag(FragTab4.class.getName());

        // Hiding every existing fragment leaves only the chosen one visible after commit.
        if (fragTab1 != null) ft.hide(fragTab1);
        if (fragTab2 != null) ft.hide(fragTab2);
        if (fragTab3 != null) ft.hide(fragTab3);
        if (fragTab4 != null) ft.hide(fragTab4);

        // An id outside these four cases leaves all fragments hidden and every tab unhighlighted.
        switch (view.getId()) {
            case R.id.llay_1:
                iv1.setImageResource(R.drawable.position_1);
                tv1.setTextColor(checkColor);
                // On the first visit the fragment is created and added under its tag; later visits
                // only show it.
                if (fragTab1 == null) {
                    fragTab1 = new FragTab1();
                    ft.add(R.id.frameLayout, fragTab1, FragTab1.class.getName());
                }
                ft.show(fragTab1);
                break;
            case R.id.llay_2:
                iv2.setImageResource(R.drawable.baojing_1);
                tv2.setTextColor(checkColor);
                if (fragTab2 == null) {
                    fragTab2 = new FragTab2();
                    ft.add(R.id.frameLayout, fragTab2, FragTab2.class.getName());
                }
                ft.show(fragTab2);
                break;
            case R.id.llay_3:
                iv3.setImageResource(R.drawable.baobiao_1);
                tv3.setTextColor(checkColor);
                if (fragTab3 == null) {
                    fragTab3 = new FragTab3();
                    ft.add(R.id.frameLayout, fragTab3, FragTab3.class.getName());
                }
                ft.show(fragTab3);
                break;
            case R.id.llay_4:
                iv4.setImageResource(R.drawable.guiji_1);
                tv4.setTextColor(checkColor);
                if (fragTab4 == null) {
                    fragTab4 = new FragTab4();
                    ft.add(R.id.frameLayout, fragTab4, FragTab4.class.getName());
                }
                ft.show(fragTab4);
                break;
        }
        // Applies the hides, the add and the show together as one transaction, which runs
        // asynchronously on the main thread.
        ft.commit();
    }

    private void reInitTabView() {
        // Plain drawables mark unselected tabs; the switch above sets the "_1" variants for the
        // selected tab.
        iv1.setImageResource(R.drawable.position);
        iv2.setImageResource(R.drawable.baojing);
        iv3.setImageResource(R.drawable.baobiao);
        iv4.setImageResource(R.drawable.guiji);
        tv1.setTextColor(textnomal);
        tv2.setTextColor(textnomal);
        tv3.setTextColor(textnomal);
        tv4.setTextColor(textnomal);
    }

    private void showexit() {

        // Inflated anew on each call with a null parent, so the PopupWindow size below sets its
        // width.
        View view = getLayoutInflater().inflate(R.layout.show_dialog, null);
        ((TextView) view.findViewById(R.id.msg)).setText("您确定要退出该账户么？");
        // The lambda reads window when clicked; the field is assigned below before the popup can
        // receive clicks.
        view.findViewById(R.id.btn_cancel).setOnClickListener((v) -> window.dismiss());
        view.findViewById(R.id.sure).setOnClickListener(v -> {
            // Blanks the same five login preferences as MainActivity's logout before opening
            // LoginActivity.
            PreferencesUtils.setStringPreferences(MainNewActivity.this.getApplicationContext(),
                    "UserCode", "");
            PreferencesUtils.setStringPreferences(MainNewActivity.this.getApplicationContext(),
                    "UserName", "");
            PreferencesUtils.setStringPreferences(MainNewActivity.this.getApplicationContext(),
                    "Password", "");
            PreferencesUtils.setStringPreferences(MainNewActivity.this.getApplicationContext(),
                    "Ticket", "");
            PreferencesUtils.setStringPreferences(MainNewActivity.this.getApplicationContext(),
                    "ResultData", "");
            Intent intent = new Intent(MainNewActivity.this, LoginActivity.class);
            MainNewActivity.this.startActivity(intent);
            System.gc();
            // The popup is still attached after finish, so it is dismissed explicitly.
            MainNewActivity.this.finish();
            window.dismiss();
        });

        int width = Utils.getScreenWidth(getApplicationContext());
        // 70% of screen width, e.g. 720 px gives (int)(0.7 * 720) = 504 px.
        window = new PopupWindow(view, (int) (0.7 * width), LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // llay1 only supplies a window token; the popup is centred on screen.
        window.showAtLocation(llay1, Gravity.CENTER, 0, 0);
    }

    //表现为上方退出按钮
    public void exit(View v) {
        // Shows the popup before wiring its buttons; clicks are handled on the main thread only
        // after this method returns, so the handlers are set in time.
        View popView = getLayoutInflater().inflate(R.layout.show_dialog, null);
        int width = Utils.getScreenWidth(getApplicationContext());
        window = new PopupWindow(popView, (int) (0.7 * width), LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAtLocation(llay1, Gravity.CENTER, 0, 0);
        ((TextView) popView.findViewById(R.id.msg)).setText("您确定要退出该账户么？");
        popView.findViewById(R.id.btn_cancel).setOnClickListener((view) -> window.dismiss());
        // Clears the same five preference keys as showexit, then opens LoginActivity and finishes.
        popView.findViewById(R.id.sure).setOnClickListener(view -> {
            PreferencesUtils.setStringPreferences(
                    MainNewActivity.this.getApplicationContext(),
                    "UserCode", "");
            PreferencesUtils.setStringPreferences(
                    MainNewActivity.this.getApplicationContext(),
                    "UserName", "");
            PreferencesUtils.setStringPreferences(
                    MainNewActivity.this.getApplicationContext(),
                    "Password", "");
            PreferencesUtils.setStringPreferences(
                    MainNewActivity.this.getApplicationContext(),
                    "Ticket", "");
            PreferencesUtils.setStringPreferences(
                    MainNewActivity.this.getApplicationContext(),
                    "ResultData", "");
            Intent intent = new Intent(MainNewActivity.this, LoginActivity.class);

            MainNewActivity.this.startActivity(intent);
            System.gc();
            MainNewActivity.this.finish();
            window.dismiss();
        });
    }
}
