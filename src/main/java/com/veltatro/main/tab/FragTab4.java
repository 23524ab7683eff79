/*
 * Empty fragment that accepts main host commands and view clicks but does nothing with either.
 */
package com.veltatro.main.tab;

import android.view.View;

import com.veltatro.BaseFragment;
import com.veltatro.utils.MainTopClicklistener;

public class FragTab4 extends BaseFragment implements MainTopClicklistener.MainClicklistener,View.OnClickListener {

    @Override
    public void onSendCmdListener(MainTopClicklistener.MainHostCmd cmd) {
    }

    @Override
    public void onClick(View view) {

    }
}
