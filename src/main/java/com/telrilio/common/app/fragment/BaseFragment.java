/*
 * Top-bar clicks do nothing here; a subclass overrides onLeftClick or onRightClick to act on them.
 */
package com.telrilio.common.app.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telrilio.common.widget.TopBar;

/**
 * Base fragment of the library; it takes its top bar's clicks.
 */
public class BaseFragment extends Fragment implements TopBar.OnTopBarListener {

    @Override
    public void onLeftClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }
}
